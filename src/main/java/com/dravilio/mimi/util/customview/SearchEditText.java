/*
 * A search box that builds its icon and text field on its first layout and switches between two
 * looks. Closed, the icon and hint are centered together and touches go no further; open, the icon
 * sits at the left and the keyboard is shown. A touch release on the box opens it, and close()
 * restores the centered look. Text changes, the icon click and the IME search action go to a
 * SearchTextChangeListener. Keyboard show or hide reports from a KeyboardLayout set isOpen and are
 * passed on as KEYBOARD_STATE values.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.ViewUtil;
import com.t20000.lvji.R;

public class SearchEditText extends RelativeLayout implements KeyboardLayout.KeyboardListener {

	public static final byte KEYBOARD_STATE_INIT = -0x1;
	public static final byte KEYBOARD_STATE_HIDE = -0x2;
	public static final byte KEYBOARD_STATE_SHOW = -0x3;
	private onKybdsChangeListener mListener;
	private android.widget.RelativeLayout.LayoutParams etRp;
	private android.widget.RelativeLayout.LayoutParams ivRp;

	/**
	 * Largest bottom coordinate seen in onLayout.
	 */
	private int mHeight;

	/**
	 * Design size passed to ParamsUtil in init and replaced by the returned width and height.
	 */
	private int viewWidth = 1300;
	private int viewHeight = 130;
	private int ivWidth;

	private int textSize = 15;
	private ImageView searchIv;
	private EditText searchEt;

	/**
	 * Fixed id so the EditText can be placed right of the icon.
	 */
	private final int SEARCHIV_ID = 74566;

	private String searchStr = "";

	/**
	 * In dp until init converts it to pixels, once.
	 */
	private int PADDING_LEFT = 10;

	private String hintText = getResources().getString(R.string.hint_search);
	private float hinttextWidth = 0;

	private boolean isOpen;// 搜索框打开
	private boolean isInit;
	private SearchTextChangeListener testChangeListener = null;
	private KeyboardLayout mKeyboardLayout;
	private Context mContext;

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Children are built on the first layout, when this view already has layout params to
		// resize; isInit keeps it to one run.
		if (!isInit) {
			init();
			mHeight = b;
		} else {
			mHeight = mHeight < b ? b : mHeight;
		}

	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		mListener = listener;

	}

	public void setKeyboardLayout(KeyboardLayout mKeyboardLayout) {
		this.mKeyboardLayout = mKeyboardLayout;
		if (this.mKeyboardLayout != null) {
			mKeyboardLayout.setKeyboardListener(this);
		}
	}

	public String getText() {
		// Empty until the first layout has created the EditText.
		return searchEt == null ? "" : searchEt.getText().toString();

	}

	private void init() {
		isInit = true;
		isOpen = false;

		int[] size = ParamsUtil.getInstance(mContext).getViewHeight(viewWidth, viewHeight);
		viewWidth = size[0];
		viewHeight = size[1];

		// The icon is square, 60% of the box height: 130 px gives 78.
		ivWidth = (int) (viewHeight * 0.6);
		PADDING_LEFT = FDUnitUtil.dp2px(mContext, PADDING_LEFT);

		this.getLayoutParams().width = viewWidth;
		this.getLayoutParams().height = viewHeight;
		this.setBackgroundResource(R.drawable.search);
		// 初始化搜索图标

		searchIv = new ImageView(mContext);

		ivRp = new LayoutParams(ivWidth, ivWidth);

		// Overwritten by close() at the end of init.
		ivRp.leftMargin = viewWidth / 2 - ivWidth;
		ivRp.addRule(RelativeLayout.CENTER_VERTICAL);
		searchIv.setLayoutParams(ivRp);
		searchIv.setImageResource(R.drawable.search_logo);
		searchIv.setId(SEARCHIV_ID);
		searchIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (testChangeListener != null) {
					testChangeListener.onKeyDown();
				}

			}
		});
		addView(searchIv);
		// 初始化输入框
		searchEt = new EditText(mContext);
		searchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 处理事件
					if (testChangeListener != null) {

						testChangeListener.onKeyDown();
					}

				}
				// Returning false lets the editor's default handling of the action continue.
				return false;

			}
		});

		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchStr = s.toString();

				if (testChangeListener != null) {
					testChangeListener.onTextChanged(s, start, before, count);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				if (testChangeListener != null) {
					testChangeListener.beforeTextChanged(s, start, count, after);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (testChangeListener != null) {
					testChangeListener.afterTextChanged(s);
				}

			}
		});
		etRp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		etRp.addRule(RelativeLayout.CENTER_VERTICAL);
		etRp.addRule(RelativeLayout.RIGHT_OF, SEARCHIV_ID);

		searchEt.setGravity(Gravity.CENTER_VERTICAL);
		searchEt.setBackgroundResource(android.R.color.transparent);
		searchEt.setSingleLine();
		searchEt.setPadding(0, 0, 0, 0);
		searchEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		searchEt.setLayoutParams(etRp);
		searchEt.setHint(hintText);
		addView(searchEt);

		// Called once the EditText exists so the hint width gets measured; close() below uses that
		// width to center the icon.
		setHint(hintText);
		close();

	}

	/**
	 * 设置hint
	 * 
	 */
	public void setHint(String text) {
		if (searchEt != null) {
			hintText = text;
			searchEt.setHint(hintText);
			TextPaint paint = searchEt.getPaint();
			// Before init only the text is stored and the width keeps its old value.
			hinttextWidth = (int) Layout.getDesiredWidth(hintText, 0, hintText.length(), paint);
		} else {
			hintText = text;
		}
	}

	public void open() {
		FDDebug.d("isOpen" + isOpen);

		if (!isOpen) {

			isOpen = true;

			openView();

		}
	}

	public void close() {
		isOpen = false;
		// Before init there are no views to move.
		if (ivRp != null) {

			// Centers icon and hint as one block: width 1000, icon 78 and hint 200 give 500 - 139
			// = 361.
			ivRp.leftMargin = (int) (viewWidth / 2 - (ivWidth + hinttextWidth) / 2.f);
			ivRp.addRule(RelativeLayout.CENTER_VERTICAL);

			searchIv.setLayoutParams(ivRp);
			searchEt.setFocusable(false);
			searchEt.setCursorVisible(false);

			ViewUtil.hideInputMethod(searchEt);
		}

	}

	private void openView() {

		ivRp.leftMargin = PADDING_LEFT;
		searchIv.setLayoutParams(ivRp);
		searchEt.setFocusable(true);
		searchEt.setCursorVisible(true);
		ViewUtil.showInputMethod(searchEt);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// Read before open(), so the release that opens the box is itself consumed here and not
		// passed to the children.
		boolean wasOpen = isOpen;
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			FDDebug.d("手指弹起，点击输入");
			open();
		}

		// Once open, touches reach the icon and EditText; while closed they are consumed here.
		if (wasOpen) {
			return super.dispatchTouchEvent(ev);
		}
		return true;
	}

	public interface onKybdsChangeListener {

		public void onKeyBoardStateChange(int state);

	}

	public void setTextChangeListener(SearchTextChangeListener testChangeListener) {
		this.testChangeListener = testChangeListener;
	}

	public EditText getEditText() {
		return searchEt;
	}

	@Override
	public void show() {
		isOpen = true;
		if (mListener != null) {
			mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
		}
	}

	@Override
	public void hide() {
		// Only clears the flag and notifies; the icon stays where it is until close() runs.
		isOpen = false;
		if (mListener != null) {
			mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
		}
	}
}
