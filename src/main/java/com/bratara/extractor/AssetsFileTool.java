/*
 * Copies each top-level asset into the app's files folder. It lists the asset root, opens every
 * name as a stream and hands it to copyFile, which streams it through an 8 KB buffer.
 * DownloadZipFile also uses copyFile for downloads and zip entries. copyFile closes only its
 * output, so the caller owns and closes the input.
 */
package com.bratara.extractor;

import android.content.Context;
import android.content.res.AssetManager;

import com.bratara.utility.Debugger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the files at the top of the app's assets (Extractor.html) into the files folder, where
 * Extractor loads them from. Folders among the assets are skipped.
 */
public class AssetsFileTool {

	Context context;
	String TAG = getClass().getName();

	public AssetsFileTool(Context context) {
		this.context = context;
	}

	public void copyAssets() {
		AssetManager assetManager = context.getAssets();
		String[] files = null;
		try {
			// An empty path lists the root of the assets; an IOException here ends the copy before
			// any file is written.
			files = assetManager.list("");
		} catch (IOException e) {
			Debugger.debugE(TAG, "Failed to list assets : " + e.getMessage());
			return;
		}
		for (String fileName : files) {
			InputStream in = null;
			try {
				in = assetManager.open(fileName);
				// Each asset keeps its own name in the files folder, so a later copy overwrites
				// the file an earlier run left there.
				copyFile(in, new File(context.getFilesDir(), fileName));
				Debugger.debugE(TAG, "Copied asset : " + fileName);
			} catch (IOException e) {
				// A folder cannot be opened as a file, so it ends here.
				Debugger.debugE(TAG, "Asset not copied : " + fileName);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	static void copyFile(InputStream in, File target) throws IOException {
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			out.close();
		}
	}
}
