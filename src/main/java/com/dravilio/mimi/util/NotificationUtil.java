/*
 * Posts custom-layout notifications that open HomeActivity when tapped, and removes them by id.
 * showNotification returns the id it used, and callers later pass that id to canClearNotification.
 * The ids come from a counter held in the single shared instance.
 */
package com.dravilio.mimi.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.dravilio.mimi.home.HomeActivity;
import com.t20000.lvji.R;

public class NotificationUtil {
	private static NotificationUtil notificationUtil = null;
	private Context mContext;

	public NotificationUtil(Context mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * The application context is kept instead of the one passed in, so the long-lived singleton
	 * does not hold on to an activity.
	 */
	public static NotificationUtil getInstance(Context context){
		if(notificationUtil==null){
			notificationUtil = new NotificationUtil(context.getApplicationContext());
		}
		return notificationUtil;
	}
	private int notificationID=0;
	/**
	 * 
	 * @param view R.layout.xxx
	 * @param canCancel
	 * @param ticker "xxx"
	 * @return notificationID
	 */
	@SuppressWarnings("deprecation")
	public int showNotification(int view,boolean canCancel,String ticker){
		NotificationManager mNotificationManager =  (NotificationManager) 
				mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = ticker;
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		// When canCancel is false, FLAG_NO_CLEAR keeps a clear-all action from removing the
		// notification.
		if(!canCancel){
			notification.flags |=Notification.FLAG_NO_CLEAR;
		}
		RemoteViews contentView = new RemoteViews(mContext.getPackageName(), view);
		 notification.contentView = contentView;

		Intent notificationIntent = new Intent(mContext, HomeActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
		notification.contentIntent = contentIntent;

		// 第一个参数是通知的id，如果想删除该通知，我们可以调用NotificationManager.cancel()方法。 id的唯一性是针对你的应用程序。
		notificationID++;
		// The counter goes up before notify, so the first notification gets id 1 and the second
		// gets id 2.
		mNotificationManager.notify(notificationID, notification);
		return notificationID;
	}
	
	public void canClearNotification(int notificationID){
		 NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		   // 通过notification的id来取消一个指定的通知
		 mNotificationManager.cancel(notificationID);
	}

	
}
