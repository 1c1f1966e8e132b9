/*
 * Holds one stored chat message as a row of the message_log table, with every string column
 * starting out empty. Each String setter ignores a null argument and keeps the current value, so a
 * field set only through setters is never null. setMsg stores the raw JSON text and also reads its
 * "type" key to build a typed MsgBase. That bean is kept in a transient field beside the row and
 * read back with getMsgBase.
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

@Table(name="message_log")
public class MessageLog implements Serializable{

    /**
     * Integer primary key mapped to the id column; unlike the string columns, its setter has no
     * null guard because an int cannot be null.
     */
    @Id(column = "id")
    private int id;
    /**
     * 发送id
     */
    private String from_id="";
    /**
     * 发送姓名
     */
    private String from_name="";
    /**
     * 发送昵称
     */
    private String from_nickname="";
    /**
     * 发送头像
     */
    private String from_head="";
    /**
     * 发送头像后缀
     */
    private String from_head_suffix="";
    /**
     * 聊天对象id
     */
    private String to_id="";
    /**
     * 群组id
     */
    private String group_id="";
    /**
     * 消息类型
     */
    private String type="";
    /**
     * 消息记录类型	
     */
    private String record_type="";
    
    /**
     * 消息内容
     */
    private String msg="";
    /**
     * 发送状态
     */
    private String is_send="";
    /**
     * 读取状态
     */
    private String is_read="";
    /**
     * 是否阅读音频
     */
    private String is_voice_read="";
    /**
     * userID
     */
    private String user_id="";
    /**
     * 添加时间
     */
    private String add_time="";
    /**
     * 消息的唯一标示
     */
    private String msg_id="";
    /**
     * 扩展数据
     */
    private String data1="";
    /**
     * data2 to data10, like data1, are spare string columns with the same empty default and
     * null-ignoring setters; nothing in this class reads their contents.
     */
    private String data2="";
    private String data3="";
    private String data4="";
    private String data5="";
    private String	data6="";
    private String data7="";
    private String data8="";
    private String data9="";
    private String data10="";
    
	@Transient
	private MsgBase msgBase;

	public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFrom_id() {
        return from_id;
    }

    /**
     * Same pattern as every String setter here: a null argument is dropped, so setFrom_id(null)
     * leaves the earlier value, which is the empty string on a new object.
     */
    public void setFrom_id(String from_id) {
    	if(from_id!=null){
    		this.from_id = from_id;
    	}
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
    	if(from_name!=null){
    		this.from_name = from_name;
    	}
    }
    
    public String getFrom_nickname() {
        return from_nickname;
    }

    public void setFrom_nickname(String from_nickname) {
    	if(from_nickname!=null){
    		this.from_nickname = from_nickname;
    	}
    }
    public String getFrom_head() {
		return from_head;
	}

	public void setFrom_head(String from_head) {
		if(from_head!=null){
			this.from_head = from_head;
		}
	}
	public String getFrom_head_suffix() {
		return from_head_suffix;
	}
	public void setFrom_head_suffix(String from_head_suffix) {
		if(from_head_suffix!=null){
			this.from_head_suffix = from_head_suffix;
		}
	}

	public String getTo_id() {
        return to_id;
    }

    public void setTo_id(String to_id) {
    	if(to_id!=null){
    		this.to_id = to_id;
    	}
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
    	if(group_id!=null){
    		this.group_id = group_id;
    	}
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
    	if(type!=null){
    		this.type = type;
    	}
    }

    public String getRecord_type() {
        return record_type;
    }

    public void setRecord_type(String record_type) {
    	if(record_type!=null){
    		this.record_type = record_type;
    	}
    }

    /**
     * Returns the raw JSON text exactly as last passed to setMsg, or the empty string if it never
     * got a non-null value.
     */
    public String getMsg() {
		return msg;
	}

	/**
	 * Keeps the raw JSON, picks a MsgBase subclass from its type key, and has FDJsonUtil.getBean
	 * fill that class from the same text. For example, {"type":"voice",...} produces a MsgVoice.
	 * fri_req, reply and accept all produce MsgFriReq, and like, comment and publish all produce
	 * MsgAltWho. A null msg changes nothing at all.
	 */
	public void setMsg(String msg) {
		if(msg!=null){
			this.msg = msg;
			// This local type shadows the type field, which setMsg leaves untouched, so the
			// record's type column and the payload's type key can differ.
			String type = FDJsonUtil.getString(msg, "type");			
			if("text".equals(type)){
				msgBase = FDJsonUtil.getBean(msg, MsgText.class);
			}else if("pic".equals(type)){
				msgBase = FDJsonUtil.getBean(msg, MsgPic.class);
			}else if("voice".equals(type)){
				msgBase = FDJsonUtil.getBean(msg, MsgVoice.class);
			}else if("face".equals(type)){
				msgBase = FDJsonUtil.getBean(msg, MsgSingleExpression.class);
			}else if("scenic".equals(type)){
				msgBase = FDJsonUtil.getBean(msg, MsgScenic.class);
			}else if("position".equals(type)){
				msgBase = FDJsonUtil.getBean(msg, MsgPosition.class);
			}else if("user".equals(type)){
				msgBase = FDJsonUtil.getBean(msg, MsgUser.class);
			}else if("business".equals(type)){
				msgBase = FDJsonUtil.getBean(msg, MsgBusiness.class);
			}else if("card".equals(type)){
				msgBase = FDJsonUtil.getBean(msg, MsgCard.class);
			}else if("contact".equals(type)){
				msgBase = FDJsonUtil.getBean(msg, MsgContact.class);
			}else if("system_push".equals(type)){
				msgBase = FDJsonUtil.getBean(msg, MsgSystemPush.class);
			}else if("fri_req".equals(type)){
				msgBase = FDJsonUtil.getBean(msg, MsgFriReq.class);
			}else if("reply".equals(type)){
				msgBase = FDJsonUtil.getBean(msg, MsgFriReq.class);
			}else if("accept".equals(type)){
				msgBase = FDJsonUtil.getBean(msg, MsgFriReq.class);
			}else if("like".equals(type)){
				msgBase = FDJsonUtil.getBean(msg, MsgAltWho.class);
			}else if("comment".equals(type)){
				msgBase = FDJsonUtil.getBean(msg, MsgAltWho.class);
			}else if("publish".equals(type)){
				// There is no final else: an unrecognised or missing type keeps whatever msgBase
				// an earlier call built, so msg and msgBase can then describe different messages.
				msgBase = FDJsonUtil.getBean(msg, MsgAltWho.class);
			}
		}
	}
	
    public String getIs_send() {
        return is_send;
    }

    public void setIs_send(String is_send) {
    	if(is_send!=null){
    		this.is_send = is_send;
    	}
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
    	if(is_read!=null){
    		this.is_read = is_read;
    	}
    }

    public String getIs_voice_read() {
		return is_voice_read;
	}

	public void setIs_voice_read(String is_voice_read) {
		if(is_voice_read!=null){
			this.is_voice_read = is_voice_read;
		}
	}

	public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
    	if(user_id!=null){
    		this.user_id = user_id;
    	}
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
    	if(add_time!=null){
    		this.add_time = add_time;
    	}
    }

    /**
     * Returns the bean built by the last recognised setMsg call, or null if there was none.
     */
    public MsgBase getMsgBase() {
		return msgBase;
	}
	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		if(msg_id!=null){
			this.msg_id = msg_id;
		}
	}

	public String getData1() {
		return data1;
	}

	public void setData1(String data1) {
		if(data1!=null){
			this.data1 = data1;
		}
	}

	public String getData2() {
		return data2;
	}

	public void setData2(String data2) {
		if(data2!=null){
			this.data2 = data2;
		}
	}

	public String getData3() {
		return data3;
	}

	public void setData3(String data3) {
		if(data3!=null){
			this.data3 = data3;
		}
	}

	public String getData4() {
		return data4;
	}

	public void setData4(String data4) {
		if(data4!=null){
			this.data4 = data4;
		}
	}

	public String getData5() {
		return data5;
	}

	public void setData5(String data5) {
		if(data5!=null){
			this.data5 = data5;
		}
	}

	public String getData6() {
		return data6;
	}

	public void setData6(String data6) {
		if(data6!=null){
			this.data6 = data6;
		}
	}

	public String getData7() {
		return data7;
	}

	public void setData7(String data7) {
		if(data7!=null){
			this.data7 = data7;
		}
	}

	public String getData8() {
		return data8;
	}

	public void setData8(String data8) {
		if(data8!=null){
			this.data8 = data8;
		}
	}

	public String getData9() {
		return data9;
	}

	public void setData9(String data9) {
		if(data9!=null){
			this.data9 = data9;
		}
	}

	public String getData10() {
		return data10;
	}

	public void setData10(String data10) {
		if(data10!=null){
			this.data10 = data10;
		}
	}
	

	/**
	 * Lists every field including msgBase, whose text comes from that bean's own toString.
	 */
	@Override
	public String toString() {
		return "MessageLog [id=" + id + ", from_id=" + from_id + ", from_name="
				+ from_name + ", from_nickname=" + from_nickname
				+ ", from_head=" + from_head + ", from_head_suffix="
				+ from_head_suffix + ", to_id=" + to_id + ", group_id="
				+ group_id + ", type=" + type + ", record_type=" + record_type
				+ ", msg=" + msg + ", is_send=" + is_send + ", is_read="
				+ is_read + ", is_voice_read=" + is_voice_read + ", user_id="
				+ user_id + ", add_time=" + add_time + ", msgBase=" + msgBase
				+ ", data1=" + data1 + ", data2=" + data2 + ", data3=" + data3
				+ ", data4=" + data4 + ", data5=" + data5 + ", data6=" + data6
				+ ", data7=" + data7 + ", data8=" + data8 + ", data9=" + data9
				+ ", data10=" + data10 + "]";
	}

}
