/*
 * Broadcast receiver whose onReceive does nothing, so broadcasts delivered to it have no effect.
 */
package com.dravilio.mimi.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageOutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context content, Intent intent) {
    }
}
