/*
 * Lets the user turn new-message reminders, and their sound and vibration, on or off, reading and
 * writing the state through the RemindUtil instance. initView copies the stored flags onto the
 * switches before attaching listeners, so those first setChecked calls do not call back into
 * RemindUtil. Row taps toggle their switch, and the activity itself handles each change by calling
 * the matching on or off method. The sound and vibrate controls stay disabled whenever the main
 * reminder switch is off.
 */
package com.dravilio.mimi.config;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.chat.util.RemindUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.customview.SwitchButton;
import com.t20000.lvji.R;

/**
 * 新消息提醒界面
 * 
 */
public class RemindConfigActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	@ViewInject(id = R.id.new_message_remind_rl)
	private RelativeLayout remindRl;
	@ViewInject(id = R.id.new_message_remind_sb)
	private SwitchButton remindSb;
	@ViewInject(id = R.id.sound_rl)
	private RelativeLayout soundRl;
	@ViewInject(id = R.id.sound_sb)
	private SwitchButton soundSb;
	@ViewInject(id = R.id.vibrate_rl)
	private RelativeLayout vibrateRl;
	@ViewInject(id = R.id.vibrate_sb)
	private SwitchButton vibrateSb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_config);
		initView();
	}

	private void initView() {

		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.remind_config));

		// Must be assigned before the listeners are attached, because onCheckedChanged calls
		// remindUtil directly.
		remindUtil = RemindUtil.getInstance(getContext());

		if (remindUtil.isOn) {
			remindSb.setChecked(true);
		} else {
			// With reminders off, sound and vibrate are disabled but still loaded from their own
			// flags below, so turning reminders back on shows the earlier choices.
			remindSb.setChecked(false);
			soundRl.setEnabled(false);
			soundSb.setEnabled(false);
			vibrateRl.setEnabled(false);
			vibrateSb.setEnabled(false);
		}

		if (remindUtil.isOnVoice) {
			soundSb.setChecked(true);
		} else {
			soundSb.setChecked(false);
		}
		
		if (remindUtil.isOnVibrate) {
			vibrateSb.setChecked(true);
		} else {
			vibrateSb.setChecked(false);
		}

		remindRl.setOnClickListener(mOnClickListener);
		soundRl.setOnClickListener(mOnClickListener);
		vibrateRl.setOnClickListener(mOnClickListener);

		remindSb.setOnCheckedChangeListener(this);
		soundSb.setOnCheckedChangeListener(this);
		vibrateSb.setOnCheckedChangeListener(this);

	}

	/**
	 * Disabled sound and vibrate rows do not receive clicks, so they cannot toggle their switches
	 * while reminders are off.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.new_message_remind_rl:
				remindSb.toggle();
				break;
				
			case R.id.sound_rl:
				soundSb.toggle();
				break;
				
			case R.id.vibrate_rl:
				vibrateSb.toggle();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onBack() {
		super.onBack();
		this.finish();
	}

	RemindUtil remindUtil;

	/**
	 * The main switch turns reminders on or off in RemindUtil and enables or disables the sound
	 * and vibrate controls to match. The sound and vibrate switches change only their own
	 * RemindUtil setting and leave the main flag as it is.
	 */
	@Override
	public void onCheckedChanged(CompoundButton cb, boolean checked) {
		
		switch (cb.getId()) {
		case R.id.new_message_remind_sb:
			if (checked) {
				remindUtil.on();
				
				soundRl.setEnabled(true);
				soundSb.setEnabled(true);
				vibrateRl.setEnabled(true);
				vibrateSb.setEnabled(true);
			} else {
				remindUtil.off();
				
				soundRl.setEnabled(false);
				soundSb.setEnabled(false);
				vibrateRl.setEnabled(false);
				vibrateSb.setEnabled(false);
			}
			break;
			
		case R.id.sound_sb:
			if (checked) {
				remindUtil.onVoice();
			}else {
				remindUtil.offVoice();
			}
			break;
			
		case R.id.vibrate_sb:
			if (checked) {
				remindUtil.onVibrate();
			}else {
				remindUtil.offVibrate();
			}
			break;

		default:
			break;
		}

	}

}
