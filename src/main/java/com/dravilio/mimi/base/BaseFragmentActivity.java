/*
 * Base activity for screens held in the support FragmentManager. It bundles view injection, a
 * counted loading indicator, photo capture and crop, intent helpers, analytics hooks and
 * audio-focus handling for the shared AudioPlayer. onCreate must run before
 * getFragmentTransaction, because it fills the manager field. Camera, album and crop results all
 * pass through onActivityResult, and imagePath always holds the latest target file. onDestroy
 * releases the HTTP handler, the inflated view tree and audio focus.
 */
package com.dravilio.mimi.base;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.dravilio.fastdevelop.afinal.FinalActivity;
import com.dravilio.fastdevelop.afinal.http.HttpHandler;
import com.dravilio.fastdevelop.utils.FDDialogUtil;
import com.dravilio.fastdevelop.utils.FDFileUtil;
import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.map.audioplayer.AudioPlayer;
import com.dravilio.mimi.util.BaiDuStatistticUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.PublicTitleUtil.PublicTitleCallback;
import com.dravilio.mimi.util.UMengStatistticUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * 标题类继承的基类，使其可以放入FragmentManager中
 */
public class BaseFragmentActivity extends FragmentActivity implements
		AudioManager.OnAudioFocusChangeListener {

	/**
	 * Set by subclasses; onDestroy closes it if it is non-null.
	 */
	protected HttpHandler httpHandler;
	/**
	 * Handler from the latest showLoadDialog(String, HttpHandler) call, closed when the back key
	 * is pressed on the dialog.
	 */
	private HttpHandler loadDialogHttpHandler;
	private PublicTitleUtil publicTitleUtil;
	private FragmentManager fm;

	private Dialog loadDialog;


	/**
	 * Absolute path from the latest getUri call, replaced by a media-store lookup when an album or
	 * crop result returns a URI.
	 */
	protected String imagePath = "";
	/**
	 * Request code shared by album picks and crop results, so both end up in the same branch of
	 * onActivityResult.
	 */
	protected int GETPIC_OK = 3;

	/**
	 * Set only by setContentView(int), so a layout passed straight to setContentView(View) is not
	 * unbound in onDestroy.
	 */
	private ViewGroup mainVg;
	/**
	 * Number of showLoadDialog() calls not yet matched by hideLoadDialog(); the title progress bar
	 * stays up while it is above zero.
	 */
	private int showLoadingDialogCount = 0;
	private AudioManager mAudioManager;
	/**
	 * True only while playback is paused by a transient focus loss, so a later gain resumes just
	 * that playback.
	 */
	boolean ispuase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fm = getSupportFragmentManager();
	}

	/**
	 * Keeping the manager lets onDestroy abandon focus only if focus was requested.
	 */
	public void requestAudioFocus() {
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The root is kept for unbinding in onDestroy; inflating without a parent means its
		// layout_ attributes are not applied as LayoutParams.
		mainVg = (ViewGroup) getLayoutInflater().inflate(layoutResID, null);
		setContentView(mainVg);
		FinalActivity.initInjectedView(this);
	}
	
	/**
	 * Adds the translucent status-bar flag, and only on KitKat or later.
	 */
	protected void showTranslucentTitle() {
        if (isKitkatAfter()) {
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
	
	/**
	 * Adds the translucent navigation-bar flag, also only on KitKat or later.
	 */
	protected void showTranslucentStatus() {
        if (isKitkatAfter()) {
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (httpHandler != null) {
			httpHandler.close();
		}
		if (mainVg != null) {
			unbindDrawables(mainVg);
		}
		if (mAudioManager != null) {
			mAudioManager.abandonAudioFocus(this);
		}
		System.gc();
	}

	/**
	 * Clears each background's callback so the drawable no longer refers to its view, recursing
	 * through child groups before removing their children. AdapterView is skipped because its
	 * removeAllViews throws UnsupportedOperationException, so its children are left alone.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
	
	/**
     * 当前SDK版本是否支持沉浸式状态栏及导航栏
     */
    protected boolean isKitkatAfter() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

	/**
	 * 标题的返回接口函数
	 */
	protected void onBack() {

	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		FinalActivity.initInjectedView(this);
	}

	/**
	 * 获取公共标题方法工具类
	 */
	public PublicTitleUtil getPublicTitleUtil() {
		if (publicTitleUtil == null) {
			publicTitleUtil = new PublicTitleUtil();
			// Created on first call; the title's back button calls onBack, which does nothing
			// unless a subclass overrides it.
			publicTitleUtil
					.setPublicTitleCallback(new PublicTitleCallback() {

						@Override
						public void onClickBack() {
							BaseFragmentActivity.this.onBack();
						}
					});
		}

		return publicTitleUtil;
	}

	/**
	 * Uses fm from onCreate, so calling this earlier throws NullPointerException.
	 */
	public FragmentTransaction getFragmentTransaction() {
		return fm.beginTransaction();
	}

	public void back(View view) {
		this.finish();
	}

	/**
	 * Uses request code 1. The output URI is kept in mUri because the result intent may come back
	 * without data.
	 */
	public void camera() {
		Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
		mUri = getUri();
		it.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		startActivityForResult(it, 1);
	}
	
	/**
	 * Asks a picker for an image cropped to a 1:1 box of 300 by 300, written to a new getUri file.
	 */
	public void album(){
		Intent localIntent = new Intent(Intent.ACTION_GET_CONTENT);
		localIntent.putExtra("crop", "true");
		localIntent.putExtra("aspectX", 1);// 裁剪框比例
		localIntent.putExtra("aspectY", 1);
		localIntent.putExtra("outputX", 300);// 输出图片大小
		localIntent.putExtra("outputY", 300);
		localIntent.setType("image/*");
		localIntent.putExtra("output", getUri());
		startActivityForResult(localIntent, GETPIC_OK);
	}

	/**
	 * Creates lvji/upload under the storage dir if it is absent, and names the file by the current
	 * milliseconds, e.g. 1234567890123.jpg. Each call overwrites imagePath.
	 */
	public Uri getUri() {
		File appDir = new File(FDFileUtil.getStorageDir(getContext(), null),
				"lvji/upload");
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		imagePath = file.getAbsolutePath();
		return Uri.fromFile(file);
	}

	public void cameraFileName(String path) {

	}

	private Uri mUri;

	/**
	 * Only RESULT_OK (-1) is handled; cancelled results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == -1) {
			if (requestCode == 1) {
				// The crop uses the returned URI if there is one, otherwise the file that was
				// passed to the camera.
				if (null != data && null != data.getData()) {
					Uri uri = data.getData();
					cameraFileName(imagePath);
					// startPhotoZoom calls getUri again, so imagePath moves to the crop's output
					// file.
					startPhotoZoom(uri);
				} else {
					startPhotoZoom(mUri);
				}
			} else if (requestCode == GETPIC_OK) {
				// With no data, imagePath keeps the file set when the request started.
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						try {
							// Resolves the file path through the media store DATA column; a null
							// or empty cursor throws, is only printed, and leaves imagePath
							// unchanged.
							String[] proj = { MediaStore.Images.Media.DATA };
							Cursor actualImageCursor = managedQuery(uri, proj, null, null, null);
							int actual_image_column_index = actualImageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							actualImageCursor.moveToFirst();
							ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
							imagePath = actualImageCursor.getString(actual_image_column_index);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Reuses GETPIC_OK, so the crop result is handled like an album pick.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("output", getUri());
		startActivityForResult(intent, GETPIC_OK);
	}

	/**
	 * Returns "" instead of null when the key is missing.
	 */
	public String getStringExtra(String key) {
		return getIntent().getStringExtra(key) == null ? "" : getIntent()
				.getStringExtra(key);
	}

	public Boolean getBooleanExtra(String key) {
		return getIntent().getBooleanExtra(key, false);
	}

	/**
	 * Nested calls are counted, and only a matching number of hideLoadDialog calls hides the bar.
	 */
	public void showLoadDialog() {
		showLoadingDialogCount = showLoadingDialogCount + 1;
		getPublicTitleUtil().showCenterPb();
	}

	public Context getContext() {
		return this;
	}

	protected void showLoadDialog(String text, final HttpHandler handler) {
		// The dialog is built only once. Later calls just show it again, so their text is ignored;
		// the back key closes the handler of the latest call.
		loadDialogHttpHandler = handler;
		if (loadDialog != null) {
			loadDialog.show();
		} else {
			loadDialog = FDDialogUtil.create(this, text, null, null, null, 1);
			loadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (loadDialogHttpHandler != null) {
							loadDialogHttpHandler.close();
						}
					}

					// Returning false leaves the key unconsumed, so the dialog's own back handling
					// still runs after the handler is closed.
					return false;
				}
			});
		}
	}

	public void nextActivity(Class<?> next) {
		nextActivity(next, null);
	}

	public void nextActivity(Class<?> next, Bundle bundle) {
		startActivity(getIntent(next, bundle));
	}

	public Intent getIntent(Class<?> next) {
		return getIntent(next, null);
	}

	/**
	 * A null class targets this activity's own class. The bundle goes under the key that
	 * getUpBundle reads, and SINGLE_TOP makes an instance already on top receive the intent
	 * through onNewIntent.
	 */
	public Intent getIntent(Class<?> next, Bundle bundle) {
		if (next == null) {
			next = getClass();
		}
		Intent intent = new Intent(this, next);
		if (bundle != null) {
			intent.putExtra("activity_bundle_key", bundle);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	/**
	 * Returns null when no bundle was sent; a reused instance still sees its first intent unless
	 * setIntent was called.
	 */
	public Bundle getUpBundle() {
		return getIntent().getBundleExtra("activity_bundle_key");
	}

	/**
	 * The count never drops below zero; e.g. two shows and one hide leave it at 1 with the bar
	 * visible. The dialog, by contrast, is dismissed on every call.
	 */
	public void hideLoadDialog() {
		if (showLoadingDialogCount > 0) {
			showLoadingDialogCount = showLoadingDialogCount - 1;
		}
		if (showLoadingDialogCount < 1) {
			getPublicTitleUtil().hideCenterPb();
		}

		if (loadDialog != null) {
			loadDialog.dismiss();
		}

	}

	public void startActivity(Class<?> intentClass) {
		Intent intent = new Intent(this, intentClass);
		startActivity(intent);
	}

	/**
	 * True only if a process named like the package has foreground importance; a null list gives
	 * false.
	 */
	protected boolean isAppOnForeground() {
		boolean flag = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Each fetch resets the configuration to defaults, e.g. font scale back to 1, whatever the
	 * system settings are.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/**
	 * Clears MessageTool notifications whenever a screen comes forward, then reports the resume to
	 * both analytics helpers.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MessageTool.getInstance().cancelNotification();
		UMengStatistticUtil.onResumeForFragmentActivity(BaseFragmentActivity.this);
		BaiDuStatistticUtil.onResumeForFragmentActivity(BaseFragmentActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengStatistticUtil.onPauseForFragmentActivity(BaseFragmentActivity.this);
		BaiDuStatistticUtil.onPauseForFragmentActivity(BaseFragmentActivity.this);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		System.out.println("focusChange" + focusChange);
		// Both kinds of gain resume only playback paused here. A lasting loss stops playback and
		// clears the flag, so no later gain restarts it. Other values do nothing.
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			if (ispuase) {
				AudioPlayer.getInstance().start();
				ispuase = false;
			}
			break;

		case AudioManager.AUDIOFOCUS_LOSS:
			if (AudioPlayer.getInstance().isPlaying()) {
				AudioPlayer.getInstance().stop();
				// 可以尝试远程释放资源
			}
			ispuase = false;
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

			if (AudioPlayer.getInstance().isPlaying()) {
				AudioPlayer.getInstance().pause();
				ispuase = true;
			}
			break;
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
			if (ispuase) {
				AudioPlayer.getInstance().start();
				ispuase = false;
			}
			break;
		}
	}

}
