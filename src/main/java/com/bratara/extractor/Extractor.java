/*
 * Hosts a hidden WebView that runs a bundled HTML and JavaScript extractor and relays its string
 * results to one listener. getInstance hands out a single shared instance. Its constructor copies
 * Extractor.html from assets into the app files directory when it is missing, loads it, and calls
 * onExtractorPrepare when the page finishes. getVersion, getGDataURLFromData and getLBData inject
 * javascript: URLs that call functions defined by the loaded page, so they need the page to have
 * loaded first; results come back through the JSI interface object. A version mismatch downloads a
 * zip, and onFileOprationComplete then rebuilds the Extractor around a new WebView.
 */
package com.bratara.extractor;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.Utility.Classes.ProgressIndicator;
import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;

import java.io.File;

public class Extractor implements DownloadZipFile.onDownloadComplete {

	/**
	 * The shared instance, kept static so it survives between getInstance calls and can be
	 * replaced by onFileOprationComplete.
	 */
	private static Extractor extractor = null;
	WebView webView;
	/**
	 * These are static so that the Extractor rebuilt after a download, and the JavaScriptInterface
	 * callbacks, use the same context, listener and settings as the instance they replace.
	 */
	static Context context;
	static onExtractorListener jsRequestListener;
	public static final String ExtractorFileName = "Extractor.html";
	public static final String ExtractorZipFileName = "Extractor.zip";
	ProgressIndicator mProgress;
	public static String TAG;
	static Globals globals;

	public static Extractor getInstance(Context mContext,
			onExtractorListener listener) {

		// Reusing the instance keeps its WebView and loaded page and only rebinds the context and
		// listener, so later callbacks go to the newest caller instead of the old one.
		if (extractor == null) {
			extractor = new Extractor(mContext, listener);
		} else {
			extractor.initReferences(mContext, listener);
		}
		return extractor;
	}

	/**
	 * Clears the shared references so the next getInstance builds a fresh Extractor with a new
	 * WebView.
	 */
	public static void init() {
		extractor = null;
		context = null;
		jsRequestListener = null;
		globals = null;
	}

	public Extractor(Context mContext, onExtractorListener listener) {
		TAG = getClass().getName();
		initReferences(mContext, listener);
		initWebView();
	}

	public void initReferences(Context mContext, onExtractorListener listener) {
		context = mContext;
		jsRequestListener = listener;
		globals = (Globals) context.getApplicationContext();
	}

	public void initWebView() {
		Debugger.debugE(TAG, "initWebView CALL");
		webView = new WebView(context);
		webView.clearCache(true);

		webView.getSettings().setJavaScriptEnabled(true);
		javaScriptInterface = new JavaScriptInterface(this);
		webView.addJavascriptInterface(javaScriptInterface, getInterfaceName());

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				Debugger.debugE(TAG, "on HTML loading completed");
				super.onPageFinished(view, url);
				// Closes the dialog opened in onPageStarted, then reports that the extractor page
				// is ready.
				mProgress.dismiss();
				if (jsRequestListener != null) {
					jsRequestListener.onExtractorPrepare();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Debugger.debugE(TAG, "Loading URL : " + url);
				super.onPageStarted(view, url, favicon);
				mProgress = ProgressIndicator.show(context, "Loading...", true,
						false);

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Debugger.debugE(TAG,
						"onReceive an error while loading HTML to webview.");
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (mProgress.isShowing()) {
					mProgress.dismiss();
				}

			}

		});

		// For example, this resolves to <files dir>/Extractor.html, and the assets are copied only
		// when that file is absent.
		File file = new File(context.getFilesDir() + "/" + ExtractorFileName);
		if (!file.exists()) {
			new AssetsFileTool(context).copyAssets();
			Debugger.debugE(TAG, "FILE not Exist and new copy from assets");
		} else {
			Debugger.debugE(TAG, "FILE already copied perviously");
		}

		// Checked again because the asset copy may not create the file; without it nothing is
		// loaded and onExtractorPrepare is never called.
		if (file.exists()) {
			webView.loadUrl("file:///" + file);
			Debugger.debugE(TAG, "FILE Exist : " + file.getAbsolutePath());
		} else {
			Debugger.debugE(TAG, "FILE Not Exist to load");
		}

	}

	public void getVersion() {
		// Evaluates the page's version() and passes the result to JSI.getVersion, which decides
		// whether a new bundle must be downloaded.
		webView.loadUrl("javascript:" + getInterfaceName()
				+ ".getVersion(version())");
	}

	public void getGDataURLFromData(String strJSON) {
		Debugger.debugE(TAG, "GDATA JSON STRING : " + strJSON.toString().trim());
		// The JSON text is embedded as an escaped string literal and parsed inside the page, so
		// quotes or line breaks in it cannot break the generated script; the result returns
		// through getGdata.
		webView.loadUrl("javascript:" + getInterfaceName()
				+ ".getGdata(extractGDataURLFromData(JSON.parse("
				+ toJsStringLiteral(strJSON) + ")))");
	}

	public void getLBData(String strJSON) {
		Debugger.debugE(TAG, "LB JSON STRING : " + strJSON.toString().trim());
		webView.loadUrl("javascript:" + getInterfaceName()
				+ ".getLBdata(extractYouTubeURLFromFile(JSON.parse("
				+ toJsStringLiteral(strJSON) + ")))");
	}

	/**
	 * Builds a double-quoted JavaScript string literal. Letters and digits stay as they are, and
	 * every other UTF-16 unit becomes a backslash-u escape with four hex digits. For example, a
	 * space is 0x20; 0x10000 | 0x20 is 0x10020, its hex is 10020, and dropping the leading 1 gives
	 * 0020.
	 */
	private static String toJsStringLiteral(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 2);
		sb.append('"');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append("\\u").append(
						Integer.toHexString(0x10000 | c).substring(1));
			}
		}
		sb.append('"');
		return sb.toString();
	}

	/**
	 * The global name by which page scripts reach JavaScriptInterface; every injected script is
	 * built with getInterfaceName, so both sides use the same name.
	 */
	private final String interfaceName = "JSI";

	public String getInterfaceName() {
		return interfaceName;
	}

	JavaScriptInterface javaScriptInterface;

	public class JavaScriptInterface {

		DownloadZipFile.onDownloadComplete fOprationListener;

		public JavaScriptInterface(DownloadZipFile.onDownloadComplete instance) {
			fOprationListener = instance;
		}

		@JavascriptInterface
		public void getVersion(String version) {
			Debugger.debugE(TAG, "Extractor Version : " + version);
			// Compares case-insensitively with the bundle_version app setting. On a mismatch it
			// downloads the zip at bundle_path, with this Extractor as the completion listener;
			// otherwise it reports readiness.
			if (!version.equalsIgnoreCase(globals.getAppSettings().get("bundle_version"))){
				Debugger.debugE(TAG, "Download new Extractor file");
				new DownloadZipFile(context, fOprationListener).execute(globals.getAppSettings().get("bundle_path"));
			}else{
				if (jsRequestListener != null) {
					jsRequestListener.onExtractorPrepare();
				}
			}
		}

		@JavascriptInterface
		public void getGdata(String parsedString) {
			if (jsRequestListener != null) {
				jsRequestListener.onGetGdataURLData(parsedString);
			}
		}

		@JavascriptInterface
		public void getLBdata(String parsedString) {
			if (jsRequestListener != null) {
				jsRequestListener.onGetLBD(parsedString);
			}
		}
	}

	public interface onExtractorListener {
		public void onExtractorPrepare();

		public void onGetGdataURLData(String parsedString);

		public void onGetLBD(String parsedString);
	}

	@Override
	public void onFileOprationComplete() {
		// The new bundle loads in a new WebView, so the old one is released.
		webView.destroy();
		// The new instance reuses the static context and listener and runs initWebView again, so
		// the page reloads from the files directory and onExtractorPrepare fires when it finishes.
		extractor = new Extractor(context, jsRequestListener);
	}

}
