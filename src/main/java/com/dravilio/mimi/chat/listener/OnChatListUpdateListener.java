/*
 * Abstract callback for chat list changes: it holds an Activity set by callers and an empty
 * onUpdate hook that subclasses override.
 */
package com.dravilio.mimi.chat.listener;

import android.app.Activity;

public abstract class OnChatListUpdateListener {
	public Activity activity;

	public OnChatListUpdateListener() {
	}

	public void SetActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public void onUpdate(String other_id, String group_id) {
	}
}
