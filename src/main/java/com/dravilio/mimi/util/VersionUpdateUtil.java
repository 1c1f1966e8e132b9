/*
 * check sends one request, and its success handler compares the reported version_code with the
 * installed versionCode. A newer code is cached, announced to the callback and offered in a
 * dialog. Any other answer clears the cache and reports the app as newest. Accepting the dialog
 * downloads the package and starts the system installer on the file; a download failure goes to
 * the callback, or to a toast when none is set. Both entry points run the same check, so the
 * dialog also appears on a manual check, and a callback given to executeForAboutUs stays set for
 * later checks on this object.
 */
package com.dravilio.mimi.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dravilio.fastdevelop.afinal.FinalHttp;
import com.dravilio.fastdevelop.afinal.http.AjaxCallBack;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDFileUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.map.dialog.UpdateVersionDialog;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;

import java.io.File;

/**
 * 检查新版本：Api.UPDATE 回答 {"ret":"success","content":{"version_code","version_name","url","desc"}}，
 * version_code 比本应用的 versionCode 大就是新版本，用 UpdateVersionDialog 询问后把 url 的安装包
 * 下载到 Constant.APP_UPDATE 并打开安装。见过的最新 version_code 记在缓存里，供 isHaveNewVersion。
 */
public class VersionUpdateUtil {

	/**
	 * Cache key that holds the newest code seen, or an empty string after a check that found
	 * nothing newer.
	 */
	private static final String NEW_VERSION_CODE_KEY = "new_version_code";

	private Context mContext;
	private VersionUpdateCallBack mCallBack;

	public interface VersionUpdateCallBack {
		void updateVersionFailure(int errorNo, String strMsg);

		void isNewestVersion();

		void discoverNewVersion(String versionCode);
	}

	public VersionUpdateUtil(Context context) {
		mContext = context;
	}

	public void setVersionUpdateCallBack(VersionUpdateCallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * 启动时检查：只在有新版本时弹出询问
	 */
	public void executeForAppStart() {
		check();
	}

	/**
	 * 手动检查：结果都交给callBack
	 */
	public void executeForAboutUs(VersionUpdateCallBack callBack) {
		mCallBack = callBack;
		check();
	}

	/**
	 * 上次检查到的版本比本应用新
	 */
	public boolean isHaveNewVersion() {
		String code = CacheUtil.getStringfromCache(mContext, NEW_VERSION_CODE_KEY);
		// An empty or unreadable cached value parses to 0, so for any installed code of 0 or more
		// it reads as no new version.
		return parseCode(code) > getVersionCode();
	}

	private void check() {
		NetFactory.get(mContext, Api.UPDATE.api, new AjaxParams(), new NetCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				String content = FDJsonUtil.getString(t, "content");
				String versionCode = FDJsonUtil.getString(content, "version_code");
				// When parseCode can't read version_code, it counts as 0, so the answer is handled
				// as no update.
				if (parseCode(versionCode) > getVersionCode()) {
					// Cached before the dialog, so isHaveNewVersion keeps reporting the update
					// even if the user declines it.
					CacheUtil.saveStringtoCache(mContext, NEW_VERSION_CODE_KEY, versionCode);
					if (mCallBack != null) {
						mCallBack.discoverNewVersion(versionCode);
					}
					// Shown whether or not a callback is set; the callback only adds the
					// discoverNewVersion notice.
					showUpdateDialog(FDJsonUtil.getString(content, "version_name"),
							FDJsonUtil.getString(content, "url"), FDJsonUtil.getString(content, "desc"));
				} else {
					// Cleared so that a code cached by an earlier check no longer shows as new.
					CacheUtil.saveStringtoCache(mContext, NEW_VERSION_CODE_KEY, "");
					if (mCallBack != null) {
						mCallBack.isNewestVersion();
					}
				}
			}

			@Override
			public void onFailed(String error) {
				super.onFailed(error);
				if (mCallBack != null) {
					// Request failures carry no error number here, so 0 is passed.
					mCallBack.updateVersionFailure(0, error);
				}
			}
		});
	}

	private void showUpdateDialog(final String versionName, final String url, String desc) {
		UpdateVersionDialog dialog = new UpdateVersionDialog(mContext);
		// Example: versionName "2.1" and a blank desc give "发现新版本2.1\n是否更新？"; a null versionName
		// adds nothing.
		dialog.setContent("发现新版本" + (versionName == null ? "" : versionName)
				+ (EmptyUtil.isEmpty(desc) ? "" : "\n" + desc) + "\n是否更新？");
		dialog.show(new UpdateVersionDialog.DialogCallBack() {

			// Declining does nothing, so the cached code still marks the version as new.
			@Override
			public void leftBtnClick() {
			}

			@Override
			public void rightBtnClick() {
				download(versionName, url);
			}
		});
	}

	private void download(String versionName, String url) {
		File dir = new File(FDFileUtil.getRootPath(mContext) + "/" + Constant.APP_UPDATE);
		// Makes the update folder under the app's root path; when the folder already exists this
		// has no effect.
		dir.mkdirs();
		// The name embeds versionName, so "2.1" gives lvji_2.1.apk, and a null name gives
		// lvji_null.apk through string concatenation.
		String target = new File(dir, "lvji_" + versionName + ".apk").getAbsolutePath();
		FDToastUtil.show(mContext, "正在下载新版本");
		new FinalHttp().download(FileUtil.getFieUrl(url, false), target, new AjaxCallBack<File>() {

			@Override
			public void onSuccess(File file, String requestTag) {
				super.onSuccess(file, requestTag);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// NEW_TASK is needed because mContext need not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, String requestTag) {
				super.onFailure(t, errorNo, strMsg, requestTag);
				if (mCallBack != null) {
					mCallBack.updateVersionFailure(errorNo, strMsg);
				} else {
					FDToastUtil.show(mContext, "更新失败");
				}
			}
		});
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup gives 0, so any positive server code then looks newer.
			return 0;
		}
	}

	/**
	 * Any failure gives 0, including a null code or a text such as "1.2".
	 */
	private static int parseCode(String code) {
		try {
			return Integer.parseInt(code.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
