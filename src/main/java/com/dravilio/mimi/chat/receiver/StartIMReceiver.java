/*
 * Broadcast receiver that starts the IM connection on any broadcast it receives, logging the call
 * and passing the receiving context to IM.connect.
 */
package com.dravilio.mimi.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.mimi.chat.util.IM;

public class StartIMReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        FDDebug.d("StartIMReceiver:::onReceive");
        IM.connect(context);

    }
}
