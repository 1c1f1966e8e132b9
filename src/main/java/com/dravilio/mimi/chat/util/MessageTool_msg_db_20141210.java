/*
 * Keeps this account's local chat store and its XMPP message traffic in one shared instance.
 * Incoming JSON goes through processMessage, which updates the conversation's ChatList row and,
 * for pic or voice, downloads the media on a pool. It then saves a MessageLog row, hands it to the
 * registered listeners on their activities' UI threads and sends a callback packet. For outgoing
 * messages, the get*MessageLog factories save a pending row, then sendMessage uploads media if
 * needed before the filtered JSON packet is sent and the result is broadcast as "chat_send".
 * setContext must run before anything touches the database or notifications, and initMyInfo fills
 * the user id that scopes the queries. The open-chat fields set by onCreateForChatActivity decide
 * whether incoming messages count as read.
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are read and written from the caller's thread, from the three executor pools and from the
 * short-lived threads started by the top, read, delete and alert methods.
 */
public class MessageTool_msg_db_20141210 {

	/**
	 * Created lazily by getInstance and cleared by destory, so the next getInstance after a
	 * destory builds a fresh object.
	 */
	private static MessageTool_msg_db_20141210 instance;

	/**
	 * Each pool has two threads: uploads of pic and voice files, XMPP sends and callbacks, and
	 * downloads of incoming media.
	 */
	private static ExecutorService poolForUpload;
	private static ExecutorService poolForSendMsg;
	private static ExecutorService poolForDownload;

	DbUtil dbUtil;
	OnChatListUpdateListener onChatListUpdateListener;
	/**
	 * A copy-on-write list lets pool threads iterate the listeners while activities add or remove
	 * them, without a ConcurrentModificationException.
	 */
	List<OnMessageInListener> onMessageInListeners = new CopyOnWriteArrayList<OnMessageInListener>();
	Context context;

	/**
	 * Filled once by initMyInfo from SaveUserUtil; my_user_id is the user_id value that every row
	 * written here carries.
	 */
	String my_user_id;
	String my_name;
	String my_head;
	String my_head_suffix;
	String access_token;

	/**
	 * Describes the one-to-one chat that is open, set by onCreateForChatActivity and briefly by
	 * getFriReqMessageLog. An incoming message whose from_id equals other_id is stored as read,
	 * and sent messages take their ChatList name and head from these fields.
	 */
	String other_id;
	String other_name;
	String other_head;
	String other_head_suffix;

	/**
	 * Same role as the other_* fields for an open group chat: a matching incoming group_id marks
	 * the message read, and sent group messages copy the name and picture into ChatList.
	 */
	String group_id;
	String group_name;
	String group_pic;
	String group_pic_suffix;

	String appName;
	String packageName;
	/**
	 * System services fetched in setContext; showNotification uses them to skip notifying while
	 * the screen is on and this package owns the top task.
	 */
	ActivityManager activityManager;
	PowerManager powerManager;
	NotificationManager mNotificationManager;

	/**
	 * Holds the global reminder switches (isOn, isOnVoice, isOnVibrate) that showNotification
	 * checks before the per-conversation ChatSetList settings.
	 */
	RemindUtil remindUtil;

	/**
	 * Number of notifications raised since the last cancelNotification; shown in the notification
	 * text and reset to zero on cancel.
	 */
	int msgCount;
	boolean haveNotification;
	/**
	 * One fixed id is passed to every notify call, so each new message replaces the same
	 * notification instead of adding another.
	 */
	public static final int notificationID = R.string.app_name;

	/**
	 * Created lazily in the RunnableForDownload constructor and shared by all downloads.
	 */
	FinalHttp finalHttp;

	private MessageTool_msg_db_20141210() {
	}

	/**
	 * The pools are checked separately from the instance because destory nulls only the instance.
	 * The pools created earlier are reused after a destory.
	 */
	public static MessageTool_msg_db_20141210 getInstance() {
		if (instance == null) {
			instance = new MessageTool_msg_db_20141210();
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

	// 转义双引号，避免拼接的查询条件被注入
	private static String escapeSql(String value) {
		// Doubles every double quote so a value can sit inside the "..." literals of the where
		// clauses built in this class, e.g. a"b becomes a""b. String.valueOf turns null into the
		// text "null", so a null id matches only a stored "null".
		return String.valueOf(value).replace("\"", "\"\"");
	}

	/**
	 * After this call the old object has a null listener list and a null dbUtil, so callers must
	 * get a new object from getInstance and call setContext again. The executor pools are left
	 * running.
	 */
	public void destory() {
		if (onMessageInListeners != null) {
			onMessageInListeners.clear();
			onMessageInListeners = null;
		}
		other_id = my_user_id = my_name = my_head = access_token = null;
		my_head_suffix = other_id = other_name = other_head = other_head_suffix = null;
		group_id = group_name = group_pic = group_pic_suffix = null;
		context = null;
		dbUtil = null;
		onChatListUpdateListener = null;
		appName = packageName = null;
		activityManager = null;
		finalHttp = null;
		mNotificationManager = null;
		msgCount = 0;
		instance = null;
	}

	/**
	 * Must be called before any method that touches dbUtil, notifications or files. An existing
	 * dbUtil is kept and only the services and context are replaced.
	 */
	public void setContext(Context context) {
		appName = context.getString(R.string.app_name);
		activityManager = (ActivityManager) context
				.getSystemService(context.ACTIVITY_SERVICE);
		powerManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		packageName = context.getPackageName();
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		remindUtil = RemindUtil.getInstance(context);

		this.context = context;
		if (dbUtil == null) {
			dbUtil = DbUtil.getDbUtil(context);
		}
	}

	/**
	 * Loads only while my_user_id is empty and the user is logged in, so a different login is not
	 * picked up until my_user_id is cleared, for example by destory.
	 */
	public void initMyInfo() {
		if (FDValidateUtil.isEmptyString(my_user_id)) {
			if (SaveUserUtil.getInstance(context).isLogin()) {
				my_user_id = SaveUserUtil.getInstance(context).getUserId();
				my_name = SaveUserUtil.getInstance(context).getNickName();
				my_head = SaveUserUtil.getInstance(context).getUserHead();
				my_head_suffix = SaveUserUtil.getInstance(context)
						.getUserHeadSuffix();
				access_token = SaveUserUtil.getInstance(context).getToken();
			}
		}
	}

	/**
	 * With isGroupChat the arguments go into the group_* fields, otherwise into other_*; the set
	 * not chosen keeps its previous values.
	 */
	public void onCreateForChatActivity(String other_id, String other_name,
			String other_head, String other_head_suffix, boolean isGroupChat) {
		if (isGroupChat) {
			group_id = other_id;
			group_name = other_name;
			group_pic = other_head;
			group_pic_suffix = other_head_suffix;
		} else {
			this.other_id = other_id;
			this.other_name = other_name;
			this.other_head = other_head;
			this.other_head_suffix = other_head_suffix;
		}
	}

	/**
	 * Clearing both sets makes every later incoming message count as unread and be added to the
	 * unread total.
	 */
	public void onDestoryForChatActivity() {
		other_id = other_name = other_head = other_head_suffix = null;
		group_id = group_name = group_pic = group_pic_suffix = null;
	}

	/**
	 * Public entry for raw incoming JSON. Any exception here, such as malformed JSON or a
	 * non-numeric no_read_num, is caught below and the message is dropped without being stored.
	 */
	public void processMessage(String message) {
		try {
			FDDebug.d("message::::" + message);
			MessageLog messageLog = FDJsonUtil.getBean(message,
					MessageLog.class);

			// Incoming rows are stamped with the local user's id so the per-user queries below
			// find them.
			messageLog.setUser_id(my_user_id);

			String from_id = messageLog.getFrom_id();
			String group_id = messageLog.getGroup_id();
			String msgType = messageLog.getMsgBase().getType();
			String type = messageLog.getType();

			messageLog.setRecord_type(msgType);

			// The unread count is kept as text and bumped by parsing, e.g. "4" becomes "5". When
			// no single matching row exists, a new one starts at "1".
			ChatList chatList = queryChatList(from_id, group_id, type);
			if (chatList != null) {
				chatList.setNo_read_num(Integer.parseInt(chatList
						.getNo_read_num()) + 1 + "");
			} else {
				chatList = new ChatList();
				chatList.setNo_read_num("1");
			}

			// An empty group_id means a one-to-one chat (chat_flag "1") that takes the sender's
			// name and head. Otherwise it is a group row (chat_flag "2") whose name and picture
			// are set to empty strings.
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
			// Incoming rows are marked is_send "1", the same value a successful outgoing send
			// gets.
			chatList.setIs_send("1");

			// Friend-request payloads raise the request tip count, and the "fri_req" type also
			// raises the new-friend count and flags the row. The stored status is the swap of the
			// received one: "1" is saved as "3" and "3" as "1".
			if (messageLog.getMsgBase() instanceof MsgFriReq) {
				TipUtil.getInstance().friReqMsgCountPlusOne();
				MsgFriReq msgFriReq = (MsgFriReq) messageLog.getMsgBase();
				if ("fri_req".equals(msgType)) {
					TipUtil.getInstance().newFriendCountPlusOne();
					chatList.setIs_new_friend("1");
				}

				String fri_req_status = msgFriReq.getFri_req_status();
				if ("1".equals(fri_req_status)) {
					msgFriReq.setFri_req_status("3");
					message = FDJsonUtil.toJSONString(msgFriReq);
					messageLog.setMsg(message);
					chatList.setMsg(message);
				} else if ("3".equals(fri_req_status)) {
					msgFriReq.setFri_req_status("1");
					message = FDJsonUtil.toJSONString(msgFriReq);
					messageLog.setMsg(message);
					// Status "2" marks the earlier fri_req conversation row as accepted and
					// replaces the payload text before the message is stored as a normal chat line
					// with a time marker.
					chatList.setMsg(message);
				} else if ("2".equals(fri_req_status)) {
					// 对方通过你的好友添加请求，添加为好友
					ChatList chatList2 = queryChatList(
							messageLog.getFrom_id(),
							messageLog.getGroup_id(), "fri_req");
					if (chatList2 != null) {
						chatList2.setFri_req_status("2");
						chatList2.setRecord_type("accept");
						chatList2.setMsg(messageLog.getMsg());
						dbUtil.update(chatList2);
					}
					msgFriReq
							.setMsg("我通过了你的好友验证请求，我们可以一起玩驴友玩驴友圈了！");
					message = FDJsonUtil.toJSONString(msgFriReq);
					chatList.setMsg(message);
					messageLog.setMsg(message);
					processTime(messageLog);
				}

			} else {
				// This is the negation of the open-chat test in processMessage(MessageLog,
				// ChatList), so a message is added to the global unread tally exactly when it is
				// stored as unread.
				if (!((!FDValidateUtil.isEmptyString(group_id) && group_id.equals(this.group_id))
						|| (!FDValidateUtil.isEmptyString(from_id) && from_id.equals(other_id)))) {
					// 消息来自聊天当前列表时不累加总数
					TipUtil.getInstance().strikeMsgCountPlusOne();
				}
				// The time marker is pushed to listeners before the message itself, so an open
				// chat shows the divider above the new line.
				processTime(messageLog);
				showNotification(messageLog);
			}
			// Media messages are saved only after the download finishes or fails, because
			// RunnableForDownload calls processMessage from its callbacks. Other types are saved
			// on this thread at once.
			if ("pic".equals(msgType) || "voice".equals(msgType)) {
				poolForDownload.submit(new RunnableForDownload(messageLog,
						chatList));
			} else {
				processMessage(messageLog, chatList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts a time-marker row when getTimeMessageLog finds a gap of more than two minutes, and
	 * delivers it to listeners only when the sender or group is the open chat. The marker is saved
	 * with from_id set to the local user and to_id set to the sender.
	 */
	private void processTime(MessageLog messageLog2) {
		MessageLog timeMessageLog = getTimeMessageLog(
				messageLog2.getFrom_id(),
				messageLog2.getGroup_id()
				);
		if (timeMessageLog != null) {
			if (messageLog2.getFrom_id().equals(other_id)||(!FDValidateUtil.isEmptyString(messageLog2.getGroup_id())&&messageLog2.getGroup_id().equals(group_id))) {
				for (OnMessageInListener onMessageInListener : onMessageInListeners) {
					if (onMessageInListener.activity != null) {
						onMessageInListener.activity
								.runOnUiThread(new RunnableForMsgIn(
										timeMessageLog, onMessageInListener));
					}
				}
			}
		}

	}

	/**
	 * Final stage for incoming messages, reached directly or from the download callbacks. The
	 * order matters: the message row must be saved and reloaded first so that the conversation row
	 * can point at its id.
	 */
	private void processMessage(MessageLog messageLog, ChatList chatList) {
		// 判断消息是否为当前聊天列表
		if ((!FDValidateUtil.isEmptyString(messageLog.getGroup_id())&&messageLog.getGroup_id()
				.equals(group_id))|| (!FDValidateUtil.isEmptyString(messageLog.getFrom_id())&&messageLog.getFrom_id().equals(other_id))) {
			messageLog.setIs_read("1");
			chatList.setNo_read_num("0");
		} else {
			messageLog.setIs_read("0");
		}
		// saveMessageLog reloads the stored row so it carries the database id that goes into
		// message_log_id.
		messageLog = saveMessageLog(messageLog);
		chatList.setMessage_log_id(messageLog.getId() + "");
		dbUtil.updateOrAdd(chatList.getId(), chatList);

		for (OnMessageInListener onMessageInListener : onMessageInListeners) {
			if (onMessageInListener.activity != null) {
				onMessageInListener.activity
						.runOnUiThread(new RunnableForMsgIn(messageLog,
								onMessageInListener));
			}
		}

		// Once stored locally, the message's msg_id is acknowledged to the server through a
		// callback packet on the send pool.
		poolForSendMsg.submit(new RunnableForCallback(messageLog.getMsg_id()));

	}

	public void setOnChatListUpdateListener(
			OnChatListUpdateListener onChatListUpdateListener) {
		this.onChatListUpdateListener = onChatListUpdateListener;
	}

	/**
	 * The chat list is refreshed first so the pending message shows at once. Pic and voice go to
	 * the upload pool, whose success handler queues the actual send.
	 */
	public void sendMessage(MessageLog messageLog, int flag) {

		notifyChatList(messageLog);

		String type = messageLog.getMsgBase().getType();
		if ("pic".equals(type) || "voice".equals(type)) {
			poolForUpload.submit(new RunnableForUpload(messageLog, flag));
		} else {
			poolForSendMsg.submit(new RunnableForSendMsg(messageLog, flag));
		}
	}

	/**
	 * Only "chat" rows refresh the list, keyed by to_id, so alt_who_photo and fri_req messages
	 * built here never trigger it. The call is posted to the listener's activity UI thread.
	 */
	public void notifyChatList(MessageLog messageLog) {
		if (onChatListUpdateListener != null&&"chat".equals(messageLog.getType())) {
			onChatListUpdateListener.activity
					.runOnUiThread(new RunnableForUpdateChatList(messageLog
							.getTo_id(), messageLog.getGroup_id(),
							onChatListUpdateListener));
		}
	}

	/**
	 * Unlike the MessageLog version, this one does not filter on type and is keyed by the row's
	 * other_id.
	 */
	public void notifyChatList(ChatList chatList) {
		if (onChatListUpdateListener != null) {
			onChatListUpdateListener.activity
					.runOnUiThread(new RunnableForUpdateChatList(chatList
							.getOther_id(), chatList.getGroup_id(),
							onChatListUpdateListener));
		}
	}

	/**
	 * Only stored rows (id > 0) are resent. They are reset to pending "2" first. Media with an
	 * empty file_name has not reached the server yet and is uploaded again; otherwise only the
	 * packet is resent.
	 */
	public void reSendMessage(MessageLog messageLog, int flag) {
		if (messageLog.getId() > 0) {
			messageLog.setIs_send("2");
			dbUtil.updateOrAdd(messageLog.getId(), messageLog);
			notifyChatList(messageLog);
			if ("pic".equals(messageLog.getRecord_type())
					|| "voice".equals(messageLog.getRecord_type())) {
				MsgBase msgBase = messageLog.getMsgBase();
				String file_name = null;
				if (msgBase instanceof MsgPic) {
					MsgPic msgPic = (MsgPic) msgBase;
					file_name = msgPic.getFile_name();
				} else if (msgBase instanceof MsgVoice) {
					MsgVoice msgVoice = (MsgVoice) msgBase;
					file_name = msgVoice.getFile_name();
				}
				if (FDValidateUtil.isEmptyString(file_name)) {
					poolForUpload.submit(new RunnableForUpload(messageLog, flag));
				}else {
					poolForSendMsg.submit(new RunnableForSendMsg(messageLog, flag));
				}

			}
			else {
				poolForSendMsg
						.submit(new RunnableForSendMsg(messageLog, flag));
			}
		}
	}

	/**
	 * Adds and returns a "time" row when TimeUtil reports that 120000 ms (two minutes) have passed
	 * since the conversation's last add_time; otherwise returns null. The row is written to the
	 * database here, whether or not anyone displays it.
	 */
	public MessageLog getTimeMessageLog(
			String to_id, String group_id) {
		MessageLog messageLog = null;
		if (TimeUtil.getTimeUtil().needRecordTime(
				getLastAddTime(to_id, group_id), 120000L)) {
			messageLog = new MessageLog();
			messageLog.setUser_id(my_user_id);
			messageLog.setFrom_id(my_user_id);
			messageLog.setTo_id(to_id);
			messageLog.setGroup_id(group_id);
			messageLog.setRecord_type("time");
			messageLog.setType("chat");
			messageLog
					.setAdd_time(System.currentTimeMillis() + "");
			dbUtil.add(messageLog);
		}
		return messageLog;
	}

	/**
	 * Like every factory below, this fills a common pending row, serializes the payload bean into
	 * msg and returns the reloaded stored row. It can return null when saveMessageLogForSend
	 * cannot find exactly one match.
	 */
	public MessageLog getTextMessageLog(String text, String to_id,
			String group_id, String just_one) {
		MessageLog messageLog = createCommonMessageLog();
		messageLog.setType("chat");
		messageLog.setRecord_type("text");
		messageLog.setTo_id(to_id);
		messageLog.setGroup_id(group_id);

		MsgText text2 = new MsgText();
		text2.setType("text");
		text2.setText(text);
		text2.setJust_one(just_one);

		messageLog.setMsg(FDJsonUtil.toJSONString(text2));

		return saveMessageLogForSend(messageLog);
	}

	/**
	 * compressImage rewrites the picked file in place and returns its path, or "" if writing
	 * failed, and that value becomes local_path.
	 */
	public MessageLog getPicMessageLog(String originalPicFileName,
			String to_id, String group_id, String just_one) {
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
		return saveMessageLogForSend(messageLog);
	}

	/**
	 * Own voice messages start with is_voice_read "1", so setVoiceReaded never has to clear them.
	 */
	public MessageLog getVoiceMessageLog(String fileName, String seconds,
			String to_id, String group_id, String just_one) {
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
		return saveMessageLogForSend(messageLog);
	}

	/**
	 * The caller's bean has its type overwritten before serialization; the contact, card,
	 * position, scenic and business factories below do the same.
	 */
	public MessageLog getUserMessageLog(MsgUser msgUser, String to_id,
			String group_id) {
		MessageLog messageLog = createCommonMessageLog();
		messageLog.setType("chat");
		messageLog.setRecord_type("user");
		messageLog.setTo_id(to_id);
		messageLog.setGroup_id(group_id);

		msgUser.setType("user");
		messageLog.setMsg(FDJsonUtil.toJSONString(msgUser));

		return saveMessageLogForSend(messageLog);
	}

	public MessageLog getContactMessageLog(MsgContact msgcontact,
			String to_id, String group_id) {
		MessageLog messageLog = createCommonMessageLog();
		messageLog.setType("chat");
		messageLog.setRecord_type("contact");
		messageLog.setTo_id(to_id);
		messageLog.setGroup_id(group_id);

		msgcontact.setType("contact");
		messageLog.setMsg(FDJsonUtil.toJSONString(msgcontact));

		return saveMessageLogForSend(messageLog);
	}

	public MessageLog getCardMessageLog(MsgCard msgCard, String to_id,
			String group_id) {
		MessageLog messageLog = createCommonMessageLog();
		messageLog.setType("chat");
		messageLog.setRecord_type("card");
		messageLog.setTo_id(to_id);
		messageLog.setGroup_id(group_id);

		msgCard.setType("card");
		messageLog.setMsg(FDJsonUtil.toJSONString(msgCard));

		return saveMessageLogForSend(messageLog);
	}

	public MessageLog getPositionMessageLog(MsgPosition msgPosition,
			String to_id, String group_id) {
		MessageLog messageLog = createCommonMessageLog();
		messageLog.setType("chat");
		messageLog.setRecord_type("position");
		messageLog.setTo_id(to_id);
		messageLog.setGroup_id(group_id);

		msgPosition.setType("position");
		messageLog.setMsg(FDJsonUtil.toJSONString(msgPosition));

		return saveMessageLogForSend(messageLog);
	}

	public MessageLog getScenicMessageLog(MsgScenic msgScenic, String to_id,
			String group_id) {
		MessageLog messageLog = createCommonMessageLog();
		messageLog.setType("chat");
		messageLog.setRecord_type("scenic");
		messageLog.setTo_id(to_id);
		messageLog.setGroup_id(group_id);

		msgScenic.setType("scenic");
		messageLog.setMsg(FDJsonUtil.toJSONString(msgScenic));

		return saveMessageLogForSend(messageLog);
	}

	public MessageLog getBusinessMessageLog(MsgBusiness msgBusiness,
			String to_id, String group_id) {
		MessageLog messageLog = createCommonMessageLog();
		messageLog.setType("chat");
		messageLog.setRecord_type("business");
		messageLog.setTo_id(to_id);
		messageLog.setGroup_id(group_id);

		msgBusiness.setType("business");
		messageLog.setMsg(FDJsonUtil.toJSONString(msgBusiness));

		return saveMessageLogForSend(messageLog);
	}

	/**
	 * The other_* fields are set only so that addOrUpdateChatListForSend can copy name and head
	 * into the conversation row, then cleared. This also clears any one-to-one chat that was open.
	 * A time marker is written only for an accepted request of type "chat".
	 */
	public MessageLog getFriReqMessageLog(MsgFriReq msgFriReq, String to_id,
			String to_name, String to_head, String to_head_suffix, String type) {
		this.other_id = to_id;
		this.other_name = to_name;
		this.other_head = to_head;
		this.other_head_suffix = to_head_suffix;
		
		if ("chat".equals(type) && "accept".equals(msgFriReq.getType()) &&"2".equals(msgFriReq.getFri_req_status())) {
			getTimeMessageLog(to_id, "");
		}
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
		other_id = other_name = other_head = other_head_suffix = null;
		System.out.println("!!!!!!!!::::"+messageLog);
		return messageLog;
	}

	/**
	 * The type is "alt_who_photo", so notifyChatList(MessageLog) ignores these rows and the chat
	 * list is not refreshed by sendMessage for them.
	 */
	public MessageLog getAltWhoMessageLog(MsgAltWho msgAltWho, String to_id) {
		MessageLog messageLog = createCommonMessageLog();
		messageLog.setType("alt_who_photo");
		messageLog.setRecord_type(msgAltWho.getType());
		messageLog.setTo_id(to_id);
		messageLog.setGroup_id("");
		
		messageLog.setMsg(FDJsonUtil.toJSONString(msgAltWho));
		
		return saveMessageLogForSend(messageLog);
	}
	
	/**
	 * Always one-to-one: group_id is forced to "", and the expression payload has a fixed subject.
	 */
	public MessageLog getSingleExpressionMessageLog(String symbol,String to_id) {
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

		return saveMessageLogForSend(messageLog);
	}

	/**
	 * Shared base for outgoing rows: is_send "2" marks them pending until RunnableForSendMsg sets
	 * "1" or "0", and is_read "1" keeps own messages out of unread counts. add_time is the current
	 * time in milliseconds, as text.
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
		messageLog
				.setAdd_time(System.currentTimeMillis() + "");
		return messageLog;
	}

	/**
	 * Inserts the row, then finds it again by user, sender, recipient and add_time to obtain its
	 * id. If zero or several rows match, e.g. two messages to the same recipient created in the
	 * same millisecond, it returns null and the conversation row is not updated.
	 */
	private MessageLog saveMessageLogForSend(MessageLog messageLog) {
		dbUtil.add(messageLog);
		List<MessageLog> messageLogs = dbUtil
				.getAll(MessageLog.class,
						"user_id=\"" + escapeSql(my_user_id) + "\" and from_id=\""
								+ escapeSql(my_user_id) + "\" and to_id=\""
								+ escapeSql(messageLog.getTo_id()) + "\" and add_time=\""
								+ escapeSql(messageLog.getAdd_time()) + "\"");
		MessageLog messageLog2 = null;
		if (messageLogs != null && messageLogs.size() == 1) {
			messageLog2 = messageLogs.get(0);
			addOrUpdateChatListForSend(messageLog2);
		}
		return messageLog2;
	}

	/**
	 * Same reload as saveMessageLogForSend, but it matches on the message's own from_id, because
	 * incoming rows come from the other party.
	 */
	private MessageLog saveMessageLog(MessageLog messageLog) {
		dbUtil.add(messageLog);
		List<MessageLog> messageLogs = dbUtil.getAll(MessageLog.class,
				"user_id=\"" + escapeSql(my_user_id) + "\" and from_id=\""
						+ escapeSql(messageLog.getFrom_id()) + "\" and to_id=\""
						+ escapeSql(messageLog.getTo_id()) + "\" and add_time=\""
						+ escapeSql(messageLog.getAdd_time()) + "\"");
		MessageLog messageLog2 = null;
		if (messageLogs != null && messageLogs.size() == 1) {
			messageLog2 = messageLogs.get(0);
			FDDebug.d("messageLog:::" + messageLog);
		}
		return messageLog2;
	}

	/**
	 * Creates or refreshes the conversation row for a sent message. A new row starts unpinned
	 * (chat_top 0), and the unread count is forced to "0" because the latest line is the user's
	 * own.
	 */
	private void addOrUpdateChatListForSend(MessageLog messageLog) {
		ChatList chatList = queryChatList(messageLog.getTo_id(),
				messageLog.getGroup_id(), messageLog.getType());
		if (chatList == null) {
			chatList = new ChatList();
			chatList.setChat_Top(0);
		}

		chatList.setMessage_log_id(messageLog.getId() + "");

		// Name and head are copied only when the recipient is the chat held in other_*; otherwise
		// an existing row keeps its values and a new row has none.
		if (FDValidateUtil.isEmptyString(messageLog.getGroup_id())) {
			if (other_id != null && other_id.equals(messageLog.getTo_id())) {
				chatList.setOther_head(other_head);
				chatList.setOther_head_suffix(other_head_suffix);
				chatList.setOther_name(other_name);
			}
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
		chatList.setNo_read_num("0");
		chatList.setIs_send(messageLog.getIs_send());
		// Sending an "accept" also rewrites the earlier fri_req row and its payload to status "2"
		// and type "accept". The cast assumes that row's msg parses to a MsgFriReq.
		if ("accept".equals(messageLog.getRecord_type())) {
			//通过好友添加
			ChatList chatList2 = queryChatList(messageLog.getTo_id(),messageLog.getGroup_id(), "fri_req");
			if (chatList2 != null) {
				chatList2.setFri_req_status("2");
				chatList2.setRecord_type("accept");
				MsgFriReq msgFriReq = (MsgFriReq) chatList2.getMsgBase();
				msgFriReq.setFri_req_status("2");
				msgFriReq.setType("accept");
				chatList2.setMsg(FDJsonUtil.toJSONString(msgFriReq));
				dbUtil.updateOrAdd(chatList2.getId(), chatList2);
			}
		}
		if (messageLog.getMsgBase() instanceof MsgFriReq) {
			MsgFriReq msgFriReq = (MsgFriReq) messageLog.getMsgBase();
			chatList.setFri_req_status(msgFriReq.getFri_req_status());
		}
		dbUtil.updateOrAdd(chatList.getId(), chatList);
	}

	public void addMessageInListener(OnMessageInListener messageInListener) {
		onMessageInListeners.add(messageInListener);
	}

	public void removeMessageInListener(OnMessageInListener messageInListener) {
		onMessageInListeners.remove(messageInListener);
	}

	/**
	 * Decodes the image, deletes the original, and writes a JPEG back to the same path. The first
	 * pass is at quality 100; while the result is over 200 KB by integer division (at least 205824
	 * bytes), quality drops 90, 80 and so on, down to 20.
	 */
	public String compressImage(String picFileName) {
		String filename = "";
		Bitmap image = FDBitmapUtil.decodeFile(picFileName, 1000);
		// The source file is removed before writing, so the rewrite below creates a fresh file at
		// the same path. If the write fails, the image is lost and "" is returned.
		FDFileUtil.deleteFile(new File(picFileName), context);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 90;
		while (baos.toByteArray().length / 1024 > 200 && options > 10) { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;
		}
		FDDebug.d("压缩后大小 " + (baos.toByteArray().length / 1024));
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(new File(picFileName));
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
			filename = picFileName;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return filename;
	}

	/**
	 * Builds the packet body from the row by dropping local-only fields, including the ones inside
	 * the nested msg JSON and data1 through data10. result is assigned only at the end, so any
	 * JSON failure, such as msg not being an object, returns "".
	 */
	private String filterJson(MessageLog messageLog) {
		String result = "";
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(FDJsonUtil.toJSONString(messageLog));
		} catch (JSONException e1) {
			e1.printStackTrace();
			return result;
		}
		try {
			jsonObject.remove("id");
			jsonObject.remove("is_read");
			jsonObject.remove("is_send");
			jsonObject.remove("is_voice_read");
			jsonObject.remove("msgBase");
			jsonObject.remove("record_type");
			jsonObject.remove("user_id");

			// msg is stored as a JSON string, so it is parsed, cleaned, and put back as a string,
			// not as a nested object.
			JSONObject msg = new JSONObject(jsonObject.getString("msg"));
			msg.remove("ret");
			msg.remove("local_path");
			jsonObject.remove("msg");
			jsonObject.put("msg", msg.toString());

			for (int i = 1; i < 11; i++) {
				jsonObject.remove("data" + i);
			}

			result = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Raises or updates the single app notification for an incoming chat message. It does nothing
	 * when reminders are off, or when the screen is on and this package owns the top task.
	 */
	private void showNotification(MessageLog log) {
		if (!remindUtil.isOn) {
			return;
		}
		// 如果屏幕开启且在本程序内，不产生通知
		if (powerManager.isScreenOn()) {
			String topActivityPackageName = activityManager
					.getRunningTasks(1).get(0).topActivity.getPackageName();
			if (packageName.equals(topActivityPackageName)) {
				return;
			}
		}
		// The count grows with each notified message until cancelNotification, e.g. three messages
		// show a text saying there are 3 new messages.
		msgCount++;
		haveNotification = true;
		// 设置通知
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = appName;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// Sound and vibration need both the global switch and the conversation's setting.
		// getChatSetList creates a row with both set to "1" when none exists.
		ChatSetList chatSetList = getChatSetList(log.getFrom_id(),
				log.getGroup_id());

		if (remindUtil.isOnVoice
				&& "1".equals(chatSetList.getIs_have_voice())) {
			notification.defaults |= Notification.DEFAULT_SOUND; // 使用默认提示音提示
		}
		if (remindUtil.isOnVibrate
				&& "1".equals(chatSetList.getIs_open_vibration())) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;// 使用默认手机震动提示
		}
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_message);
		notification.contentView = contentView;
		contentView.setTextViewText(R.id.titleTv, appName);
		contentView.setTextViewText(R.id.contentTv, "您有" + msgCount + "条新消息");
		// 点击跳转intent
		Intent notificationIntent = new Intent(context, HomeActivity.class);
		notificationIntent.putExtra("isNotification", true);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		mNotificationManager.notify(notificationID, notification);
	}

	/**
	 * Returns early unless a notification was raised since the last cancel; otherwise clears it
	 * and resets the count.
	 */
	public void cancelNotification() {
		if (!haveNotification || mNotificationManager == null) {
			return;
		}

		haveNotification = false;
		msgCount = 0;
		mNotificationManager.cancel(notificationID);
	}

	/**
	 * 通过参数返回所有聊天记录
	 * 
	 * @param other_id
	 *            与user_id聊天的对方ID
	 * @param group_id
	 *            群组ID（非群聊为空）
	 * @param type
	 *            类型（chat、push、fri_req）
	 * @return List<messageLog>
	 */
	public List<MessageLog> queryMessageLogs(String other_id, String group_id,
			String type) {
		// Null arguments become empty strings, so a null group_id selects one-to-one rows. Rows
		// match in either direction, whether the other party sent or received them.
		if (other_id == null) {
			other_id = "";
		}
		if (group_id == null) {
			group_id = "";
		}
		if (type == null) {
			type = "";
		}
		return dbUtil
				.getAll(MessageLog.class, "type=\"" + escapeSql(type)
						+ "\" and user_id=\"" + escapeSql(my_user_id)
						+ "\" and group_id=\"" + escapeSql(group_id)
						+ "\" and (from_id=\"" + escapeSql(other_id) + "\" or to_id=\""
						+ escapeSql(other_id) + "\")");
	}

	/**
	 * 通过参数返回所有未读聊天记录
	 * 
	 * @param other_id
	 *            与user_id聊天的对方ID
	 * @param group_id
	 *            群组ID（非群聊为空）
	 * @param type
	 *            类型（chat、push、fri_req）
	 * @return List<messageLog>
	 */
	public List<MessageLog> queryMessageLogsForNoRead(String other_id,
			String group_id, String type) {
		if (other_id == null) {
			other_id = "";
		}
		if (group_id == null) {
			group_id = "";
		}
		if (type == null) {
			type = "";
		}
		return dbUtil.getAll(
				MessageLog.class,
				"type=\"" + escapeSql(type) + "\" and user_id=\"" + escapeSql(my_user_id)
						+ "\" and group_id=\"" + escapeSql(group_id)
						+ "\" and (from_id=\"" + escapeSql(other_id) + "\" or to_id=\""
						+ escapeSql(other_id) + "\") and is_read=\"0\"");
	}

	/**
	 * 通过参数返回所有聊天记录
	 * 
	 * @param other_id
	 *            与user_id聊天的对方ID
	 * @param type
	 *            类型（chat、push、fri_req）
	 * @return List<messageLog>
	 */
	public List<MessageLog> queryMessageLogs(String other_id, String type) {
		return queryMessageLogs(other_id, "", type);
	}

	/**
	 * 通过参数返回未读聊天记录
	 * 
	 * @param other_id
	 *            与user_id聊天的对方ID
	 * @param type
	 *            类型（chat、push、fri_req）
	 * @return List<messageLog>
	 */
	public List<MessageLog> queryMessageLogsForNoRead(String other_id,
			String type) {
		return queryMessageLogsForNoRead(other_id, "", type);
	}

	/**
	 * 通过参数返回未读聊天记录
	 * 
	 * @param type
	 *            类型（chat、push、fri_req）
	 * @return List<messageLog>
	 */
	public List<MessageLog> queryMessageLogsForNoRead(String type) {
		// Unlike the overloads above, type is not turned into "" when null; escapeSql makes it the
		// text "null", which matches no real type.
		List<MessageLog> messageLogs = dbUtil.getAll(
				MessageLog.class,
				"user_id=\"" + escapeSql(my_user_id) + "\" and is_read=\"0\" and type=\""
						+ escapeSql(type) + "\"");
		return messageLogs;
	}

	/**
	 * 
	 * @param other_id
	 *            聊天对方ID
	 * @param group_id
	 *            群聊ID（非群聊为空）
	 * @param type
	 *            添加类型（chat、push、fri_req）
	 * @param id
	 *            开始查询的ID（若id>0表示加载更多，查询id之前的记录，否则表示从头开始查询）
	 * @param pageCount
	 *            查询条数
	 * @return
	 */
	public List<MessageLog> queryMessageLogs(String other_id,
			String group_id, String type, int id, int pageCount) {
		// Returns one page in ascending id order. Example: ids 1 to 50 and pageCount 20 with id 0
		// gives 31 to 50; calling again with id 31 gives 11 to 30. Any exception returns the rows
		// read so far.
		List<MessageLog> logs = new ArrayList<MessageLog>();
		try {
			String where;
			if (id > 0) {

				where = "type=\"" + escapeSql(type) + "\" and user_id=\"" + escapeSql(my_user_id)
						+ "\" and group_id=\"" + escapeSql(group_id)
						+ "\" and (from_id=\"" + escapeSql(other_id) + "\" or to_id=\""
						+ escapeSql(other_id) + "\") and id<" + id;
			} else {
				where = "type=\"" + escapeSql(type) + "\" and user_id=\"" + escapeSql(my_user_id)
						+ "\" and group_id=\"" + escapeSql(group_id)
						+ "\" and (from_id=\"" + escapeSql(other_id) + "\" or to_id=\""
						+ escapeSql(other_id) + "\")";
			}
			// The raw table is queried so that ORDER BY and LIMIT can be used: newest first,
			// limited to pageCount, with each column copied into a MessageLog by hand.
			Cursor cursor = dbUtil.getFinalDb().getDB(MessageLog.class)
					.query("message_log", null, where, null, null, null,
							"id desc", pageCount + "");
			while (cursor.moveToNext()) {
				MessageLog messageLog = new MessageLog();
				messageLog.setId(cursor.getInt(cursor.getColumnIndex("id")));
				messageLog.setFrom_name(cursor.getString(cursor
						.getColumnIndex("from_name")));
				messageLog.setFrom_nickname(cursor.getString(cursor
						.getColumnIndex("from_nickname")));
				messageLog
						.setFrom_id(cursor.getString(cursor
								.getColumnIndex("from_id")));
				messageLog.setFrom_head(cursor.getString(cursor
						.getColumnIndex("from_head")));
				messageLog.setFrom_head_suffix(cursor.getString(cursor
						.getColumnIndex("from_head_suffix")));
				messageLog.setTo_id(cursor.getString(cursor
						.getColumnIndex("to_id")));
				messageLog.setGroup_id(cursor.getString(cursor
						.getColumnIndex("group_id")));
				messageLog.setType(cursor.getString(cursor
						.getColumnIndex("type")));
				messageLog.setRecord_type(cursor.getString(cursor
						.getColumnIndex("record_type")));
				messageLog.setMsg(cursor.getString(cursor
						.getColumnIndex("msg")));
				messageLog.setIs_send(cursor.getString(cursor
						.getColumnIndex("is_send")));
				messageLog.setIs_read(cursor.getString(cursor
						.getColumnIndex("is_read")));
				messageLog.setIs_voice_read(cursor.getString(cursor
						.getColumnIndex("is_voice_read")));
				messageLog.setUser_id(cursor.getString(cursor
						.getColumnIndex("user_id")));
				messageLog.setAdd_time(cursor.getString(cursor
						.getColumnIndex("add_time")));
				messageLog.setMsg_id(cursor.getString(cursor
						.getColumnIndex("msg_id")));
				logs.add(messageLog);
			}
			cursor.close();

			// Reverses the descending database order into ascending id, so the newest message ends
			// up last in the list.
			if (logs.size() > 0) {
				Collections.sort(logs, new Comparator<MessageLog>() {
					@Override
					public int compare(MessageLog arg0, MessageLog arg1) {

						int result = 0;

						int id0 = arg0.getId();

						int id1 = arg1.getId();

						if (id1 > id0) {
							result = -1;
						} else if (id1 < id0) {
							result = 1;
						}
						return result;
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logs;
	}

	/**
	 * 
	 * @param to_id
	 *            聊天对方ID
	 * @param group_id
	 *            群聊ID(非群聊为空)
	 * @return 返回上次添加时间
	 */
	public String getLastAddTime(String to_id, String group_id) {
		// Returns the add_time of the highest-id "chat" row with this party and group, or null
		// when there is no such row or the user or party id is empty. This query uses bound ?
		// arguments instead of escapeSql.
		if (to_id == null) {
			to_id = "";
		}
		if (group_id == null) {
			group_id = "";
		}
		String add_time = null;
		if (FDValidateUtil.isEmptyString(my_user_id)
				|| FDValidateUtil.isEmptyString(to_id)) {
			FDDebug.e(getClass().getName(), "getLastAddTime()形参为空");
		} else {
			Cursor cursor = dbUtil
					.getFinalDb()
					.getDB(MessageLog.class)
					.query("message_log",
							new String[] { "add_time" },
							"type=\"chat\" and user_id=? and group_id=? and (from_id=? or to_id=? )",
							new String[] { my_user_id, group_id, to_id, to_id },
							null, null, "id desc", "1");
			FDDebug.d("count:::" + cursor.getCount());
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				add_time = cursor.getString(0);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return add_time;
	}

	/**
	 * String type 消息类型（chat、push、fri_req） 返回：所有ChatList
	 */
	public List<ChatList> queryChatLists(String type) {
		// Returns null when no user is loaded. Pinned rows come first, higher chat_top before
		// lower. Rows with equal chat_top are ordered newest add_time first, e.g. 500 before 300,
		// so add_time must be numeric text.
		List<ChatList> chatLists = null;
		if (FDValidateUtil.isEmptyString(my_user_id)) {

		} else {
			if (type == null) {
				type = "";
			}
			chatLists = dbUtil
					.getAll(ChatList.class, "type=\"" + escapeSql(type)
							+ "\" and user_id=\"" + escapeSql(my_user_id) + "\"");
			if (chatLists != null && chatLists.size() > 1) {
				Collections.sort(chatLists, new Comparator<ChatList>() {
					@Override
					public int compare(ChatList arg0, ChatList arg1) {
						int result = 0;
						int top0 = arg0.getChat_Top();
						int top1 = arg1.getChat_Top();
						String add_time0 = arg0.getAdd_time();
						String add_time1 = arg1.getAdd_time();

						if (top0 == top1) {
							long time1 = Long.parseLong(add_time1);
							long time0 = Long.parseLong(add_time0);
							if (time1 > time0) {
								result = 1;
							} else if (time1 < time0) {
								result = -1;
							}

						} else if (top1 > top0) {
							result = 1;
						} else if (top1 < top0) {
							result = -1;
						} else {
							result = arg0.getChat_Top();
						}
						return result;
					}
				});
			}
		}

		return chatLists;
	}

	/**
	 * Same ordering as queryChatLists, but over both "chat" and "push" rows in one list.
	 */
	public List<ChatList> queryChatListsForAccostList() {

		List<ChatList> chatLists = null;
		if (FDValidateUtil.isEmptyString(my_user_id)) {

		} else {

			chatLists = dbUtil.getAll(ChatList.class,
					"(type=\"chat\" or type=\"push\") and user_id=\""
							+ escapeSql(my_user_id) + "\"");
			if (chatLists != null && chatLists.size() > 1) {
				Collections.sort(chatLists, new Comparator<ChatList>() {
					@Override
					public int compare(ChatList arg0, ChatList arg1) {
						int result = 0;
						int top0 = arg0.getChat_Top();
						int top1 = arg1.getChat_Top();
						String add_time0 = arg0.getAdd_time();
						String add_time1 = arg1.getAdd_time();

						if (top0 == top1) {
							long time1 = Long.parseLong(add_time1);
							long time0 = Long.parseLong(add_time0);
							if (time1 > time0) {
								result = 1;
							} else if (time1 < time0) {
								result = -1;
							}

						} else if (top1 > top0) {
							result = 1;
						} else if (top1 < top0) {
							result = -1;
						} else {
							result = arg0.getChat_Top();
						}
						return result;
					}
				});
			}
		}

		return chatLists;
	}

	/**
	 * Pins the row above every other "chat" row: it takes the highest chat_top and sets max + 1
	 * unless the row is already above it. Example: max 3, row at 0 becomes 4; a row that is itself
	 * at 3 also becomes 4. Runs on a new thread and then refreshes the list.
	 */
	public void setTop(final ChatList chatList) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				int max = 0;

				Cursor cursor = dbUtil
						.getFinalDb()
						.getDB(ChatList.class)
						.query("chat_list", new String[] { "chat_top" },
								"type=\"chat\" and user_id=?",
								new String[] { my_user_id }, null, null,
								"chat_top desc", "1");
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					max = cursor.getInt(0);
				}
				if (cursor != null) {
					cursor.close();
				}
				int chat_Top = chatList.getChat_Top();
				if (chat_Top <= max) {
					chatList.setChat_Top(max + 1);
				}
				dbUtil.update(chatList);
				notifyChatList(chatList);
			}
		}).start();
	}

	/**
	 * Same pinning as setTop(ChatList), but it looks the "chat" row up first and does nothing if
	 * none is found.
	 */
	public void setTop(final String other_id, final String group_id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ChatList chatList = queryChatList(other_id, group_id, "chat");
				if (chatList == null) {
					return;
				}
				int max = 0;

				Cursor cursor = dbUtil
						.getFinalDb()
						.getDB(ChatList.class)
						.query("chat_list", new String[] { "chat_top" },
								"type=\"chat\" and user_id=?",
								new String[] { my_user_id }, null, null,
								"chat_top desc", "1");
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					max = cursor.getInt(0);
				}
				if (cursor != null) {
					cursor.close();
				}
				int chat_Top = chatList.getChat_Top();
				if (chat_Top <= max) {
					chatList.setChat_Top(max + 1);
				}
				dbUtil.update(chatList);
				notifyChatList(chatList);
			}
		}).start();
	}

	public void setTop(final String other_id) {
		setTop(other_id, "");
	}

	/**
	 * chat_top 0 returns the row to the unpinned group, ordered by add_time.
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
				if (chatList == null) {
					return;
				}
				chatList.setChat_Top(0);
				dbUtil.update(chatList);
				notifyChatList(chatList);
			}
		}).start();
	}

	public void cancelTop(final String other_id) {
		cancelTop(other_id, "");
	}

	/**
	 * group_id 群聊ID 非群聊为空 other_id 对方ID 类型（chat、push、fri_req）
	 */
	public ChatList queryChatList(String other_id, String group_id, String type) {
		if (other_id == null) {
			other_id = "";
		}

		if (type == null) {
			type = "";
		}

		if (group_id == null) {
			group_id = "";
		}
		ChatList chatList = null;
		List<ChatList> chatLists = dbUtil.getAll(ChatList.class, "user_id=\""
				+ escapeSql(my_user_id) + "\" and other_id=\"" + escapeSql(other_id)
				+ "\" and group_id=\"" + escapeSql(group_id) + "\" and type=\"" + escapeSql(type)
				+ "\"");
		FDDebug.d("chatLists::::" + chatLists);
		if (chatLists != null && chatLists.size() == 1) {
			chatList = chatLists.get(0);
		}
		return chatList;
	}

	/**
	 * group_id 群聊ID 非群聊为空 other_id 对方ID 类型（chat、push、fri_req）
	 */
	public ChatList queryChatListForNoRead(String other_id, String group_id,
			String type) {
		if (other_id == null) {
			other_id = "";
		}

		if (type == null) {
			type = "";
		}

		if (group_id == null) {
			group_id = "";
		}
		ChatList chatList = null;
		List<ChatList> chatLists = dbUtil.getAll(ChatList.class, "user_id=\""
				+ escapeSql(my_user_id) + "\" and other_id=\"" + escapeSql(other_id)
				+ "\" and group_id=\"" + escapeSql(group_id) + "\" and type=\"" + escapeSql(type)
				+ "\" and no_read_num!=\"0\"");
		FDDebug.d("chatLists::::" + chatLists);
		if (chatLists != null && chatLists.size() == 1) {
			chatList = chatLists.get(0);
		}
		return chatList;
	}

	public List<ChatList> queryChatListsForNoRead(String type) {

		List<ChatList> chatLists = dbUtil
				.getAll(ChatList.class, "user_id=\"" + escapeSql(my_user_id)
						+ "\" and no_read_num!=\"0\" and type=\"" + escapeSql(type) + "\"");
		return chatLists;
	}

	/**
	 * Rows of type fri_req still flagged as new friends; readedForIsNewFriend clears the flag.
	 */
	public List<ChatList> queryChatListsForIsNewFriend() {

		List<ChatList> chatLists = dbUtil.getAll(ChatList.class, "user_id=\""
				+ escapeSql(my_user_id) + "\" and is_new_friend=\"1\" and type=\""
				+ "fri_req" + "\"");
		return chatLists;
	}

	/**
	 * other_id 对方ID 类型（chat、push、fri_req）
	 */
	public ChatList queryChatList(String other_id, String type) {
		return queryChatList(other_id, "", type);
	}

	/**
	 * other_id 对方ID 类型（chat、push、fri_req）
	 */
	public ChatList queryChatListForNoRead(String other_id, String type) {
		return queryChatListForNoRead(other_id, "", type);
	}

	/**
	 * Skips the thread when the row already shows "0". Otherwise it marks each unread message of
	 * the conversation read, zeroes the count and refreshes the list.
	 */
	public void readed(final ChatList chatList) {
		if ("0".equals(chatList.getNo_read_num())) {
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {

				if (chatList != null) {
					List<MessageLog> messageLogs = queryMessageLogsForNoRead(
							chatList.getOther_id(), chatList.getGroup_id(),
							chatList.getType());
					for (MessageLog messageLog : messageLogs) {
						messageLog.setIs_read("1");
						dbUtil.update(messageLog);
					}

					chatList.setNo_read_num("0");
					dbUtil.update(chatList);
					notifyChatList(chatList);
				}
			}
		}).start();
	}

	/**
	 * Same as readed(ChatList), but the conversation is found by its ids, and messages are marked
	 * read even if no conversation row exists.
	 */
	public void readed(final String other_id, final String group_id,
			final String type) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				List<MessageLog> messageLogs = queryMessageLogsForNoRead(
						other_id, group_id, type);
				for (MessageLog messageLog : messageLogs) {
					messageLog.setIs_read("1");
					dbUtil.update(messageLog);
				}

				ChatList chatList = queryChatList(other_id, group_id, type);
				if (chatList != null) {
					chatList.setNo_read_num("0");
					dbUtil.update(chatList);
					notifyChatList(chatList);
				}
			}
		}).start();
	}

	/**
	 * Marks the conversation unread by setting the count to "1" without changing any message rows.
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
					FDDebug.d("other_id =" + other_id + "group_id = "
							+ group_id);
				}
			}
		}).start();
	}

	/**
	 * Marks every unread message and conversation of this user read, sending one list refresh per
	 * conversation changed.
	 */
	public void readed() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				List<MessageLog> messageLogs = dbUtil.getAll(
						MessageLog.class,
						"user_id=\"" + escapeSql(my_user_id) + "\" and is_read=\"0\"");
				for (MessageLog messageLog : messageLogs) {
					messageLog.setIs_read("1");
					dbUtil.update(messageLog);
				}

				List<ChatList> chatLists = dbUtil.getAll(ChatList.class,
						"user_id=\"" + escapeSql(my_user_id) + "\" and no_read_num!=\"0\"");
				for (ChatList chatList : chatLists) {
					chatList.setNo_read_num("0");
					dbUtil.update(chatList);
					notifyChatList(chatList);
				}
			}
		}).start();
	}

	/**
	 * Limited to one type, using queryMessageLogsForNoRead(type) and
	 * queryChatListsForNoRead(type).
	 */
	public void readed(final String type) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				List<MessageLog> messageLogs = queryMessageLogsForNoRead(type);
				for (MessageLog messageLog : messageLogs) {
					messageLog.setIs_read("1");
					dbUtil.update(messageLog);
				}

				List<ChatList> chatLists = queryChatListsForNoRead(type);
				for (ChatList chatList : chatLists) {
					chatList.setNo_read_num("0");
					dbUtil.update(chatList);
					notifyChatList(chatList);
				}
			}
		}).start();
	}

	/**
	 * Clears the new-friend flag only; the unread counts of those rows are left unchanged.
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
	 * Removes the conversation's messages first and then the row itself. The list listener is not
	 * notified.
	 */
	public void delete(final ChatList chatList) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				if (chatList != null) {
					List<MessageLog> messageLogs = queryMessageLogs(
							chatList.getOther_id(), chatList.getGroup_id(),
							chatList.getType());
					for (MessageLog messageLog : messageLogs) {
						dbUtil.remove(messageLog);
					}
					dbUtil.remove(chatList);
				}
			}
		}).start();
	}

	/**
	 * Clears the history but keeps the conversation row and its last message text.
	 */
	public void deleteMessageLogs(final String other_id, final String group_id,
			final String type) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				List<MessageLog> messageLogs = queryMessageLogs(other_id,
						group_id, type);
				for (MessageLog messageLog : messageLogs) {
					dbUtil.remove(messageLog);
				}
			}
		}).start();
	}

	public void delete(final String other_id, final String group_id,
			final String type) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				List<MessageLog> messageLogs = queryMessageLogs(other_id,
						group_id, type);
				for (MessageLog messageLog : messageLogs) {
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

	public void delete(final List<MessageLog> messageLogs) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				for (MessageLog messageLog : messageLogs) {
					dbUtil.remove(messageLog);
				}
			}
		}).start();
	}

	/**
	 * removeAll is not filtered by user_id, so message and conversation rows of every account are
	 * removed. ChatSetList rows remain.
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
	 * Returns at once for rows already read or not voice; otherwise saves the flag on a new
	 * thread.
	 */
	public void setVoiceReaded(final MessageLog messageLog) {
		if ("1".equals(messageLog.getIs_voice_read())) {
			return;
		}

		if (!"voice".equals(messageLog.getRecord_type())) {
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				messageLog.setIs_voice_read("1");
				dbUtil.update(messageLog);
			}
		}).start();
	}

	/**
	 * getChatSetList already creates a default row when none exists, so the null branch here is
	 * reached only when that lookup threw.
	 */
	public void setMsgAlert(final String is_have_voice,
			final String is_open_vibration, final String other_id,
			final String group_id) {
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
	 * Returns the single row for this party or group. If none matches, it creates and saves one
	 * with voice and vibration both "1". It returns null only when an exception occurs before a
	 * row is found or created.
	 */
	public ChatSetList getChatSetList(String other_id, String group_id) {
		ChatSetList setList = null;
		try {

			if (group_id == null) {
				group_id = "";
			}

			if (other_id == null) {
				other_id = "";
			}
			List<ChatSetList> chatSetLists = dbUtil.getAll(ChatSetList.class,
					"user_id=\"" + escapeSql(my_user_id) + "\" and other_id=\"" + escapeSql(other_id)
							+ "\" and group_id=\"" + escapeSql(group_id) + "\"");
			if (chatSetLists != null && chatSetLists.size() == 1) {
				setList = chatSetLists.get(0);
			}

			if (setList == null) {
				setList = new ChatSetList();
				setList.setGroup_id(group_id);
				setList.setOther_id(other_id);
				setList.setAdd_time(System.currentTimeMillis() + "");
				setList.setUser_id(my_user_id);
				setList.setIs_have_voice("1");
				setList.setIs_open_vibration("1");
				dbUtil.add(setList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return setList;
	}

	/**
	 * Fetches the thumbnail for pic or the file for voice. Both success and failure end in
	 * processMessage, so the message is stored either way; after a failure it has no local_path.
	 */
	class RunnableForDownload implements Runnable {

		MessageLog messageLog;
		ChatList chatList;

		public RunnableForDownload(MessageLog messageLog, ChatList chatList) {
			this.messageLog = messageLog;
			this.chatList = chatList;
			if (finalHttp == null) {
				finalHttp = new FinalHttp();
			}
		}

		@Override
		public void run() {
			String recordType = messageLog.getMsgBase().getType();
			String url = "";
			if ("pic".equals(recordType)) {
				MsgPic msgPic = (MsgPic) messageLog.getMsgBase();
				FDDebug.d("thumbnail:::" + msgPic.getThumbnail());
				url = getUrl(msgPic.getThumbnail());
			} else if ("voice".equals(recordType)) {
				MsgVoice msgVoice = (MsgVoice) messageLog.getMsgBase();
				FDDebug.d("msgVoice fileName:::" + msgVoice.getFile_name());
				url = getUrl(msgVoice.getFile_name());
			}
			String target = getTarget(url);
			finalHttp.download(url, target, new AjaxCallBack<File>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg,
						String requestTag) {
					super.onFailure(t, errorNo, strMsg, requestTag);
					FDDebug.d("file download ,errorNo:::" + errorNo
							+ ",strMsg:::" + strMsg);
					processMessage(messageLog, chatList);
				}

				@Override
				public void onSuccess(File file, String requestTag) {
					super.onSuccess(file, requestTag);

					FDDebug.d("文件下载成功：" + file.getAbsolutePath());
					if ("pic".equals(recordType)) {
						MsgPic msgPic = (MsgPic) messageLog.getMsgBase();
						msgPic.setLocal_path(file.getAbsolutePath());
						String msg = FDJsonUtil.toJSONString(msgPic);
						FDDebug.d("msg:::" + msg);
						messageLog.setMsg(msg);
						chatList.setMsg(msg);
					} else if ("voice".equals(recordType)) {
						MsgVoice msgVoice = (MsgVoice) messageLog.getMsgBase();
						msgVoice.setLocal_path(file.getAbsolutePath());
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
		 * Files go under the app root in lvji/chat/file, which is created if needed. The name is
		 * url.hashCode(), so the same url maps to the same file, and the name may carry a minus
		 * sign.
		 */
		private String getTarget(String url) {
			String baseDir = FDFileUtil.getRootPath(context) + "/"
					+ "lvji/chat/file";

			File file = new File(baseDir);
			if (!file.exists()) {
				file.mkdirs();
			}

			return baseDir + "/" + url.hashCode();
		}

	}

	/**
	 * Acknowledges receipt of a message. The body is a JSON object with type "callback" and the
	 * msg_id, addressed from the local user to a fixed recipient id. Nothing is sent when msg_id
	 * is empty, and a send error is only logged.
	 */
	class RunnableForCallback implements Runnable {
		Message message = new Message();
		String msg_id;

		public RunnableForCallback(String msg_id) {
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
			if (FDValidateUtil.isEmptyString(msg_id)) {
				FDDebug.d("消息回调失败:msg_id 为空");
				return;
			}
			try {
				XmppTool.getInstance(context).getCon().sendPacket(message);
				FDDebug.d("消息回调成功");
			} catch (Exception e) {
				e.printStackTrace();
				FDDebug.d("消息回调失败");
			}
		}
	}

	/**
	 * Hands one row to one listener; it is posted with runOnUiThread so that onMessage runs on
	 * that listener's activity thread.
	 */
	class RunnableForMsgIn implements Runnable {

		MessageLog messageLog;
		OnMessageInListener onMessageInListener;

		public RunnableForMsgIn(MessageLog messageLog,
				OnMessageInListener onMessageInListener) {
			this.messageLog = messageLog;
			this.onMessageInListener = onMessageInListener;
		}

		@Override
		public void run() {
			onMessageInListener.onMessage(messageLog);
		}

	}

	/**
	 * The packet body is built at construction by filterJson, so later changes to messageLog do
	 * not change what is sent. That is why the upload callback updates msg before creating this
	 * task.
	 */
	class RunnableForSendMsg implements Runnable {

		Message message = new Message();
		MessageLog messageLog;
		int flag;

		public RunnableForSendMsg(MessageLog messageLog, int flag) {
			message.setBody(filterJson(messageLog));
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
		 * On success the row becomes is_send "1", and on any exception "0". Either way the
		 * conversation row is updated, a "chat_send" broadcast carries the result and the caller's
		 * flag, and the list is refreshed.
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
	 * Carries the ids to onUpdate on the activity thread chosen by notifyChatList.
	 */
	class RunnableForUpdateChatList implements Runnable {

		String other_id;
		String group_id;
		OnChatListUpdateListener onChatListUpdateListener;

		public RunnableForUpdateChatList(String other_id, String group_id,
				OnChatListUpdateListener onChatListUpdateListener) {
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
	 * Uploads the media file, then queues the send. Pictures are compressed again from local_path,
	 * and file_type is "1" for pictures and "2" for voice.
	 */
	class RunnableForUpload implements Runnable {

		MessageLog messageLog;
		int flag;
		String local_path = "";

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
			params.put("access_token", access_token);
			params.put("user_id", SaveUserUtil.getInstance(context).getUserId());
			params.put("to_user_id", messageLog.getTo_id());

			if ("pic".equals(type)) {
				MsgPic msgPic = (MsgPic) messageLog.getMsgBase();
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
			try {
				params.put("file", new File(local_path));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			NetFactory.post(context, Api.UPLOAD_CHAT_FILE.api, params,
					new NetCallBack<String>() {

						// The server's JSON reply becomes the new msg, with local_path, type and,
						// for voice, seconds added. A reply that is not JSON leaves msg unchanged,
						// but the send is still queued.
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							FDDebug.d("文件上传成功 = " + t);
							try {
								JSONObject jsonObject = new JSONObject(t);
								jsonObject.put("local_path", local_path);
								jsonObject.put("type", messageLog.getMsgBase()
										.getType());
								if ("voice".equals(messageLog.getMsgBase()
										.getType())) {
									jsonObject.put(
											"seconds",
											((MsgVoice) messageLog.getMsgBase())
													.getSeconds());
								}
								messageLog.setMsg(jsonObject.toString());
								dbUtil.update(messageLog);
								addOrUpdateChatListForSend(messageLog);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							poolForSendMsg.submit(new RunnableForSendMsg(
									messageLog, flag));
						}

						// A failed upload broadcasts result "u0" with the caller's flag. The row
						// keeps is_send "2", and reSendMessage uploads it again while file_name is
						// empty.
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
}
