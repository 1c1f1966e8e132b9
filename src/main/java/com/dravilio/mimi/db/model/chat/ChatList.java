/*
 * Holds one row of the chat_list table: the other party or group, the latest message and its
 * flags, plus ten spare text columns. It is mapped to the table through the afinal sqlite
 * annotations. Most String fields start as "" and their setters ignore null, so those getters
 * never return null. setMsg stores the raw JSON text and also parses it into a typed MsgBase bean,
 * chosen by the JSON "type" key. getMsgBase exposes that bean. Reading getMsgBase is only
 * meaningful after setMsg has run with a recognised type.
 */
package com.dravilio.mimi.db.model.chat;

import com.dravilio.fastdevelop.afinal.annotation.sqlite.Id;
import com.dravilio.fastdevelop.afinal.annotation.sqlite.Table;
import com.dravilio.fastdevelop.afinal.annotation.sqlite.Transient;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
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
import com.dravilio.mimi.bean.chat.MsgSystemPush;
import com.dravilio.mimi.bean.chat.MsgText;
import com.dravilio.mimi.bean.chat.MsgUser;
import com.dravilio.mimi.bean.chat.MsgVoice;

import java.io.Serializable;

@Table(name = "chat_list")
public class ChatList implements Serializable {
	/**
	 * Primary key column "id". It stays 0 until setId or the ORM fills it.
	 */
	@Id(column = "id")
	private int id;
	/**
	 * This field has no initializer, unlike the fields below. It is null until setMessage_log_id
	 * is called, and that setter stores null as given.
	 */
	private String message_log_id;
	/**
	 * Starts as "" and its setter skips null, so the getter returns "" or a real value. The other
	 * String fields down to no_read_num follow the same rule.
	 */
	private String other_id = "";
	private String other_name = "";
	private String other_head = "";
	private String other_head_suffix = "";
	private String group_id = "";
	private String group_name = "";
	private String group_pic = "";
	private String group_pic_suffix = "";
	/**
	 * Row-level type column, independent of the "type" key inside msg. Calling setType does not
	 * change msgBase.
	 */
	private String type = "";
	private String record_type = "";
	private String msg = "";
	private String add_time = "";
	private String user_id = "";
	private String chat_flag = "";
	/**
	 * 置顶标识
	 */
	private int chat_Top;
	/**
	 * Unread count kept as text, while chat_Top is an int.
	 */
	private String no_read_num = "";
	
	private String is_send = "";
	/**
	 * Excluded from the table mapping. Its only writer is setMsg, so a row whose msg was never
	 * passed through setMsg has a null msgBase.
	 */
	@Transient
	private MsgBase msgBase;
	
	/**
	 * The setter skips null, so this keeps its last non-null value.
	 */
	private String fri_req_status = "";
	/**
	 * 是否是新朋友：0-否 1-是
	 */
	private String is_new_friend = "";
	
	/**
	 * Spare columns data1 to data10. Each starts as "" and has a setter that ignores null.
	 */
	private String data1 = "";
	private String data2 = "";
	private String data3 = "";
	private String data4 = "";
	private String data5 = "";
	private String data6 = "";
	private String data7 = "";
	private String data8 = "";
	private String data9 = "";
	private String data10 = "";
	/**
	 * 获取id
	 * @return id
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * 设置id
	 * @param id id
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * 获取消息日志编号
	 * @return message_log_id
	 */
	public String getMessage_log_id() {
		return message_log_id;
	}

	/**
	 * 设置消息日志编号
	 * @param message_log_id
	 */
	public void setMessage_log_id(String message_log_id) {
		// Assigned without a null check, so null replaces any earlier id.
		this.message_log_id = message_log_id ;
	}

	/**
	 * 对方id 
	 * @return
	 */
	public String getOther_id() {
		return other_id;
	}

	/**
	 * 对方id
	 * @param other_id 对方id
	 */
	public void setOther_id(String other_id) {
		// A null argument leaves the previous value in place. To blank the field, pass "" instead.
		// Every setter below with an `if (x != null)` guard behaves the same way.
		if (other_id != null) this.other_id = other_id;
	}

	/**
	 * 对方姓名 
	 * @return
	 */
	public String getOther_name() {
		return other_name;
	}

	/**
	 * 对方姓名 
	 * @param other_name 对方姓名 
	 */
	public void setOther_name(String other_name) {
		if (other_name != null) this.other_name = other_name;
	}

	/**
	 * 对方头像 
	 * @return other_head
	 */
	public String getOther_head() {
		return other_head;
	}

	/**
	 * 对方头像 
	 * @param other_head 对方头像 
	 */
	public void setOther_head(String other_head) {
		if (other_head != null) this.other_head = other_head;
	}

	/**
	 * 对方头像图片后缀 
	 * @return other_head_suffix
	 */
	public String getOther_head_suffix() {
		return other_head_suffix;
	}

	/**
	 * 对方头像图片后缀 
	 * @param other_head_suffix 头像图片后缀 
	 */
	public void setOther_head_suffix(String other_head_suffix) {
		if (other_head_suffix != null) this.other_head_suffix = other_head_suffix;
	}
	
	/**
	 * 群组id 
	 * @return
	 */
	public String getGroup_id() {
		return group_id;
	}

	/**
	 * 群组id 
	 * @param group_id 群组id 
	 */
	public void setGroup_id(String group_id) {
		if (group_id != null) this.group_id = group_id;
	}
	
	/**
	 * 群组名称 
	 * @return
	 */
	public String getGroup_name() {
		return group_name;
	}

	/**
	 * 群组名称 
	 * @param group_name 群组名称 
	 */
	public void setGroup_name(String group_name) {
		if (group_name != null) this.group_name = group_name;
	}
	
	/**
	 * 群组头像
	 * @return
	 */
	public String getGroup_pic() {
		return group_pic;
	}
	
	/**
	 * 群组头像
	 * @param group_pic 群组头像
	 */
	public void setGroup_pic(String group_pic) {
		if (group_pic != null) this.group_pic = group_pic;
	}
	
	/**
	 * 群组头像图片后缀
	 * @return
	 */
	public String getGroup_pic_suffix() {
		return group_pic_suffix;
	}
	
	/**
	 * 群组头像图片后缀
	 * @param group_pic_suffix 图片后缀
	 */
	public void setGroup_pic_suffix(String group_pic_suffix) {
		if (group_pic_suffix != null)
			this.group_pic_suffix = group_pic_suffix;
	}
	

	/**
	 * 消息类型 
	 * @return
	 */
	public String getType() {
		return type;
	}

	/**
	 * 消息类型
	 * @param type 消息类型 
	 */
	public void setType(String type) {
		if (type != null) this.type = type;
	}
	
	/**
	 * 消息记录类型
	 * @return
	 */
	public String getRecord_type() {
		return record_type;
	}

	/**
	 * 消息记录类型
	 * @param record_type 记录类型
	 */
	public void setRecord_type(String record_type) {
		if (record_type != null) this.record_type = record_type;
	}

	/**
	 * 消息内容 
	 * @return 消息内容
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * 消息内容
	 * @param msg 消息内容
	 */
	public void setMsg(String msg) {
		// When msg is null, both msg and msgBase are left exactly as they were.
		if (msg != null) {
			this.msg = msg;
			
			// Reads the "type" key from the JSON text of msg itself, not from this row's type
			// field.
			String type = FDJsonUtil.getString(msg, "type");
			// Each test puts the literal first, so a missing type fails every branch without
			// throwing. For example, msg = {"type":"voice",...} reaches the MsgVoice branch and
			// msgBase becomes that bean. The chain has no else branch, so a type not listed here
			// keeps whatever bean an earlier call set, and msg and msgBase can then describe
			// different messages.
			if ("text".equals(type)) {
				msgBase = FDJsonUtil.getBean(msg, MsgText.class);
			} else if ("pic".equals(type)) {
				msgBase = FDJsonUtil.getBean(msg, MsgPic.class); 
			} else if ("voice".equals(type)) {
				msgBase = FDJsonUtil.getBean(msg, MsgVoice.class); 
			} else if ("face".equals(type)) {
				msgBase = FDJsonUtil.getBean(msg, MsgSingleExpression.class); 
			} else if ("scenic".equals(type)) {
				msgBase = FDJsonUtil.getBean(msg, MsgScenic.class); 
			} else if ("position".equals(type)) {
				msgBase = FDJsonUtil.getBean(msg, MsgPosition.class); 
			} else if ("user".equals(type)) {
				msgBase = FDJsonUtil.getBean(msg, MsgUser.class);
			} else if ("business".equals(type)) {
				msgBase = FDJsonUtil.getBean(msg, MsgBusiness.class);
			} else if ("card".equals(type)) {
				msgBase = FDJsonUtil.getBean(msg, MsgCard.class);
			} else if ("contact".equals(type)) {
				msgBase = FDJsonUtil.getBean(msg, MsgContact.class);
			} else if ("system_push".equals(type)) {
				msgBase = FDJsonUtil.getBean(msg, MsgSystemPush.class);
			} else if ("fri_req".equals(type) || "reply".equals(type) || "accept".equals(type)) {
				msgBase = FDJsonUtil.getBean(msg, MsgFriReq.class);
			} else if ("alt_who_photo".equals(type)) {
				msgBase = FDJsonUtil.getBean(msg, MsgAltWho.class);
			}
		}
	}

	/**
	 * 添加时间
	 * @return 添加时间
	 */
	public String getAdd_time() {
		return add_time;
	}

	/**
	 * 添加时间
	 * @param add_time 添加时间 
	 */
	public void setAdd_time(String add_time) {
		// Stored as text in whatever form the caller supplies. No parsing or formatting happens
		// here.
		if (add_time != null) this.add_time = add_time;
	}
	
	/**
	 * 用户id
	 * @return
	 */
	public String getUser_id() {
		return user_id;
	}

	/**
	 * 用户id
	 * @param user_id 用户id
	 */
	public void setUser_id(String user_id) {
		if (user_id != null) this.user_id = user_id;
	}
	
	/**
	 * CHAT_NET-有网，CHAT_NO_NET-无网，CHAT_DISAPPEAR-阅后即焚
	 * @return 聊天标识
	 */
	public String getChat_flag() {
		return chat_flag;
	}
	/**
	 * CHAT_NET-有网，CHAT_NO_NET-无网，CHAT_DISAPPEAR-阅后即焚
	 * @param chat_flag 聊天标识
	 */
	public void setChat_flag(String chat_flag) {
		if (chat_flag != null) this.chat_flag = chat_flag;
	}
	
	/**
	 * 置顶标识 大于0表示置顶
	 * @return 置顶标识
	 */
	public int getChat_Top() {
		return chat_Top;
	}
	
	/**
	 * 置顶标识 大于0表示置顶 
	 * @param chat_top 置顶标识
	 */
	public void setChat_Top(int chat_top) {
		// Any int is accepted without range checks. A new row starts at 0.
		this.chat_Top = chat_top;
	}
	
	/**
	 * 未读消息数
	 * @return 未读消息数
	 */
	public String getNo_read_num() {
		return no_read_num;
	}
	
	/**
	 * 未读消息数
	 * @param no_read_num
	 */
	public void setNo_read_num(String no_read_num) {
		if (no_read_num != null) this.no_read_num = no_read_num;
	}
	
	/**
	 * 获取消息bean
	 * @return 消息bean
	 */
	public MsgBase getMsgBase() {
		// Returns null until setMsg has parsed a recognised type. Otherwise it returns the bean
		// from the most recent matching setMsg call.
		return msgBase;
	}
	
	/**
	 * 是否是发送消息，0-是，1-否
	 * @return 是否是发送消息
	 */
	public String getIs_send() {
		return is_send;
	}
	
	/**
	 * 是否是发送消息，0-是，1-否
	 * @param is_send 是否是发送消息
	 */
	public void setIs_send(String is_send) {
		// The null guard means a pending value can only be replaced, never cleared to null.
		if (is_send != null) this.is_send = is_send;
	}

	/**
	 * 好友请求状态，0-未添加，1-未验证，2-已建立
	 * @return
	 */
	public String getFri_req_status() {
		return fri_req_status;
	}

	/**
	 * 好友请求状态，0-未添加，1-未验证，2-已建立
	 * @param fri_req_status
	 */
	public void setFri_req_status(String fri_req_status) {
		if (fri_req_status != null) this.fri_req_status = fri_req_status;
	}

	/**
	 * 是否是新朋友：0-否 1-是
	 * @return
	 */
	public String getIs_new_friend() {
		return is_new_friend;
	}

	/**
	 * 是否是新朋友：0-否 1-是
	 * @param is_new_friend
	 */
	public void setIs_new_friend(String is_new_friend) {
		// Unlike the neighbouring setters, this one has no null guard. Passing null stores null,
		// so getIs_new_friend can return null even though the field starts as "".
		this.is_new_friend = is_new_friend;
	}

	/**
	 * 保留字段
	 * @return
	 */
	public String getData1() {
		return data1;
	}

	/**
	 * 保留字段
	 * @param data1
	 */
	public void setData1(String data1) {
		// The same null-skipping rule as the other guarded setters; the same holds through data10.
		if (data1 != null)  this.data1 = data1;
	}

	/**
	 * 保留字段
	 * @return
	 */
	public String getData2() {
		return data2;
	}

	/**
	 * 保留字段
	 * @param data2
	 */
	public void setData2(String data2) {
		if (data2 != null)  this.data2 = data2;
	}

	/**
	 * 保留字段
	 * @return
	 */
	public String getData3() {
		return data3;
	}

	/**
	 * 保留字段
	 * @param data3
	 */
	public void setData3(String data3) {
		if (data3 != null)  this.data3 = data3;
	}

	/**
	 * 保留字段
	 * @return
	 */
	public String getData4() {
		return data4;
	}

	/**
	 * 保留字段
	 * @param data4
	 */
	public void setData4(String data4) {
		if (data4 != null) this.data4 = data4;
	}

	/**
	 * 保留字段
	 * @return
	 */
	public String getData5() {
		return data5;
	}

	/**
	 * 保留字段
	 * @param data5
	 */
	public void setData5(String data5) {
		if (data5 != null) this.data5 = data5;
	}

	/**
	 * 保留字段
	 * @return
	 */
	public String getData6() {
		return data6;
	}

	/**
	 * 保留字段
	 * @param data6
	 */
	public void setData6(String data6) {
		if (data6 != null) this.data6 = data6;
	}

	/**
	 * 保留字段
	 * @return
	 */
	public String getData7() {
		return data7;
	}

	/**
	 * 保留字段 
	 * @param data7
	 */
	public void setData7(String data7) {
		if (data7 != null) this.data7 = data7;
	}

	/**
	 * 保留字段
	 * @return
	 */
	public String getData8() {
		return data8;
	}

	/**
	 * 保留字段
	 * @param data8
	 */
	public void setData8(String data8) {
		if (data8 != null) this.data8 = data8;
	}

	/**
	 * 保留字段
	 * @return
	 */
	public String getData9() {
		return data9;
	}

	/**
	 * 保留字段
	 * @param data9
	 */
	public void setData9(String data9) {
		if (data9 != null) this.data9 = data9;
	}

	/**
	 * 保留字段
	 * @return
	 */
	public String getData10() {
		return data10;
	}

	/**
	 * 保留字段
	 * @param data10
	 */
	public void setData10(String data10) {
		if (data10 != null) this.data10 = data10;
	}

	@Override
	public String toString() {
		// Builds one line with every field, including msgBase through its own toString. A null
		// message_log_id or msgBase prints as "null".
		return "ChatList [id=" + id + ", message_log_id=" + message_log_id
				+ ", other_id=" + other_id + ", other_name=" + other_name
				+ ", other_head=" + other_head + ", other_head_suffix="
				+ other_head_suffix + ", group_id=" + group_id
				+ ", group_name=" + group_name + ", group_pic=" + group_pic
				+ ", group_pic_suffix=" + group_pic_suffix + ", type=" + type
				+ ", record_type=" + record_type + ", msg=" + msg
				+ ", add_time=" + add_time + ", user_id=" + user_id
				+ ", chat_flag=" + chat_flag + ", chat_Top=" + chat_Top
				+ ", no_read_num=" + no_read_num + ", is_send=" + is_send
				+ ", msgBase=" + msgBase + ", fri_req_status=" + fri_req_status
				+ ", is_new_friend=" + is_new_friend + ", data1=" + data1
				+ ", data2=" + data2 + ", data3=" + data3 + ", data4=" + data4
				+ ", data5=" + data5 + ", data6=" + data6 + ", data7=" + data7
				+ ", data8=" + data8 + ", data9=" + data9 + ", data10="
				+ data10 + "]";
	}
}
