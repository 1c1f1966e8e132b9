/*
 * Stores string values on disk, one UTF-8 file per key, in a directory under the app's cache
 * directory, with one shared instance per directory. get hands out that instance. put writes
 * through a temporary file and a rename, getAsString reads the whole file back, and remove deletes
 * the file. All three lock the instance, so calls on the same cache do not overlap.
 */
package com.dravilio.fastdevelop.afinal;

import android.content.Context;

import com.dravilio.fastdevelop.utils.FDDebug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A persistent key to string store: one file per key in the app's cache directory under the cache
 * name. getAsString gives "" for a key that is not stored.
 */
public class ACache {

	/**
	 * Keyed by the directory's absolute path, so every get with the same cache name returns the
	 * same object, and so the same lock.
	 */
	private static final Map<String, ACache> mInstanceMap = new HashMap<String, ACache>();
	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context ctx, String cacheName) {
		File dir = new File(ctx.getCacheDir(), cacheName);
		synchronized (mInstanceMap) {
			ACache cache = mInstanceMap.get(dir.getAbsolutePath());
			if (cache == null) {
				cache = new ACache(dir);
				mInstanceMap.put(dir.getAbsolutePath(), cache);
			}
			return cache;
		}
	}

	public synchronized void put(String key, String value) {
		cacheDir.mkdirs();
		// A reader sees either the old whole value or the new one, never part of one. On failure
		// the temporary file is removed and any earlier value stays.
		File tmp = new File(cacheDir, fileName(key) + ".tmp");
		try {
			OutputStream out = new FileOutputStream(tmp);
			try {
				out.write(value.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			if (!tmp.renameTo(newFile(key))) {
				throw new IOException("cannot write " + newFile(key));
			}
		} catch (IOException e) {
			tmp.delete();
			FDDebug.e(e.toString());
		}
	}

	public synchronized String getAsString(String key) {
		File file = newFile(key);
		if (!file.exists()) {
			return "";
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return "";
		}
	}

	public synchronized boolean remove(String key) {
		return newFile(key).delete();
	}

	private File newFile(String key) {
		return new File(cacheDir, fileName(key));
	}

	/**
	 * URL encoding turns any key into a single file name; for example, key "a/b" becomes
	 * "k_a%2Fb". UTF-8 is always supported, so the catch is not expected to run.
	 */
	private static String fileName(String key) {
		try {
			return "k_" + URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
