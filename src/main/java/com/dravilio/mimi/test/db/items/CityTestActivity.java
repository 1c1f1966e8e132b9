package com.dravilio.mimi.test.db.items;

import com.dravilio.mimi.map.drawnmap.offline.OfflineCityItem;
import com.dravilio.mimi.test.db.show.BaseDbTestActivity;

public class CityTestActivity extends BaseDbTestActivity {

    /**
     * Ignores the argument and binds the offline city rows, so rows are labelled with city names.
     */
    @Override
    protected void setDbObj(Class<?> clazz) {
        super.setDbObj(OfflineCityItem.class);
    }

    @Override
    protected String getItemText(Object obj) {
        OfflineCityItem c = (OfflineCityItem) obj;
        return c.getCity_name();
    }
}
