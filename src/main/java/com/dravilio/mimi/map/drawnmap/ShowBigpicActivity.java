/*
 * Shows one image file full screen, taking its path from the IMAGE_FILEPATH extra, and closes when
 * the image is tapped.
 */
package com.dravilio.mimi.map.drawnmap;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.util.ImageLoader;
import com.t20000.lvji.R;

/**
 * 心情图片浏览的界面
 */
public class ShowBigpicActivity extends BaseActivity {
	@ViewInject(id = R.id.imageView)
	private ImageView imageView;
	private ImageLoader fdImageLoader_V2;
	private String filePath;
	/**
	 * PublishMoodActivity passes the path under this same literal key.
	 */
	public static final String IMAGE_FILEPATH = "image_filepath";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_mood_pic);
		fdImageLoader_V2 = ImageLoader.getInstance(this);
		filePath = getStringExtra(IMAGE_FILEPATH);
		FDDebug.d("image  " + filePath);
		fdImageLoader_V2.displayImage(filePath, imageView);
		imageView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}
}
