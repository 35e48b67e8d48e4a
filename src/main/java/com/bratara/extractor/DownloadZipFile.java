/*
 * Runs off the main thread. doInBackground fetches the URL in url[0] into a temporary zip in the
 * files folder, named by Extractor.ExtractorZipFileName, and unpacks it there with unzip. The zip
 * is deleted in every case afterwards. The Boolean result reaches onPostExecute on the main
 * thread, which calls the listener only on true.
 */
package com.bratara.extractor;

import android.content.Context;
import android.os.AsyncTask;

import com.bratara.utility.Debugger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the extractor bundle (a zip, the app setting "bundle_path"), unpacks it into the
 * files folder, replacing Extractor.html, and then tells the listener. Nothing is reported when
 * the download or the unpacking fails, so the old page stays in use.
 */
public class DownloadZipFile extends AsyncTask<String, Void, Boolean> {

	Context context;
	onDownloadComplete listener;
	String TAG = getClass().getName();

	public DownloadZipFile(Context context, onDownloadComplete listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(String... url) {
		File zipFile = new File(context.getFilesDir(), Extractor.ExtractorZipFileName);
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url[0]).openConnection();
			try {
				// Any status other than 200 ends the task with false, and nothing is downloaded.
				if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Debugger.debugE(TAG, "Bundle download failed : " + con.getResponseCode());
					return false;
				}
				InputStream in = con.getInputStream();
				try {
					AssetsFileTool.copyFile(in, zipFile);
				} finally {
					in.close();
				}
			} finally {
				con.disconnect();
			}
			// Unpacking starts only after the input stream and the connection are both closed, so
			// the zip on disk is complete by then.
			unzip(zipFile, context.getFilesDir());
			return true;
		} catch (Exception e) {
			Debugger.debugE(TAG, "Bundle not installed : " + e);
			return false;
		} finally {
			// Runs on success and failure alike, so the downloaded zip never stays in the files
			// folder; only the unpacked files do.
			zipFile.delete();
		}
	}

	private void unzip(File zipFile, File targetDir) throws IOException {
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File target = new File(targetDir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// Parent folders are made first because an archive may list a file before, or
					// without, a separate entry for its folder.
					target.getParentFile().mkdirs();
					// copyFile does not close its input, so zin stays open for the next entry;
					// each call reads only up to the end of the current entry.
					AssetsFileTool.copyFile(zin, target);
				}
			}
		} finally {
			zin.close();
		}
	}

	@Override
	protected void onPostExecute(Boolean done) {
		if (done) {
			Debugger.debugE(TAG, "New extractor bundle unpacked.");
			listener.onFileOprationComplete();
		}
	}

	public interface onDownloadComplete {
		public void onFileOprationComplete();
	}
}
