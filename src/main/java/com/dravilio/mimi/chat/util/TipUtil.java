package com.dravilio.mimi.chat.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravilio.mimi.bean.chat.MsgAltWho;
import com.dravilio.mimi.db.model.chat.ChatList;
import com.dravilio.mimi.db.model.chat.MessageLog;
import com.dravilio.mimi.util.CacheUtil;
import com.dravilio.mimi.util.customview.FunctionBlockBarV2;

import java.util.List;

/**
 * Keeps the unread counts behind the red badges: chat messages, coupons, friend requests, new
 * friends, the @-me messages of the circle (photos and tracks) and of the square, and new coupons
 * in the wallet. MessageTool and the screens count; the screens hand over their badge views (null
 * lets them go) and ask for them to be shown or hidden.
 */
public class TipUtil {

	private static TipUtil instance;

	private int strikeMsgCount;
	private int newGCount;
	private int friReqMsgCount;
	private int newFriendCount;
	private int altWhoMsgCount;
	private int altWhoMsgAlbumCount;
	private int altWhoMsgLocusCount;
	private int altWhoMsgSquareAlbumCount;
	private int myWalletCount;

	private String altWhoHeadurl;
	private String altWhoLocusHeadurl;
	private String altWhoSquareHeadurl;

	private FunctionBlockBarV2 functionBlockBar;
	private View contractDot;
	private ImageView friReqDot;
	private TextView newFriendCountTV;
	private TextView altWhoCountTv;
	private TextView altWhoQuareCountTv;
	private TextView my_wallet_count_tv;
	private View altWhoAlbumCountLl;
	private TextView altWhoAlbumCountTv;
	private View altWhoLocusCountLl;
	private TextView altWhoLocusCountTv;
	private View altWhoQuareAlbumCountLl;
	private TextView altWhoQuareAlbumCountTv;

	private TipUtil() {
	}

	public static synchronized TipUtil getInstance() {
		if (instance == null) {
			instance = new TipUtil();
		}
		return instance;
	}

	/**
	 * Loads the counts of the logged-in user: the unread chats, friend requests and @-me messages
	 * from the message database, the wallet count from the preferences.
	 */
	public void init(Context context) {
		MessageTool messageTool = MessageTool.getInstance();
		initStrikeMsgCount();
		friReqMsgCount = sumNoRead(messageTool.queryChatListsForNoRead("fri_req"));
		List<ChatList> newFriends = messageTool.queryChatListsForIsNewFriend();
		newFriendCount = newFriends == null ? 0 : newFriends.size();

		altWhoMsgAlbumCount = 0;
		altWhoMsgSquareAlbumCount = 0;
		List<MessageLog> photoLogs = messageTool.queryMessageLogsForNoRead("alt_who_photo");
		if (photoLogs != null) {
			for (MessageLog log : photoLogs) {
				if (log.getMsgBase() instanceof MsgAltWho && "1".equals(((MsgAltWho) log.getMsgBase()).getCome_from())) {
					altWhoMsgAlbumCount++;
					altWhoHeadurl = log.getFrom_head();
				} else {
					altWhoMsgSquareAlbumCount++;
					altWhoSquareHeadurl = log.getFrom_head();
				}
			}
		}
		altWhoMsgLocusCount = 0;
		List<MessageLog> locusLogs = messageTool.queryMessageLogsForNoRead("alt_who_locus");
		if (locusLogs != null) {
			for (MessageLog log : locusLogs) {
				altWhoMsgLocusCount++;
				altWhoLocusHeadurl = log.getFrom_head();
			}
		}
		altWhoMsgCount = altWhoMsgAlbumCount + altWhoMsgLocusCount;
		myWalletCount = CacheUtil.getMyWalletCount(context);
	}

	/**
	 * Counts the unread chat messages again from the chat list.
	 */
	public void initStrikeMsgCount() {
		strikeMsgCount = sumNoRead(MessageTool.getInstance().queryChatListsForAccostList());
	}

	private int sumNoRead(List<ChatList> chatLists) {
		int sum = 0;
		if (chatLists != null) {
			for (ChatList chatList : chatLists) {
				try {
					sum += Integer.parseInt(chatList.getNo_read_num());
				} catch (NumberFormatException e) {
				}
			}
		}
		return sum;
	}

	/**
	 * Clears every count, for a logout or for "mark all read".
	 */
	public void reset() {
		strikeMsgCount = 0;
		newGCount = 0;
		friReqMsgCount = 0;
		newFriendCount = 0;
		altWhoMsgCount = 0;
		altWhoMsgAlbumCount = 0;
		altWhoMsgLocusCount = 0;
		altWhoMsgSquareAlbumCount = 0;
		myWalletCount = 0;
		altWhoHeadurl = null;
		altWhoLocusHeadurl = null;
		altWhoSquareHeadurl = null;
	}

	/**
	 * The count on the accost tab: unread chats, new coupons and friend requests.
	 */
	public int getNewCount() {
		return strikeMsgCount + newGCount + friReqMsgCount;
	}

	// ---- counting ----

	public synchronized void strikeMsgCountPlusOne() {
		strikeMsgCount++;
	}

	public synchronized void strikeMsgCountReduce(int count) {
		strikeMsgCount = Math.max(0, strikeMsgCount - count);
	}

	public void setnewGCount(int count) {
		newGCount = count;
	}

	public synchronized void friReqMsgCountPlusOne() {
		friReqMsgCount++;
	}

	public synchronized void friReqMsgCountReduce(int count) {
		friReqMsgCount = Math.max(0, friReqMsgCount - count);
	}

	public synchronized void newFriendCountPlusOne() {
		newFriendCount++;
	}

	public void setNewFriendCount(int count) {
		newFriendCount = count;
	}

	public int getNewFriendCount() {
		return newFriendCount;
	}

	public synchronized void altWhoMsgCountPlusOne() {
		altWhoMsgCount++;
	}

	public void setAltWhoMsgCount(int count) {
		altWhoMsgCount = count;
	}

	public synchronized void altWhoMsgAlbumCountPlusOne() {
		altWhoMsgAlbumCount++;
	}

	public void setAltWhoMsgAlbumCount(int count) {
		altWhoMsgAlbumCount = count;
	}

	/**
	 * The @-me list that opens next shows and reads every @-me photo, of the circle and of the
	 * square: both photo counts are cleared and the circle's leaves the total.
	 */
	public synchronized void reSetAltWhoMsgAlbumCount() {
		altWhoMsgCount = Math.max(0, altWhoMsgCount - altWhoMsgAlbumCount);
		altWhoMsgAlbumCount = 0;
		altWhoMsgSquareAlbumCount = 0;
	}

	public synchronized void altWhoMsgLocusCountPlusOne() {
		altWhoMsgLocusCount++;
	}

	public void setAltWhoMsgLocusCount(int count) {
		altWhoMsgLocusCount = count;
	}

	public synchronized void reSetAltWhoMsgLocusCount() {
		altWhoMsgCount = Math.max(0, altWhoMsgCount - altWhoMsgLocusCount);
		altWhoMsgLocusCount = 0;
	}

	public synchronized void altWhoMsgSquareAlbumCountPlusOne() {
		altWhoMsgSquareAlbumCount++;
	}

	public synchronized void myWalletCountPlusOne() {
		myWalletCount++;
	}

	public void setMyWalletCount(int count) {
		myWalletCount = count;
	}

	public void saveMyWalletCount(Context context) {
		CacheUtil.setMyWalletCount(context, myWalletCount);
	}

	public String getAltWhoHeadurl() {
		return altWhoHeadurl;
	}

	public void setAltWhoHeadurl(String altWhoHeadurl) {
		this.altWhoHeadurl = altWhoHeadurl;
	}

	public String getAltWhoLocusHeadurl() {
		return altWhoLocusHeadurl;
	}

	public void setAltWhoLocusHeadurl(String altWhoLocusHeadurl) {
		this.altWhoLocusHeadurl = altWhoLocusHeadurl;
	}

	public String getAltWhoSquareHeadurl() {
		return altWhoSquareHeadurl;
	}

	public void setAltWhoSquareHeadurl(String altWhoSquareHeadurl) {
		this.altWhoSquareHeadurl = altWhoSquareHeadurl;
	}

	// ---- the badge views ----

	public void setFunctionBlockBar(FunctionBlockBarV2 functionBlockBar) {
		this.functionBlockBar = functionBlockBar;
	}

	public void setContractDot(View contractDot) {
		this.contractDot = contractDot;
	}

	public void setFriReqDot(ImageView friReqDot) {
		this.friReqDot = friReqDot;
	}

	public void setNewFriendCountTV(TextView newFriendCountTV) {
		this.newFriendCountTV = newFriendCountTV;
	}

	public void setAltWhoCountTv(TextView altWhoCountTv) {
		this.altWhoCountTv = altWhoCountTv;
	}

	public void setAltWhoQuareCountTv(TextView altWhoQuareCountTv) {
		this.altWhoQuareCountTv = altWhoQuareCountTv;
	}

	public void setmy_wallet_count_tv(TextView my_wallet_count_tv) {
		this.my_wallet_count_tv = my_wallet_count_tv;
	}

	public void setAltWhoAlbumCountLl(View altWhoAlbumCountLl) {
		this.altWhoAlbumCountLl = altWhoAlbumCountLl;
	}

	public void setAltWhoAlbumCountTv(TextView altWhoAlbumCountTv) {
		this.altWhoAlbumCountTv = altWhoAlbumCountTv;
	}

	public void setAltWhoLocusCountLl(View altWhoLocusCountLl) {
		this.altWhoLocusCountLl = altWhoLocusCountLl;
	}

	public void setAltWhoLocusCountTv(TextView altWhoLocusCountTv) {
		this.altWhoLocusCountTv = altWhoLocusCountTv;
	}

	public void setAltWhoQuareAlbumCountLl(View altWhoQuareAlbumCountLl) {
		this.altWhoQuareAlbumCountLl = altWhoQuareAlbumCountLl;
	}

	public void setAltWhoQuareAlbumCountTv(TextView altWhoQuareAlbumCountTv) {
		this.altWhoQuareAlbumCountTv = altWhoQuareAlbumCountTv;
	}

	/**
	 * The count on the accost tab of the bottom bar.
	 */
	public void showOrHidStrikeMsgCount() {
		if (functionBlockBar != null) {
			int count = getNewCount();
			functionBlockBar.setMessageCount(count);
			if (count > 0) {
				functionBlockBar.showMessageCountRedIcon();
			} else {
				functionBlockBar.hideMessageCountRedIcon();
			}
		}
	}

	/**
	 * The red point on the discover tab of the bottom bar: the @-me messages and the new coupons.
	 */
	public void showOrHideAltWhoMsgCount() {
		if (functionBlockBar != null) {
			int count = altWhoMsgCount + altWhoMsgSquareAlbumCount + myWalletCount;
			functionBlockBar.setNewMessageCount(count);
			if (count > 0) {
				functionBlockBar.showNewMessageRedPoint();
			} else {
				functionBlockBar.hideNewMessageRedPoint();
			}
		}
	}

	public void showOrHideContractsDot() {
		showOrHide(contractDot, friReqMsgCount);
	}

	public void showOrHideFriReqMsgDot() {
		showOrHide(friReqDot, friReqMsgCount);
	}

	public void showOrHideNewFriendsCount() {
		showCount(newFriendCountTV, newFriendCount);
	}

	public void showOrHideAltWhoCountTv() {
		showCount(altWhoCountTv, altWhoMsgCount);
	}

	public void showOrHideAltWhoQuareCountTv() {
		showCount(altWhoQuareCountTv, altWhoMsgSquareAlbumCount);
	}

	public void showOrHideMyWalletCountTv() {
		showCount(my_wallet_count_tv, myWalletCount);
		showOrHideAltWhoMsgCount();
	}

	public void showOrHideAlbumAltWhoCountTv() {
		showMessageBar(altWhoAlbumCountLl, altWhoAlbumCountTv, altWhoMsgAlbumCount);
	}

	public void showOrHideAltWhoLocusCountTv() {
		showMessageBar(altWhoLocusCountLl, altWhoLocusCountTv, altWhoMsgLocusCount);
	}

	public void showOrHideQuareAlbumAltWhoCountTv() {
		showMessageBar(altWhoQuareAlbumCountLl, altWhoQuareAlbumCountTv, altWhoMsgSquareAlbumCount);
	}

	private void showOrHide(View view, int count) {
		if (view != null) {
			view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}

	private void showCount(TextView tv, int count) {
		if (tv != null) {
			tv.setText(String.valueOf(count));
			showOrHide(tv, count);
		}
	}

	/**
	 * The "N new messages" bar at the top of the circle and square lists.
	 */
	private void showMessageBar(View bar, TextView tv, int count) {
		if (tv != null) {
			tv.setText(count + "条新消息");
		}
		showOrHide(bar, count);
	}
}
