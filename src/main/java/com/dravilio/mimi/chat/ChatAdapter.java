/*
 * Backs a chat ListView by turning each MessageLog into a freshly inflated row. The row's layout
 * is chosen by record type and by side: a row is on the left when the log's user id equals its to
 * id, and on the right otherwise. getView fills the row for its type and tags its clickable views
 * with an ItemModel holding the log, position, side and view. Clicks and long clicks come back to
 * this adapter, and long clicks open a dialog whose delete, favourite and copy or audio-mode
 * actions run through a separate listener. Voice rows drive the shared AudioPlayer, and when a
 * clip completes, onCompletion searches forward for the next unread voice message and plays it.
 */
package com.dravilio.mimi.chat;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.bean.FavParams;
import com.dravilio.mimi.bean.chat.MsgFriReq;
import com.dravilio.mimi.bean.chat.MsgPic;
import com.dravilio.mimi.bean.chat.MsgPosition;
import com.dravilio.mimi.bean.chat.MsgSingleExpression;
import com.dravilio.mimi.bean.chat.MsgSystemPush;
import com.dravilio.mimi.bean.chat.MsgText;
import com.dravilio.mimi.bean.chat.MsgUser;
import com.dravilio.mimi.bean.chat.MsgVoice;
import com.dravilio.mimi.bean.json.AtlasItemJS;
import com.dravilio.mimi.chat.util.AudioPlayer;
import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.chat.util.TimeUtil;
import com.dravilio.mimi.constant.Constant;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.contacts.LinkManDetailActivity;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.db.model.chat.MessageLog;
import com.dravilio.mimi.dialog.ShowBigPicDialog;
import com.dravilio.mimi.map.MyPostion;
import com.dravilio.mimi.util.Net.FavoritesNetUitl;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.t20000.lvji.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, long-click and audio-completion listener, so every row shares these three
 * handlers and tells cases apart by view id and the ItemModel tag.
 */
public class ChatAdapter extends BaseAdapter implements AudioPlayer.OnCompletionListener,View.OnClickListener, View.OnLongClickListener{

	Context context;
	/**
	 * Backing messages; getCount, getView, delete, addData and the next-voice search all index
	 * into this same list, and refurbishData swaps it for another.
	 */
	List<MessageLog> list;


	/**
	 * Record-type values compared with MessageLog.getRecord_type(); each one is also the prefix of
	 * a layoutIdMap key.
	 */
	private static final String TEXT = "text";
	private static final String PIC = "pic";
	private static final String VOICE = "voice";
	private static final String USER = "user";
	private static final String POSITION = "position";
	private static final String FACE = "face";
	private static final String ACCEPT = "accept";
	private static final String TIME = "time";
	private static final String SYSTEM_PUSH = "system_push";
		
	/**
	 * Avatar of the logged-in user, read once in the constructor and shown on every right-side
	 * row.
	 */
	String userhead="";
	/**
	 * Keys are a record type followed by the side word, so a picture on the right is looked up as
	 * "picright"; the time type alone is stored without a side.
	 */
	HashMap<String, Integer> layoutIdMap;
	String left = "left";
	String right = "right";
	
	public ChatAdapter(Context context, List<MessageLog> list) {
		this.context = context;
		this.list = list;
		initLayoutIdMap();
		userhead=SaveUserUtil.getInstance(context).getUserHead();
	}
	
	/**
	 * Several types share layouts: left accept and left system_push reuse the left text layout,
	 * and right accept reuses the time layout, which is why getView reads time_tx for a right-side
	 * accept row. A type with no entry makes getLayoutId unbox null and throw, and getView's catch
	 * then returns an empty View.
	 */
	private void initLayoutIdMap(){
		layoutIdMap = new HashMap<String, Integer>();
		layoutIdMap.put(TEXT+left, R.layout.item_left_text);
		layoutIdMap.put(TEXT+right, R.layout.item_right_text);
		layoutIdMap.put(PIC+left, R.layout.item_left_pic);
		layoutIdMap.put(PIC+right, R.layout.item_right_pic);
		layoutIdMap.put(VOICE+left, R.layout.item_left_voice);
		layoutIdMap.put(VOICE+right, R.layout.item_right_voice);
		layoutIdMap.put(USER+left, R.layout.item_left_user);
		layoutIdMap.put(USER+right, R.layout.item_right_user);
		layoutIdMap.put(POSITION+left, R.layout.item_left_position);
		layoutIdMap.put(POSITION+right, R.layout.item_right_position);
		layoutIdMap.put(ACCEPT+left, R.layout.item_left_text);
		layoutIdMap.put(ACCEPT+right, R.layout.item_time_tx);
		layoutIdMap.put(TIME, R.layout.item_time_tx);
		layoutIdMap.put(SYSTEM_PUSH + left, R.layout.item_left_text);
		layoutIdMap.put(SYSTEM_PUSH + right, R.layout.item_right_text);
		layoutIdMap.put(FACE+left, R.layout.item_left_face);
		layoutIdMap.put(FACE+right, R.layout.item_right_face);
	}
	
	/**
	 * Dialog views are held in fields because the shared mOnClickListener reads functionTv's text
	 * to choose between copying and toggling the activity's checkbox.
	 */
	private LinearLayout functionLl;
	private TextView functionTv, deleteTv,favTv, nameTv;
	private ImageView userHeadIv;
	MessageLongClickDialog mMessageLongClickDialog;
	/**
	 * Builds a new dialog on every long click and tags its delete, favourite and function views
	 * with the pressed row's model, so the listener knows which message to act on. Any exception
	 * is printed and swallowed, which leaves the fields from the previous dialog in place, or null
	 * on first use.
	 */
	private void initDialog(ItemModel model){
		try {
			mMessageLongClickDialog = new MessageLongClickDialog(context, R.style.registerAccountDailog);
			mMessageLongClickDialog.setContentID(R.layout.dialog_chat_long_click);
			functionLl = (LinearLayout)mMessageLongClickDialog.findViewById(R.id.fuction_ll);
			functionTv = (TextView)mMessageLongClickDialog.findViewById(R.id.fuction_tv);
			deleteTv = (TextView)mMessageLongClickDialog.findViewById(R.id.delete_tv);
			favTv = (TextView)mMessageLongClickDialog.findViewById(R.id.fav_tv);
			userHeadIv = (ImageView)mMessageLongClickDialog.findViewById(R.id.user_head);
			nameTv = (TextView)mMessageLongClickDialog.findViewById(R.id.user_tv);

			deleteTv.setTag(model);
			functionLl.setTag(model);
			favTv.setTag(model);
			deleteTv.setOnClickListener(mOnClickListener);
			functionLl.setOnClickListener(mOnClickListener);
			favTv.setOnClickListener(mOnClickListener);
			nameTv.setText(model.log.getFrom_name());
			if(model.isLeft) {
				FDDebug.d("model.log"+model.log);
				SetImageUtil.setViewImage(userHeadIv, model.log.getFrom_head(), context);
				nameTv.setText(model.log.getFrom_name());
			}else {
				SetImageUtil.setViewImage(userHeadIv, model.log.getFrom_head(), context);
				nameTv.setText(model.log.getFrom_name());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	ListView lv;
	/**
	 * onCompletion needs this ListView to reach the on-screen row of the next voice message.
	 */
	public void setListView(ListView lv){
		this.lv = lv;
	}
	/**
	 * Handles the three dialog actions and dismisses the dialog after each one, including
	 * unmatched ids.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ItemModel model = (ItemModel) v.getTag();
			switch (v.getId()) {
			
			// Removes the row by the position stored in its model when getView last built it,
			// deletes the log through MessageTool, and only then redraws the list.
			case R.id.delete_tv : //删除
				Toast.makeText(context, "删除成功", 0).show();
				list.remove(model.p);
				MessageTool.getInstance().delete(model.log);
				notifyDataSetChanged();
				break;
				
			case R.id.fav_tv : //收藏
				// Source, sender id and send time are filled in for every type before the per-type
				// fields are added. A contact card then overrides the target user id with the
				// card's user and blanks the publish time.
				FavParams mFavParams = new FavParams();
				String recordType = model.log.getRecord_type();
				mFavParams.setSource(Constant.FAV_SOURCE.singleChat.value);
				mFavParams.setTarget_user_id(model.log.getFrom_id());
				FDDebug.d("model.log.getAdd_time()"+model.log.getAdd_time());
				mFavParams.setPublish_time(model.log.getAdd_time());
				if(TEXT.equals(recordType)) { //文本
					MsgText mMsgText = (MsgText)model.log.getMsgBase();
					mFavParams.setContent(mMsgText.getText().trim());
					mFavParams.setType(Constant.COLLECTION_TYPE.text.value);
				}else if(PIC.equals(recordType)) { //图片
					MsgPic mMsgPic = (MsgPic)model.log.getMsgBase();
					mFavParams.setFile_name(mMsgPic.getFile_name());
					mFavParams.setFile_name_suffix(mMsgPic.getFile_suffix());
					mFavParams.setType(Constant.COLLECTION_TYPE.pic.value);
				}else if(VOICE.equals(recordType)) {  //语音
					MsgVoice mMsgVoice = (MsgVoice)model.log.getMsgBase();
					mFavParams.setFile_name(mMsgVoice.getFile_name());
					mFavParams.setFile_name_suffix(mMsgVoice.getFile_suffix());
					mFavParams.setSeconds(mMsgVoice.getSeconds());
					mFavParams.setType(Constant.COLLECTION_TYPE.sound.value);
				}else if(POSITION.equals(recordType)) {  //位置
					MsgPosition mMsgPosition = (MsgPosition)model.log.getMsgBase();
					mFavParams.setAddress(mMsgPosition.getAddress());
					mFavParams.setLocation(mMsgPosition.getCTyis());
					mFavParams.setLat(mMsgPosition.getLat());
					mFavParams.setLon(mMsgPosition.getLon());
					mFavParams.setType(Constant.COLLECTION_TYPE.position.value);
				}else if(USER.equals(recordType)) {
					mFavParams.setPublish_time("");
					MsgUser mMsgUser = (MsgUser)model.log.getMsgBase();
					mFavParams.setTarget_user_id(mMsgUser.getUser_id());
					mFavParams.setType(Constant.COLLECTION_TYPE.contacts.value);
				}
				
				// The outcome is only reported by a toast; the list itself is not changed.
				FavoritesNetUitl.addFavorites(context, new OnNetResultListener() {
					
					@Override
					public void onSuccess(String sender, String resultJSON) {
						Toast.makeText(context, "收藏成功", 0).show();
					}
					@Override
					public void onFailed(String sender, String resultJSON) {
						Toast.makeText(context, "收藏失败", 0).show();
					}
				}, mFavParams);
				break;
				
			case R.id.fuction_ll : //功能选项（语音器选择），复制选择
				// The function text is the copy string only for text and system-push bubbles. Any
				// other text means the voice option was shown, so the tap flips the box checkbox
				// on the ChatActivity that the context must be.
				if(!context.getResources().getString(R.string.copy).equals(functionTv.getText().toString().trim())) {
					((ChatActivity)context).box.setChecked(!((ChatActivity)context).box.isChecked());
				}else {
					if(context.getResources().getString(R.string.copy).equals(functionTv.getText().toString().trim())) { //复制
						// System-push rows share the msg_layout long click with text rows, so the
						// copied text comes from getContent for them and from getText otherwise.
						if(model.log.getMsgBase() instanceof MsgSystemPush) {
							copy(((MsgSystemPush)model.log.getMsgBase()).getContent(), context);
						}else {
							MsgText mMsgText = (MsgText)model.log.getMsgBase();
							copy(mMsgText.getText(), context);
						}
					}
				}
				break;	
			default:
				break;	
			}
			mMessageLongClickDialog.dismiss();
		}
	};
	
	@Override
	public int getCount() {
		// A null list reports zero rows.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * 返回布局时处理的事件
	 * tag:ItemModel 用于点击查看大图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		try {
			// getItemModel inflates a new view on every call and does not use convertView, so each
			// row gets a fresh ItemModel carrying its current position.
			ItemModel model = getItemModel(list.get(position), convertView, position);
			String recordType = model.log.getRecord_type();
			if(TEXT.equals(recordType)) {
				TextView textTv = (TextView) model.view.findViewById(R.id.msg_tx);
				// ExpressionUtil turns expression codes in the text into spans before the text is
				// shown.
				SpannableString spannableString = ExpressionUtil.getInstace().getExpressionString(
						context, ((MsgText)model.log.getMsgBase()).getText());
				textTv.setText(spannableString);
				// A long press on the bubble opens the dialog with the copy option.
				model.view.findViewById(R.id.msg_layout).setTag(model);
				model.view.findViewById(R.id.msg_layout).setOnLongClickListener(this);
				
			}else if(PIC.equals(recordType)) {
				ImageView iv = (ImageView) model.view.findViewById(R.id.msg_img);
				MsgPic msgPic = (MsgPic)model.log.getMsgBase();
				// A non-empty local path is displayed directly; otherwise the thumbnail name is
				// appended to the file base URL. The last argument selects the left or right
				// display setting by side.
				if(!FDValidateUtil.isEmptyString(msgPic.getLocal_path())){
					SetImageUtil.getFinalBitmap(context).display(iv, msgPic.getLocal_path(),model.isLeft?"chat_left":"chat_right");
				}else{
					SetImageUtil.getFinalBitmap(context).display(iv, InterfaceUrls.BASE_FILE_URL+msgPic.getThumbnail(),model.isLeft?"chat_left":"chat_right");
				}
				
				// A tap opens the big-picture viewer; a long press opens the dialog.
				iv.setTag(model);
				iv.setOnClickListener(this);
				iv.setOnLongClickListener(this);
				
			}else if(VOICE.equals(recordType)) {
				//未读标志
				ImageView is_hear = (ImageView)model.view.findViewById(R.id.is_hear);
				// The unbraced null check governs the whole if/else. The unread dot is hidden only
				// when is_voice_read is "1"; any other value shows it.
				if(is_hear!=null)
				if(model.log.getIs_voice_read().equals("1")){
					
					is_hear.setVisibility(View.GONE);
				}else{
					is_hear.setVisibility(View.VISIBLE);
				}
				
				
				//设置语音的长度

				int length = Integer.parseInt(((MsgVoice) model.log.getMsgBase()).getSeconds());
				// Bubble width grows with clip length: a 10-second clip gives 10 × 2.6 + 77 = 103
				// dp, which is then converted to pixels. A non-numeric seconds value throws here,
				// and the catch returns an empty View.
				int audioW = FDUnitUtil.dp2px(context, (float)(length*2.6)+77);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						audioW, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.rightMargin =FDUnitUtil.dp2px(context, -3);
				RelativeLayout relativeLayout = (RelativeLayout)model.view.findViewById(R.id.content_rl);
				relativeLayout.setLayoutParams(params);
				relativeLayout.setTag(model);
				relativeLayout.setOnClickListener(this);
				relativeLayout.setOnLongClickListener(this);
				TextView time_tx = (TextView)model.view.findViewById(R.id.time_tx);
				time_tx.setText(length + "″");
				// Registers this adapter on the singleton player whenever a voice row is drawn, so
				// completion callbacks arrive at onCompletion.
				AudioPlayer.getInstance().setOnCompletionListener(this);
			}else if(FACE.equals(recordType)) {
				ImageView iv = (ImageView) model.view.findViewById(R.id.msg_img);
				MsgSingleExpression msgSingleExpression = (MsgSingleExpression) model.log.getMsgBase();
				// Only the one subject checked here gets a background image; stickers of any other
				// subject leave the view blank.
				if("menglu".equals(msgSingleExpression.getSubject())) {
					iv.setBackgroundResource(SingleExpressionUtil.getInstace()
							.getResId(msgSingleExpression.getSymbol(),context));
				}
			}else if(USER.equals(recordType)) {
				ImageView imageView = (ImageView) model.view.findViewById(R.id.chat_head_img);
				TextView name = (TextView) model.view.findViewById(R.id.chat_name);
				TextView content = (TextView) model.view.findViewById(R.id.chat_content);
				MsgUser msgUser = (MsgUser)model.log.getMsgBase();
				name.setText(msgUser.getUser_name());
				content.setText(msgUser.getFriend_code());
				SetImageUtil.setViewImage(imageView, msgUser.getHead(), context);
				RelativeLayout contentRl = (RelativeLayout) model.view.findViewById(R.id.content_rl);
				contentRl.setTag(model);
				contentRl.setOnClickListener(this);
				contentRl.setOnLongClickListener(this);
			}else if(POSITION.equals(recordType)) {
				TextView dist = (TextView) model.view.findViewById(R.id.addr_tx);
				dist.setText(((MsgPosition)model.log.getMsgBase()).getAddress());
				RelativeLayout contentRl = (RelativeLayout) model.view.findViewById(R.id.content_rl);
				contentRl.setTag(model);
				contentRl.setOnLongClickListener(this);
				contentRl.setOnClickListener(this);
			}else if(ACCEPT.equals(recordType)) {
				// Left accept rows use the text bubble with expression spans. Right accept rows
				// are built from the time layout, so their message goes into time_tx as plain
				// text.
				if(model.isLeft){
					//左边的好友消息
					TextView textTv = (TextView) model.view.findViewById(R.id.msg_tx);
					SpannableString spannableString = ExpressionUtil.getInstace().getExpressionString(
							context, ((MsgFriReq)model.log.getMsgBase()).getMsg());
					textTv.setText(spannableString);
				}else{
					TextView textTv = (TextView) model.view.findViewById(R.id.time_tx);
					textTv.setText(((MsgFriReq)model.log.getMsgBase()).getMsg());
				}
	        }else if(TIME.equals(recordType)) {
				TextView time_tx = (TextView) model.view.findViewById(R.id.time_tx);
				// Time rows show the log's add time as formatted by TimeUtil.
				time_tx.setText(TimeUtil.getTimeUtil().getTime(model.log.getAdd_time()));
			}else if(SYSTEM_PUSH.equals(recordType)) {
				TextView textTv = (TextView) model.view.findViewById(R.id.msg_tx);
				SpannableString spannableString = ExpressionUtil.getInstace().getExpressionString(
						context, ((MsgSystemPush)model.log.getMsgBase()).getContent());
				textTv.setText(spannableString);
				model.view.findViewById(R.id.msg_layout).setTag(model);
				model.view.findViewById(R.id.msg_layout).setOnLongClickListener(this);
			}
			// The progress bar and the failure icon exist only in some layouts, hence the null
			// checks. is_send "1" hides both, "0" shows a failure icon that resends when tapped,
			// and "2" shows the progress bar; any other value leaves both views as inflated.
			View pb = model.view.findViewById(R.id.rightPb);
			View sendFail = model.view.findViewById(R.id.send_fail);
			String is = model.log.getIs_send();

			if ("1".equals(is)){
				//发送成功
				if(pb!=null){
					pb.setVisibility(View.GONE);
				}
				if(sendFail!=null){
					sendFail.setVisibility(View.GONE);
				}

			}else if ("0".equals(is)){
				//发送失败
				if(pb!=null){
					pb.setVisibility(View.GONE);
				}
				if(sendFail!=null){
					sendFail.setVisibility(View.VISIBLE);
					sendFail.setTag(model);
					sendFail.setOnClickListener(this);
				}
			}else if("2".equals(is)){
				//正在发送
				if(pb!=null){
					pb.setVisibility(View.VISIBLE);
				}
				if(sendFail!=null){
					sendFail.setVisibility(View.GONE);
				}

			}

			// Left rows show the sender's head from the log, and right rows show the cached head
			// of the current user.
			ImageView head_img = (ImageView)model.view.findViewById(R.id.head_img);
			if(model.isLeft) {
				SetImageUtil.setViewImage(head_img, model.log.getFrom_head(), context);
			}else {
				SetImageUtil.setViewImage(head_img, userhead,context);
			}
			return model.view;
		} catch (Exception e) {
			e.printStackTrace();

		}
		// Any exception while building a row yields a blank View, so one bad message does not
		// break the whole list.
		return new View(context);
		
	}
	/**
	 * Inflates the layout for the log's type and side with no parent. The root view is tagged with
	 * the model so onCompletion can recover it from a visible child view.
	 */
	private ItemModel getItemModel(MessageLog log, View convertView, int position) {
		boolean isLeft = isLeft(log);
		String recordType = log.getRecord_type();
		int layoutId = getLayoutId(recordType, isLeft);
		ItemModel model = new ItemModel();
		model.view = LayoutInflater.from(context).inflate(layoutId, null);
		model.view.setTag(model);
		model.log = log;
		model.p = position;
		model.isLeft = isLeft;
		return model;
	}
	/**
	 * A message goes on the left when its owner's user id equals its to id. Because equals is
	 * called on getUser_id, a null user id throws.
	 */
	private boolean isLeft(MessageLog log) {
		return log.getUser_id().equals(log.getTo_id());
	}
	private boolean isSameSide(boolean isLeft, ItemModel model) {
		return (isLeft&&isLeft(model.log)) || (!isLeft && !isLeft(model.log));
	}
	private boolean isSameType(String recordType, ItemModel model) {
		return recordType.equals(model.log.getRecord_type());
	}
	/**
	 * Time rows ignore the side. For example, a voice message on the right resolves through the
	 * key "voiceright".
	 */
	private int getLayoutId(String recordType, boolean isLeft) {
		if(TIME.equals(recordType))
			return layoutIdMap.get(recordType);
		return isLeft?layoutIdMap.get(recordType+left):layoutIdMap.get(recordType+right);
	}
	
	public void addData(MessageLog messageLog) {
		
		// Appends to the list reference currently held, so the caller's list object grows as well.
		list.add(messageLog);
		notifyDataSetChanged();  
	}
	
	public void refurbishData(List<MessageLog> List) {
		
		// Replaces the reference, so later addData calls and deletes act on the new list.
		this.list = List;
		notifyDataSetChanged();  
	}

	@Override
	public void onClick(View v) {
		
		ItemModel model = (ItemModel) v.getTag();
		// Row taps are dispatched by the id of the tapped view; the tag always carries that row's
		// model.
		switch (v.getId()) {
		
		case R.id.msg_img : //监听图片点击事件放大图片
			System.out.println("单击图片");
			// Builds an atlas from every picture in the list and finds the tapped picture by file
			// name, so the viewer opens on that picture within the whole conversation.
			List<AtlasItemJS> piclist = convertToAtlasList();
			new ShowBigPicDialog(context).show(v,piclist, convertToAtlasIndex(piclist,model));
			break;

		case R.id.send_fail:
			//重新发送消息
			MessageTool.getInstance().reSendMessage(model.log,model.log.getId());
			break;

		case R.id.content_rl : //位置、语音、会员点击事件
			String rt = model.log.getRecord_type();

			if(VOICE.equals(rt)) {

				// Tapping a playing clip stops it. Otherwise the row is marked read both in the
				// store and in memory, the previous animation is reset, and this row's animation
				// starts before the model is handed to the player.
				if(model.isPlaying) {
					AudioPlayer.getInstance().stop();
					model.isPlaying = false;
					stopAnimationDrawable();
				}
				else {
					ImageView is_hear = (ImageView)model.view.findViewById(R.id.is_hear);
					if(is_hear!=null)is_hear.setVisibility(View.GONE);
					//修改消息为已读
					MessageTool.getInstance().setVoiceReaded(model.log);
					model.log.setIs_voice_read("1");
					// This must run before player_img is reassigned, so the icon of the previously
					// playing row is the one reset to its still frame.
					stopAnimationDrawable();
					player_img = (ImageView) model.view.findViewById(R.id.player_img);
					if(model.isLeft) {
						isPlayingLeft = true;
						player_img.setImageResource(R.drawable.left_palyer);
					}else {
						isPlayingLeft = false;
						player_img.setImageResource(R.drawable.right_player);
					}
					// The player drawables are cast to AnimationDrawable; a drawable of any other
					// kind throws a ClassCastException.
					animationDrawable = (AnimationDrawable) player_img.getDrawable();  
					animationDrawable.start();
					AudioPlayer.getInstance().setData(model);
				}

			}else if(POSITION.equals(rt)) { //点击位置打开地图跳转定位地址
				MsgPosition position = (MsgPosition)model.log.getMsgBase();
				String lon = position.getLon();
				String lat =  position.getLat();
				// The map is opened when at least one of the two coordinates is non-empty.
				if(!lon.isEmpty() || !lat.isEmpty()) {
					MyPostion.gotoMyPostion(context,position.getCTyis(), lon, lat);
				}
			}else if(USER.equals(rt)){
				// Records a statistics event and then opens the contact detail screen for the
				// card's user id.
				UMengStatistticUtil.onEvent(context, "trip_friend_in_chat_info");
				String userId = ((MsgUser)model.log.getMsgBase()).getUser_id();
				Intent intent = new Intent(context, LinkManDetailActivity.class);
				intent.putExtra("type_key", "friend");
				intent.putExtra("user_id_key", userId);
				context.startActivity(intent);
			}
			break;
			
		default:
			break;
		}
		
	}
	//是否左边播放
		boolean isPlayingLeft;
		/**
		 * Playback UI state shared by every voice row, so only one animated icon is tracked at a
		 * time; isPlayingLeft decides which still frame stopAnimationDrawable restores.
		 */
		ImageView player_img;
		AnimationDrawable animationDrawable;
		/**
		 * 停止动画效果
		 */
		private void stopAnimationDrawable() {
			// The animation is stopped only if one has been started, and the icon is reset only
			// when a player view is known.
			if(animationDrawable != null)
				animationDrawable.stop();
			if(isPlayingLeft) {
				if(player_img != null)
					player_img.setImageResource(R.drawable.left_player_3);
			}else {
				if(player_img != null)
					player_img.setImageResource(R.drawable.right_player_3);
			}
		}
	/**
	 * Per-row state attached as a view tag. p is the row's list position when the row was built
	 * and is used for deletes and for the forward search for the next voice message.
	 */
	public class ItemModel implements Serializable{
		public MessageLog log;
		public boolean isLeft;
		public View view;
		public boolean isPlaying;
		public int p;
	}
	//单张图片转为图集
	private List<AtlasItemJS> convertToAtlasItem(ItemModel model) {
		// Wraps one picture as a single-entry atlas with fixed ids "0" and "1" and a ".jpg"
		// suffix.
		List<AtlasItemJS> mlist = new ArrayList<AtlasItemJS>();
		
		AtlasItemJS atlasItemJS = new AtlasItemJS();
		atlasItemJS.setPic(((MsgPic)model.log.getMsgBase()).getFile_name());
		atlasItemJS.setPic_id("0");
		atlasItemJS.setPic_suffix(".jpg");
		atlasItemJS.setThumbnail(((MsgPic)model.log.getMsgBase()).getThumbnail());
		atlasItemJS.setThumbnail_id("1");
		atlasItemJS.setThumbnail_suffix(".jpg");
		mlist.add(atlasItemJS);
		
		return mlist;
	}
	private List<AtlasItemJS> convertToAtlasList() {
		// Ids come from the atlas size at each step. The third picture, for example, gets pic id
		// "2" and thumbnail id "3".
		List<AtlasItemJS> mlist = new ArrayList<AtlasItemJS>();
		for(MessageLog item : list){
			if(PIC.equals(item.getRecord_type())){
				AtlasItemJS atlasItemJS = new AtlasItemJS();
				atlasItemJS.setPic(((MsgPic)item.getMsgBase()).getFile_name());
				atlasItemJS.setPic_id(mlist.size()+"");
				atlasItemJS.setPic_suffix(".jpg");
				atlasItemJS.setThumbnail(((MsgPic)item.getMsgBase()).getThumbnail());
				atlasItemJS.setThumbnail_id((mlist.size()+1)+"");
				atlasItemJS.setThumbnail_suffix(".jpg");
				mlist.add(atlasItemJS);
			}
		}
		return mlist;
	}
	
	private int convertToAtlasIndex(List<AtlasItemJS> list,ItemModel model) {
		// The first entry with the same file name wins, and no match falls back to index 0.
		String name = ((MsgPic)model.log.getMsgBase()).getFile_name();
		for(int i = 0; i < list.size(); i++){
			if(name.equals(list.get(i).getPic())){
				return i;
			}
		}
		return 0;
	}

	//长按事件
	@Override
	public boolean onLongClick(View v) {
		ItemModel model = (ItemModel) v.getTag();
		// The dialog is rebuilt for the pressed row before the view id decides which function
		// option it shows.
		initDialog(model);
		switch (v.getId()) {
		
		case R.id.msg_layout: //复制功能
			
			// Text and system-push bubbles get the copy option, which the dialog listener
			// recognises by this exact string.
			functionTv.setText(context.getString(R.string.copy));
			functionLl.setVisibility(View.VISIBLE);
			mMessageLongClickDialog.show();
			break;
			
		case R.id.content_rl:
			
			String rt = model.log.getRecord_type();
			
			if(VOICE.equals(rt)) {
				
				// The label offers the mode opposite to the current output route stored in
				// SaveUserUtil; tapping it later flips the ChatActivity checkbox.
				if(SaveUserUtil.getInstance(context).isReceiverType()) //当前为听筒播放
					functionTv.setText(context.getResources().getString(R.string.change_speaker_play));
				else
					functionTv.setText(context.getResources().getString(R.string.change_earphone_play));
				functionLl.setVisibility(View.VISIBLE);
			}else if(POSITION.equals(rt)) {//位置分享
				System.out.println("长按位置");
			}else if(USER.equals(rt)) {//名片分享
				System.out.println("长按会员");
			}
			mMessageLongClickDialog.show();
			
			break;
			
		case R.id.msg_img:
			
			// Picture rows show the dialog without setting the function text or its visibility
			// here.
			mMessageLongClickDialog.show();
			break;
			
		default:
			break;
		}
		
		
		// Returning true consumes the long press, so the view's click listener does not fire when
		// the finger lifts.
		return true;
	}
	
	/**
	 * 实现文本复制功能
	 * 
	 * @param content
	 */
	@SuppressLint("NewApi") public void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Trims the text before placing it on the clipboard, so null content throws.
		cmb.setText(content.trim());
	}


	@Override
	public void onCompletion(MediaPlayer mediaPlayer, ItemModel itemModel) {
		// Resets the finished clip's icon and flag, then scans forward from the next position for
		// a voice message to play.
		stopAnimationDrawable();
		itemModel.isPlaying = false;
		ItemModel model = itemModel;

		//播放下一条语音
		if(itemModel.p+1<getCount()){
			for(int i=itemModel.p+1;i<getCount();i++){

				System.out.println("list.get(i).getIs_voice_read()"+list.get(i).getIs_voice_read()+"list.get(i).getRecord_type()"+list.get(i).getRecord_type());
				// Messages already marked read are skipped whatever their type. The first unread
				// voice message found is played, and the loop then breaks.
				if("1".equals(list.get(i).getIs_voice_read())){
					continue;
				}
				if(VOICE.equals(list.get(i).getRecord_type())){

					//找到下一条语音则播放
					if(lv!=null){
						// The child index is the list position minus the first visible position:
						// position 12 with position 9 first visible gives child 3. A row that is
						// off screen gets a new model built just to carry the log and its
						// position.
						View v = lv.getChildAt(i-lv.getFirstVisiblePosition());
						if(v!=null){
							model = (ItemModel) v.getTag();
						}else{
							model = getItemModel(list.get(i),null,i);
						}
					}
					String rt = model.log.getRecord_type();
					if(VOICE.equals(rt)) {

						if(model.isPlaying) {
							AudioPlayer.getInstance().stop();
							model.isPlaying = false;
							stopAnimationDrawable();
						}
						else {
							if(model.view!=null){
								// Updates the target row's dot and animation only when its view is
								// available; the audio plays either way.
								ImageView is_hear = (ImageView)model.view.findViewById(R.id.is_hear);
								if(is_hear!=null)is_hear.setVisibility(View.GONE);
								player_img = (ImageView) model.view.findViewById(R.id.player_img);
								stopAnimationDrawable();
								if(model.isLeft) {
									isPlayingLeft = true;
									player_img.setImageResource(R.drawable.left_palyer);
								}else {
									isPlayingLeft = false;
									player_img.setImageResource(R.drawable.right_player);
								}
								animationDrawable = (AnimationDrawable) player_img.getDrawable();
								animationDrawable.start();
							}else{
								player_img = null;
							}

							//修改消息为已读
							MessageTool.getInstance().setVoiceReaded(model.log);
							model.log.setIs_voice_read("1");
							AudioPlayer.getInstance().setData(model);

						}
						break;
					}
				}

		}}
	}
}
