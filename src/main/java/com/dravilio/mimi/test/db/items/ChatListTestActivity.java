/*
 * Points the generic database browser at ChatList rows regardless of the argument passed, and
 * labels each listed row with its getOther_name() value.
 */
package com.dravilio.mimi.test.db.items;

import com.dravilio.mimi.db.model.chat.ChatList;
import com.dravilio.mimi.test.db.show.BaseDbTestActivity;

public class ChatListTestActivity extends BaseDbTestActivity {

    @Override
    protected void setDbObj(Class<?> clazz) {
        super.setDbObj(ChatList.class);
    }

    @Override
    protected String getItemText(Object obj) {
        ChatList c = (ChatList) obj;
        return c.getOther_name();
    }
}
