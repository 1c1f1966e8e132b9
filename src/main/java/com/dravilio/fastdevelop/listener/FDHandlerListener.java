/*
 * Single callback taking an android Message, so Handler message handling can be supplied by
 * another object.
 */
package com.dravilio.fastdevelop.listener;

import android.os.Message;

public interface FDHandlerListener {
    public void handleMessage(Message msg);
}
