/*
 * Keeps one shared chat engine for the app: it builds outgoing chat records, stores them and
 * per-conversation summary rows through DbUtil, and sends them over a Smack XMPP connection,
 * uploading pictures and voice clips first. Incoming JSON packets enter through processMessage,
 * which skips repeats by msg_id, updates unread counts and tip counters, downloads pic or voice
 * files, stores the record, tells registered listeners on their activity's UI thread and queues a
 * receipt. Mutable fields hold the signed-in user and the chat now on screen, and these decide
 * read marking and how summary rows are filled. setContext must run before any database,
 * notification or file work. Three static two-thread pools carry sends, uploads and downloads,
 * while read, pin and delete changes each run on a new thread.
 */
package com.dravilio.mimi.chat.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.PowerManager;
import android.widget.RemoteViews;

import com.dravilio.fastdevelop.afinal.FinalHttp;
import com.dravilio.fastdevelop.afinal.http.AjaxCallBack;
import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.utils.FDBitmapUtil;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDFileUtil;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.bean.chat.MsgAltWho;
import com.dravilio.mimi.bean.chat.MsgBase;
import com.dravilio.mimi.bean.chat.MsgBusiness;
import com.dravilio.mimi.bean.chat.MsgCard;
import com.dravilio.mimi.bean.chat.MsgContact;
import com.dravilio.mimi.bean.chat.MsgFriReq;
import com.dravilio.mimi.bean.chat.MsgPic;
import com.dravilio.mimi.bean.chat.MsgPosition;
import com.dravilio.mimi.bean.chat.MsgScenic;
import com.dravilio.mimi.bean.chat.MsgSingleExpression;
import com.dravilio.mimi.bean.chat.MsgText;
import com.dravilio.mimi.bean.chat.MsgUser;
import com.dravilio.mimi.bean.chat.MsgVoice;
import com.dravilio.mimi.chat.listener.OnChatListUpdateListener;
import com.dravilio.mimi.chat.listener.OnMessageInListener;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.db.DbUtil;
import com.dravilio.mimi.db.model.chat.ChatList;
import com.dravilio.mimi.db.model.chat.ChatSetList;
import com.dravilio.mimi.db.model.chat.MessageLog;
import com.dravilio.mimi.home.HomeActivity;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.SaveUserUtil;
import com.t20000.lvji.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageTool {

	/**
	 * Single shared object, created lazily by getInstance and dropped by destory.
	 */
	private static MessageTool instance;
	/**
	 * The pools are static, so destory leaves them running and the next instance reuses them; each
	 * runs at most two tasks at a time.
	 */
	private static ExecutorService poolForSendMsg;
	private static ExecutorService poolForUpload;
	private static ExecutorService poolForDownload;
	/**
	 * Signed-in user's id, name, head image and token, filled by initMyInfo and stamped on
	 * outgoing records; my_user_id also scopes most database queries here.
	 */
	String my_user_id;
	String my_name;
	String my_head;
	String access_token;
	String my_head_suffix;
	/**
	 * The private chat currently on screen, set by onCreateForChatActivity; incoming records from
	 * this id are stored as read, and these values fill the name and head of summary rows for
	 * private sends.
	 */
	String other_id;
	String other_name;
	String other_head;
	String other_head_suffix;
	/**
	 * The group chat currently on screen; a single onCreateForChatActivity call fills either this
	 * set or the private set, not both.
	 */
	String group_id;
	String group_name;
	String group_pic;
	String group_pic_suffix;
	Context context;
	DbUtil dbUtil;
	/**
	 * Copy-on-write so the delivery loops can iterate while screens add or remove themselves from
	 * other threads.
	 */
	List<OnMessageInListener> onMessageInListeners = new CopyOnWriteArrayList<OnMessageInListener>();
	OnChatListUpdateListener onChatListUpdateListener;
	String appName;
	String packageName;
	ActivityManager activityManager;
	PowerManager powerManager;
	FinalHttp finalHttp;
	NotificationManager mNotificationManager;
	/**
	 * The app-name resource id doubles as the notification id; notify and cancel both pass this
	 * value, so a new message replaces the one notification rather than adding another.
	 */
	public static final int notificationID = R.string.app_name;
	/**
	 * Messages counted since the notification was last cleared; the count appears in the
	 * notification text.
	 */
	int msgCount;
	boolean haveNotification;
	RemindUtil remindUtil;

	private MessageTool() {
		super();

	}

	/**
	 * Creates the singleton and any pool that is still null; later calls return the same object
	 * until destory clears it.
	 */
	public static MessageTool getInstance() {
		if (instance == null) {
			instance = new MessageTool();
		}
		if (poolForUpload == null) {
			poolForUpload = Executors.newFixedThreadPool(2);
		}
		if (poolForSendMsg == null) {
			poolForSendMsg = Executors.newFixedThreadPool(2);
		}
		if (poolForDownload == null) {
			poolForDownload = Executors.newFixedThreadPool(2);
		}
		return instance;
	}
	
	/**
	 * Clears the listener list and the cached user, chat and service fields, then drops the
	 * singleton so the next getInstance builds a fresh object that needs setContext and initMyInfo
	 * again. The static pools, powerManager, remindUtil and haveNotification are left untouched.
	 */
	public void destory(){
		if (onMessageInListeners != null) {
			onMessageInListeners.clear();
			onMessageInListeners = null;
		}
		my_user_id = null;
		my_name = null;
		my_head = null;
		access_token = null;
		my_head_suffix = null;
		other_id = null;
		other_name = null;
		other_head = null;
		other_head_suffix = null;
		group_id = null;
		group_name = null;
		group_pic = null;
		group_pic_suffix = null;
		context = null;
		dbUtil = null;
		onChatListUpdateListener = null;
		appName = null;
		packageName = null;
		activityManager = null;
		finalHttp = null;
		mNotificationManager = null;
		msgCount = 0;
		instance = null;
	}

	/**
	 * Posts or refreshes the single new-message notification for an incoming record, and only
	 * while RemindUtil reports reminders on.
	 */
	private void showNotification(MessageLog log) {
		if (remindUtil.isOn) {
			// Fires only when the screen is off or the front task belongs to another package, so
			// no notification appears while the app itself is in front with the screen on.
			if (!powerManager.isScreenOn() || !packageName.equals(activityManager.getRunningTasks(1).get(0).topActivity.getPackageName())) {
				// msgCount grows across calls until cancelNotification resets it; three messages
				// arriving while away give text counting 3.
				msgCount++;
				haveNotification = true;
				int icon = R.drawable.ic_launcher;
				CharSequence tickerText = appName;
				long when = System.currentTimeMillis();
				Notification notification = new Notification(icon, tickerText, when);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				// Sound and vibration each need both the global RemindUtil switch and the chat's
				// own flag equal to "1"; getChatSetList creates a row with both flags "1" for a
				// chat that has none.
				ChatSetList chatSetList = getChatSetList(log.getFrom_id(), log.getGroup_id());
				if(remindUtil.isOnVoice && "1".equals(chatSetList.getIs_have_voice())){
					notification.defaults |= Notification.DEFAULT_SOUND;
				}
				if(remindUtil.isOnVibrate && "1".equals(chatSetList.getIs_open_vibration())){
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_message);
				notification.contentView = contentView;
				contentView.setTextViewText(R.id.titleTv, appName);
				CharSequence contentText = "您有"+msgCount+"条新消息";
				contentView.setTextViewText(R.id.contentTv, contentText);
				Intent notificationIntent = new Intent(context, HomeActivity.class);
				notificationIntent.putExtra("isNotification", true);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes
				// its extras; tapping opens HomeActivity with isNotification set to true.
				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = contentIntent;
				
				mNotificationManager.notify(R.string.app_name, notification);
			}
		}
	}
	
	/**
	 * Acts only when a notification was posted since the last clear and setContext has run;
	 * resetting the count makes the next message start again at 1.
	 */
	public void cancelNotification(){
		if(haveNotification && mNotificationManager != null){
			haveNotification = false;
			msgCount = 0;
			mNotificationManager.cancel(R.string.app_name);
		}
	}

	/**
	 * Sets the fields that database, notification and file work rely on, so it must run before
	 * them. DbUtil is taken only on the first call; later calls refresh context and services but
	 * keep that first DbUtil.
	 */
	public void setContext(Context context) {
		appName = context.getString(R.string.app_name);
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		packageName = context.getPackageName();
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		remindUtil = RemindUtil.getInstance(context);
		this.context = context;
		if (dbUtil == null) {
			dbUtil = DbUtil.getDbUtil(context);
		}
	}

	/**
	 * Loads the user's details only while my_user_id is empty and SaveUserUtil reports a login, so
	 * once filled the values stay until destory clears them, even if the stored user changes.
	 */
	public void initMyInfo() {
		if (FDValidateUtil.isEmptyString(my_user_id)) {
			if (SaveUserUtil.getInstance(context).isLogin()) {
				my_user_id = SaveUserUtil.getInstance(context).getUserId();
				my_name = SaveUserUtil.getInstance(context).getNickName();
				my_head = SaveUserUtil.getInstance(context).getUserHead();
				my_head_suffix = SaveUserUtil.getInstance(context).getUserHeadSuffix();
				access_token = SaveUserUtil.getInstance(context).getToken();
			}
		}
	}

	/**
	 * Records which conversation is on screen; isGroupChat picks the field set, and the other set
	 * keeps whatever it held until onDestoryForChatActivity clears both.
	 */
	public void onCreateForChatActivity(String other_id, String other_name, String other_head, String other_head_suffix, boolean isGroupChat) {
		if (isGroupChat) {
			this.group_id = other_id;
			this.group_name = other_name;
			this.group_pic = other_head;
			this.group_pic_suffix = other_head_suffix;
		} else {
			this.other_id = other_id;
			this.other_name = other_name;
			this.other_head = other_head;
			this.other_head_suffix = other_head_suffix;
		}
	}

	public void onDestoryForChatActivity() {
		other_id = null;
		other_name = null;
		other_head = null;
		other_head_suffix = null;
		group_id = null;
		group_name = null;
		group_pic = null;
		group_pic_suffix = null;
	}

	/**
	 * Handles one incoming packet body, a JSON MessageLog; any exception, such as bad JSON or a
	 * missing msgBase, is printed and ends handling.
	 */
	public void processMessage(String message) {
		try {
			FDDebug.d("message::::" + message);
			final MessageLog messageLog = FDJsonUtil.getBean(message, MessageLog.class);
			// A repeat is matched by msg_id and only logged, but the receipt below is still queued
			// for it.
			if (checkMessageLogsIsExist(messageLog)) {
				System.out.println("checkMessageLogsIsExist::" + messageLog);
			} else {
				// Incoming records are stored under the local user id so that user-scoped queries
				// find them.
				messageLog.setUser_id(my_user_id);
				
				String from_id = messageLog.getFrom_id();
				String group_id = messageLog.getGroup_id();
				String msgType = messageLog.getMsgBase().getType();
				String type = messageLog.getType();
				messageLog.setRecord_type(msgType);

				// The summary row is looked up by sender, group and packet type; a hit gets its
				// unread count raised, a miss starts a new row.
				ChatList chatList = queryChatList(from_id, group_id, type);
				if (chatList != null) {
					// The unread count is stored as text: "4" becomes "5", and a new row starts at
					// "1"; processMessage(log, chatList) later sets it to "0" if the chat is on
					// screen.
					chatList.setNo_read_num(String.valueOf(Integer.parseInt(chatList.getNo_read_num())+1));
				} else {
					chatList = new ChatList();
					chatList.setNo_read_num("1");
				}
				// An empty group_id means a private message: sender details fill the row and
				// chat_flag is "1"; a group message gets chat_flag "2" with name and picture left
				// blank.
				if (FDValidateUtil.isEmptyString(messageLog.getGroup_id())) {
					chatList.setOther_id(messageLog.getFrom_id());
					chatList.setOther_head(messageLog.getFrom_head());
					chatList.setOther_head_suffix(messageLog.getFrom_head_suffix());
					chatList.setOther_name(messageLog.getFrom_name());
					chatList.setChat_flag("1");

				} else {
					chatList.setGroup_id(messageLog.getGroup_id());
					chatList.setGroup_name("");
					chatList.setGroup_pic("");
					chatList.setGroup_pic_suffix("");
					chatList.setChat_flag("2");
				}
				chatList.setType(type);
				chatList.setRecord_type(msgType);
				chatList.setMsg(messageLog.getMsg());
				chatList.setAdd_time(messageLog.getAdd_time());
				chatList.setUser_id(my_user_id);
				chatList.setIs_send("1");
				// Friend-request packets raise the request tip count, and the new-friend count
				// only when the inner type is fri_req; they skip the notification and the strike
				// count, and only status "2" adds a time row.
				if(messageLog.getMsgBase() instanceof MsgFriReq){
					MsgFriReq msgFriReq = (MsgFriReq) messageLog.getMsgBase();
					TipUtil.getInstance().friReqMsgCountPlusOne();
					if("fri_req".equals(msgType)){
						TipUtil.getInstance().newFriendCountPlusOne();
						chatList.setIs_new_friend("1");
					}
					String fri_req_status = msgFriReq.getFri_req_status();
					// Statuses "1" and "3" are swapped before storing, and the rewritten JSON
					// replaces the text in both the record and the summary row.
					if("1".equals(fri_req_status)){
						msgFriReq.setFri_req_status("3");
						String msg = FDJsonUtil.toJSONString(msgFriReq);
						messageLog.setMsg(msg);
						chatList.setMsg(msg);
					}else if("3".equals(fri_req_status)){
						msgFriReq.setFri_req_status("1");
						String msg = FDJsonUtil.toJSONString(msgFriReq);
						messageLog.setMsg(msg);
						chatList.setMsg(msg);
					}else if("2".equals(fri_req_status)){
						ChatList tempChatList = queryChatList(messageLog.getFrom_id(), messageLog.getGroup_id(), "fri_req");
						if(tempChatList != null){
							tempChatList.setFri_req_status("2");
							tempChatList.setRecord_type("accept");
							tempChatList.setMsg(messageLog.getMsg());
							dbUtil.update(tempChatList);
						}
						msgFriReq.setMsg("我通过了你的好友验证请求，我们可以一起玩驴友玩驴友圈了！");
						String msg = FDJsonUtil.toJSONString(msgFriReq);
						chatList.setMsg(msg);
						messageLog.setMsg(msg);
						processTime(messageLog);
					}
				}else{
					// chat and push packets raise the strike tip count unless they belong to the
					// open chat, meaning the group matches the open group, or the packet is
					// private and the sender is the open contact. Example: a private message from
					// user 12 while user 12's chat is open adds nothing.
					if ("chat".equals(type)||"push".equals(type)) {
						if(!((!FDValidateUtil.isEmptyString(group_id) && group_id.equals(this.group_id))
								|| (FDValidateUtil.isEmptyString(group_id) && from_id != null && from_id.equals(other_id)))){
							TipUtil.getInstance().strikeMsgCountPlusOne();
						}
					}
					processTime(messageLog);
					showNotification(messageLog);
				}
				// pic and voice packets save their summary row now and finish in
				// RunnableForDownload, which calls processMessage(log, chatList) after success or
				// failure; other types are stored at once on the calling thread.
				if ("pic".equals(msgType) || "voice".equals(msgType)) {
					poolForDownload.submit(new RunnableForDownload(messageLog, saveChatList(chatList)));
				} else {
					processMessage(messageLog, chatList);
				}
			}
			// The receipt goes once the message is kept, so one that fails here is not acknowledged.
			poolForSendMsg.submit(new RunnableForCallback(messageLog.getMsg_id()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a time-divider row when getTimeMessageLog finds one is due, and hands it to listeners
	 * only if the packet belongs to the open chat; otherwise the divider is stored without being
	 * delivered. It runs before the record itself is saved, so the divider gets the smaller id.
	 */
	private void processTime(MessageLog messageLog) {
		MessageLog timeLog = getTimeMessageLog(messageLog.getFrom_id(), messageLog.getGroup_id());
		if (timeLog != null) {
			if (messageLog.getFrom_id().equals(other_id) || (!FDValidateUtil.isEmptyString(messageLog.getGroup_id()) && messageLog.getGroup_id().equals(group_id))) {
				for (OnMessageInListener onMessageInListener : onMessageInListeners) {
					if (onMessageInListener.activity != null)
						onMessageInListener.activity.runOnUiThread(new RunnableForMsgIn(timeLog, onMessageInListener));
				}
				return;
			}
		}
	}

	/**
	 * Stores an incoming record and tells listeners. A record for the open group or open contact
	 * is stored read and its row's unread count zeroed; others are stored unread.
	 */
	private void processMessage(MessageLog messageLog, ChatList chatList) {
		// Group and sender are checked separately, so a group record whose sender is the open
		// private contact is also stored read.
		if ((!FDValidateUtil.isEmptyString(messageLog.getGroup_id()) && messageLog.getGroup_id().equals(group_id))
				|| (!FDValidateUtil.isEmptyString(messageLog.getFrom_id()) && messageLog.getFrom_id().equals(other_id))) {
			messageLog.setIs_read("1");
			chatList.setNo_read_num("0");
		} else {
			messageLog.setIs_read("0");
		}
		// saveMessageLog reads the row back to get its id, which is linked into the summary row;
		// if the read-back finds nothing, no summary row is written and no listener is told.
		MessageLog log = saveMessageLog(messageLog);
		if (log != null) {
			chatList.setMessage_log_id(log.getId() + "");
			// alt_who_photo and alt_who_locus records only change TipUtil counters and head images
			// and do not write the summary row here; come_from "1" goes to the album counters, any
			// other value to the square counters.
			if ("alt_who_photo".equals(log.getType())) {
				if ("1".equals(((MsgAltWho) log.getMsgBase()).getCome_from())) {
					TipUtil.getInstance().altWhoMsgCountPlusOne();
					TipUtil.getInstance().setAltWhoHeadurl(log.getFrom_head());
					TipUtil.getInstance().altWhoMsgAlbumCountPlusOne();
				} else {
					TipUtil.getInstance().setAltWhoSquareHeadurl(log.getFrom_head());
					TipUtil.getInstance().altWhoMsgSquareAlbumCountPlusOne();
				}
			} else if ("alt_who_locus".equals(log.getType())) {
				TipUtil.getInstance().altWhoMsgCountPlusOne();
				TipUtil.getInstance().setAltWhoLocusHeadurl(log.getFrom_head());
				TipUtil.getInstance().altWhoMsgLocusCountPlusOne();
			} else {
				dbUtil.updateOrAdd(chatList.getId(), chatList);
			}
			// Each delivery runs on its listener's activity UI thread; listeners with no activity
			// are skipped.
			for (OnMessageInListener onMessageInListener : onMessageInListeners) {
				if (onMessageInListener.activity != null)
					onMessageInListener.activity.runOnUiThread(new RunnableForMsgIn(log, onMessageInListener));
			}
		}
	}

	public void setOnChatListUpdateListener(OnChatListUpdateListener onChatListUpdateListener) {
		this.onChatListUpdateListener = onChatListUpdateListener;
	}

	/**
	 * Starts sending a record built by one of the get...MessageLog methods. The list screen is
	 * told first; pic and voice go to the upload pool, which queues the send after a successful
	 * upload, and other types go straight to the send pool. flag comes back unchanged in the
	 * chat_send broadcast.
	 */
	public void sendMessage(final MessageLog messageLog, int flag) {
		notifyChatList(messageLog);
		String type = messageLog.getMsgBase().getType();
		if ("pic".equals(type) || "voice".equals(type)) {
			poolForUpload.submit(new RunnableForUpload(messageLog, flag));
		} else {
			poolForSendMsg.submit(new RunnableForSendMsg(messageLog, flag));
		}
	}

	/**
	 * Only records of type chat refresh the list, keyed by recipient and group and run on the
	 * listener's activity UI thread.
	 */
	public void notifyChatList(MessageLog messageLog) {
		if (onChatListUpdateListener != null) {
			if ("chat".equals(messageLog.getType()))
				onChatListUpdateListener.activity.runOnUiThread(new RunnableForUpdateChatList(messageLog.getTo_id(), messageLog.getGroup_id(), onChatListUpdateListener));
		}
	}

	public void notifyChatList(ChatList chatList) {
		if (onChatListUpdateListener != null) {
			onChatListUpdateListener.activity.runOnUiThread(new RunnableForUpdateChatList(chatList.getOther_id(), chatList.getGroup_id(), onChatListUpdateListener));
		}
	}

	/**
	 * Resends a stored record; one with id 0 or below is ignored. It is marked pending ("2") and
	 * saved before queuing.
	 */
	public void reSendMessage(final MessageLog messageLog, int flag) {
		if (messageLog.getId() > 0) {
			messageLog.setIs_send("2");
			dbUtil.updateOrAdd(messageLog.getId(), messageLog);
			notifyChatList(messageLog);
			if ("pic".equals(messageLog.getRecord_type()) || "voice".equals(messageLog.getRecord_type())) {
				MsgBase msgBase = messageLog.getMsgBase();
				String fileName = null;
				if (msgBase instanceof MsgPic) {
					fileName = ((MsgPic) msgBase).getFile_name();
				} else if (msgBase instanceof MsgVoice) {
					fileName = ((MsgVoice) msgBase).getFile_name();
				}
				// For pic and voice an empty file_name sends the record through upload again,
				// while a filled one repeats only the XMPP send.
				if (FDValidateUtil.isEmptyString(fileName))
					poolForUpload.submit(new RunnableForUpload(messageLog, flag));
				else
					poolForSendMsg.submit(new RunnableForSendMsg(messageLog, flag));
			} else {
				poolForSendMsg.submit(new RunnableForSendMsg(messageLog, flag));
			}
		}
	}

	/**
	 * Creates and stores a time-divider row (record_type time, type chat) when TimeUtil judges the
	 * newest chat row with this peer or group old enough, given a span of 2 * 60 * 1000 = 120000
	 * ms. Returns null when none is needed. The divider carries the local user as both owner and
	 * sender.
	 */
	public MessageLog getTimeMessageLog(String to_id, String group_id) {
		MessageLog timeMessageLog = null;
		String last_add_time = getLastAddTime(to_id, group_id);
		// getLastAddTime returns null for no earlier row or an empty peer id; what TimeUtil then
		// decides is up to it.
		if(TimeUtil.getTimeUtil().needRecordTime(last_add_time, 2 * 60 * 1000)){
			timeMessageLog = new MessageLog();
			timeMessageLog.setUser_id(my_user_id);
			timeMessageLog.setFrom_id(my_user_id);
			timeMessageLog.setTo_id(to_id);
			timeMessageLog.setGroup_id(group_id);
			timeMessageLog.setRecord_type("time");
			timeMessageLog.setType("chat");
			timeMessageLog.setAdd_time(System.currentTimeMillis() + "");
			dbUtil.add(timeMessageLog);
		}
		return timeMessageLog;
	}

	/**
	 * Each builder follows one pattern: common sender fields, type chat, a record_type also
	 * written as the inner JSON type, then saveMessageLogForSend, which stores the row, fills the
	 * summary row and returns the row read back with its id, or null when it is not found. Sending
	 * is a separate sendMessage call.
	 */
	public MessageLog getTextMessageLog(String text, String to_id, String group_id, String just_one) {
		MessageLog messageLog = createCommonMessageLog();
		messageLog.setType("chat");
		messageLog.setRecord_type("text");
		messageLog.setTo_id(to_id);
		messageLog.setGroup_id(group_id);
		MsgText msgText = new MsgText();
		msgText.setType("text");
		msgText.setText(text);
		msgText.setJust_one(just_one);
		messageLog.setMsg(FDJsonUtil.toJSONString(msgText));
		messageLog = saveMessageLogForSend(messageLog);
		return messageLog;
	}

	/**
	 * The picture is compressed in place before the record is made; if writing the compressed file
	 * fails, local_path becomes an empty string.
	 */
	public MessageLog getPicMessageLog(String originalPicFileName, String to_id, String group_id, String just_one) {
		MessageLog messageLog = createCommonMessageLog();
		messageLog.setType("chat");
		messageLog.setRecord_type("pic");
		messageLog.setTo_id(to_id);
		messageLog.setGroup_id(group_id);
		MsgPic msgPic = new MsgPic();
		msgPic.setType("pic");
		msgPic.setLocal_path(compressImage(originalPicFileName));
		msgPic.setJust_one(just_one);
		messageLog.setMsg(FDJsonUtil.toJSONString(msgPic));
		messageLog = saveMessageLogForSend(messageLog);
		return messageLog;
	}

	/**
	 * Voice records sent by the user are stored as already played ("1"), so setVoiceReaded has
	 * nothing to do for them.
	 */
	public MessageLog getVoiceMessageLog(String fileName, String seconds, String to_id, String group_id, String just_one) {
		MessageLog messageLog = createCommonMessageLog();
		messageLog.setType("chat");
		messageLog.setRecord_type("voice");
		messageLog.setIs_voice_read("1");
		messageLog.setTo_id(to_id);
		messageLog.setGroup_id(group_id);
		MsgVoice msgVoice = new MsgVoice();
		msgVoice.setType("voice");
		msgVoice.setLocal_path(fileName);
		msgVoice.setJust_one(just_one);
		msgVoice.setSeconds(seconds);
		messageLog.setMsg(FDJsonUtil.toJSONString(msgVoice));
		messageLog = saveMessageLogForSend(messageLog);
		return messageLog;
	}

	/**
	 * The caller's MsgUser is changed in place: its type is set to user before serializing; the
	 * contact, card, position, scenic and business builders do the same with their own type.
	 */
	public MessageLog getUserMessageLog(MsgUser msgUser, String to_id, String group_id) {
		MessageLog messageLog = createCommonMessageLog();
		messageLog.setType("chat");
		messageLog.setRecord_type("user");
		messageLog.setTo_id(to_id);
		messageLog.setGroup_id(group_id);
		msgUser.setType("user");
		messageLog.setMsg(FDJsonUtil.toJSONString(msgUser));
		messageLog = saveMessageLogForSend(messageLog);
		return messageLog;
	}

	public MessageLog getContactMessageLog(MsgContact msgContact, String to_id, String group_id) {
		MessageLog messageLog = createCommonMessageLog();
		messageLog.setType("chat");
		messageLog.setRecord_type("contact");
		messageLog.setTo_id(to_id);
		messageLog.setGroup_id(group_id);
		msgContact.setType("contact");
		messageLog.setMsg(FDJsonUtil.toJSONString(msgContact));
		messageLog = saveMessageLogForSend(messageLog);
		return messageLog;
	}

	public MessageLog getCardMessageLog(MsgCard msgCard, String to_id, String group_id) {
		MessageLog messageLog = createCommonMessageLog();
		messageLog.setType("chat");
		messageLog.setRecord_type("card");
		messageLog.setTo_id(to_id);
		messageLog.setGroup_id(group_id);
		msgCard.setType("card");
		messageLog.setMsg(FDJsonUtil.toJSONString(msgCard));
		messageLog = saveMessageLogForSend(messageLog);
		return messageLog;
	}

	public MessageLog getPositionMessageLog(MsgPosition msgPosition, String to_id, String group_id) {
		MessageLog messageLog = createCommonMessageLog();
		messageLog.setType("chat");
		messageLog.setRecord_type("position");
		messageLog.setTo_id(to_id);
		messageLog.setGroup_id(group_id);
		msgPosition.setType("position");
		messageLog.setMsg(FDJsonUtil.toJSONString(msgPosition));
		messageLog = saveMessageLogForSend(messageLog);
		return messageLog;
	}

	public MessageLog getScenicMessageLog(MsgScenic msgScenic, String to_id, String group_id) {
		MessageLog messageLog = createCommonMessageLog();
		messageLog.setType("chat");
		messageLog.setRecord_type("scenic");
		messageLog.setTo_id(to_id);
		messageLog.setGroup_id(group_id);
		msgScenic.setType("scenic");
		messageLog.setMsg(FDJsonUtil.toJSONString(msgScenic));
		messageLog = saveMessageLogForSend(messageLog);
		return messageLog;
	}

	public MessageLog getBusinessMessageLog(MsgBusiness msgBusiness, String to_id, String group_id) {
		MessageLog messageLog = createCommonMessageLog();
		messageLog.setType("chat");
		messageLog.setRecord_type("business");
		messageLog.setTo_id(to_id);
		messageLog.setGroup_id(group_id);
		msgBusiness.setType("business");
		messageLog.setMsg(FDJsonUtil.toJSONString(msgBusiness));
		messageLog = saveMessageLogForSend(messageLog);
		return messageLog;
	}

	/**
	 * Builds a friend-request record whose outer type the caller gives. The open-chat fields are
	 * switched to the recipient while saving, because addOrUpdateChatListForSend fills the summary
	 * row's name and head from them, then the earlier values are put back.
	 */
	public MessageLog getFriReqMessageLog(MsgFriReq msgFriReq, String to_id, String to_name, String to_head, String to_head_suffix, String type) {
		String old_other_id = this.other_id;
		String old_other_name = this.other_name;
		String old_other_head = this.other_head;
		String old_other_head_suffix = this.other_head_suffix;
		this.other_id = to_id;
		this.other_name = to_name;
		this.other_head = to_head;
		this.other_head_suffix = to_head_suffix;
		// Only an accept with status "2" sent as type chat adds a time row first, looked up with
		// an empty group.
		if("chat".equals(type) && "accept".equals(msgFriReq.getType()) && "2".equals(msgFriReq.getFri_req_status()))
			getTimeMessageLog(to_id, "");
		MessageLog messageLog = createCommonMessageLog();
		messageLog.setType(type);
		messageLog.setRecord_type(msgFriReq.getType());
		messageLog.setTo_id(to_id);
		messageLog.setGroup_id("");
		messageLog.setMsg(FDJsonUtil.toJSONString(msgFriReq));
		messageLog = saveMessageLogForSend(messageLog);
		System.out.println("other_id:::" + other_id);
		System.out.println("other_name:::" + other_name);
		System.out.println("other_head:::" + other_head);
		this.other_id = old_other_id;
		this.other_name = old_other_name;
		this.other_head = old_other_head;
		this.other_head_suffix = old_other_head_suffix;
		System.out.println("!!!!!!!!::::" + messageLog);
		return messageLog;
	}

	/**
	 * The outer type is fixed as alt_who_photo while record_type follows the MsgAltWho type; the
	 * group is always empty.
	 */
	public MessageLog getAltWhoMessageLog(MsgAltWho msgAltWho, String to_id) {
		MessageLog messageLog = createCommonMessageLog();
		messageLog.setType("alt_who_photo");
		messageLog.setRecord_type(msgAltWho.getType());
		messageLog.setTo_id(to_id);
		messageLog.setGroup_id("");
		messageLog.setMsg(FDJsonUtil.toJSONString(msgAltWho));
		messageLog = saveMessageLogForSend(messageLog);
		return messageLog;
	}

	/**
	 * Face records carry only a subject and a symbol and no file, so sendMessage passes them
	 * straight to the send pool.
	 */
	public MessageLog getSingleExpressionMessageLog(String symbol, String to_id) {
		MessageLog messageLog = createCommonMessageLog();
		messageLog.setType("chat");
		messageLog.setRecord_type("face");
		messageLog.setTo_id(to_id);
		messageLog.setGroup_id("");
		MsgSingleExpression msgMengLuExpression = new MsgSingleExpression();
		msgMengLuExpression.setType("face");
		msgMengLuExpression.setSubject("menglu");
		msgMengLuExpression.setSymbol(symbol);
		messageLog.setMsg(FDJsonUtil.toJSONString(msgMengLuExpression));
		messageLog = saveMessageLogForSend(messageLog);
		return messageLog;
	}

	/**
	 * Every outgoing record starts pending (is_send "2") and read, stamped with the current time
	 * in ms as text; that time is part of the read-back key, so two records to one peer in the
	 * same millisecond share a key.
	 */
	private MessageLog createCommonMessageLog() {
		initMyInfo();
		MessageLog messageLog = new MessageLog();
		messageLog.setFrom_id(my_user_id);
		messageLog.setFrom_name(my_name);
		messageLog.setFrom_head(my_head);
		messageLog.setFrom_head_suffix(my_head_suffix);
		messageLog.setIs_send("2");
		messageLog.setIs_read("1");
		messageLog.setUser_id(my_user_id);
		messageLog.setAdd_time(System.currentTimeMillis() + "");
		return messageLog;
	}

	/**
	 * The row is found again by user, sender, recipient and add_time, since the id is not taken
	 * from dbUtil.add; the summary row is updated only when that search finds it.
	 */
	private MessageLog saveMessageLogForSend(MessageLog messageLog) {
		MessageLog messageLog2 = null;
		dbUtil.add(messageLog);
		List<MessageLog> list = dbUtil.getAll(MessageLog.class, "user_id=\"" + my_user_id + "\" and " + "from_id=\"" + my_user_id + "\" and " + "to_id=\"" + escapeSql(messageLog.getTo_id())
				+ "\" and " + "add_time=\"" + escapeSql(messageLog.getAdd_time()) + "\"");
		if (list != null && list.size() > 0) {
			// the row just added is the last one; a time row made in the same millisecond comes before it
			messageLog2 = list.get(list.size() - 1);
			addOrUpdateChatListForSend(messageLog2);
		}
		return messageLog2;
	}

	/**
	 * Incoming form of the same read-back, keyed by the packet's sender, recipient and add_time
	 * and taking the first match, so an older row matching all three keys is returned in place of
	 * the new one.
	 */
	private MessageLog saveMessageLog(MessageLog messageLog) {
		MessageLog messageLog2 = null;
		dbUtil.add(messageLog);
		List<MessageLog> list = dbUtil.getAll(MessageLog.class, "user_id=\"" + my_user_id + "\" and " + "from_id=\"" + escapeSql(messageLog.getFrom_id()) + "\" and " + "to_id=\"" + escapeSql(messageLog.getTo_id())
				+ "\" and " + "add_time=\"" + escapeSql(messageLog.getAdd_time()) + "\"");
		System.out.println("messageLog1::::" + messageLog);
		System.out.println("messageLogs::::" + list);
		if (list != null && list.size() > 0) {
			messageLog2 = list.get(0);
			FDDebug.d("messageLog:::" + messageLog);
		}
		return messageLog2;
	}

	/**
	 * Writes the row and reads it back by other_id, group and type so the download task holds a
	 * copy with its database id; null when the read-back finds nothing.
	 */
	private ChatList saveChatList(ChatList chatList) {
		dbUtil.updateOrAdd(chatList.getId(), chatList);
		ChatList chatList2 = queryChatList(chatList.getOther_id(), chatList.getGroup_id(), chatList.getType());
		return chatList2;
	}

	/**
	 * Keeps the summary row for an outgoing record in step; it runs when the record is first saved
	 * and again after each send attempt or upload, so is_send and msg follow the record. The
	 * unread count is reset to 0, and a newly made row starts unpinned at chat_top 0.
	 */
	private void addOrUpdateChatListForSend(MessageLog messageLog) {
		ChatList chatList = queryChatList(messageLog.getTo_id(), messageLog.getGroup_id(), messageLog.getType());
		if (chatList == null) {
			chatList = new ChatList();
			chatList.setChat_Top(0);
		}
		chatList.setMessage_log_id(messageLog.getId() + "");
		// Names and pictures come from the open-chat fields, not from the record, so a send made
		// with no chat open writes whatever those fields hold, including null.
		if (FDValidateUtil.isEmptyString(messageLog.getGroup_id())) {
			chatList.setOther_head(other_head);
			chatList.setOther_head_suffix(other_head_suffix);
			chatList.setOther_name(other_name);
			chatList.setChat_flag("1");
		} else {
			chatList.setGroup_name(group_name);
			chatList.setGroup_pic(group_pic);
			chatList.setGroup_pic_suffix(group_pic_suffix);
			chatList.setChat_flag("2");
		}
		chatList.setGroup_id(messageLog.getGroup_id());
		chatList.setOther_id(messageLog.getTo_id());
		chatList.setType(messageLog.getType());
		chatList.setRecord_type(messageLog.getRecord_type());
		chatList.setMsg(messageLog.getMsg());
		chatList.setAdd_time(messageLog.getAdd_time());
		chatList.setUser_id(my_user_id);
		chatList.setNo_read_num(0 + "");
		chatList.setIs_send(messageLog.getIs_send());
		// Sending an accept also turns the stored fri_req row for this peer into status "2" and
		// type accept, rewriting its JSON.
		if("accept".equals(messageLog.getRecord_type())){
			ChatList tempChatList = queryChatList(messageLog.getTo_id(), messageLog.getGroup_id(), "fri_req");
			if(tempChatList != null){
				tempChatList.setFri_req_status("2");
				tempChatList.setRecord_type("accept");
				MsgFriReq msgFriReq = (MsgFriReq) tempChatList.getMsgBase();
				msgFriReq.setFri_req_status("2");
				msgFriReq.setType("accept");
				tempChatList.setMsg(FDJsonUtil.toJSONString(msgFriReq));
				dbUtil.updateOrAdd(tempChatList.getId(),tempChatList);
			}
		}
		// For friend-request records the summary row also keeps the request status as a column.
		if(messageLog.getMsgBase() instanceof MsgFriReq){
			MsgFriReq msgFriReq = (MsgFriReq) messageLog.getMsgBase();
			chatList.setFri_req_status(msgFriReq.getFri_req_status());
		}
		dbUtil.updateOrAdd(chatList.getId(), chatList);
	}

	public void addMessageInListener(OnMessageInListener messageInListener) {
		onMessageInListeners.add(messageInListener);
	}

	/**
	 * contains is checked first, and a list already nulled by destory is tolerated.
	 */
	public void removeMessageInListener(OnMessageInListener messageInListener) {
		if (onMessageInListeners != null) {
			if (onMessageInListeners.contains(messageInListener))
				onMessageInListeners.remove(messageInListener);
		}
	}

	/**
	 * Shrinks a picture in place and returns its path, or "" when writing fails. JPEG quality
	 * starts at 100, and while the result exceeds 200 KB it retries at 90, 80 and so on down to
	 * 20. Example: 350 KB at 100, 250 KB at 90, 180 KB at 80 stops at 80.
	 */
	public String compressImage(String picFileName) {
		String fileName = picFileName;
		Bitmap image = FDBitmapUtil.decodeFile(picFileName, 1000);
		// The source file is deleted right after decoding and rewritten at the same path with the
		// compressed bytes, so a failed write leaves no file there.
		FDFileUtil.deleteFile(new File(picFileName), context);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 90;
		// The loop stops once options reaches 10, so quality 20 is the lowest tried even if the
		// result is still above 200 KB.
		while (baos.toByteArray().length / 1024 > 200 && options > 10) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		FDDebug.d("压缩后大小 " + baos.toByteArray().length / 1024);
		try {
			FileOutputStream out = new FileOutputStream(new File(picFileName));
			out.write(baos.toByteArray());
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			fileName = "";
			e.printStackTrace();
		} catch (IOException e) {
			fileName = "";
			e.printStackTrace();
		}
		return fileName;
	}

	/**
	 * Turns a stored record into the outgoing packet body by removing the local-only fields;
	 * returns "" if the JSON cannot be built.
	 */
	private String filterJson(MessageLog messageLog) {
		String json = "";
		try {
			JSONObject jsonObject = new JSONObject(FDJsonUtil.toJSONString(messageLog));
			jsonObject.remove("id");
			jsonObject.remove("is_read");
			jsonObject.remove("is_send");
			jsonObject.remove("is_voice_read");
			jsonObject.remove("msgBase");
			jsonObject.remove("record_type");
			jsonObject.remove("user_id");
			// The inner msg is parsed from its text, stripped of ret and local_path, and put back
			// as text, so the receiver gets msg as a JSON string, as stored.
			JSONObject jsonObject2 = new JSONObject(jsonObject.getString("msg"));
			jsonObject2.remove("ret");
			jsonObject2.remove("local_path");
			jsonObject.remove("msg");
			jsonObject.put("msg", jsonObject2.toString());
			// i runs from 1 to 10, removing data1 through data10.
			for (int i = 1; i < 11; i++) {
				jsonObject.remove("data" + i);
			}
			json = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	// Doubles embedded quotes so a value cannot close the quoted literal in a where clause
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("\"", "\"\"");
	}

	/**
	 * Fetches the file for an incoming pic or voice record before storage: the thumbnail for
	 * pictures, file_name for voice, each appended to BASE_FILE_URL. On success the saved path
	 * goes into local_path in both the record and the summary row; on failure both are stored
	 * without a local path.
	 */
	class RunnableForDownload implements Runnable {
		ChatList chatList;
		MessageLog messageLog;

		public RunnableForDownload(MessageLog messageLog, ChatList chatList) {
			this.messageLog = messageLog;
			this.chatList = chatList;
			// One FinalHttp client is shared by all downloads and created by the first task that
			// needs it.
			if (finalHttp == null)
				finalHttp = new FinalHttp();
		}

		@Override
		public void run() {
			String recordType = messageLog.getMsgBase().getType();
			String url = "";
			if ("pic".equals(recordType)) {
				final MsgPic msgPic = (MsgPic) messageLog.getMsgBase();
				FDDebug.d("thumbnail:::" + msgPic.getThumbnail());
				url = getUrl(msgPic.getThumbnail());
			} else if ("voice".equals(recordType)) {
				final MsgVoice msgVoice = (MsgVoice) messageLog.getMsgBase();
				FDDebug.d("msgVoice fileName:::" + msgVoice.getFile_name());
				url = getUrl(msgVoice.getFile_name());
			}
			final String finalUrl = url;
			String target = getTarget(finalUrl);
			finalHttp.download(finalUrl, target, new AjaxCallBack<File>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg, String requestTag) {
					super.onFailure(t, errorNo, strMsg, requestTag);
					FDDebug.d("file download ,errorNo:::" + errorNo + ",strMsg:::" + strMsg);
					processMessage(messageLog, chatList);
				}

				@Override
				public void onSuccess(File t, String requestTag) {
					super.onSuccess(t, requestTag);
					FDDebug.d("文件下载成功：" + t.getAbsolutePath());
					if ("pic".equals(recordType)) {
						MsgPic msgPic = (MsgPic) messageLog.getMsgBase();
						msgPic.setLocal_path(t.getAbsolutePath());
						String msg = FDJsonUtil.toJSONString(msgPic);
						FDDebug.d("msg:::" + msg);
						messageLog.setMsg(msg);
						chatList.setMsg(msg);
					} else if ("voice".equals(recordType)) {
						MsgVoice msgVoice = (MsgVoice) messageLog.getMsgBase();
						msgVoice.setLocal_path(t.getAbsolutePath());
						String msg = FDJsonUtil.toJSONString(msgVoice);
						FDDebug.d("msg:::" + msg);
						messageLog.setMsg(msg);
						chatList.setMsg(msg);
					}
					processMessage(messageLog, chatList);

				}

			});
		}

		private String getUrl(String fileName) {
			return InterfaceUrls.BASE_FILE_URL + fileName;
		}

		/**
		 * Builds the target file path under the app root in lvji/chat/file, creating the folder
		 * when missing.
		 */
		private String getTarget(String url) {
			String targetFile = "";
			String targetPath = "";
			String rootPath = FDFileUtil.getRootPath(context);
			targetPath = rootPath + "/" + "lvji/chat/file";
			File file = new File(targetPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The name is the URL's hashCode, which may be negative, such as "-1234567"; one URL
			// always maps to the same file name.
			targetFile = targetPath + "/" + url.hashCode();
			return targetFile;
		}
	}

	/**
	 * Wraps one delivery so it can be posted to an activity's UI thread; any exception the
	 * listener throws is caught and dropped.
	 */
	class RunnableForMsgIn implements Runnable {
		MessageLog messageLog = new MessageLog();
		OnMessageInListener onMessageInListener;

		public RunnableForMsgIn(MessageLog messageLog, OnMessageInListener onMessageInListener) {
			super();
			this.messageLog = messageLog;
			this.onMessageInListener = onMessageInListener;
		}

		@Override
		public void run() {
			try {
				onMessageInListener.onMessage(messageLog);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Body and addresses are fixed at construction, so later changes to the record are not sent;
	 * RunnableForUpload builds a new one only after writing the upload result into msg.
	 */
	class RunnableForSendMsg implements Runnable {
		MessageLog messageLog;
		Message message = new Message();
		int flag;

		public RunnableForSendMsg(MessageLog messageLog, int flag) {
			message.setBody(filterJson(messageLog));
			// Both ends are addressed as an id followed by @mimi/Smack; a group record uses its
			// to_id the same way.
			message.setFrom(messageLog.getFrom_id() + "@mimi" + "/Smack");
			message.setTo(messageLog.getTo_id() + "@mimi" + "/Smack");
			FDDebug.d("from:::" + message.getFrom());
			FDDebug.d("to:::" + message.getTo());
			FDDebug.d("body:::" + message.getBody());
			this.messageLog = messageLog;
			this.flag = flag;
		}

		@Override
		public void run() {
			send();
		}

		/**
		 * On success is_send becomes "1", on any exception from getting the connection or sending
		 * it becomes "0". Both paths save the record and its summary row, broadcast chat_send with
		 * result "1" or "0" plus the flag, and refresh the list.
		 */
		private void send() {
			try {
				XmppTool.getInstance(context).getCon().sendPacket(message);
				messageLog.setIs_send("1");
				dbUtil.update(messageLog);
				addOrUpdateChatListForSend(messageLog);
				Intent intent = new Intent("chat_send");
				intent.putExtra("result", "1");
				intent.putExtra("flag", flag);
				context.sendBroadcast(intent);
				notifyChatList(messageLog);
				FDDebug.d("消息发送成功");
			} catch (Exception e) {
				e.printStackTrace();
				messageLog.setIs_send("0");
				dbUtil.update(messageLog);
				addOrUpdateChatListForSend(messageLog);
				Intent intent = new Intent("chat_send");
				intent.putExtra("result", "0");
				intent.putExtra("flag", flag);
				context.sendBroadcast(intent);
				FDDebug.d("消息发送失败");
				notifyChatList(messageLog);
			}
		}
	}

	/**
	 * Uploads the file of an outgoing pic or voice record, then hands the record to the send pool.
	 */
	class RunnableForUpload implements Runnable {
		MessageLog messageLog;
		String local_path = "";
		int flag;

		public RunnableForUpload(MessageLog messageLog, int flag) {
			this.messageLog = messageLog;
			this.flag = flag;
		}

		@Override
		public void run() {
			upload();
		}

		private void upload() {
			String type = messageLog.getMsgBase().getType();
			AjaxParams params = new AjaxParams();
			// access_token is the cached field from initMyInfo, while user_id is read fresh from
			// SaveUserUtil.
			params.put("access_token", access_token);
			params.put("user_id", SaveUserUtil.getInstance(context).getUserId());
			params.put("to_user_id", messageLog.getTo_id());
			if ("pic".equals(type)) {
				MsgPic msgPic = (MsgPic) messageLog.getMsgBase();
				// Pictures pass through compressImage again here; voice reuses its stored local
				// path.
				local_path = compressImage(msgPic.getLocal_path());
				params.put("file_type", "1");
				params.put("pic_type", "2");
				params.put("just_one", msgPic.getJust_one());
			} else if ("voice".equals(type)) {
				MsgVoice msgVoice = (MsgVoice) messageLog.getMsgBase();
				local_path = msgVoice.getLocal_path();
				params.put("file_type", "2");
				params.put("just_one", msgVoice.getJust_one());
				params.put("seconds", msgVoice.getSeconds());
			}
			// A missing file is only printed, and the request is still posted without it.
			try {
				params.put("file", new File(local_path));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Pictures send file_type 1 and pic_type 2; voice sends file_type 2 with seconds.
			NetFactory.post(context, Api.UPLOAD_CHAT_FILE.api, params, new NetCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					FDDebug.d("文件上传成功 = "+t);
					try {
						JSONObject jsonObject = new JSONObject(t);
						jsonObject.put("local_path", local_path);
						jsonObject.put("type", messageLog.getMsgBase().getType());
						if ("voice".equals(messageLog.getMsgBase().getType())) {
							jsonObject.put("seconds", ((MsgVoice) messageLog.getMsgBase()).getSeconds());
						}
						// The server reply becomes the record's msg with local_path, type and, for
						// voice, seconds added; filterJson strips local_path again before sending.
						// If the reply is not JSON the old msg stays and the send is still queued.
						messageLog.setMsg(jsonObject.toString());
						dbUtil.update(messageLog);
						addOrUpdateChatListForSend(messageLog);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					poolForSendMsg.submit(new RunnableForSendMsg(messageLog, flag));
				}

				@Override
				public void onFailed(String t) {
					super.onFailed(t);
					Intent intent = new Intent("chat_send");
					intent.putExtra("result", "u0");
					intent.putExtra("flag", flag);
					FDDebug.d("文件上传失败");
					context.sendBroadcast(intent);
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

			});
		}
	}

	/**
	 * Carries one peer and group to the list listener so it can refresh that row on its activity's
	 * UI thread.
	 */
	class RunnableForUpdateChatList implements Runnable {
		String other_id;
		String group_id;
		OnChatListUpdateListener onChatListUpdateListener;

		public RunnableForUpdateChatList(String other_id, String group_id, OnChatListUpdateListener onChatListUpdateListener) {
			super();
			this.other_id = other_id;
			this.group_id = group_id;
			this.onChatListUpdateListener = onChatListUpdateListener;
		}

		@Override
		public void run() {
			onChatListUpdateListener.onUpdate(other_id, group_id);
		}
	}
	
	/**
	 * Builds the receipt for an incoming msg_id: a JSON body with type callback and the msg_id,
	 * sent from the local user to a fixed receiver address. my_user_id is read when the task is
	 * created.
	 */
	class RunnableForCallback implements Runnable{
		Message message = new Message();
		String msg_id;
		public RunnableForCallback(String msg_id){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("type", "callback");
				jsonObject.put("msg_id", msg_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			message.setBody(jsonObject.toString());
			message.setFrom(my_user_id + "@mimi" + "/Smack");
			message.setTo("6" + "@mimi" + "/Smack");
			this.msg_id = msg_id;
		}

		@Override
		public void run() {
			send();
		}

		private void send() {
			// An empty msg_id sends nothing; send errors are only logged, with no retry.
			if(!FDValidateUtil.isEmptyString(msg_id)){
				try {
					XmppTool.getInstance(context).getCon().sendPacket(message);
					FDDebug.d("消息回调成功");
				} catch (Exception e) {
					e.printStackTrace();
					FDDebug.d("消息回调失败");
				}
			}else{
				FDDebug.d("消息回调失败:msg_id 为空");
			}
		}
	}

	/**
	 * True when any stored row has the same msg_id. A null msg_id is concatenated as the text null
	 * into the where clause.
	 */
	public boolean checkMessageLogsIsExist(MessageLog mMessageLog) {
		boolean isExist = false;
		List<MessageLog> list = queryMessageLogs(mMessageLog);
		if (list != null && list.size() > 0) {
			System.out.println("已存在");
			isExist = true;
		}
		return isExist;
	}

	/**
	 * Returns null for a null record.
	 */
	public List<MessageLog> queryMessageLogs(MessageLog mMessageLog) {
		if (mMessageLog == null)
			return null;
		List<MessageLog> list = dbUtil.getAll(MessageLog.class, "msg_id=\"" + escapeSql(mMessageLog.getMsg_id()) + "\"");
		return list;
	}

	/**
	 * All rows of one conversation and type for the local user, with the peer as sender or
	 * recipient; nulls become empty strings, so an empty group selects private rows.
	 */
	public List<MessageLog> queryMessageLogs(String other_id, String group_id, String type) {
		if (other_id == null)
			other_id = "";
		if (group_id == null)
			group_id = "";
		if (type == null)
			type = "";
		List<MessageLog> list = dbUtil.getAll(MessageLog.class, "type=\"" + escapeSql(type) + "\" and " + "user_id=\"" + my_user_id + "\" and " + "group_id=\"" + escapeSql(group_id) + "\" and "
				+ "(from_id=\"" + escapeSql(other_id) + "\" or to_id=\"" + escapeSql(other_id) + "\")");
		return list;
	}

	/**
	 * Same filter limited to unread rows (is_read "0").
	 */
	public List<MessageLog> queryMessageLogsForNoRead(String other_id, String group_id, String type) {
		if (other_id == null)
			other_id = "";
		if (group_id == null)
			group_id = "";
		if (type == null)
			type = "";
		List<MessageLog> list = dbUtil.getAll(MessageLog.class, "type=\"" + escapeSql(type) + "\" and " + "user_id=\"" + my_user_id + "\" and " + "group_id=\"" + escapeSql(group_id) + "\" and "
				+ "(from_id=\"" + escapeSql(other_id) + "\" or to_id=\"" + escapeSql(other_id) + "\") and " + "is_read=\"0\"");
		return list;
	}

	public List<MessageLog> queryMessageLogs(String other_id, String type) {
		return queryMessageLogs(other_id, "", type);
	}

	public List<MessageLog> queryMessageLogsForNoRead(String other_id, String type) {
		return queryMessageLogsForNoRead(other_id, "", type);
	}

	/**
	 * Unread rows of one type across all peers.
	 */
	public List<MessageLog> queryMessageLogsForNoRead(String type) {
		List<MessageLog> list = dbUtil.getAll(MessageLog.class, "user_id=\"" + my_user_id + "\" and " + "is_read=\"0\" and " + "type=\"" + escapeSql(type) + "\"");
		return list;
	}

	/**
	 * Loads one page of a conversation in ascending id order, reading columns by hand through a
	 * raw cursor; an exception returns the rows read so far.
	 */
	public List<MessageLog> queryMessageLogs(String other_id, String group_id, String type, int id, int pageCount) {
		List<MessageLog> messageLogs = new ArrayList<MessageLog>();
		android.database.Cursor cursor = null;
		try {
			String where = "";
			// An id of 0 or less loads the newest page; a positive id loads the page just before
			// it, for scrolling back.
			if (id > 0) {
				where = "type=\"" + escapeSql(type) + "\" and " + "user_id=\"" + my_user_id + "\" and " + "group_id=\"" + escapeSql(group_id) + "\" and " + "(from_id=\"" + escapeSql(other_id) + "\" or to_id=\""
						+ escapeSql(other_id) + "\") and id<" + id;
			} else {
				where = "type=\"" + escapeSql(type) + "\" and " + "user_id=\"" + my_user_id + "\" and " + "group_id=\"" + escapeSql(group_id) + "\" and " + "(from_id=\"" + escapeSql(other_id) + "\" or to_id=\""
						+ escapeSql(other_id) + "\")";
			}
			// The query sorts by id descending with pageCount as LIMIT, and the comparator then
			// puts the page in ascending order. Example: ids 1..100, id 50 and pageCount 20 give
			// rows 49 down to 30, returned as 30..49.
			cursor = dbUtil.getFinalDb().getDB(MessageLog.class).query("message_log", null, where, null, null, null, "id desc", pageCount + "");
			while (cursor.moveToNext()) {
				MessageLog messageLog = new MessageLog();
				messageLog.setId(cursor.getInt(cursor.getColumnIndex("id")));
				messageLog.setFrom_name(cursor.getString(cursor.getColumnIndex("from_name")));
				messageLog.setFrom_nickname(cursor.getString(cursor.getColumnIndex("from_nickname")));
				messageLog.setFrom_id(cursor.getString(cursor.getColumnIndex("from_id")));
				messageLog.setFrom_head(cursor.getString(cursor.getColumnIndex("from_head")));
				messageLog.setFrom_head_suffix(cursor.getString(cursor.getColumnIndex("from_head_suffix")));
				messageLog.setTo_id(cursor.getString(cursor.getColumnIndex("to_id")));
				messageLog.setGroup_id(cursor.getString(cursor.getColumnIndex("group_id")));
				messageLog.setType(cursor.getString(cursor.getColumnIndex("type")));
				messageLog.setRecord_type(cursor.getString(cursor.getColumnIndex("record_type")));
				messageLog.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
				messageLog.setIs_send(cursor.getString(cursor.getColumnIndex("is_send")));
				messageLog.setIs_read(cursor.getString(cursor.getColumnIndex("is_read")));
				messageLog.setIs_voice_read(cursor.getString(cursor.getColumnIndex("is_voice_read")));
				messageLog.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
				messageLog.setAdd_time(cursor.getString(cursor.getColumnIndex("add_time")));
				messageLog.setMsg_id(cursor.getString(cursor.getColumnIndex("msg_id")));
				messageLogs.add(messageLog);
			}
			if (messageLogs != null && messageLogs.size() > 0) {
				Collections.sort(messageLogs, new Comparator<MessageLog>() {
					@Override
					public int compare(MessageLog arg0, MessageLog arg1) {
						int id2 = arg1.getId();
						int id3 = arg0.getId();
						return id2 > id3 ? -1 : (id2 < id3 ? 1 : 0);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return messageLogs;
	}

	
	/**
	 * add_time of the newest chat row (by id) for this peer and group, or null when none exists or
	 * when the user or peer id is empty. This query uses bound arguments rather than quoted text.
	 */
	public String getLastAddTime(String to_id, String group_id){
		String last_add_time = null;
		if (to_id == null) {
			to_id = "";
		}
		if (group_id == null) {
			group_id = "";
		}
		if(FDValidateUtil.isEmptyString(my_user_id) || FDValidateUtil.isEmptyString(to_id)){
			FDDebug.e(getClass().getName(), "getLastAddTime()形参为空");
			return last_add_time;
		}
		Cursor cursor = dbUtil.getFinalDb().getDB(MessageLog.class)
				.query("message_log", new String[] { "add_time" }, "type=\"chat\" and " + "user_id=? and " + "group_id=? and " + "(from_id=? or to_id=? )", new String[] { my_user_id, group_id, to_id, to_id }, null,
						null, "id desc", 1 + "");
		FDDebug.d("count:::" + cursor.getCount());
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			last_add_time = cursor.getString(0);
		}
		if (cursor != null)
			cursor.close();
		return last_add_time;
	}
	
	/**
	 * Summary rows of one type for the user; null when no user is loaded. Pinned rows come first
	 * by descending chat_top, then newest add_time first. Example: tops 2, 0, 0 with times 100 and
	 * 300 on the zeros order as top 2, then 300, then 100.
	 */
	public List<ChatList> queryChatLists(String type) {
		List<ChatList> list = null;
		if (FDValidateUtil.isEmptyString(my_user_id)) {
			return null;
		}
		if (type == null)
			type = "";
		list = dbUtil.getAll(ChatList.class, "type=\"" + escapeSql(type) + "\" and " + "user_id=" + "\"" + my_user_id + "\"");
		if (list != null && list.size() > 1) {
			Collections.sort(list, new Comparator<ChatList>() {

				@Override
				public int compare(ChatList arg0, ChatList arg1) {
					int top1 = arg1.getChat_Top();
					int top0 = arg0.getChat_Top();
					String add_time1 = arg1.getAdd_time();
					String add_time0 = arg0.getAdd_time();
					if (top1 == top0) {
						// add_time must be numeric text; Long.parseLong throws
						// NumberFormatException on anything else, which ends the sort.
						long l1 = Long.parseLong(add_time1);
						long l0 = Long.parseLong(add_time0);
						return l1 > l0 ? 1 : (l1 < l0 ? -1 : 0);
					} else {
						return top1 > top0 ? 1 : (top1 < top0 ? -1 : arg0.getChat_Top());
					}

				}
			});
		}
		return list;
	}
	
	/**
	 * Same ordering applied to chat and push rows together.
	 */
	public List<ChatList> queryChatListsForAccostList() {
		List<ChatList> list = null;
		if (FDValidateUtil.isEmptyString(my_user_id)) {
			return null;
		}
		list = dbUtil.getAll(ChatList.class, "(type=\"chat\" or type=\"push\") and " + "user_id=" + "\"" + my_user_id + "\"");
		if (list != null && list.size() > 1) {
			Collections.sort(list, new Comparator<ChatList>() {

				@Override
				public int compare(ChatList arg0, ChatList arg1) {
					int top1 = arg1.getChat_Top();
					int top0 = arg0.getChat_Top();
					String add_time1 = arg1.getAdd_time();
					String add_time0 = arg0.getAdd_time();
					if (top1 == top0) {
						long l1 = Long.parseLong(add_time1);
						long l0 = Long.parseLong(add_time0);
						return l1 > l0 ? 1 : (l1 < l0 ? -1 : 0);
					} else {
						return top1 > top0 ? 1 : (top1 < top0 ? -1 : arg0.getChat_Top());
					}

				}
			});
		}
		return list;
	}
	

	/**
	 * Pins a row above all others: it reads the highest chat_top among the user's chat rows and,
	 * if this row's value is not above it, sets highest + 1. Example: highest 3 and this row 0 or
	 * 3 both give 4. Runs on a new thread and then refreshes the list.
	 */
	public void setTop(final ChatList chatList) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				android.database.Cursor cursor = dbUtil.getFinalDb()
						.getDB(ChatList.class)
						.query("chat_list", new String[] { "chat_top" },
								"type=\"chat\" and user_id=?",
								new String[] { my_user_id }, null, null, "chat_top desc", 1 + "");
				int chat_top = 0;
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					chat_top = cursor.getInt(0);
				}
				if (cursor != null)
					cursor.close();
				int chat_top2 = chatList.getChat_Top();
				if (chat_top2 <= chat_top) {
					chatList.setChat_Top(chat_top + 1);
				}
				dbUtil.update(chatList);
				notifyChatList(chatList);
			}
		}).start();
	}

	/**
	 * Same pinning, looked up by peer and group among chat rows; nothing happens when no row
	 * exists.
	 */
	public void setTop(final String other_id, final String group_id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ChatList chatList = queryChatList(other_id, group_id, "chat");
				if (chatList != null) {
					android.database.Cursor cursor = dbUtil.getFinalDb().getDB(ChatList.class)
							.query("chat_list", new String[] { "chat_top" }, "type=\"chat\" and user_id=?", new String[] { my_user_id }, null, null, "chat_top desc", 1 + "");
					int chat_top = 0;
					if (cursor != null && cursor.getCount() > 0) {
						cursor.moveToFirst();
						chat_top = cursor.getInt(0);
					}
					if (cursor != null)
						cursor.close();
					int chat_top2 = chatList.getChat_Top();
					if (chat_top2 <= chat_top) {
						chatList.setChat_Top(chat_top + 1);
					}
					dbUtil.update(chatList);
					notifyChatList(chatList);
				}
			}
		}).start();
	}

	public void setTop(String other_id) {
		setTop(other_id, "");
	}

	/**
	 * Unpins by setting chat_top to 0, the value new rows start with, on a new thread.
	 */
	public void cancelTop(final ChatList chatList) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				chatList.setChat_Top(0);
				dbUtil.update(chatList);
				notifyChatList(chatList);
			}
		}).start();
	}

	public void cancelTop(final String other_id, final String group_id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ChatList chatList = queryChatList(other_id, group_id, "chat");
				if (chatList != null) {
					chatList.setChat_Top(0);
					dbUtil.update(chatList);
					notifyChatList(chatList);
				}
			}
		}).start();
	}

	public void cancelTop(String other_id) {
		cancelTop(other_id, "");
	}

	/**
	 * Returns the first matching summary row or null; nulls count as empty strings, so an empty
	 * group_id selects the private row.
	 */
	public ChatList queryChatList(String other_id, String group_id, String type) {
		if (other_id == null)
			other_id = "";
		if (type == null)
			type = "";
		if (group_id == null)
			group_id = "";
		ChatList chatList = null;
		List<ChatList> list = dbUtil.getAll(ChatList.class, "user_id=\"" + my_user_id + "\" and " + "other_id=\"" + escapeSql(other_id) + "\" and " + "group_id=\"" + escapeSql(group_id) + "\" and " +
				"type=\"" + escapeSql(type) + "\"");
		FDDebug.d("chatLists::::" + list);
		if (list != null && list.size() > 0) {
			chatList = list.get(0);
		}
		return chatList;
	}

	/**
	 * Same lookup limited to rows whose unread count is not "0".
	 */
	public ChatList queryChatListForNoRead(String other_id, String group_id, String type) {
		if (other_id == null)
			other_id = "";
		if (type == null)
			type = "";
		if (group_id == null)
			group_id = "";
		ChatList chatList = null;
		List<ChatList> list = dbUtil.getAll(ChatList.class, "user_id=\"" + my_user_id + "\" and " + "other_id=\"" + escapeSql(other_id) + "\" and " + "group_id=\"" + escapeSql(group_id) + "\" and " +
				"type=\"" + escapeSql(type) + "\" and " + "no_read_num!=\"0\"");
		FDDebug.d("chatLists::::" + list);
		if (list != null && list.size() > 0) {
			chatList = list.get(0);
		}
		return chatList;
	}

	public List<ChatList> queryChatListsForNoRead(String type) {
		List<ChatList> list = dbUtil.getAll(ChatList.class, "user_id=\"" + my_user_id + "\" and " + "no_read_num!=\"0\" and " + "type=\"" + escapeSql(type) + "\"");
		return list;
	}
	
	/**
	 * Friend-request rows still flagged as new for the user.
	 */
	public List<ChatList> queryChatListsForIsNewFriend() {
		List<ChatList> list = dbUtil.getAll(ChatList.class, "user_id=\"" + my_user_id + "\" and " + "is_new_friend=\"1\" and " + "type=\"fri_req\"");
		return list;
	}

	public ChatList queryChatList(String other_id, String type) {
		return queryChatList(other_id, "", type);
	}

	public ChatList queryChatListForNoRead(String other_id, String type) {
		return queryChatListForNoRead(other_id, "", type);
	}

	/**
	 * The unread check runs on the caller's thread; a new thread then marks each unread record of
	 * the conversation read, zeroes the count and refreshes the list.
	 */
	public void readed(final ChatList chatList) {
		if (!"0".equals(chatList.getNo_read_num())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (chatList != null) {
						List<MessageLog> list = queryMessageLogsForNoRead(chatList.getOther_id(), chatList.getGroup_id(), chatList.getType());
						for (MessageLog messageLog : list) {
							messageLog.setIs_read("1");
							dbUtil.update(messageLog);
						}
						chatList.setNo_read_num(0 + "");
						dbUtil.update(chatList);
						notifyChatList(chatList);
					}
				}
			}).start();
		}
	}

	/**
	 * Marks records read even when no summary row exists; only then is the count step skipped.
	 */
	public void readed(final String other_id, final String group_id, final String type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<MessageLog> list = queryMessageLogsForNoRead(other_id, group_id, type);
				for (MessageLog messageLog : list) {
					messageLog.setIs_read("1");
					dbUtil.update(messageLog);
				}
				ChatList chatList = queryChatList(other_id, group_id, type);
				if (chatList != null) {
					chatList.setNo_read_num(0 + "");
					dbUtil.update(chatList);
					notifyChatList(chatList);
				}
			}
		}).start();
	}
	
	/**
	 * Flags a chat unread by setting its count to "1", whatever the number of unread records,
	 * which are left unchanged.
	 */
	public void noReaded(final String other_id, final String group_id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ChatList chatList = queryChatList(other_id, group_id, "chat");
				if (chatList != null) {
					chatList.setNo_read_num("1");
					dbUtil.update(chatList);
					notifyChatList(chatList);
				} else {
					FDDebug.d("other_id ="+other_id+"group_id = "+group_id);
				}
			}
		}).start();
	}

	/**
	 * Marks every unread record and summary row of the user read, refreshing the list once per
	 * row.
	 */
	public void readed() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<MessageLog> list = dbUtil.getAll(MessageLog.class, "user_id=\"" + my_user_id + "\" and " + "is_read=\"0\"");
				for (MessageLog messageLog : list) {
					messageLog.setIs_read("1");
					dbUtil.update(messageLog);
				}
				List<ChatList> list2 = dbUtil.getAll(ChatList.class, "user_id=\"" + my_user_id + "\" and " + "no_read_num!=\"0\"");
				for (ChatList chatList : list2) {
					chatList.setNo_read_num(0 + "");
					dbUtil.update(chatList);
					notifyChatList(chatList);
				}
			}
		}).start();
	}
	

	/**
	 * Same as above, limited to one type.
	 */
	public void readed(final String type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<MessageLog> list = queryMessageLogsForNoRead(type);
				for (MessageLog messageLog : list) {
					messageLog.setIs_read("1");
					dbUtil.update(messageLog);
				}
				List<ChatList> list2 = queryChatListsForNoRead(type);
				for (ChatList chatList : list2) {
					chatList.setNo_read_num(0 + "");
					dbUtil.update(chatList);
					notifyChatList(chatList);
				}
			}
		}).start();
	}
	
	/**
	 * Clears the new-friend flag on every flagged friend-request row.
	 */
	public void readedForIsNewFriend() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ChatList> chatLists = queryChatListsForIsNewFriend();
				for (ChatList chatList : chatLists) {
					chatList.setIs_new_friend("0");
					dbUtil.update(chatList);
				}
			}
		}).start();
	}

	/**
	 * Each delete runs on a new thread and returns at once, so callers are not told when the rows
	 * are gone.
	 */
	public void delete(final ChatList chatList) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (chatList != null) {
					List<MessageLog> list = queryMessageLogs(chatList.getOther_id(), chatList.getGroup_id(), chatList.getType());
					for (MessageLog messageLog : list) {
						dbUtil.remove(messageLog);
					}
					dbUtil.remove(chatList);
				}
			}
		}).start();
	}

	public void deleteMessageLogs(final String other_id, final String group_id, final String type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<MessageLog> list = queryMessageLogs(other_id, group_id, type);
				for (MessageLog messageLog : list) {
					dbUtil.remove(messageLog);
				}
			}
		}).start();
	}

	public void delete(final String other_id, final String group_id, final String type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<MessageLog> list = queryMessageLogs(other_id, group_id, type);
				for (MessageLog messageLog : list) {
					dbUtil.remove(messageLog);
				}
				dbUtil.remove(queryChatList(other_id, group_id, type));
			}
		}).start();
	}

	public void delete(final MessageLog messageLog) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (messageLog != null) {
					dbUtil.remove(messageLog);
				}
			}
		}).start();
	}

	public void delete(final List<MessageLog> list) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (MessageLog messageLog : list) {
					dbUtil.remove(messageLog);
				}
			}
		}).start();
	}

	/**
	 * Removes every record and summary row in both tables, for all users.
	 */
	public void delete() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				dbUtil.removeAll(MessageLog.class);
				dbUtil.removeAll(ChatList.class);
			}
		}).start();
	}

	/**
	 * Only voice records not yet played are written, on a new thread.
	 */
	public void setVoiceReaded(final MessageLog messageLog) {
		if(!"1".equals(messageLog.getIs_voice_read()) && "voice".equals(messageLog.getRecord_type())){
			new Thread(new Runnable() {
				@Override
				public void run() {
					messageLog.setIs_voice_read("1");
					dbUtil.update(messageLog);
				}
			}).start();
		}
	}

	/**
	 * Saves a chat's sound and vibration flags, creating the settings row when the lookup returns
	 * none.
	 */
	public void setMsgAlert(final String is_have_voice, final String is_open_vibration, final String other_id, final String group_id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ChatSetList chatSetList = getChatSetList(other_id, group_id);
				if (chatSetList == null) {
					chatSetList = new ChatSetList();
					chatSetList.setGroup_id(group_id);
					chatSetList.setOther_id(other_id);
					chatSetList.setAdd_time(System.currentTimeMillis() + "");
					chatSetList.setUser_id(my_user_id);
				}
				chatSetList.setIs_have_voice(is_have_voice);
				chatSetList.setIs_open_vibration(is_open_vibration);
				dbUtil.updateOrAdd(chatSetList.getId(), chatSetList);
			}
		}).start();
	}
	
	/**
	 * Returns the settings row for a peer or group, treating null ids as empty; null only if an
	 * exception is thrown before a row is found or created.
	 */
	public ChatSetList getChatSetList(final String other_id, final String group_id) {
		ChatSetList chatSetList = null;
		try {
			String group_id2 = group_id;
			String other_id2 = other_id;
			if (group_id2 == null) {
				group_id2 = "";
			}
			if (other_id2 == null) {
				other_id2 = "";
			}
			List<ChatSetList> list = dbUtil.getAll(ChatSetList.class, "user_id=\"" + my_user_id + "\" and " + "other_id=\"" + escapeSql(other_id2) + "\" and " + "group_id=\"" + escapeSql(group_id2) + "\"");
			if (list != null && list.size() > 0) {
				chatSetList = list.get(0);
			}
			// A chat with no settings gets a stored row with sound and vibration both "1", so
			// later lookups find it.
			if (chatSetList == null) {
				chatSetList = new ChatSetList();
				chatSetList.setGroup_id(group_id2);
				chatSetList.setOther_id(other_id2);
				chatSetList.setAdd_time(System.currentTimeMillis() + "");
				chatSetList.setUser_id(my_user_id);
				chatSetList.setIs_have_voice("1");
				chatSetList.setIs_open_vibration("1");
				dbUtil.add(chatSetList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return chatSetList;
	}

}
