/*
 * Splash screen that fades an image in over 500 ms and chooses the next screen when the fade ends.
 * On the first launch, when the "is_after" preference is not "1", it opens LoginActivity and
 * stores "1". Later launches then go to HomeActivity. For a logged-in user, TipUtil is also
 * initialised while the animation runs.
 */
package com.dravilio.mimi;

import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.dravilio.fastdevelop.utils.FDSharedPreferencesUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.chat.util.TipUtil;
import com.dravilio.mimi.home.HomeActivity;
import com.dravilio.mimi.personal_center.LoginActivity;
import com.dravilio.mimi.util.SaveUserUtil;
import com.t20000.lvji.R;

public class WelActivity extends BaseActivity{
	
	private Animation.AnimationListener aListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// The flag is written only in this branch, after LoginActivity is launched, so only
			// the first run reaches the login screen.
			if(!FDSharedPreferencesUtil.get(getContext(), "lvji", "is_after").equals("1")){									
				nextActivity(LoginActivity.class);				
				FDSharedPreferencesUtil.save(getContext(), "lvji", "is_after", "1");
				finish();
			}else{
				// Both branches open HomeActivity, so login state does not change the destination
				// here.
				if(SaveUserUtil.getInstance(getContext()).isLogin()){					
					nextActivity(HomeActivity.class);
				}else{
					nextActivity(HomeActivity.class);
				}
				finish();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTranslucentStatus();
		showTranslucentTitle();
		setContentView(R.layout.activity_wel);
		ImageView iv = (ImageView) findViewById(R.id.imageView1);
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(500);
		alphaAnimation.setAnimationListener(aListener);
		// setAnimation starts the fade when the view is drawn; onAnimationEnd then does the
		// routing.
		iv.setAnimation(alphaAnimation);
		if(SaveUserUtil.getInstance(getContext()).isLogin()){
			TipUtil.getInstance().init(getContext());
		}
	}
}
