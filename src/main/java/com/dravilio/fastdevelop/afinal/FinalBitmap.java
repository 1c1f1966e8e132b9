/*
 * Shows pictures from http(s) URLs, file paths and "file:" URIs in views without blocking the main
 * thread. display records which cache key each view wants and serves a memory-cache hit at once;
 * otherwise it queues load on a fixed thread pool. There loadBitmap downloads into the disk cache
 * when needed, decodes at a reduced sample size and applies the named config. The result goes into
 * the memory cache and back to the main thread through the handler. The memory cache and the pool
 * are built on first use, so the settings they read only count before then.
 */
package com.dravilio.fastdevelop.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.dravilio.fastdevelop.utils.FDBitmapUtil;
import com.dravilio.fastdevelop.utils.FDFileUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures into views in the background: http(s) URLs (kept in a disk cache, one file per URL
 * named by the URL's hashCode), plain file paths and "file:" URIs. Decoded bitmaps stay in a memory
 * cache. An ImageView gets the picture as its image, any other view as its background. A view
 * shows only the picture it asked for last.
 *
 * Display configs: "normal" (or none) shows the picture as it is, "square_detail" a centred square
 * cut, "chat_left" and "chat_right" a chat thumbnail with rounded corners.
 */
public class FinalBitmap {

	/**
	 * The single instance made by create; later calls return it whatever context they pass.
	 */
	private static FinalBitmap mFinalBitmap;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * The last cache key each view asked for. A finished load is shown only if its key still
	 * matches, so a view reused for another picture is not given an older picture that arrives
	 * late. Weak keys let listed views still be collected.
	 */
	private final Map<View, String> mViewKeys = new WeakHashMap<View, String>();
	private String diskCachePath;
	private int diskCacheSize = 50 * 1024 * 1024;
	private float memoryCachePercent = 0.2f;
	private int threadSize = 3;
	/**
	 * Defaults to the screen size in pixels; this is the decode target when display gets no width.
	 */
	private int maxWidth;
	private int maxHeight;
	private int loadingImage;
	private LruCache<String, Bitmap> mMemoryCache;
	private ExecutorService mExecutor;

	private FinalBitmap(Context context) {
		mContext = context.getApplicationContext();
		diskCachePath = new File(mContext.getCacheDir(), "afinalCache").getAbsolutePath();
		maxWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		maxHeight = mContext.getResources().getDisplayMetrics().heightPixels;
	}

	public static synchronized FinalBitmap create(Context ctx) {
		if (mFinalBitmap == null) {
			mFinalBitmap = new FinalBitmap(ctx);
		}
		return mFinalBitmap;
	}

	public FinalBitmap configDiskCachePath(String path) {
		diskCachePath = path;
		return this;
	}

	/**
	 * Bytes the disk cache may hold; the oldest files go first.
	 */
	public FinalBitmap configDiskCacheSize(int size) {
		diskCacheSize = size;
		return this;
	}

	/**
	 * Share of the heap the memory cache may hold. Takes effect before the first load.
	 */
	public FinalBitmap configMemoryCachePercent(float percent) {
		memoryCachePercent = percent;
		return this;
	}

	/**
	 * Number of loading threads. Takes effect before the first load.
	 */
	public FinalBitmap configBitmapLoadThreadSize(int size) {
		threadSize = size;
		return this;
	}

	public FinalBitmap configBitmapMaxWidth(int width) {
		maxWidth = width;
		return this;
	}

	public FinalBitmap configBitmapMaxHeight(int height) {
		maxHeight = height;
		return this;
	}

	/**
	 * The picture a view shows while its picture loads.
	 */
	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public void display(View view, String uri) {
		display(view, uri, 0, null);
	}

	/**
	 * @param width the width the picture is decoded for
	 */
	public void display(View view, String uri, int width) {
		display(view, uri, width, null);
	}

	public void display(View view, String uri, String configName) {
		display(view, uri, 0, configName);
	}

	public void display(final View view, String uri, int width, String configName) {
		if (view == null) {
			return;
		}
		// An empty URI clears the view's entry, so a pending load for this view is not shown when
		// it finishes.
		if (uri == null || uri.length() == 0) {
			mViewKeys.remove(view);
			showLoadingImage(view);
			return;
		}
		// The key includes width and config, because the same URI shown as a square, as a chat
		// thumbnail or at another width is a different bitmap.
		final String key = cacheKey(uri, width, configName);
		mViewKeys.put(view, key);
		Bitmap bitmap = getMemoryCache().get(key);
		if (bitmap != null) {
			setBitmap(view, bitmap);
			return;
		}
		showLoadingImage(view);
		load(uri, width, configName, key, new DownPicListener() {
			@Override
			public void complete(Bitmap bitmap) {
				// A failed load (null) leaves the loading image in place. A load whose key no
				// longer matches the view is not shown, but its bitmap stays in the memory cache.
				if (bitmap != null && key.equals(mViewKeys.get(view))) {
					setBitmap(view, bitmap);
				}
			}
		});
	}

	/**
	 * Loads the picture and hands it to listener on the main thread (null when it cannot be
	 * loaded), without showing it.
	 */
	public void doDownloadPic(ImageView iv, String uri, DownPicListener listener) {
		doDownloadPic(iv, uri, listener, null);
	}

	public void doDownloadPic(ImageView iv, String uri, final DownPicListener listener, String configName) {
		String key = cacheKey(uri, 0, configName);
		// A null URI skips the lookup and the loading, but the listener still gets null on the
		// main thread.
		final Bitmap bitmap = uri == null ? null : getMemoryCache().get(key);
		if (bitmap != null || uri == null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.complete(bitmap);
				}
			});
			return;
		}
		load(uri, 0, configName, key, listener);
	}

	/**
	 * The picture of url from the memory cache, or null.
	 */
	public Bitmap getBitmapFromCache(String url) {
		return getMemoryCache().get(cacheKey(url, 0, null));
	}

	public void clearMemoryCache() {
		getMemoryCache().evictAll();
	}

	/**
	 * An IOException counts as a failure and gives null. A bitmap is cached under key before the
	 * listener runs, so a display call made in between finds it in memory.
	 */
	private void load(final String uri, final int width, final String configName, final String key,
			final DownPicListener listener) {
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = loadBitmap(uri, width, configName);
				} catch (IOException e) {
					bitmap = null;
				}
				if (bitmap != null) {
					getMemoryCache().put(key, bitmap);
				}
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.complete(result);
					}
				});
			}
		});
	}

	private Bitmap loadBitmap(String uri, int width, String configName) throws IOException {
		String path;
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			// An http(s) picture is downloaded once into a file named by the URI's hashCode. Later
			// misses of the memory cache decode it from that file.
			File file = new File(diskCachePath, String.valueOf(uri.hashCode()));
			if (!file.exists()) {
				download(uri, file);
			}
			path = file.getAbsolutePath();
		} else if (uri.startsWith("file:")) {
			path = Uri.parse(uri).getPath();
		} else {
			path = uri;
		}
		// A positive width is used for both sides, so the picture is decoded for a width-by-width
		// box. Math.max keeps both targets at least 1.
		int reqWidth = Math.max(1, width > 0 ? width : maxWidth);
		int reqHeight = Math.max(1, width > 0 ? width : maxHeight);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size while halving again still leaves a side at or above its target.
		// Example: 4000x3000 for 1080x1920. At 1, 2000 >= 1080, so it becomes 2. At 2, 1000 and
		// 750 are both under their targets, so it decodes at 2, about 2000x1500.
		while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
				|| options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return bitmap == null ? null : applyConfig(bitmap, configName);
	}

	private Bitmap applyConfig(Bitmap bitmap, String configName) {
		if ("square_detail".equals(configName)) {
			int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
			// Centred square of the shorter side: 800x600 gives a 600x600 cut starting at x 100, y
			// 0.
			return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		}
		if ("chat_left".equals(configName) || "chat_right".equals(configName)) {
			int limit = FDUnitUtil.dp2px(mContext, 120);
			// Fits the longer side into 120 dp and never enlarges. If 120 dp is 240 px, 800x600
			// becomes 240x180, while 200x100 stays as it is. max(1, ...) keeps a very thin picture
			// at least one pixel across.
			float scale = Math.min(1f, (float) limit / Math.max(bitmap.getWidth(), bitmap.getHeight()));
			Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			return FDBitmapUtil.createRoundCornerBitmap(thumbnail, FDUnitUtil.dp2px(mContext, 8));
		}
		return bitmap;
	}

	private void download(String uri, File file) throws IOException {
		file.getParentFile().mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		// The body is written to a temporary file in the same directory and renamed only after a
		// full read, so a cut download leaves no file under the cached name.
		File tmp = File.createTempFile(file.getName() + ".tmp", null, file.getParentFile());
		try {
			if (conn.getResponseCode() >= 300) {
				throw new IOException(conn.getResponseCode() + " " + uri);
			}
			InputStream in = conn.getInputStream();
			try {
				FDFileUtil.writeStream(in, tmp);
			} finally {
				in.close();
			}
			if (!tmp.renameTo(file)) {
				throw new IOException("cannot write " + file);
			}
		} finally {
			conn.disconnect();
			tmp.delete();
		}
		// Reached only after a successful download, because any exception above skips it.
		trimDiskCache();
	}

	/**
	 * Sums the sizes of the files, then deletes from the least recently modified until the total
	 * is at most diskCacheSize. Example: with a 50 MB limit and 53 MB stored, deleting an oldest
	 * file of 2 MB leaves 51 MB, so the next oldest file is deleted too.
	 */
	private synchronized void trimDiskCache() {
		File[] files = new File(diskCachePath).listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File file : files) {
			total += file.length();
		}
		List<File> oldestFirst = new ArrayList<File>(Arrays.asList(files));
		Collections.sort(oldestFirst, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				return Long.valueOf(lhs.lastModified()).compareTo(rhs.lastModified());
			}
		});
		for (File file : oldestFirst) {
			if (total <= diskCacheSize) {
				break;
			}
			total -= file.length();
			file.delete();
		}
	}

	private void showLoadingImage(View view) {
		if (loadingImage == 0) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageResource(loadingImage);
		} else {
			view.setBackgroundResource(loadingImage);
		}
	}

	private void setBitmap(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
		}
	}

	/**
	 * Example: "a.png" with "chat_left" and width 200 gives "a.png#chat_left#200". No config, or
	 * "normal", with width 0 gives the bare URI, which is the key getBitmapFromCache looks up.
	 */
	private static String cacheKey(String uri, int width, String configName) {
		String key = uri;
		if (configName != null && !"normal".equals(configName)) {
			key += "#" + configName;
		}
		if (width > 0) {
			key += "#" + width;
		}
		return key;
	}

	private synchronized LruCache<String, Bitmap> getMemoryCache() {
		if (mMemoryCache == null) {
			// The budget is in bytes, matching getByteCount in sizeOf. For example, a 256 MB heap
			// at 0.2 allows about 51 MB of bitmaps.
			int size = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() * memoryCachePercent);
			mMemoryCache = new LruCache<String, Bitmap>(Math.max(1, size)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
		}
		return mMemoryCache;
	}

	private synchronized ExecutorService getExecutor() {
		if (mExecutor == null) {
			// Uses daemon threads, and at least one thread even when the configured size is 0 or
			// less.
			mExecutor = Executors.newFixedThreadPool(Math.max(1, threadSize), new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "FinalBitmap");
					thread.setDaemon(true);
					return thread;
				}
			});
		}
		return mExecutor;
	}

	public interface DownPicListener {
		void complete(Bitmap bitmap);
	}
}
