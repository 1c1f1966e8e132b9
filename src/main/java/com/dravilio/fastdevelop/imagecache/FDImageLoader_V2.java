/*
 * Wraps one static FinalBitmap shared by every instance. getInstance creates it from the first
 * Context it receives and returns a fresh wrapper each time. Configuration setters (disk cache
 * path, maximum size, loading image) therefore change loading for all wrappers. The display
 * methods delegate drawing to FinalBitmap. displayBitmap downloads and reports the result through
 * the FDImageLoaderListener's (Bitmap, String) callback, and getPath names a cache file by the
 * URL's hash.
 */
package com.dravilio.fastdevelop.imagecache;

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

public class FDImageLoader_V2 {
    Context context;
    private FDImageLoader_V2(Context context){
        this.context=context;
    }

    /**
     * FinalBitmap is built only when the static field is null; later calls reuse it, and their
     * Context goes only into the new wrapper.
     */
    public static FDImageLoader_V2 getInstance(Context context){
        if(finalBitmap==null){
            finalBitmap = FinalBitmap.create(context);//初始化FinalBitmap模块
        }
        return new FDImageLoader_V2(context);
    }

    private static FinalBitmap finalBitmap;
    Integer defaultImage=null;
    /**
     * Starts as the bare name "FD"; setImageSubDirInSDCard replaces it with the root path plus "/"
     * plus the subdirectory, and getPath passes whichever value is current to
     * FDFileUtil.getFileCacheDir.
     */
    String imageSubDirInSDCard="FD";
    /**
     * The 200 here is kept only locally; FinalBitmap gets a size limit only when the setter runs,
     * which applies one value to both width and height.
     */
    int imageUpperLimitPix=200;
    FDImageLoaderListener fdImageLoaderListener;
    public void setFDImageLoaderListener(FDImageLoaderListener fdImageLoaderListener){
        this.fdImageLoaderListener=fdImageLoaderListener;
    }
    public void setImageSubDirInSDCard(String subDir){
        imageSubDirInSDCard=FDFileUtil.getRootPath(context)
                +"/"+subDir;
        finalBitmap.configDiskCachePath(imageSubDirInSDCard);
    }

    public void setImageUpperLimitPix(int imageUpperLimitPix){
        this.imageUpperLimitPix=imageUpperLimitPix;
        finalBitmap.configBitmapMaxWidth(this.imageUpperLimitPix);
        finalBitmap.configBitmapMaxHeight(this.imageUpperLimitPix);
    }


    Bitmap defaultBitmap;
    /**
     * When true, ImageViews get the image as their bitmap content; otherwise, and for any
     * non-ImageView, the background is used.
     */
    boolean isBitmap;
    public void setBitmapShow(boolean isBitmap){
        this.isBitmap=isBitmap;
    }

    /**
     * 设定网络图片到指定view上
     * @param url_OR_filepath
     * @param view
     */
    public void displayImage(String url_OR_filepath, View view) {
        finalBitmap.display(view, url_OR_filepath);
    }

    /**
     * 设定网络图片到指定view上
     * @param url_OR_filepath
     * @param view
     * @param minimumWidth
     */
    public void displayImage(String url_OR_filepath, View view, int minimumWidth){
        finalBitmap.display(view, url_OR_filepath,minimumWidth);
    }

    /**
     * With defaultImage set, an ImageView in bitmap mode shows defaultBitmap and other views get
     * the resource as background. Without it the same choice clears the bitmap or the background
     * instead.
     */
    public void displayDefaultImage(View view) {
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

    /**
     * 设定网络图片到指定ImageView上
     * @param url_OR_filepath
     * @param iv
     * @param zoom zoom圆角
     */
    private void displayRoundImage(String url_OR_filepath, ImageView iv
            , float zoom) {
        // The zoom value replaces any tag already on the ImageView before FinalBitmap loads into
        // it.
        iv.setTag(zoom);
        finalBitmap.display(iv, url_OR_filepath);
    }

    /**
     * 获取图片bitmap(回调接口bitmap(bitmap, source);)
     * @param url_OR_filepath
     */
    public void displayBitmap(final String url_OR_filepath){
        // A throwaway ImageView gives FinalBitmap a target when the caller only wants the bitmap.
        ImageView iv=new ImageView(context);
        String idStr=System.currentTimeMillis()+"";
        // The id is the last nine digits of the current millisecond time, e.g. "1234567890123"
        // gives 567890123; nine digits always stay below Integer.MAX_VALUE.
        int t_id=FDDataUtils.getInteger(idStr.substring(idStr.length()-9
                , idStr.length()));
        iv.setId(t_id);
        finalBitmap.doDownloadPic(iv, url_OR_filepath, new FinalBitmap.DownPicListener() {
            @Override
            public void complete(Bitmap bitmap) {
                // The listener is read when the download completes, so one set after this call
                // still receives the result; with none set the bitmap is dropped.
                if(fdImageLoaderListener!=null){
                    fdImageLoaderListener.bitmap(bitmap, url_OR_filepath);
                }
            }
        });
    }
    public void displayBitmap(final String url_OR_filepath, final ImageView iv){
        finalBitmap.doDownloadPic(iv, url_OR_filepath, new FinalBitmap.DownPicListener() {
            @Override
            public void complete(Bitmap bitmap) {
                if(fdImageLoaderListener!=null){
                    fdImageLoaderListener.bitmap(bitmap, url_OR_filepath);
                }
            }
        });
    }

    public String getPath(String imageUrl) {
        // The file name is the decimal String hashCode, which can be negative (e.g. "-123"). The
        // path is built whether or not the file exists, and a null imageUrl throws
        // NullPointerException.
        String name=String.valueOf(imageUrl.hashCode());
        File f = new File(FDFileUtil.getFileCacheDir(context,
                imageSubDirInSDCard),name);
        return f.getAbsolutePath();
    }

    public Bitmap getBitmap(String url){
        // Reads only FinalBitmap's cache and starts no download.
        return finalBitmap.getBitmapFromCache(url);
    }

    /**
     * 加载中、等待时显示图片
     * @param resId
     */
    public void setDefaultImage(int resId) {
        // Goes to the shared FinalBitmap as its loading image, so it affects every wrapper.
        finalBitmap.configLoadingImage(resId);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. An exception ends the copy and is rethrown
     * as a RuntimeException, so os may hold a partial copy; neither stream is closed here.
     */
    public static void CopyStream(InputStream is, OutputStream os)
    {
        try
        {
            final int buffer_size = 1024;
            byte[] bytes = new byte[buffer_size];
            int count = 0;
            while (true)
            {
                count = is.read(bytes, 0, buffer_size);
                // Only -1 ends the loop; a read returning 0 just loops again.
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        }
        catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
