/*
 * Dialog for a long-pressed chat entry, offering read or unread, pin or unpin, and delete. Before
 * any click the caller must supply the entry, its list position and a NotifyDataSetChangedListener
 * through the setters. Each action updates MessageTool, notifies the listener and dismisses the
 * dialog. The set*Text and display methods write to views found in onCreate, so they only work
 * once the dialog has been created.
 */
package com.dravilio.mimi.chat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.db.model.chat.ChatList;
import com.dravilio.mimi.util.SetImageUtil;
import com.t20000.lvji.R;

/**
 * 长按对话
 */
public class LongClickDailog extends Dialog implements View.OnClickListener {

	private Context context;
	private TextView read_tx,stick_tx,delete_tx,user_tx;
	private ImageView  user_hend;
	
	ChatList chatList;
	
	 int position;
	
	 NotifyDataSetChangedListener changedListener;
	
	public LongClickDailog(Context context) {
		super(context);
	}
	
	/**
	 * Only this constructor stores context, which display and the set*Text methods read.
	 */
	public LongClickDailog(Context context,int theme) {
		super(context,theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_longclick);
		read_tx = (TextView) findViewById(R.id.read_tx);
		stick_tx = (TextView) findViewById(R.id.stick_tx);
		delete_tx = (TextView) findViewById(R.id.delete_tx);
		user_tx = (TextView) findViewById(R.id.user_tx);
		user_hend = (ImageView) findViewById(R.id.user_hend);
		
		read_tx.setOnClickListener(this);
		stick_tx.setOnClickListener(this);
		delete_tx.setOnClickListener(this);
	}
	
	public void display(String path ,String userName){
		user_tx.setText(userName);
		SetImageUtil.setViewImage(user_hend, path, context);
	}
	
	
	/**
	 * Each action needs changedListener set beforehand; with a null listener it throws
	 * NullPointerException after MessageTool has already made the change.
	 */
	public void chatStick(ChatList chatList){
		MessageTool.getInstance().setTop(chatList);
		changedListener.onNotifyDataSetChanged();
		dismiss();
	}
	
	public void cancelStick(ChatList chatList){
		MessageTool.getInstance().cancelTop(chatList);
		changedListener.onNotifyDataSetChanged();
		dismiss();
	}
	
	public void readNo(ChatList chatList){
		MessageTool.getInstance().noReaded(chatList.getOther_id(), "");
		changedListener.onNotifyDataSetChanged();
		dismiss();
	}
	
	public void readYes(ChatList chatList){
		MessageTool.getInstance().readed(chatList);
		changedListener.onNotifyDataSetChanged();
		dismiss();
	}
	
	public void deleteChat(ChatList chatList){
		// The listener hears of the deleted position before MessageTool deletes the entry, and no
		// onNotifyDataSetChanged call follows.
		changedListener.deletePosition(position);
		MessageTool.getInstance().delete(chatList);
		dismiss();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.read_tx:
			// An unread count of exactly "0" means the chat is read, so the item marks it unread;
			// any other value, including null, marks it read.
			String index = chatList.getNo_read_num();
			if("0".equals(index)){
				readNo(chatList);
			}else{
				readYes(chatList);
			}
			break;
		case R.id.stick_tx:
			// A positive pin value means the chat is already pinned, so the item unpins it; zero
			// or a negative value pins it.
			int chat_Top = chatList.getChat_Top();
			if(chat_Top>0){
				cancelStick(chatList);
			}else{
				chatStick(chatList);
			}
			break;
		case R.id.delete_tx:
			deleteChat(chatList);
			break;
		}
	}
	
	
	public void  setReadTextNo(){
		read_tx.setText(context.getString(R.string.read_no));
	}
	
	public void  setReadTextYes(){
		read_tx.setText(context.getString(R.string.read_yes));
	}
	
	public void setChatStick(){
		stick_tx.setText(context.getString(R.string.chat_stick));
	}
	
	public void setCancelStick(){
		stick_tx.setText(context.getString(R.string.cancel_stick));
	}
	
	public void setNotifyDataSetChangedListener( NotifyDataSetChangedListener changedListener){
		this.changedListener = changedListener;
	}
	
	public void setChatList(ChatList chatList){
		this.chatList = chatList;
	}
	
	public void setPositon(int position){
		this.position = position;
	}
}
