/*
 * Installs an offline map package bundled in the app's assets. On a background thread it copies
 * the zip into the lvji/zip directory under a hash-based name like the one
 * OfflineContext.getTarpath builds, then unzips it into the unzip subdirectory. It records the
 * package as an installed PackageItem and opens the map screen, or the home screen if the copy
 * failed. The listener brackets the work with loadStart on the caller's thread and loadOver on the
 * worker thread, and writeZip2SDcard stores the path and size that the later steps read.
 */
package com.dravilio.mimi.map.drawnmap.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;

import com.dravilio.fastdevelop.utils.FDFileUtil;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.home.HomeActivity;
import com.dravilio.mimi.map.drawnmap.DrawnMapActivity;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipException;

public class OfflinePackageAssetsUtil
{
	/**
	 * Intent extra key that tells DrawnMapActivity it was opened after this install; its value is
	 * "1".
	 */
	public static final String fromOfflinePackageAssetsUtil = "fromOfflinePackageAssetsUtil";
	
	private String zipName = "mimi-001_1411993287513-8c8yeevm";
	
	String attractions_id="2";
	String attractions_name="天河软件园";
	String offline_package_id="1";
	String offline_package_vcode="3";
	String needActivate = "0";
	
	String fileName;
	String zipSize;
	
	/**
	 * Returns false on any IOException while opening or copying the asset, with the stack trace
	 * only printed.
	 */
	private boolean writeZip2SDcard(Context context, String fileName)
	{
		boolean isSucc = false;
		
		InputStream inputStream = null;
		AssetManager assetManager = null;
		String zipDirPath = null;
		String zipFilePath = null;
		String tempFileName = null;
		
		try
		{
			zipDirPath = FDFileUtil.getRootPath(context) + "/" + "lvji/zip" + "/";
			
			assetManager = context.getAssets();
			
			inputStream = assetManager.open(fileName);
			
			File zipDir = new File(zipDirPath);
			
			if(!zipDir.exists())
			{
				zipDir.mkdirs();
			}
			
			// The name is the hash of the download URL plus the asset name, so the copy sits where
			// a downloaded package with that URL would be stored.
			tempFileName = InterfaceUrls.BASE_DOWNLOAD_URL + fileName;
			
			zipFilePath = zipDirPath + tempFileName.hashCode();
			
			this.fileName = zipFilePath;//赋给成员变量
			
			// The stream's available() count is taken before writing and later stored as the
			// PackageItem's size.
			zipSize = "" + inputStream.available();//赋给成员变量
			
			isSucc = FDFileUtil.writeInputStream2SDCard(inputStream, zipFilePath);
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		return isSucc;
	}
	
	
	public void init(final Context context,final DrawnMapManager.LoadResListener loadResListener)
	{
		if(loadResListener != null)
		{
			loadResListener.loadStart();
		}
	
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				
				// Runs off the main thread because copying and unzipping do file I/O.
				boolean ret = writeZip2SDcard(context,zipName);
				
				try
				{
					if(fileName != null)
					{
					File desDir = new File(fileName);
					
					// Unzips into the same directory getUnZipPath gives, under the hash-derived
					// name. Errors are only logged, and this step runs even when the copy failed,
					// provided a path was set.
					FDFileUtil.upZipFile(desDir, FDFileUtil.getRootPath(context) + "/" + "lvji/zip" + "/" + "unzip" + "/", fileName.substring(fileName.lastIndexOf("/")+1, fileName.length()));
					}
				}
				catch (ZipException e)
				{
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				Intent intent;
				if(ret)
				{
					
					PackageItem packageItem=new PackageItem();
					
					packageItem.setAttractions_id(attractions_id);
					packageItem.setAttractions_name(attractions_name);
					packageItem.setIsAdd("1");
					packageItem.setIsUpgrade("0");
					// Stores the asset name, not the full path, as offline_package.
					packageItem.setOffline_package(zipName);
					packageItem.setOffline_package_id(offline_package_id);
					packageItem.setOffline_package_vcode(offline_package_vcode);
					packageItem.setSize(zipSize);
					packageItem.setState_type("3");//3表示已安装
					
					// The record is saved with isAdd 1 and state 3, two of the values
					// OfflineContext's queries filter on.
					OfflinePackageManager.getOfflinePackageManager(context).addPackage(packageItem);
					
					
					intent  = new Intent(context,DrawnMapActivity.class);
					intent.putExtra(fromOfflinePackageAssetsUtil, "1");
					intent.putExtra("attraction_id", attractions_id);
					intent.putExtra("need_activate", needActivate);
					
					if(loadResListener != null)
					{
						loadResListener.loadOver(true);
					}
				}
				else
				{
					intent  = new Intent(context,HomeActivity.class);
					if(loadResListener != null)
					{
						loadResListener.loadOver(false);
					}
				}
				
				// Android requires this flag to start an activity from a context that may not be
				// an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				context.startActivity(intent);
			}
		}).start();
		
	}
	
	
}
