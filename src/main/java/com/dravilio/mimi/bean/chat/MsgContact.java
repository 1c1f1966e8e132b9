package com.dravilio.mimi.bean.chat;

/**
 * 该类用于type=contact
 */
public class MsgContact extends MsgBase {

}
