/*
 * Builds a comment input row: an edit box plus expression, favourite and send buttons, with a
 * panel below that can hold an ExpressionFragment. Pressing the expression button hides the
 * keyboard and, after a 200 ms delay, shows the panel with a new ExpressionFragment. Touching the
 * text box hides the panel the same way and brings the keyboard back. Chosen expressions come back
 * through OnItemCallBackClick, which either appends a face span or deletes text before the cursor.
 * Favourite and send presses go to the registered OnFavCallBack.
 */
package com.dravilio.mimi.util.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.chat.Expression;
import com.dravilio.mimi.chat.ExpressionFragment;
import com.dravilio.mimi.chat.ExpressionUtil;
import com.dravilio.mimi.util.ViewUtil;
import com.t20000.lvji.R;

public class EditTextWithBiaoQing extends LinearLayout {

	private EditText contentEt;
	private Button expressionBtn;
	private Button favBtn;
	private LinearLayout addLayout;
	private Context mContext;
	private LinearLayout contentLl;
	/**
	 * onFavClick runs after the favourite button has flipped its selected state, so v.isSelected()
	 * holds the new state; onSendClick runs only when the text is not empty.
	 */
	public interface OnFavCallBack{
		public void onFavClick(View v);
		public void onSendClick(View v);
	}
	private OnFavCallBack mOnFavCallBack;
	private boolean isFav;

	private Button sendBtn;
	@SuppressLint("NewApi")
	public EditTextWithBiaoQing(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	public EditTextWithBiaoQing(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public EditTextWithBiaoQing(Context context) {
		super(context);
		initView(context);
	}
	BaseFragmentActivity mActivity ;
	private void initView(Context context) {
		mContext = context;
		// The context must be a BaseFragmentActivity, or this cast throws; its fragment manager is
		// what puts the expression panel in place.
		mActivity = (BaseFragmentActivity) mContext;
		initInflate();
	}
	public void hideLayout(){
		// The panel is hidden 200 ms later, not at once, which matches the delay showExpression
		// uses before showing it.
		addLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				addLayout.setVisibility(View.GONE);
			}
		}, 200);
	}
	private void initInflate() {
		View mainView = LayoutInflater.from(mContext).inflate(R.layout.custom_edittext_with_biaoqing, EditTextWithBiaoQing.this);
		contentEt = (EditText) mainView.findViewById(R.id.content_et);
		expressionBtn = (Button)mainView.findViewById(R.id.expression_btn);
		favBtn = (Button)mainView.findViewById(R.id.fav_btn);
		sendBtn = (Button)mainView.findViewById(R.id.send_btn);
		sendBtn.setOnClickListener(mOnClickListener);
		addLayout = (LinearLayout) mainView.findViewById(R.id.add_layout);
		expressionBtn.setOnClickListener(mOnClickListener);
		favBtn.setOnClickListener(mOnClickListener);
		// This runs from the constructor, so isFav still holds its default false here; later
		// changes arrive through setFavState.
		favBtn.setSelected(isFav);
		contentLl = (LinearLayout) mainView.findViewById(R.id.content_ll);
		ViewUtil.hideInputMethod(contentEt);
		//获取位置
		contentEt.post(new Runnable() {
			@Override
			public void run() {
				// Stores the window position of content_ll in location once the first layout pass
				// has run, because before layout the position is not yet known.
				contentLl.getLocationInWindow(location);
			}
		});
		contentEt.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
					hideLayout();
					ViewUtil.showInputMethod(contentEt);
					expressionBtn.setSelected(false);
				}else if(arg1.getAction() == MotionEvent.ACTION_UP){
				}
				// Returning false leaves the touch unconsumed, so the EditText still handles it to
				// take focus and place the cursor.
				return false;
			}
		});
	}

	public void setFavState(boolean isFav) {
		this.isFav = isFav;
		if(favBtn != null){
			favBtn.setSelected(isFav);
		}
	}
	int layoutHeight;
	public void showExpression() {
		ViewUtil.hideInputMethod(contentEt);
		// Old panel children are cleared at once, but the new fragment goes in only when the
		// delayed runnable runs.
		addLayout.removeAllViews();
		addLayout.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				addLayout.setVisibility(View.VISIBLE);
				recentlyFragment = new ExpressionFragment();
				mActivity.getSupportFragmentManager().beginTransaction()
						.replace(R.id.add_layout, recentlyFragment, "recentlyFragment")
						.commit();
				FDDebug.d("表情");
			}
		}, 200);
		
	}
	ExpressionFragment recentlyFragment ;
	int[] location = new int[2];
	LinearLayout.LayoutParams params = null;
	public void OnItemCallBackClick(Expression emoji){

                    // For the delete item, a whole bracketed face is removed when the cursor sits
                    // right after "]". For example, with "ab[smile]" and the cursor at 9,
                    // lastIndexOf("[", 8) gives 2 and delete(2, 9) leaves "ab". With no "[" before
                    // the cursor, only the one character before it goes. At position 0 nothing is
                    // deleted.
                    if (emoji.getId() == R.drawable.chat_delete) {
                            int selection = contentEt.getSelectionStart();
                            String text = contentEt.getText().toString();
                            if (selection > 0) {
                                    // 光标前一个字符是 "]" 时整体删除表情
                                    String text2 = text.substring(selection - 1, selection);
                                    if ("]".equals(text2)) {
                                            int start = text.lastIndexOf("[", selection - 1);
                                            int end = selection;
                                            if (start >= 0) {
                                                    contentEt.getText().delete(start, end);
                                                    return;
                                            }
                                    }
                                    contentEt.getText().delete(selection - 1, selection);
                            }
                    }
                    // An item with an empty or null character appends nothing; otherwise
                    // ExpressionUtil builds the face span and it is added at the end of the text,
                    // not at the cursor.
                    if (!TextUtils.isEmpty(emoji.getCharacter())) {
                            SpannableString spannableString = ExpressionUtil
                                            .getInstace()
                                            .addFace(
                                                            getContext(), emoji.getId(), emoji.getCharacter());
                            contentEt.append(spannableString);
                    }

    }
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.expression_btn: //表情
				// This toggles the button's selected state. Selected opens the panel after the
				// delay; unselected hides it at once and shows the keyboard.
				v.setSelected(v.isSelected()?false:true);
				if(v.isSelected()){
					showExpression();
						
				}else{
					addLayout.setVisibility(View.GONE);
					ViewUtil.showInputMethod(contentEt);
				}
				break;
			case R.id.fav_btn: //收藏
				v.setSelected(v.isSelected()?false:true);
				if(mOnFavCallBack != null){
					mOnFavCallBack.onFavClick(v);
				}
				break;
			case R.id.send_btn: //发送
				// The check uses isEmpty without trimming, so text made only of spaces still
				// reaches onSendClick. Empty text only raises a short Toast.
				if(contentEt.getText().toString().isEmpty()){
					Toast.makeText(getContext(), "评论内容不能为空", Toast.LENGTH_SHORT).show();
				}else{
					if(mOnFavCallBack != null){
						mOnFavCallBack.onSendClick(v);
					}
				}
				break;
				default:break;
			}
		}
	};
	public String getText() {
		return contentEt.getText().toString();
	}
	public void clearText() {
		contentEt.setText("");
	}
	public void setOnFavCallBack(OnFavCallBack mOnFavCallBack) {
		this.mOnFavCallBack = mOnFavCallBack;
	}
}
