package com.dravilio.fastdevelop.utils;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class FDFileUtil {

	/**
	 * The storage root without a trailing "/": the SD card when it is mounted, else the app's files
	 * directory.
	 */
	public static String getRootPath(Context context) {
		String sdcard = getSdcardPath();
		return sdcard != null ? sdcard : context.getFilesDir().getAbsolutePath();
	}

	/**
	 * The storage root as a directory, or the folder type under it.
	 */
	public static File getStorageDir(Context context, String type) {
		File root = new File(getRootPath(context));
		return type == null ? root : new File(root, type);
	}

	/**
	 * The SD card's path, or null when no card is mounted.
	 */
	public static String getSdcardPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return null;
	}

	/**
	 * The directory dir, created when missing.
	 */
	public static File getFileCacheDir(Context context, String dir) {
		File file = new File(dir);
		file.mkdirs();
		return file;
	}

	/**
	 * The directory saved photos go to, created when missing.
	 */
	public static String getPhotoPath(Context context) {
		return getFileCacheDir(context, getRootPath(context) + "/lvji/photo").getAbsolutePath();
	}

	/**
	 * Deletes a file, or a directory with everything in it.
	 */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * Deletes an image file and its entry in the media store.
	 */
	public static void deleteFile(File file, Context context) {
		deleteFile(file);
		context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Images.Media.DATA + "=?", new String[] { file.getAbsolutePath() });
	}

	/**
	 * Copies src to dst, creating dst's directories; an existing dst is kept unless overwrite.
	 */
	public static void copyFile(File src, File dst, boolean overwrite) {
		if (dst.exists() && !overwrite) {
			return;
		}
		if (dst.getParentFile() != null) {
			dst.getParentFile().mkdirs();
		}
		try {
			InputStream in = new FileInputStream(src);
			try {
				writeStream(in, dst);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			FDDebug.e(e.toString());
		}
	}

	/**
	 * Extracts the zip into folderPath + name + "/".
	 */
	public static void upZipFile(File zipFile, String folderPath, String name) throws ZipException, IOException {
		File dir = new File(folderPath + name + "/");
		ZipFile zip = new ZipFile(zipFile);
		try {
			java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(dir, entry.getName());
				String dirPath = dir.getCanonicalPath();
				String outPath = out.getCanonicalPath();
				if (!outPath.equals(dirPath) && !outPath.startsWith(dirPath + File.separator)) {
					throw new ZipException("Entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				try {
					writeStream(in, out);
				} finally {
					in.close();
				}
			}
		} finally {
			zip.close();
		}
	}

	/**
	 * Copies the stream into the file at path, creating its directories; false when that fails.
	 */
	public static boolean writeInputStream2SDCard(InputStream in, String path) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			writeStream(in, file);
			return true;
		} catch (IOException e) {
			FDDebug.e(e.toString());
			return false;
		}
	}

	/**
	 * Copies the stream into the file; the stream is left open.
	 */
	public static void writeStream(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
		}
	}
}
