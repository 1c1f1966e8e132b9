package com.dravilio.mimi.bean.chat;

/**
 * 该类用于type=card
 */
public class MsgCard extends MsgBase {

}
