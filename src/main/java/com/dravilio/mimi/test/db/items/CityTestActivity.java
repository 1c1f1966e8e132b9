package com.dravilio.mimi.test.db.items;

import com.dravilio.mimi.db.model.Card;
import com.dravilio.mimi.test.db.show.BaseDbTestActivity;

public class CityTestActivity extends BaseDbTestActivity {

    /**
     * Ignores the argument and binds Card, so rows are labelled with card names.
     */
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
