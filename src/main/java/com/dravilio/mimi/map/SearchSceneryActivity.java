/*
 * Searches scenic spots as the user types. Each non-blank text change sends a keyword request, and
 * the results are replaced only by the reply to the most recent request. mSearchSeq numbers the
 * requests, and each callback compares its own number with the counter to drop stale replies:
 * typing two letters quickly sends requests 1 and 2, and a late reply to 1 is ignored.
 */
package com.dravilio.mimi.map;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.adapter.map.HomeAddBtnAdapter;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.json.PackageItemJson;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.util.Net.SceneryNetUitl;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据keyword查询景区
 */
public class SearchSceneryActivity extends BaseActivity {

    @ViewInject(id = R.id.search_result_lv)
    private ListView resultLv;

    @ViewInject(id = R.id.search_et)
    private EditText searchEt;

    private List<PackageItemJson> mpackageList = new ArrayList<>();
    private HomeAddBtnAdapter mAdapter = null;
    /**
     * Raised before each request; only the reply whose number equals its current value is applied.
     */
    private int mSearchSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_scenery);

        initView();
    }

    private void initView() {
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
        getPublicTitleUtil().setTitleText(getString(R.string.search_result));

        mAdapter = new HomeAddBtnAdapter(this, mpackageList);
        resultLv.setAdapter(mAdapter);
        searchEt.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void onBack() {
        super.onBack();
        finish();
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            String key = charSequence.toString().trim();
            // Blank or whitespace-only text sends nothing and keeps the last results shown.
            if (!key.isEmpty()) {
                searchScenery(key);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    private void searchScenery(String key) {
        // Captured as final so the callback can compare it with the counter after later keystrokes
        // have raised it.
        final int seq = ++mSearchSeq;
        SceneryNetUitl.searchScenery(SearchSceneryActivity.this, new OnNetResultListener() {
            @Override
            public void onSuccess(String sender, String s) {
                if (seq != mSearchSeq) {
                    return;
                }
                mpackageList = FDJsonUtil.toBean(s, "content", PackageItemJson.class);
                // A null parse result leaves the adapter's current list in place.
                if (mpackageList != null) {
                    mAdapter.setList(mpackageList);
                }
            }

            // Failures are ignored, so the previous results remain visible.
            @Override
            public void onFailed(String sender, String msg) {

            }
        }, key);
    }

}
