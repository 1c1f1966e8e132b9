/*
 * Base activity that wraps layout inflation with annotation injection and cleans up views, HTTP
 * and audio focus on destroy. It pauses or resumes the shared AudioPlayer on audio focus changes.
 * It runs the camera, gallery and crop flow, in which getUri picks the output file and
 * onActivityResult resolves the final imagePath. It also tracks a counted title spinner plus a
 * blocking load dialog, and builds single-top intents carrying an optional bundle. Resume and
 * pause report to the notification tool and the statistics utilities.
 */
package com.dravilio.mimi.base;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.dravilio.mimi.util.UMengStatistticUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * 应用内所有Activity的基类,此类封装了页面跳转、提示框、http网络请求等
 **/
@SuppressLint("InflateParams")
public class BaseActivity extends Activity implements AudioManager.OnAudioFocusChangeListener{
	private PublicTitleUtil publicTitleUtil;
	protected HttpHandler httpHandler;
	private Dialog loadDialog;
	private HttpHandler loadDialogHttpHandler;
	/**
	 * Inflated root kept so onDestroy can walk the view tree.
	 */
	private ViewGroup mainVg;
	/**
	 * Camera output file, used when the camera result carries no data.
	 */
	private Uri mUri;
	protected String imagePath = "";
	protected int GETPIC_OK = 3;
	/**
	 * Set only by requestAudioFocus, so onDestroy abandons focus only after that was called.
	 */
	private AudioManager mAudioManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void requestAudioFocus() {
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.requestAudioFocus(BaseActivity.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	public void setContentView(int layoutResId) {
		// Inflating with a null parent yields the root itself, which is stored in mainVg before
		// the View overload below runs injection.
		mainVg = (ViewGroup) this.getLayoutInflater().inflate(layoutResId, null);
		setContentView(mainVg);
		// 初始化view和绑定监听事件--通过注解的方式
		FinalActivity.initInjectedView(this);
	}

	/**
	 * 显示状态栏沉浸效果
	 */
	protected void showTranslucentTitle() {
		if (isKitkatAfter()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * 显示导航栏沉浸效果
	 */
	protected void showTranslucentStatus() {
		if (isKitkatAfter()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	/**
	 * Both translucent window flags need API 19 or later, so callers skip them on older systems.
	 */
	protected boolean isKitkatAfter() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * 界面销毁的时候调的事件--目的是主动释放图片资源
	 * **/
	@Override
	protected void onDestroy() {
		// Closes the pending request, releases drawable callbacks and gives up audio focus before
		// asking for a garbage collection.
		super.onDestroy();
		if (httpHandler != null) {
			httpHandler.close();
		}

		if (mainVg != null) {
			unbindDrawables(mainVg);
		}
		if (mAudioManager!=null) {
			mAudioManager.abandonAudioFocus(this);
		}
		System.gc();
	}
	
	/**
	 * Recursively clears background callbacks and then empties each container. AdapterView is left
	 * alone because its removeAllViews throws.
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

	/** 点击PublicTitle左返回键时调用,由子类实现 **/
	protected void onBack() {
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		// 初始化view和绑定监听事件--通过注解的方式
		FinalActivity.initInjectedView(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		System.out.println("focusChange"+focusChange);
		// A transient loss pauses playback and records it in ispuase. A full loss stops playback
		// and clears the flag. Regained focus resumes only playback that this class paused.
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			if (AudioPlayer.getInstance().isPlaying()) {
				AudioPlayer.getInstance().pause();
				ispuase = true;
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
			if (AudioPlayer.getInstance().isPlaying()) {
				AudioPlayer.getInstance().stop();
			}
			ispuase = false;
			break;
		case AudioManager.AUDIOFOCUS_GAIN:
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
			if (ispuase) {
				AudioPlayer.getInstance().start();
				ispuase = false;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * True only between a transient-loss pause and the next focus gain or full loss.
	 */
	boolean ispuase;
	public PublicTitleUtil getPublicTitleUtil() {
		// Created lazily so the back arrow forwards to onBack, which subclasses override.
		if (publicTitleUtil == null) {
			publicTitleUtil = new PublicTitleUtil();
			publicTitleUtil.setPublicTitleCallback(new PublicTitleUtil.PublicTitleCallback() {
				@Override
				public void onClickBack() {
					BaseActivity.this.onBack();
				}
			});
		}
		return publicTitleUtil;
	}

	/** 返回点击事件 **/
	public void back(View view) {
		finish();
	}

	/**
	 * 拍照
	 * */
	public void camera() {
		// Request code 1 sends the result through the camera branch of onActivityResult, which
		// then starts a crop.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		mUri = getUri();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
		startActivityForResult(intent, 1);
	}


	/**
	 * 本地相册
	 * */
	public void album() {
		// crop 为true 是设置在开启的intent中设置显示的view 可以剪裁
		// aspectX aspectY 是分数 X/Y
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.setType("image/*");
		// getUri also resets imagePath to a fresh file. onActivityResult replaces it with the
		// queried path when the result has a URI.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri());
		startActivityForResult(intent, GETPIC_OK);

	}

	/**
	 * 获得uri imagePath为图片的路径
	 * */
	public Uri getUri() {
		// Builds an upload folder under app storage and names the file by the current
		// milliseconds, for example 1234.jpg. Two calls in the same millisecond would share one
		// file.
		File file = new File(FDFileUtil.getStorageDir(getContext(), null), "lvji/upload");
		if (!file.exists()) {
			file.mkdirs();// 创建文件夹
		}
		String millis = System.currentTimeMillis() + ".jpg";
		File picFile = new File(file, millis);
		// 保存图片文件路径
		imagePath = picFile.getAbsolutePath();
		return Uri.fromFile(picFile);
	}

	/**
	 * 相机产生的图片
	 * */
	public void cameraFileName(String fileName) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results leave imagePath untouched.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1){
				 // Some camera apps return no data, so the stored mUri is cropped instead.
				 if (data!=null&&data.getData()!=null) {
					 Uri uri = data.getData();
						cameraFileName(imagePath);
						startPhotoZoom(uri);
				}else {
					startPhotoZoom(mUri);
				}
			} else if (requestCode == GETPIC_OK) {
				// 根据选取的图片查询其本地路径
				if (data != null ) {
					Uri uri = data.getData();
					if (uri != null) {
						try {
							String[] proj = { MediaStore.Images.Media.DATA };
							// A null cursor or a missing column throws, and the catch leaves
							// imagePath unchanged.
							Cursor cursor = managedQuery(uri, proj, null, null, null);
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							// 最后根据索引值获取图片路径
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							String uploadPhotPath = cursor.getString(column_index);
							imagePath = uploadPhotPath;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/** 触发裁剪 */
	public void startPhotoZoom(Uri uri) {
		// The crop writes to a new getUri file, so imagePath points at the cropped image and not
		// at the source.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// x,y是分数 x是分子 y是分母
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri());
		startActivityForResult(intent, GETPIC_OK);
	}

	/** 从当前Activity跳转传递过来的数据 **/
	public String getStringExtra(String key) {
		// A missing key yields an empty string instead of null.
		return getIntent().getStringExtra(key) == null ? "" : getIntent().getStringExtra(key);
	}

	/** 从当前Activity跳转传递过来的数据 **/
	public Boolean getBooleanExtra(String key) {
		return getIntent().getBooleanExtra(key, false);
	}

	/** 判断段这是否需要显示加载框 **/
	private int showLoadingDialogCount = 0;

	/** 显示加载框(加载更多的时候 不拦截用户点击事件) **/
	public void showLoadDialog() {
		// Counts nested calls; the spinner hides only when hideLoadDialog brings the count back to
		// zero.
		showLoadingDialogCount++;
		getPublicTitleUtil().showCenterPb();
	}

	/** 设置返回上下文事件 **/
	public Context getContext() {
		return this;
	}

	/**
	 * 显示加载提示框(拦截用户点击事件)
	 * 
	 * @param msg
	 *            提示内容
	 * @param httpHandler
	 *            http请求句柄,这样在监听物理返回键时可以中断http当前正在进行的操作
	 */
	protected void showLoadDialog(String msg, final HttpHandler httpHandler) {
		// The dialog is built only once. Later calls reuse it and keep the first message; the
		// back key closes the handler of the latest call.
		loadDialogHttpHandler = httpHandler;
		if (loadDialog != null) {
			loadDialog.show();
		} else {
			loadDialog = FDDialogUtil.create(this, msg, null, null, null, 1);
			loadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface v, int keyCode, final KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (loadDialogHttpHandler != null) {
							loadDialogHttpHandler.close();
						}
					}
					// Returning false leaves the back key to the dialog's own handling after the
					// request is closed.
					return false;
				}
			});
		}
	}

	/**
	 * 跳转页面
	 * 
	 * @param to
	 *            目标 Activity
	 */
	public void nextActivity(Class<?> to) {
		nextActivity(to, null);
	}

	/**
	 * 跳转页面
	 * 
	 * @param to
	 *            目标 Activity
	 * @param bundle
	 *            数据传递
	 */
	public void nextActivity(Class<?> to, Bundle bundle) {
		startActivity(getIntent(to, bundle));
	}

	/**
	 * 获取指定class的intent
	 * 
	 * @param to
	 * @return
	 */
	public Intent getIntent(Class<?> to) {
		return getIntent(to, null);
	}

	/**
	 * 获取指定class的intent
	 * 
	 * @param to
	 * @param bundle
	 * @return
	 */
	public Intent getIntent(Class<?> to, Bundle bundle) {
		// A null target reopens this activity's class. The bundle goes under the key read by
		// getUpBundle. SINGLE_TOP reuses the instance if it is already on top.
		to = to == null ? this.getClass() : to;
		Intent intent = new Intent(this, to);
		if (bundle != null) {
			intent.putExtra("activity_bundle_key", bundle);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	/**
	 * 接收从上一个Activity传递过来的bundle
	 * 
	 * @return Bundle
	 */
	public Bundle getUpBundle() {
		return getIntent().getBundleExtra("activity_bundle_key");
	}

	/** 隐藏rightLoadDialog **/
	public void hideLoadDialog() {
		// Never drops below zero. For example, two shows then one hide keep the spinner visible.
		// The blocking dialog is dismissed on every call, whatever the count.
		if (showLoadingDialogCount > 0) {
			showLoadingDialogCount--;
		}
		if (showLoadingDialogCount < 1) {
			getPublicTitleUtil().hideCenterPb();
		}

		if (loadDialog != null) {
			loadDialog.dismiss();
		}
	}

	/**
	 * 目的跳转
	 * */
	public void startActivity(Class<?> purposeActivity) {
		// Unlike nextActivity, adds no bundle and no single-top flag.
		Intent intent = new Intent(this, purposeActivity);
		startActivity(intent);
	}

	/**
	 * 是否处于前台
	 **/
	protected boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		boolean isActivity = false;
		// Returns true only when a process named after the package has foreground importance; a
		// null process list gives false.
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		/**
		 *  获取正在运行的进程信息
		 *  */
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return isActivity;
		}
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isActivity = true;
				break;
			}
		}
		return isActivity;
	}

	/**
	 * 解决字体大小不随系统设置变化
	 **/
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		// Applying a default configuration on every call keeps the font scale at its default, so
		// text ignores the system font-size setting.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/** 友盟统计 **/
	@Override
	protected void onResume() {
		super.onResume();
		// Clears the pending message notification and starts the statistics session; onPause ends
		// it.
		MessageTool.getInstance().cancelNotification();
		UMengStatistticUtil.onResumeForActivity(this);
		BaiDuStatistticUtil.onResumeForActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengStatistticUtil.onPauseForActivity(this);
		BaiDuStatistticUtil.onPauseForActivity(this);
	}
}
