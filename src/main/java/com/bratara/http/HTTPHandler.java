/*
 * performGet and performRawPost both go through perform, which sends a GET when body is null and a
 * POST otherwise. perform sets the timeouts, writes any body and checks the status. It then reads
 * the whole response into memory as UTF-8 text. The connection is disconnected in finally on every
 * path.
 */
package com.bratara.http;

import com.bratara.utility.Constant;
import com.bratara.utility.Debugger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP calls for the API tasks. Each returns the response body, or
 * Constant.MM_API_CALL_FAILD ("error_in_response") on any failure or a non-2xx status.
 */
public class HTTPHandler {
	private static final String TAG = "HTTPHandler";
	/**
	 * Milliseconds, used for both the connect and the read timeout; the read timeout bounds each
	 * wait for data, not the whole response.
	 */
	private static final int TIMEOUT = 20000;

	public String performGet(String url) {
		return perform(url, null);
	}

	/**
	 * POSTs body as UTF-8 JSON.
	 */
	public String performRawPost(String url, String body) {
		return perform(url, body);
	}

	private String perform(String url, String body) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			// An empty string still counts as a body and sends a POST with no content; only null
			// gives a GET.
			if (body != null) {
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = con.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = con.getResponseCode();
			// For example 201 is read as success, while 301 or 404 return the failure value
			// without reading the body.
			if (code < 200 || code > 299) {
				Debugger.debugE(TAG, "HTTP " + code + " for " + url);
				return Constant.MM_API_CALL_FAILD;
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				data.write(buffer, 0, n);
			in.close();
			return data.toString("UTF-8");
		} catch (Exception e) {
			Debugger.debugE(TAG, "Request failed: " + e);
			return Constant.MM_API_CALL_FAILD;
		} finally {
			if (con != null)
				con.disconnect();
		}
	}
}
