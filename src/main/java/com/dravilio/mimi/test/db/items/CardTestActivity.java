/*
 * Binds the generic database browser to Card rows, ignoring the class argument, and labels each
 * row with the card's name.
 */
package com.dravilio.mimi.test.db.items;

import com.dravilio.mimi.db.model.Card;
import com.dravilio.mimi.test.db.show.BaseDbTestActivity;

public class CardTestActivity extends BaseDbTestActivity {

    @Override
    protected void setDbObj(Class<?> clazz) {
        super.setDbObj(Card.class);
    }

    @Override
    protected String getItemText(Object obj) {
        Card c = (Card) obj;
        return c.getName();
    }
}
