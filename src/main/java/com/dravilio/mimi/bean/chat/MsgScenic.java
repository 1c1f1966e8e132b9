package com.dravilio.mimi.bean.chat;

/**
 * 该类用于type=scenic
 */
public class MsgScenic extends MsgBase {

}
