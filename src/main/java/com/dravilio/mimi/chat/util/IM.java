/*
 * connect hands MessageTool the context on every call, but starts RemoteImService and loads the
 * user's info only when a user is saved as logged in; stop asks the system to stop that service.
 */
package com.dravilio.mimi.chat.util;

import android.content.Context;
import android.content.Intent;

import com.dravilio.mimi.chat.service.RemoteImService;
import com.dravilio.mimi.util.SaveUserUtil;

/**
 * IM相关操作基础类 如：connect、stop
 */
public class IM {

    public static void connect(Context context) {
        MessageTool.getInstance().setContext(context);
        if (SaveUserUtil.getInstance(context).isLogin()) {
            Intent imService = new Intent(context, RemoteImService.class);
            context.startService(imService);
            MessageTool.getInstance().initMyInfo();
        }
    }

    public static void stop(Context context) {
        Intent imService = new Intent(context, RemoteImService.class);
        context.stopService(imService);
    }
}
