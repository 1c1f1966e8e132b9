/*
 * Runs the settings screen for a one-to-one chat with the user whose id, name and avatar arrive as
 * intent extras. It loads the stored chat-list entry and chat settings through MessageTool and
 * shows them in two switches: pin to top, and message alert. Each toggle is written straight back
 * through MessageTool. Row taps clear the local history, open the report screen, or open the
 * contact's detail page.
 */
package com.dravilio.mimi.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.contacts.LinkManDetailActivity;
import com.dravilio.mimi.db.model.chat.ChatList;
import com.dravilio.mimi.db.model.chat.ChatSetList;
import com.dravilio.mimi.map.InformActivity;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.customview.SwitchButton;
import com.t20000.lvji.R;

public class ChatInfoActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	ImageView headioc;
	TextView user_name;
	/**
	 * Filled from the "other_id" extra. Every MessageTool call here pairs it with an empty group
	 * string.
	 */
	String other_id = "";
	String other_name;
	String other_head;
	String other_head_suffix;
	RelativeLayout clean_chat;
	RelativeLayout inform;
	RelativeLayout user_info;
	SwitchButton isSetTopBox;
	SwitchButton msgRemindBox;
	ChatList chatList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_info);
		initView();
		initTitle();
	}

	public void initView() {
		other_id = getIntent().getStringExtra("other_id");
		other_name = getIntent().getStringExtra("other_name");
		other_head = getIntent().getStringExtra("other_head");
		other_head_suffix = getIntent().getStringExtra("other_head_suffix");
		// Looks up the entry with the same key used for the alert settings plus the "chat" kind. A
		// null result means no entry exists yet.
		chatList = MessageTool.getInstance().queryChatList(other_id, "", "chat");
		headioc = (ImageView) findViewById(R.id.headioc);
		user_name = (TextView) findViewById(R.id.user_name);
		clean_chat = (RelativeLayout) findViewById(R.id.clean_chat);
		inform = (RelativeLayout) findViewById(R.id.inform);
		user_info = (RelativeLayout) findViewById(R.id.user_info);
		isSetTopBox = (SwitchButton)findViewById(R.id.chat_crown);
		msgRemindBox = (SwitchButton)findViewById(R.id.info_hint_box);
		// Chat_Top above zero means the chat is pinned. Without an entry, the pin switch is
		// disabled instead.
		if (chatList!=null) {
			 boolean crownBoolean = chatList.getChat_Top()>0;
			 isSetTopBox.setChecked(crownBoolean);
		}else {
			isSetTopBox.setEnabled(false);
		}
		// Registered after the initial setChecked, so loading the stored state does not fire
		// setTop or cancelTop.
		isSetTopBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isCheck) {
				if (isCheck) {
					MessageTool.getInstance().setTop(other_id);
					
				}else {
					MessageTool.getInstance().cancelTop(other_id);
				}
				
			}

		
		});
		// The alert setting is kept under the same key (other_id, empty group) as the chat list
		// lookup above, so it works before any conversation exists.
		try {
			ChatSetList chatSetList = MessageTool.getInstance().getChatSetList(other_id, "");
			
			// Alert shows as on when either sound or vibration is "1". For example, sound "0" with
			// vibration "1" checks the switch.
			if ("1".equals(chatSetList.getIs_have_voice())||"1".equals(chatSetList.getIs_open_vibration())) {
				
				msgRemindBox.setChecked(true);
			}else {
				
				msgRemindBox.setChecked(false);
			}
			
			// Also attached after the initial setChecked, so only user toggles write alert
			// settings.
			msgRemindBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isCheck) {
					
					if (isCheck) {
						// Sound and vibration are always set together. Turning the switch back on
						// enables both, even if only one was on before.
						MessageTool.getInstance().setMsgAlert("1", "1", other_id, "");
						
					}else {
						MessageTool.getInstance().setMsgAlert("0", "0", other_id, "");
					}
				}

			
			});
			
			// These listeners and the name and avatar are set inside the try. If anything earlier
			// in the block throws, they are skipped.
			if (clean_chat != null)
				clean_chat.setOnClickListener(this);
			if (inform != null)
				inform.setOnClickListener(this);
			if (user_info != null)
				user_info.setOnClickListener(this);
			user_name.setText(other_name);
			SetImageUtil.setViewImage(headioc, other_head, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initTitle() {
		getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
		getPublicTitleUtil().setTitleText(getString(R.string.chat_messages));
	}
	
	@Override
	protected void onBack() {
		super.onBack();
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clean_chat:
			// Removes stored messages for this user under the empty group and "chat" kind. The
			// toast follows whenever the call returns.
			MessageTool.getInstance().deleteMessageLogs(other_id, "", "chat");
			FDToastUtil.show(getContext(), "清除成功");
			break;
		case R.id.inform://投诉
			// Opens the report screen for this user id, using the user value of INFORM_TYPE.
			InformActivity.gotoInformActivity(getContext(), other_id, Constant.INFORM_TYPE.user.value);
			break;
		case R.id.user_info:
			UMengStatistticUtil.onEvent(getContext(), "trip_friend_in_chat_info");
			// Opens the contact detail in "friend" mode for this user id, after logging the
			// statistics event above.
			Intent intent = new Intent(ChatInfoActivity.this, LinkManDetailActivity.class);
			intent.putExtra("type_key", "friend");
			intent.putExtra("user_id_key", other_id);
			startActivity(intent);
			break;
		}
	}
}
