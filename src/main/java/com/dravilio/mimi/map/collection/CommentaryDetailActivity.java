/*
 * Hosts the commentary detail screen: it reads a commentary item from the launching intent's
 * extras under the DATA key, sets up a detail-style title bar with its own text and colour, and
 * puts a fragment showing that item into the content container.
 */
package com.dravilio.mimi.map.collection;

import android.os.Bundle;

import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.bean.json.SceneryCommentaryItemJS;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.t20000.lvji.R;

/**
 * Description :  讲解词详情
 */
public class CommentaryDetailActivity extends BaseFragmentActivity {
    public static final String DATA = "data";
    private SceneryCommentaryItemJS sceneryCommentaryItemJS;//讲解词

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commentary_detail);
        // getExtras() must be non-null and the DATA extra must hold a SceneryCommentaryItemJS, or
        // this line throws before init runs.
        sceneryCommentaryItemJS = (SceneryCommentaryItemJS) getIntent().getExtras().get(DATA);
        init();
    }

    private void init() {
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
        getPublicTitleUtil().setTitleText(getString(R.string.collect_commentary));
        getPublicTitleUtil().setTitleBgColor(getResources().getColor(R.color.audio_guide_title_bg));
        // The item is handed to the fragment through its constructor, which also puts it in the
        // fragment's arguments.
        getFragmentTransaction().replace(R.id.contentLl,new CommentaryDetailFragment(sceneryCommentaryItemJS)).commit();
    }

    @Override
    protected void onBack() {
        // After the base class's back handling, the activity closes itself.
        super.onBack();
        finish();
    }
}
