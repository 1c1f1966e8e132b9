/*
 * Turns images into chat-style bitmaps. It decodes resource or file images at a reduced sample
 * size. It clips a picture to a rounded rectangle, attaches a bubble bitmap on its left or right,
 * and masks the original picture with that combined shape. It can also stack two images vertically
 * under a stretched cover drawable, scale a bitmap by a target width, and mirror a bitmap. Every
 * method works only on its arguments and its own local objects, and getInstance hands out one
 * lazily created shared object.
 */
package com.dravilio.mimi.chat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.t20000.lvji.R;

public class ShowBitmapUtli {
	public static ShowBitmapUtli bitmapUtli = null;
	/**
	 * The shared object is built on the first call, and every later call returns that same object.
	 */
	public static ShowBitmapUtli getInstance() {
		if (bitmapUtli == null)
			bitmapUtli = new ShowBitmapUtli();
		return bitmapUtli;
	}

int max=240;
int min=36;

public Bitmap decodebitmap(Context context,int imageid)
{ 
	int bitmapWidth=FDUnitUtil.dp2px(context, 100);
	int width=FDDisplayManagerUtil.getWidth(context);

//获取资源图片  
BitmapFactory.Options options=new BitmapFactory.Options();
options.inJustDecodeBounds = true;//这个取true的时候,decodeFile解析时候不会解析图片,不会申请内存,只会解析图片的原始宽高信息
BitmapFactory.decodeResource(context.getResources(),imageid,options);

int realwidth=options.outWidth;
int realheight=options.outHeight;
System.out.println("图片真实高度"+realheight+"宽度"+realwidth);


	 // The sample size comes from the ratio of width to bitmapWidth, not from the image's own
	 // size. For example, a width of 1080 with a bitmapWidth of 300 gives 3 by integer division,
	 // so the image decodes at one third of its width and height.
	 int scal =width/bitmapWidth;
	scal=scal<=0?1:scal;//很重要,当显示的图片宽度大于屏幕宽度的时候,这个scal等于0,会报异常
	
options.inSampleSize =scal;  
options.inJustDecodeBounds = false;//重新取false,表示解析图片   
// This second decode reuses the same options, so the sample size set above takes effect here.
Bitmap bm = BitmapFactory.decodeResource(context.getResources(),imageid,options); 
int w=bm.getWidth();
int h=bm.getHeight();
System.out.println("图片缩略图高度"+h+"宽度"+w);
  
return bm;  
  
}

//根据传入得bubble图片和pic图片生成须要显示得bitmap
public Bitmap toRoundCorner(Context context,Bitmap bubble,Bitmap bitmap, int radius) {
		// The output is narrower than the picture by the bubble's width, which leaves room for the
		// bubble once the two are merged. A 300 px picture with a 20 px bubble gives 280 px. If
		// the bubble is as wide as the picture or wider, the width is not positive and
		// createBitmap throws.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth()-bubble.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
		int color = 0xff424242;
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0,bitmap.getWidth()-bubble.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		// The radius argument is in dp, and after conversion it serves as both the x and y corner
		// radius.
		float roundPx = FDUnitUtil.dp2px(context, radius);
		
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		
		// With SRC_IN the picture keeps only the pixels that fall on the rounded rectangle, so the
		// corners come out transparent. Because the source and destination rects are equal, the
		// picture's right edge is cropped rather than scaled.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		
		return output;
	}
	   
	 /**
		 * 将两张图片合并成一张
		 * @param context
		 * @param bubble
		 * @param picture
		 * @return
		 */
		public Bitmap mergeBitmap(Context context,Bitmap bubble, Bitmap picture){

	      Bitmap finalReflection = Bitmap.createBitmap(picture.getWidth()+bubble.getWidth(), picture.getHeight() , Bitmap.Config.ARGB_8888);
	 
	         
	         Canvas mainCanvas = new Canvas(finalReflection);
	       
     // The bubble sits at x 0 and is shifted down by 20 dp, and the picture starts 10 px before
     // the bubble's right edge. The two overlap there, and the rightmost 10 px of the canvas stay
     // transparent.
     mainCanvas.drawBitmap(bubble, 0,FDUnitUtil.dp2px(context, 20), null);
	     mainCanvas.drawBitmap(picture,bubble.getWidth()-10,0, null);

		return finalReflection;
	}
	     
	
	 public Bitmap showLeftBitmap(Context context,Bitmap pic,int imgId)
	 {
		 BitmapDrawable bubleDraw = (BitmapDrawable) context.getResources()
				.getDrawable(imgId);
	    Bitmap buble = bubleDraw.getBitmap();
		// The sizes line up by construction. The rounded picture is pic width minus bubble width,
		// and merging adds the bubble width back, so the merged bitmap and resultBitmap have
		// exactly pic's width and height.
		Bitmap breakimg = toRoundCorner(context,buble,pic, 15);// 处理过的bitmap
		 
		 Bitmap bitmap=mergeBitmap(context,buble,breakimg);
		    
		    Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(resultBitmap);
			Paint paint = new Paint();
			canvas.drawBitmap(pic, 0, 0, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));// 关键代码，使第1次绘制的图片与第2次绘制的图片仅取他们的交集，且都不以透明像素绘制
			// DST_IN keeps pic's pixels only where the merged bitmap has alpha, scaled by that
			// alpha. The full picture therefore shows through the rounded body plus the bubble
			// shape.
			canvas.drawBitmap(bitmap, 0, 0, paint);
			paint.setXfermode(null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		return resultBitmap;			
	 }
	 
	 public Bitmap showRightBitmap(Context context,Bitmap pic,int imgId)
	 {
		 BitmapDrawable bubleDraw = (BitmapDrawable) context.getResources()
				.getDrawable(imgId);
	    Bitmap buble = bubleDraw.getBitmap();
		Bitmap breakimg = toRoundCorner(context,buble,pic, 15);// 处理过的bitmap
		 
		 // This differs from showLeftBitmap only in the merge step, which puts the bubble on the
		 // right side.
		 Bitmap bitmap=mergeBitmap1(context,buble,breakimg);
		    
		    Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(resultBitmap);
			Paint paint = new Paint();
			canvas.drawBitmap(pic, 0, 0, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));// 关键代码，使第1次绘制的图片与第2次绘制的图片仅取他们的交集，且都不以透明像素绘制
			canvas.drawBitmap(bitmap, 0, 0, paint);
			paint.setXfermode(null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		return resultBitmap;			
	 }
	 
	 //将气泡和剪切过的图片边上合并
	 public Bitmap mergeBitmap1(Context context,Bitmap bubble, Bitmap picture){

	      Bitmap finalReflection = Bitmap.createBitmap(picture.getWidth()+bubble.getWidth(), picture.getHeight() , Bitmap.Config.ARGB_8888);
	 
	         
	         Canvas mainCanvas = new Canvas(finalReflection);
	       
      // The bubble starts 10 px inside the rounded picture's right edge and 20 dp down, so the two
      // overlap without a gap.
      mainCanvas.drawBitmap(bubble, picture.getWidth()-10,FDUnitUtil.dp2px(context, 20), null);
	     mainCanvas.drawBitmap(picture,0,0, null);

		return finalReflection;
	}
	 
	 //重采样方法2
		public Bitmap resizeImage2(Context context,String imgpath,int width,int height) {

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imgpath, opts);

			// Get the original width and height
			int originalWidth = opts.outWidth;
			int originalHeight = opts.outHeight;
			opts.inDither = false;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opts.inSampleSize = 1;
			// The zero checks keep both divisions below from dividing by zero.
			if (originalWidth != 0 && originalHeight != 0 && width != 0
					&& height != 0) {
				// The width and height ratios are averaged with integer division. For example, an
				// original of 2000x1500 with a target of 500x500 gives (4 + 3) / 2 = 3. A target
				// larger than the original yields 0, which BitmapFactory treats like 1.
				int sampleSize = (originalWidth / width + originalHeight / height) / 2;

				System.out.println("sampleSize = " + sampleSize);
				// inSampleSize表示缩略图大小为原始图片大小的几分之一，若该值为3，
				// 则取出的缩略图的宽和高都是原始图片的1/3，图片大小就为原始大小的1/9。
				opts.inSampleSize = sampleSize;
			}
			opts.inJustDecodeBounds = false;

			Bitmap newBitmap = BitmapFactory.decodeFile(imgpath, opts);
			return newBitmap;

		}
		//重采样方法3
		public Bitmap resizeImage3(Context context,Bitmap bitmap,int  mWidth,int mHeight)
	    {
	        int sw = bitmap.getWidth();
	        int sh = bitmap.getHeight();
	        // Only the width ratio is used, applied to both axes, so the aspect ratio is kept and
	        // the height follows from it. For example, 400 px scaled to 200 gives a scale of 0.5.
	        float  scale=(float)  mWidth/bitmap.getWidth();
	        Matrix m = new Matrix();
	        m.setScale(scale,scale);
	        return Bitmap.createBitmap(bitmap, 0, 0, sw, sh, m, true);       
	    }
		
		/**
		* 将两张图片上下拼接，并在上半部分覆盖一层遮罩图；传入的两张图片会被回收
		* <p>
		 * @param context
		 * @param picBitmap
		 * @param iconBitmap
		 * @return
		*/
		public Bitmap mergeBitmapSqure(Context context,Bitmap picBitmap, Bitmap iconBitmap) {
		 if (picBitmap == null) {
		  return null;
		 }
		 Bitmap bitmap = null;
		 int width = FDDisplayManagerUtil.getWidth(context);
		 int height=FDDisplayManagerUtil.getHeight(context);
		 
		 	 
          Matrix m = new Matrix();
	        float sx,sy;
	        int sw = picBitmap.getWidth();
	        int sh = picBitmap.getHeight();
	        float picwidth=(float)width/sw;
	        sx = 1;
	        sy = 1;
		  // The canvas is as wide as picBitmap and twice its height. With sx and sy at 1 the
		  // matrix is the identity, so picBitmap fills the top half and iconBitmap, after the
		  // translate, fills the bottom half.
		  bitmap = Bitmap.createBitmap(sw ,  sh*2, Bitmap.Config.ARGB_8888);
		  Bitmap pic1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.squaredetailed_cover);
		  Canvas canvas = new Canvas(bitmap);
		       
          m.setScale(sx, sy);//这个参数是控制picbitmap缩放的地方哟
		     
          canvas.drawBitmap(picBitmap,m,null);
          canvas.save( );
          canvas.translate(0, sh*sx);  
          
          
          canvas.drawBitmap(iconBitmap,m,null);
         
              m.setScale(bitmap.getWidth()/pic1.getWidth(), bitmap.getWidth()/pic1.getWidth());
        	    Rect right = new Rect(0, 0, pic1.getWidth(), pic1.getHeight());
            	    RectF rectF = new RectF(0,0,bitmap.getWidth(),sh*sx);
            	    // The cover drawable is stretched over the full width and the top sh pixels
            	    // through the source and destination rects, covering only picBitmap.
            	    canvas.drawBitmap(pic1, right, rectF, null); 
            	    
		   // The cover and both input bitmaps are recycled here, so callers must not draw or read
		   // picBitmap or iconBitmap after this call.
		   pic1.recycle();
		 if (picBitmap != null) {
		  picBitmap.recycle();
		  picBitmap = null;
		 }
		 if (iconBitmap != null) {
		  iconBitmap.recycle();
		  iconBitmap = null;
		 }
		 System.gc();
		 
		 // The restore undoes the earlier translate on the canvas, and the pixels already drawn
		 // into bitmap stay as they are.
		 canvas.restore();
		 return bitmap;
		    
		} 
	
		/**
		* 水平方向与竖直方向翻转bitmap
		*
		* @param bmp
		* 原bitmap对象（待转换）
		* @param flag
		* 转换标志（0:水平方向,1:竖直方向）
		* @return 水平方向或竖直方向翻转后的bitmap对象
		*/
		 
		public Bitmap reverseBitmap(Bitmap bmp, int flag) {
		 if (bmp == null )
		  return null;
		  
		 float[] floats = null;
		 // A matrix with x scale -1 mirrors left to right, and one with y scale -1 mirrors top to
		 // bottom. Any other flag leaves floats null, so the same bmp object is returned
		 // unchanged.
		 switch (flag) {
		 case 0: // 水平反转//
		  floats = new float[] { -1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f };
		  break;
		 case 1: // 垂直反转//
		  floats = new float[] { 1f, 0f, 0f, 0f, -1f, 0f, 0f, 0f, 1f };
		  break;
		 }
		  
		 if (floats != null) {
		  Matrix matrix = new Matrix();
		  matrix.setValues(floats);
		  bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
		 }
		  
		 return bmp;
		}



}
