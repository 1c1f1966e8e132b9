package com.dravilio.fastdevelop.afinal.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs doInBackground on a shared pool of worker threads and delivers progress and the result on
 * the main thread, like android.os.AsyncTask, but execute may be called from any thread.
 * onPreExecute runs on the thread that calls execute.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	private static final ExecutorService EXECUTOR = Executors
			.newCachedThreadPool(new ThreadFactory() {
				private final AtomicInteger mCount = new AtomicInteger(1);

				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
					thread.setDaemon(true);
					return thread;
				}
			});

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile boolean mStarted;
	private volatile boolean mFinished;
	private volatile boolean mCancelled;
	private volatile Thread mThread;

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	/**
	 * Starts the task. A task runs only once.
	 */
	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		synchronized (this) {
			if (mStarted) {
				throw new IllegalStateException("Cannot execute task: the task has already been executed");
			}
			mStarted = true;
		}
		onPreExecute();
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Result result = null;
				mThread = Thread.currentThread();
				try {
					if (!mCancelled) {
						result = doInBackground(params);
					}
				} finally {
					synchronized (AsyncTask.this) {
						mThread = null;
					}
					Thread.interrupted();
				}
				final Result finalResult = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mFinished = true;
						if (!mCancelled) {
							onPostExecute(finalResult);
						}
					}
				});
			}
		});
		return this;
	}

	/**
	 * Delivers values to onProgressUpdate on the main thread, unless the task is cancelled by then.
	 */
	protected final void publishProgress(final Progress... values) {
		if (mCancelled) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mCancelled) {
					onProgressUpdate(values);
				}
			}
		});
	}

	/**
	 * After this no progress or result is delivered. Returns false when the task has already
	 * finished or was cancelled before.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		if (mFinished || mCancelled) {
			return false;
		}
		mCancelled = true;
		synchronized (this) {
			Thread thread = mThread;
			if (mayInterruptIfRunning && thread != null) {
				thread.interrupt();
			}
		}
		return true;
	}

	public final boolean isCancelled() {
		return mCancelled;
	}
}
