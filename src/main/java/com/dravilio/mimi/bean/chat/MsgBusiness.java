package com.dravilio.mimi.bean.chat;

/**
 * 该类用于type=business
 */
public class MsgBusiness extends MsgBase {

}
