/*
 * Shows images for ImageViews from a url, first from an in-memory LRU cache, else on a
 * three-thread pool. The pool reads a cached file or downloads it. A synchronized weak map
 * remembers the last url asked for by each view. The main-thread handler sets a bitmap only if
 * that view still wants the same url, so recycled rows never get a late image. The pool is made on
 * first use and again after stopThread.
 */
package com.android.Utility.Classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.bratara.utility.Debugger;
import com.bratara.utility.Globals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads thumbnails off the main thread, keeping them in memory and as files in Globals.getCache().
 * A view gets the bitmap only if it still asks for that url when the load ends.
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";
	/**
	 * The limit is in bytes, an eighth of the heap ceiling, since sizeOf counts each bitmap's byte
	 * count.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * Weak keys let views that are gone drop out; the value is the url each view last requested.
	 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Globals globals;
	private final File cacheDir;
	private ExecutorService executor;

	public ImageLoader(Context context) {
		globals = (Globals) context.getApplicationContext();
		cacheDir = globals.getCache();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// A null url is stored as an empty string, so no finished load can match it.
		imageViews.put(imageView, url == null ? "" : url);
		Bitmap bitmap = url == null ? null : memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Clears the old picture so a reused view does not show another row's image while loading.
		imageView.setImageDrawable(null);
		if (url == null || url.length() == 0)
			return;
		if (executor == null || executor.isShutdown())
			executor = Executors.newFixedThreadPool(3);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url);
				if (loaded == null)
					return;
				// Cached even if the view has moved on, so a later request for the url is served
				// from memory.
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Only the latest request per view wins; an earlier url that finishes late
						// is dropped here.
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(loaded);
					}
				});
			}
		});
	}

	/**
	 * From the file cache, else downloaded into it. Null when the url gives no image.
	 */
	private Bitmap getBitmap(String url) {
		// The cache file is named by the url's hash code, so a later call finds it without a
		// download.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		try {
			if (!file.exists()) {
				HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
				con.setConnectTimeout(20000);
				con.setReadTimeout(20000);
				// Any status outside 200–299 gives no image and writes no file.
				if (con.getResponseCode() / 100 != 2) {
					con.disconnect();
					return null;
				}
				InputStream in = con.getInputStream();
				// Writing to a temporary file and renaming it afterwards means a broken download
				// never appears under the final name.
				File part = File.createTempFile("img", ".part", cacheDir);
				OutputStream out = new FileOutputStream(part);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1)
					out.write(buffer, 0, n);
				out.close();
				in.close();
				con.disconnect();
				part.renameTo(file);
			}
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			// A file that does not decode is deleted, so the next request downloads it again.
			if (bitmap == null)
				file.delete();
			return bitmap;
		} catch (Exception e) {
			Debugger.debugE(TAG, "Image load failed: " + e);
			// Any failure removes the cached file as well.
			file.delete();
			return null;
		}
	}

	public void stopThread() {
		// Interrupts running loads; DisplayImage makes a new pool on its next call.
		if (executor != null)
			executor.shutdownNow();
	}

	public void clearCache() {
		// Empties the memory cache; the file cache is cleared through Globals.
		memoryCache.evictAll();
		globals.clearCache();
	}
}
