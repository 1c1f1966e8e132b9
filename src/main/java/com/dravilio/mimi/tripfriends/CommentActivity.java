/*
 * A screen for writing a comment or a reply and handing the posted comment back to the screen that
 * opened it. gotoComment puts the ids and the hint into an Intent and starts this activity for a
 * result. onCreate reads them back into fields that the publish button later sends through
 * CommentNetUtil.postComment. Tapping the text field or the emoji button switches between the
 * keyboard and an ExpressionFragment held in addLayout, and taps inside that fragment come back
 * through OnItemCallBackClick. On success the parsed comment is returned with RESULT_OK, and
 * convertData maps it to TripPhotoCommentsItemJS.
 */
package com.dravilio.mimi.tripfriends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.bean.json.SquareCommentItemJS;
import com.dravilio.mimi.bean.json.TripPhotoCommentsItemJS;
import com.dravilio.mimi.chat.Expression;
import com.dravilio.mimi.chat.ExpressionFragment;
import com.dravilio.mimi.chat.ExpressionUtil;
import com.dravilio.mimi.chat.OnItemCallBack;
import com.dravilio.mimi.custominterface.OnNetResultListener;
import com.dravilio.mimi.util.Net.CommentNetUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.ViewUtil;
import com.t20000.lvji.R;

public class CommentActivity extends BaseFragmentActivity implements OnItemCallBack, ExpressionFragment.SendListener
{
    /**
     * Intent extra keys shared with callers; the result intent carries COMMENT_DATA_KEY and
     * RECORDE_ID_KEY back to whoever started this screen.
     */
    public static final String COMMENT_DATA_KEY = "comment_data_key";
    public static final String RECORDE_ID_KEY = "recordeId";
    public static final String COMMENT_HINT_KEY = "comment_hint_key";
    public static final String COMMENT_ID_KEY = "commentId";
    public static final String COMMENT_FROM_KEY = "commentFrom";

    /**
     * Request code given to startActivityForResult in gotoComment, so the caller's
     * onActivityResult should match on it.
     */
    public final static int REQUEST_CODE = 10117;

    int[] location = new int[2];
    @ViewInject(id = R.id.add_layout)
    private LinearLayout addLayout;
    @ViewInject(id = R.id.expression_btn)
    private Button expressionBtn;

    LinearLayout.LayoutParams params = null;

    /**
     * A new ExpressionFragment is created and stored here each time the emoji panel is shown.
     */
    ExpressionFragment recentlyFragment;
    int layoutHeight;
    @ViewInject(id = R.id.content_et)
    private EditText contentEt;

    @ViewInject(id = R.id.content_ll)
    private LinearLayout contentLl;
    /**
     * 提示语
     */
    String hint = "";
    /**
     * 相册ID
     */
    String recordeId = "";
    /**
     * 回复带id
     */
    String commentId = "";
    /**
     * 从哪里传过来的，相册详情还是行迹详情
     */
    String commentFrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // All four extras must be read before initView, because initView uses hint.
        recordeId = getStringExtra(RECORDE_ID_KEY);
        hint = getStringExtra(COMMENT_HINT_KEY);
        commentId = getStringExtra(COMMENT_ID_KEY);
        commentFrom = getStringExtra(COMMENT_FROM_KEY);
        initView();
    }

    /**
     * mContext is cast to Activity, so any other kind of Context makes this throw
     * ClassCastException before anything starts.
     */
    public static void gotoComment(Context mContext, String recordeId, String commentId, String commentFrom, String hint)
    {
        Intent intent = new Intent(mContext, CommentActivity.class);
        intent.putExtra(COMMENT_FROM_KEY, commentFrom);
        intent.putExtra(RECORDE_ID_KEY, recordeId);
        intent.putExtra(COMMENT_ID_KEY, commentId);
        intent.putExtra(COMMENT_HINT_KEY, hint);
        // With CLEAR_TOP, an instance of this activity already in the task has the activities
        // above it cleared instead of a second copy stacking on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE);
    }

    private void initView()
    {

        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
        getPublicTitleUtil().setTitleText(getString(R.string.publish_comment));
        rightTv = getPublicTitleUtil().setRightText(getString(R.string.publish));
        rightTv.setOnClickListener(mOnClickListener);
        expressionBtn.setOnClickListener(mOnClickListener);
        // The layout's own hint stays unless the caller passed a non-empty one.
        if (!hint.isEmpty())
            contentEt.setHint(hint);
        
        contentEt.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // A press in the text field closes the emoji panel and brings up the keyboard;
                // returning false still lets the EditText take focus and place the cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    hideLayout();
                    // 显示键盘
                    ViewUtil.showInputMethod(contentEt);
                    // The button's selected state means the emoji panel is open, so clearing it
                    // here makes the next button tap open the panel again.
                    expressionBtn.setSelected(false);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    
                }
                return false;
            }
        });
    }

    private TextView rightTv;

    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {

            switch (v.getId())
            {
            case R.id.expression_btn:
                // The selected state is flipped first and then read, so one tap opens the panel
                // and the next returns to the keyboard.
                v.setSelected(!v.isSelected());
                if (v.isSelected())
                {
                    showExpression();
                }
                else
                {
                    addLayout.setVisibility(View.GONE);
                    // 显示键盘
                    ViewUtil.showInputMethod(contentEt);
                }
                break;
            // Publish is disabled before posting to block repeat taps; it is enabled again only on
            // empty input or in onFailed, since success finishes the screen.
            case R.id.detail_right1_tv:
                rightTv.setEnabled(false);
                String content = contentEt.getText().toString();
                // The text is not trimmed, so content made only of spaces still counts as
                // non-empty and is posted.
                if (!content.isEmpty())
                {
                    CommentNetUtil.postComment(getContext(), mOnNetResultListener, content, recordeId, commentId,
                            commentFrom);
                }
                else
                {
                    Toast.makeText(getContext(), "评论内容不能为空", Toast.LENGTH_SHORT).show();
                    rightTv.setEnabled(true);
                }
                break;
            default:
                break;
            }
        }
    };

    OnNetResultListener mOnNetResultListener = new OnNetResultListener()
    {

        @Override
        public void onSuccess(String sender, String result)
        {
            // The comment object is parsed from the "content" field of the response JSON.
            SquareCommentItemJS mSquareCommentItemJS = FDJsonUtil.getBean(FDJsonUtil.getString(result, "content"),
                    SquareCommentItemJS.class);
            // The launching intent is reused as the result, so the caller gets its original extras
            // plus these two.
            Intent intent = getIntent();
            intent.putExtra(RECORDE_ID_KEY, recordeId);
            intent.putExtra(COMMENT_DATA_KEY, mSquareCommentItemJS);
            setResult(RESULT_OK, intent);
            Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onFailed(String sender, String result)
        {
            Toast.makeText(getContext(), "评论失败", Toast.LENGTH_SHORT).show();
            rightTv.setEnabled(true);
        }
    };

    @Override
    protected void onBack()
    {
        super.onBack();
        finish();
    }

    /**
     * The panel is hidden 200 ms later rather than at once; showExpression posts on the same view
     * with the same delay, so whichever runnable was posted last decides the final visibility.
     */
    public void hideLayout()
    {
        addLayout.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                addLayout.setVisibility(View.GONE);
            }
        }, 200);
    }

    /**
     * 显示表情框
     */
    public void showExpression()
    {
        // 隐藏键盘
        ViewUtil.hideInputMethod(contentEt);
        // Old fragment views are cleared at once, while the new fragment is added only after the
        // delay.
        addLayout.removeAllViews();
        // The keyboard is asked to hide first, and the panel and fragment appear 200 ms later.
        addLayout.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                addLayout.setVisibility(View.VISIBLE);
                recentlyFragment = new ExpressionFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.add_layout, recentlyFragment, "recentlyFragment").commit();
                FDDebug.d("表情");
            }
        }, 200);

    }

    @Override
    public void OnItemCallBackClick(Expression emoji, String index)
    {
        // The delete key removes a whole bracketed token when the character before the cursor is
        // "]". For example, with "hi[smile]" and the cursor at 9, the character at 8 is "]",
        // lastIndexOf("[", 8) gives 2, and delete(2, 9) leaves "hi". Otherwise only one character
        // is removed, and a cursor at 0 removes nothing.
        if (emoji.getId() == R.drawable.chat_delete)
        {
            int selection = contentEt.getSelectionStart();
            String text = contentEt.getText().toString();
            if (selection > 0)
            {
                // character just before the cursor
                String text2 = text.substring(selection - 1, selection);
                if ("]".equals(text2))
                {
                    int start = text.lastIndexOf("[", selection - 1);
                    int end = selection;
                    // With no "[" before it, the "]" is removed like any single character.
                    if (start >= 0)
                    {
                        contentEt.getText().delete(start, end);
                        return;
                    }
                }
                contentEt.getText().delete(selection - 1, selection);
            }
        }
        // The emoji's text is turned into a styled span and appended at the end of the text, not
        // at the cursor.
        if (!TextUtils.isEmpty(emoji.getCharacter()))
        {
            SpannableString spannableString = ExpressionUtil.getInstace().addFace(getContext(), emoji.getId(),
                    emoji.getCharacter());
            contentEt.append(spannableString);
        }
        
    }

    @Override
    public void OnSend()
    {
    }
    
    /**
     * Copies the fields one by one, renaming as it goes: time goes to date, user_head to
     * head_portrait, and user_nickname to user_name. The reply fields are filled only when
     * comment_to is non-null; otherwise they keep TripPhotoCommentsItemJS defaults. A null
     * argument throws NullPointerException on the first getter.
     */
    public static TripPhotoCommentsItemJS convertData(SquareCommentItemJS mSquareCommentItemJS){
        TripPhotoCommentsItemJS item = new TripPhotoCommentsItemJS();
        item.setComment_id(mSquareCommentItemJS.getComment_id());
        item.setContent(mSquareCommentItemJS.getContent());
        item.setFriend_remark(mSquareCommentItemJS.getFriend_remark());
        item.setDate(mSquareCommentItemJS.getTime());
        item.setHead_portrait(mSquareCommentItemJS.getUser_head());
        item.setHead_portrait_suffix(mSquareCommentItemJS.getUser_head_suffix());
        item.setUser_id(mSquareCommentItemJS.getUser_id());
        item.setUser_name(mSquareCommentItemJS.getUser_nickname());
        if(mSquareCommentItemJS.getComment_to()!=null)
        {
            item.setReply_user_id(mSquareCommentItemJS.getComment_to().getUser_id());
            item.setReply_user_name(mSquareCommentItemJS.getComment_to().getUser_nickname());
            item.setReply_friend_remark(mSquareCommentItemJS.getComment_to().getFriend_remark());
            item.setReply_user_portrait(mSquareCommentItemJS.getComment_to().getUser_head());
            item.setReply_user_portrait_suffix(mSquareCommentItemJS.getComment_to().getUser_head_suffix());
        }
        
        return item;
    }
}
