/*
 * Abstract callback for incoming messages: it holds an Activity set by callers and an empty
 * onMessage hook, given the MessageLog, for subclasses to override.
 */
package com.dravilio.mimi.chat.listener;

import android.app.Activity;

import com.dravilio.mimi.db.model.chat.MessageLog;

public abstract class OnMessageInListener {
	public Activity activity;

	public OnMessageInListener (){}
	
	public void SetActivity(Activity activity){
		this.activity = activity;
	}
	
	public Activity getActivity(){
		return activity;
	}
	
	public void onMessage(MessageLog messageLog){}
}
