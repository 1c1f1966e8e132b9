/*
 * Puts images into views. String sources all go through one shared FinalBitmap with a fixed cache
 * setup, and bare file names are first turned into server URLs. Drawable resource ids are set
 * directly, and numeric rating strings are mapped to star drawables.
 */
package com.dravilio.mimi.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.dravilio.fastdevelop.afinal.FinalBitmap;
import com.dravilio.fastdevelop.utils.FDDataUtils;
import com.dravilio.fastdevelop.utils.FDFileUtil;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.t20000.lvji.R;

/**
 * 设置图片的工具类
 * 
 */

public class SetImageUtil {

	/**
	 * 拿到网络的图片地址
	 * @param name
	 * @return
	 */
	public static String getNetworkUrl(String name){
		// Returns the name unchanged when it contains file:, and otherwise prepends the server
		// base, so a.jpg becomes BASE_FILE_URL followed by a.jpg; a null name throws.
		return name.trim().contains("file:") ? name : InterfaceUrls.BASE_FILE_URL + name;
	}
	
	/**
	 * 给 View设置图片
	 * @param view
	 * @param url 不含 "file:" 和 "/" 时视为文件名，转换为网络地址
	 * @param mContext
	 */
	public static void setViewImage(View view,String url,Context mContext){
		// A null context, a null url or a blank url loads nothing. A url containing file: or / is
		// displayed as given. Anything else is treated as a bare file name and resolved with
		// FileUtil.getNetworkUrl(url, false), not with this class's getNetworkUrl.
		if(mContext!=null&&url!=null&&!url.trim().equals("")){
			if(url.trim().contains("file:")||url.trim().contains("/")){
				getFinalBitmap(mContext).display(view, url,"normal");      //用FinalBitmap的方法，缓存自己的
			}else {
				getFinalBitmap(mContext).display(view, FileUtil.getNetworkUrl(url,false),"normal");
			}
		}
		
	}
	
	/**
	 * Shared by every string-based load in this class and built by getFinalBitmap.
	 */
	public static FinalBitmap finalBitmap;
	private static int diskCachSize = 1024 * 1024 * 100;  //100 M
	private static float memoryCachePercent = 0.79f;  //79%
	private static int bitmapLoadThreadSize = 5; 
	/**
	 * 获取FinalBitmap实例，不存在时创建并配置
	 * @param context
	 * @return
	 */
	public static FinalBitmap getFinalBitmap(Context context){
		// The settings apply only when the instance is first built, and later contexts are
		// ignored; the disk cache lives under the storage root in lvji/pic/pic.
		if(finalBitmap==null){
			finalBitmap =  FinalBitmap.create(context);
			finalBitmap.configDiskCachePath(FDFileUtil.getRootPath(context)+"/"+"lvji/pic/"+"pic");
			finalBitmap.configDiskCacheSize(diskCachSize);
			finalBitmap.configMemoryCachePercent(memoryCachePercent);
			finalBitmap.configBitmapLoadThreadSize(bitmapLoadThreadSize);
		}
		return finalBitmap;
	}
	
	public static void setViewImage(View view,int res){
		if(view instanceof ImageView){
			ImageView iv = (ImageView)view;
			iv.setImageResource(res);
		}else {
			view.setBackgroundResource(res);
		}
		// Alpha runs from 0 to 255, so 230 leaves the back and share icons about 90 percent
		// opaque; all other resources keep their own opacity.
		int alpha  = 230;
		switch (res) {
		case R.drawable.back:
		case R.drawable.share:
			if(view instanceof ImageView){
				ImageView iv = (ImageView)view;
				iv.getDrawable().setAlpha(alpha);
			}else {
				Drawable d = view.getBackground();
				if(d!=null){
					d.setAlpha(alpha);
				}
			}
			break;
		default:
			break;
		}
		
	}
	
	public static void setSceneryLevel(ImageView iv,String level,Context mContext){
		// The level string is parsed as a float and truncated, so 3.7 gives rating 3 and
		// scenery_star3; any rating outside 0 to 5 falls back to scenery_star0.
		int rating = (int) FDDataUtils.getFloat(level);
		int id;
		switch (rating) {
		case 0:
			id = R.drawable.scenery_star0;
			break;
		case 1:
			id =R.drawable.scenery_star1;
			break;
		case 2:
			id =R.drawable.scenery_star2;
			break;
		case 3:
			id =R.drawable.scenery_star3;
			break;
		case 4:
			id = R.drawable.scenery_star4;
			break;
		case 5:
			id = R.drawable.scenery_star5;
			break;
		default:
			id = R.drawable.scenery_star0;
			break;
		}
		iv.setImageResource(id);
	}
	
	public static void setLevel(ImageView iv,String level,Context mContext){
		int rating = (int) FDDataUtils.getFloat(level);
		int id;
		// Ratings 0 and 1 and anything out of range all show star1, so this mapping has no
		// zero-star image, unlike setSceneryLevel.
		switch (rating) {
		case 0:
			id = R.drawable.star1;
			break;
		case 1:
			id =R.drawable.star1;
			break;
		case 2:
			id =R.drawable.star2;
			break;
		case 3:
			id =R.drawable.star3;
			break;
		case 4:
			id = R.drawable.star4;
			break;
		case 5:
			id = R.drawable.star5;
			break;
		default:
			id = R.drawable.star1;
			break;
		}
		if(iv!=null){
			iv.setImageResource(id);			
		}
	}
	
	/**
	 * 按 square_detail 配置加载图片
	 * @param view
	 * @param url 不含 "file:" 和 "/" 时视为文件名，转换为网络地址
	 * @param mContext
	 * square_detail  --->方形的的图片
	 */
	public static void setSquareImage(View view,String url,Context mContext){
		// Follows the same rules as the string form of setViewImage, but displays with the
		// square_detail configuration.
		if(mContext!=null&&url!=null&&!url.trim().equals("")){
			if(url.trim().contains("file:")||url.trim().contains("/")){
				getFinalBitmap(mContext).display(view, url,"square_detail");      //用FinalBitmap的方法，缓存自己的
			}else {
				getFinalBitmap(mContext).display(view, FileUtil.getNetworkUrl(url,false),"square_detail");
			}
		}
		
	}
}
