/*
 * Shows a static guide screen with two buttons. The open button leaves the guide. The help button
 * logs an event and opens the share screen with fixed text. The "type_key" extra picks the mode:
 * in LETTER mode the open button gets a cancel background and only closes the screen; otherwise it
 * logs "open_lvji" and opens HomeActivity before finishing.
 */
package com.dravilio.mimi;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.home.HomeActivity;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.t20000.lvji.R;

public class GuideActivity1 extends BaseActivity implements View.OnClickListener{
	
	private Button helpBtn;
	private Button openBtn;
	public static final String TYPE_KEY = "type_key";
	public static final String LETTER = "letter";
	
	String currentType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		showTranslucentStatus();
		setContentView(R.layout.activity_guide1);
		currentType = getStringExtra(TYPE_KEY);
		
		helpBtn = (Button) findViewById(R.id.helpBtn);
		openBtn = (Button) findViewById(R.id.openBtn);
		
		// A null or different extra fails this check, so the default background stays.
		if(LETTER.equals(currentType)){
			openBtn.setBackgroundResource(R.drawable.guide_cancel_bg);
		}
		
		helpBtn.setOnClickListener(this);
		openBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.openBtn){
			// Same mode test as in onCreate, so the cancel look and the close-only behaviour stay
			// in step.
			if(!LETTER.equals(currentType)){
				UMengStatistticUtil.onEvent(getContext(), "open_lvji");
				nextActivity(HomeActivity.class);
			}
			finish();
		} else if(v.getId() == R.id.helpBtn){
			UMengStatistticUtil.onEvent(getContext(), "help_lvji");
			ShareActivity.gotoShare(getContext(), "mimi-001_app-logo", "分享驴迹导游助力小驴儿找回唐先生", "appDownload", "我在使用#驴迹导游#，萌萌哒的画面，么么哒的讲解，快来和我一起使用#驴迹导游#吧！GPS自动导航，多风格多语音播报，还能一键分享，赶紧拥有吧！");
		}
	}
	
}
