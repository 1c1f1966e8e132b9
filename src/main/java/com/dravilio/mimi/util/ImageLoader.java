/*
 * Loads images from URLs or file paths into views through one FinalBitmap that all instances
 * share; the first getInstance call creates it through SetImageUtil. The display calls hand the
 * view straight to that FinalBitmap. displayBitmap instead downloads the image and reports the
 * bitmap, with its source string, to the registered FDImageLoaderListener. getPath and getBitmap
 * expose the disk path and the memory cache, and CopyStream is a standalone stream copier.
 */
package com.dravilio.mimi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dravilio.fastdevelop.afinal.FinalBitmap;
import com.dravilio.fastdevelop.listener.FDImageLoaderListener;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDFileUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageLoader {
	private static FinalBitmap finalBitmap;
	Integer defaultImage=null;
	FDImageLoaderListener fdImageLoaderListener;
	Context context;
	boolean isBitmap;
	Bitmap defaultBitmap;
	
	private ImageLoader(Context context){
		this.context=context;
	}
	/**
	 * Only the FinalBitmap is shared; each call still returns a new ImageLoader, so a listener,
	 * flag or default image set on one instance does not carry over to another.
	 */
	public static ImageLoader getInstance(Context context){
		
		if(finalBitmap==null){
			finalBitmap=SetImageUtil.getFinalBitmap(context);
		}
		return new ImageLoader(context);
	}
	public void setFDImageLoaderListener(FDImageLoaderListener fdImageLoaderListener){
		this.fdImageLoaderListener=fdImageLoaderListener;
	}
	
	public void setBitmapShow(boolean isBitmap){
		this.isBitmap=isBitmap;
	}
	
	public void displayImage(String url_OR_filepath,View view){
		finalBitmap.display(view, url_OR_filepath,"normal");
	}
	public void displayImage(String url_OR_filepath,View view,int width){
		finalBitmap.display(view, url_OR_filepath,width,"normal");
	}
	/**
	 * Without defaultImage, an ImageView in bitmap mode gets a null bitmap and any other view gets
	 * a null background, which clears whatever was shown before.
	 */
	public void displayDefaultImage(View view){
		if(defaultImage!=null){
			if(isBitmap&&view instanceof ImageView){
				((ImageView)view).setImageBitmap(defaultBitmap);
			}else{
				view.setBackgroundResource(defaultImage);
			}
		}else{
			if(isBitmap&&view instanceof ImageView){
				((ImageView)view).setImageBitmap(null);
			}else{
				view.setBackgroundDrawable(null);
			}
		}
	}
	private void displayRoundImage(String url_OR_filepath,ImageView imageView,float zoom){
		imageView.setTag(zoom);
		finalBitmap.display(imageView, url_OR_filepath, "normal");
	}
	public void displayBitmap(final String url_OR_filepath){
		ImageView iv=new ImageView(context);
		String time=String.valueOf(System.currentTimeMillis());
		// Only the last nine digits of the current millisecond count are kept, so the id is at
		// most 999999999 and fits in an int; this ImageView is never attached to a layout.
		iv.setId(FDDataUtils.getInteger(time.substring(time.length()-9, time.length())));
		finalBitmap.doDownloadPic(iv, url_OR_filepath, new FinalBitmap.DownPicListener() {
			@Override
			public void complete(Bitmap bitmap) {
				if(fdImageLoaderListener!=null){
					fdImageLoaderListener.bitmap(bitmap,url_OR_filepath);
				}
				
			}
		}, "normal");
	}
	public void displayBitmap(final String url_OR_filepath,ImageView iv){
		finalBitmap.doDownloadPic(iv, url_OR_filepath, new FinalBitmap.DownPicListener() {
			@Override
			public void complete(Bitmap bitmap) {
				if(fdImageLoaderListener!=null){
					fdImageLoaderListener.bitmap(bitmap,url_OR_filepath);
				}
				
			}
		}, "normal");
	}
	
	/**
	 * The file name is the URL's hashCode, so the same URL always yields the same path; a hash of
	 * -42, for example, gives a file named "-42".
	 */
	public String getPath(String imageUrl){
	      String path=String.valueOf(imageUrl.hashCode());
	      File file=new File(FDFileUtil.getFileCacheDir(context, 
	    		  FDFileUtil.getRootPath(context)+"/"+"lvji/pic"+"/pic"),path);
	      return file.getAbsolutePath();
	}
	
	public Bitmap getBitmap(String url){
		return finalBitmap.getBitmapFromCache(url);
	}
	
	public void setDefaultImage(int res){
		finalBitmap.configLoadingImage(res);
	}
	public static void CopyStream(InputStream is, OutputStream os)  
	{ 
		// Any exception ends the copy and is rethrown unchecked, and neither stream is closed here.
		try{
		final int buffer_size=1024; 
		byte[] bytes=new byte[buffer_size]; 
		
			while(true)  
			{ 
				// A read may return fewer than 1024 bytes, so only count bytes are written, and -1
				// marks the end of the stream.
				int count=is.read(bytes, 0, buffer_size); 
				if(count==-1) 
					break; 
				os.write(bytes, 0, count); 
			} 

		} 
		catch(Exception ex){
			throw new RuntimeException(ex);
		} 
	}
}
