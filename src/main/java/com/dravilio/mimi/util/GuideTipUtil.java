/*
 * Shows one-time guide dialogs. Each tip method checks its own key in the "guide" shared
 * preferences and writes "1" there before showing, so a tip is offered only while that key is
 * unset. The methods share the mDialog field, which holds the most recently created dialog and is
 * what each tap listener dismisses. Tapping the dialog's content closes it.
 */
package com.dravilio.mimi.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDSharedPreferencesUtil;
import com.dravilio.mimi.dialog.CommonMiddleDialog;
import com.t20000.lvji.R;

public class GuideTipUtil {

	public GuideTipUtil(Context context)
	{
		this.mContext = context;
	}
	
	Context mContext;
	CommonMiddleDialog mDialog;
	
	public void tipDrawmap()
	{
		
		if(!"1".equals(FDSharedPreferencesUtil.get(mContext, "guide", "tipDrawmap")))
		{
			mDialog = new CommonMiddleDialog(mContext, R.style.registerAccountDailog);
			// The flag is stored before the dialog is shown, so the tip is not offered again even
			// if showing it fails.
			FDSharedPreferencesUtil.save(mContext, "guide", "tipDrawmap", "1");
			mDialog.setContentID(R.layout.guide_dialog_drammap).setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							mDialog.dismiss();
						}
					});
			System.out.println("tipDrawmap");
			mDialog.show();
		}
	}
	
	
	public void tipLogin(int left,int bottom)
	{
		
		if(!"1".equals(FDSharedPreferencesUtil.get(mContext, "guide", "tipLogin")))
		{
			mDialog = new CommonMiddleDialog(mContext, R.style.registerAccountDailog);
			FDSharedPreferencesUtil.save(mContext, "guide", "tipLogin", "1");
			
			// The view returned by setContentID is both the tap target and the root searched for
			// loginIv below.
			View v = mDialog.setContentID(R.layout.guide_dialog_login);
			
			v.setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							mDialog.dismiss();
						}
					});
			
			// left and bottom become margins of loginIv; if finding or casting it throws, the
			// default layout is kept and the dialog is still shown.
			try {
				ImageView loginIv = (ImageView) v.findViewById(R.id.loginIv);
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) loginIv.getLayoutParams();
				p.leftMargin = left;
				p.bottomMargin = bottom;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			
			mDialog.show();
		}
	}
	
	
	
	public void tipSearchScenery()
	{
		
		if(!"1".equals(FDSharedPreferencesUtil.get(mContext, "guide", "tipSearchScenery")))
		{
			mDialog = new CommonMiddleDialog(mContext, R.style.registerAccountDailog);
			FDSharedPreferencesUtil.save(mContext, "guide", "tipSearchScenery", "1");
			mDialog.setContentID(R.layout.guide_dialog_search).setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							mDialog.dismiss();
						}
					});
			mDialog.show();
		}
	}
	
	public void tipDownloadPackage(int entry_drawmapLeft,int entry_drawmapTop,int downloadBottomMargin)
	{
		
		if(!"1".equals(FDSharedPreferencesUtil.get(mContext, "guide", "tipDownloadPackage")))
		{
			mDialog = new CommonMiddleDialog(mContext, R.style.registerAccountDailog);
			FDSharedPreferencesUtil.save(mContext, "guide", "tipDownloadPackage", "1");
			mDialog.setContentID(R.layout.guide_dialog_download_package).setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							mDialog.dismiss();
						}
					});
			
			
			ImageView entry_drawmapIv = (ImageView) mDialog.findViewById(R.id.entry_drawmapIv);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds only the image size is read into options, and no bitmap is
			// kept.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(mContext.getApplicationContext().getResources(), R.drawable.tip_entry_drawmap, options);
			RelativeLayout.LayoutParams entry_drawmapIvp = (RelativeLayout.LayoutParams)entry_drawmapIv.getLayoutParams();
			// The entry image is placed 15 px left of the given left edge.
			entry_drawmapIvp.leftMargin = entry_drawmapLeft-15;
			System.out.println("options.getHeight()::::::::"+options.outHeight);
			// Raises the image by 5/12 of its decoded height above the given top; an outHeight of
			// 120 and a top of 300 give a margin of 250.
			entry_drawmapIvp.topMargin = entry_drawmapTop-options.outHeight*5/12;
			
			
			ImageView downloadIv = (ImageView) mDialog.findViewById(R.id.downloadIv);
			RelativeLayout.LayoutParams downloadIvp = (RelativeLayout.LayoutParams)downloadIv.getLayoutParams();
			
			// The download hint is hidden when its bottom margin exceeds half the screen height,
			// though the margin is still written.
			if(downloadBottomMargin>FDDisplayManagerUtil.getHeight(mContext)/2)
				downloadIv.setVisibility(View.GONE);
			downloadIvp.bottomMargin = downloadBottomMargin;
			mDialog.show();
		}
	}
	
	
	
	
	
}
