/*
 * Runs one chat conversation with the contact whose id, name and head come in the launching
 * Intent, loading a page of stored message logs into a ChatAdapter and prepending older pages when
 * the list is scrolled to its top. Outgoing text, pictures, voice, positions, contacts and single
 * expressions are first added to the adapter as currLog with isSend set, and onScroll then hands
 * currLog to MessageTool.sendMessage once the last row is visible. Send results come back through
 * a broadcast on ACTION_NAME that finds the row by message id, while incoming messages arrive
 * through an OnMessageInListener registered with MessageTool; both are set up in onCreate and
 * removed in onDestroy. The bottom panel for voice, expressions and attachments is sized by
 * params, a height measured from the soft keyboard on first launch and read back from shared
 * preferences afterwards. The contact id "3" is treated as a push channel: its logs are queried as
 * "push" and the input bar is hidden.
 */
package com.dravilio.mimi.chat;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDSharedPreferencesUtil;
import com.dravilio.mimi.album.Bimp;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.bean.adapter.SelectionContactsItemLV;
import com.dravilio.mimi.bean.chat.MsgPosition;
import com.dravilio.mimi.bean.chat.MsgUser;
import com.dravilio.mimi.chat.listener.OnMessageInListener;
import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.db.model.chat.MessageLog;
import com.dravilio.mimi.map.audioplayer.AudioPlayer;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.ViewUtil;
import com.t20000.lvji.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 类描述：聊天主界面,对某个联系人进行聊天
 */
@SuppressLint("ResourceAsColor")
public class ChatActivity extends BaseFragmentActivity implements
        View.OnClickListener, SoundInterface, OnItemCallBack,
        ExpressionFragment.SendListener, AbsListView.OnScrollListener {
    /**
     * Container for whichever bottom panel is open; a show method sets its height from params,
     * hideLayout sets it to 0, and the list's touch handler reads that height to decide whether a
     * panel needs collapsing.
     */
    LinearLayout add_layout;        //  底部功能布局
    /**
     * audiowave_layout is visible only while a voice press that began on the microphone icon is
     * held; bottom_layout's on-screen y position is what the first-launch keyboard measurement
     * compares.
     */
    LinearLayout audiowave_layout,bottom_layout;  //   语音时的界面
    TextView audiowave_time_tx;     //   时间
    Button chat_voice,              //  音频按钮
            chat_add,                       //  添加按钮(包扩相机、相册、位置)
            chat_send,                      //  发送按钮
            chat_expression;                //  表情按钮
    /**
     * params is the panel height shared by showLayout, showExpression and showLayoutVoice; it
     * stays null until initView sets it, and onResume only hides the keyboard once it is non-null.
     * itemParams makes voiceView fill the panel.
     */
    LinearLayout.LayoutParams params = null,        //  设置外层布局的高度
                              itemParams = null;    //  设置每一个功能界面的高度
    /**
     * Inflated once and reattached each time the voice panel opens.
     */
    View voiceView = null;            //  语音界面
    ImageView imageView;            //  语音按钮
    EditText editText;              //  输出编辑框
    AnimationDrawable animationDrawable;    //  逐帧动画
    AddFragment addFragment;    //  添加
    ExpressionFragment expressionFragment;  //  表情
    SoundRecording recording;       //  录音
    /**
     * Twenty-one level bars for the recording waveform, bound in initAudioImage and redrawn by
     * setImageBackground.
     */
    private ImageView img0, img1, img2, img3, img4, img5, img6, img7, img8,
	img9, img10, img11, img12, img13, img14, img15, img16, img17, img18,
	img19, img20;
    /**
     * Earpiece/speaker toggle in the title bar; its checked state starts from the saved receiver
     * type.
     */
    public  CheckBox box;
    private ChatAdapter adapter;

    private ListView lv;
    private AudioManager audioManager;
    /**
     * True when the current voice press began inside the microphone icon; ACTION_UP only stops and
     * sends a recording when it is true.
     */
    boolean isfalg = true;          //  是否在当前View中
    /**
     * Set on every ACTION_MOVE of a voice press, true while the finger is inside the icon and
     * false outside; a recording is sent only when it is true at release.
     */
    boolean isMoveOut = true;       //   是否移出当前View
    /**
     * Conversation partner id from the launching Intent; "3" selects the push log type and hides
     * the input bar.
     */
    String other_id = "";
    String other_name,other_head,other_head_suffix;
    private DrawnMapUtil downFileUtil;

    /**
     * Created in refurbishListView and removed from MessageTool in onDestroy.
     */
    OnMessageInListener inListener;

    /**
     * Action of the broadcast that carries send results back to OnSendBroadcastReceiver.
     */
    public static final String ACTION_NAME="chat_send";
    /**
     * isSend and currLog form one pending outgoing message: each send method adds currLog to the
     * adapter and sets isSend, and onScroll sends it and clears the flag once the last row is
     * visible.
     */
    boolean isSend = false;
    MessageLog currLog;

    //广播接受者，这里用于接收程序后台的广播
    OnSendBroadcastReceiver broadcastReceiver = new OnSendBroadcastReceiver();

    /**
     * Request codes matched in onActivityResult for the location and contact pickers; code 1 and
     * GETPIC_OK cover the camera and the gallery.
     */
    public static final int
        POSITION_CODE=4,        //  地理位置选择界面code
        USER_CODE=6;            //  联系人选择code

    /**页面显示最后一个Item的位置 */
    int visibleLastIndex;
    /**
     * Both are refreshed by onScroll; visibleLastIndex is what the pending-send check there
     * compares.
     */
    int visibleItemCount;
    /** ListView页面滚动状态 **/
    int scrollState;
    /**
     * Backing list handed to the adapter; older pages are inserted at its front.
     */
    List<MessageLog> messageLogs;
    /**
     * Paging key: 0 for the first query, then set to the id of the top message before each older
     * page is fetched.
     */
    int id;
    /**
     * Number of logs requested per query.
     */
    int pageCount = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every setup step sits in one try block, so an exception skips the remaining steps and
        // the activity stays open with only its layout set.
        try {
            setContentView(R.layout.activity_chat);
            other_id=getIntent().getStringExtra("other_id");
            other_name=getIntent().getStringExtra("other_name");
            other_head=getIntent().getStringExtra("other_head");
            other_head_suffix=getIntent().getStringExtra("other_head_suffix");
            // Tells MessageTool which conversation is open; onDestoryForChatActivity in onDestroy
            // is its counterpart.
            MessageTool.getInstance().onCreateForChatActivity(other_id,other_name,other_head,other_head_suffix,false);
            // Id "3" reads logs of type "push", every other id reads "chat"; with id still 0 this
            // is the first page of pageCount logs.
            if("3".equals(other_id)){
                messageLogs = MessageTool.getInstance().queryMessageLogs(other_id, "", "push",id,pageCount);
            }else{
                messageLogs = MessageTool.getInstance().queryMessageLogs(other_id, "", "chat",id,pageCount);
            }
            // Paired with unregisterReceiver in onDestroy.
            registerBoradcastReceiver();
            downFileUtil=DrawnMapUtil.getInstance(getApplicationContext());
            /**初始化音量控制器**/
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Registers the incoming-message listener; its callback uses adapter and lv, which
            // initView creates next.
            refurbishListView();
            // initView needs messageLogs for the adapter and other_id for the input bar, so it
            // follows the query.
            initView();
            initTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns true only when the stored "chat_activity_first" flag is not yet "1"; it writes "1"
     * at that point, so every later call, in this launch or any later one, returns false.
     */
    private boolean isFirst(){
        String isFirst = FDSharedPreferencesUtil.get(getContext(), "lvji", "chat_activity_first");
        boolean b =false;
        if(!"1".equals(isFirst)){
            FDSharedPreferencesUtil.save(getContext(), "lvji", "chat_activity_first", "1");
            b = true;
        }
        return b;
    }
    /**保存软键盘高度**/
    private void saveSoftKeywordsHeight(int height){
        // Stored as a string and parsed back by getSoftKeywordsHeight.
        FDSharedPreferencesUtil.save(getContext(), "lvji", "soft_keywords_height", height+"");
    }
    
    /**
     * Reads the saved keyboard height; when nothing parseable is stored the exception path falls
     * back to 40% of the screen height, e.g. 768 px on a 1920 px screen.
     */
    private int getSoftKeywordsHeight(){
        int height = 0;
        try {
            height = Integer.parseInt(FDSharedPreferencesUtil.get(getContext(), "lvji", "soft_keywords_height"));
        } catch (Exception e) {
            e.printStackTrace();
            height = (int) (FDDisplayManagerUtil.getHeight(getContext())*0.4);
        }
        return height;
    }

    public void initView() {
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        // The push conversation gets no input bar.
        if("3".equals(other_id)){
            bottom_layout.setVisibility(View.GONE);
        }
        /**初始化 编辑框**/
        editText = (EditText) findViewById(R.id.editText);
        /**底部功能欄**/
        add_layout = (LinearLayout) findViewById(R.id.add_layout);
        chat_expression = (Button) findViewById(R.id.chat_expression);
        chat_add = (Button) findViewById(R.id.chat_add);
        chat_send = (Button) findViewById(R.id.chat_send);
        chat_send.setOnClickListener(this);
        chat_add.setOnClickListener(this);
        chat_voice = (Button) findViewById(R.id.chat_voice);
        chat_voice.setOnClickListener(this);
        chat_expression.setOnClickListener(this);
        audiowave_layout = (LinearLayout) findViewById(R.id.audio_layout);
        lv = (ListView) findViewById(R.id.chat_listview);
        recording = new SoundRecording();
        recording.setSoundInterface(this);
        // The adapter is given messageLogs itself, which onScrollStateChanged later prepends to
        // before notifyDataSetChanged.
        adapter = new ChatAdapter(this, messageLogs);
        lv.setAdapter(adapter);
        adapter.setListView(lv);
        // Opens on the newest message.
        lv.setSelection(adapter.getCount() - 1);
        
        editText.setFocusable(true);
        
        lv.setOnScrollListener(this);
        
        // Touching the list collapses an open panel, hides the keyboard and re-enables all three
        // panel buttons; returning false lets the ListView still handle the touch and scroll.
        lv.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        if(add_layout.getLayoutParams().height > 0){
                            hideLayout();
                        }
                        hideSoftKeywords();
                        chat_add.setEnabled(true);
                        chat_voice.setEnabled(true);
                        chat_expression.setEnabled(true);
                        break;
                }
                return false;
            }
        });
        
        // Shared by the posted runnable and the measuring thread; the first read records where the
        // bar sits with the keyboard closed.
        final int[] location = new int[2];
        if(isFirst()){
            // 首次进入时弹出软键盘，根据底部布局的位移测量软键盘高度
            editText.post(new Runnable() {
                
                @Override
                public void run() {
                    bottom_layout.getLocationInWindow(location);
                    final int height = location[1];
                    // Until the keyboard is measured, a panel opened takes the floor height.
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int) (FDDisplayManagerUtil.getHeight(getContext())*0.4));
                    editText.setFocusable(true);  
                    editText.setFocusableInTouchMode(true);  
                    editText.requestFocus();  
                    final InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);  
                    inputManager.showSoftInput(editText, 0);
                    
                    // The 500 ms wait for the keyboard to open runs on a separate thread so the UI
                    // thread is not blocked while it sleeps.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            bottom_layout.getLocationInWindow(location);
                            // The upward shift of the bar is taken as the keyboard height: y 1800
                            // before and 1000 after gives 800, and on a 1920 px screen the floor
                            // is 768, so 800 is kept; a keyboard that never opened gives 0, which
                            // is raised to 768.
                            int tmpHeight = height - location[1];
                            if(tmpHeight<FDDisplayManagerUtil.getHeight(getContext())*0.4){
                                tmpHeight = (int) (FDDisplayManagerUtil.getHeight(getContext())*0.4);
                            }
                            saveSoftKeywordsHeight(tmpHeight);
                            // Only the first launch measures; later launches read the saved height.
                            // The panels read params on the UI thread, so it is replaced there.
                            final int keyboardHeight = tmpHeight;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,keyboardHeight);
                                }
                            });
                        }
                    }).start();
                }
            });
        }else{
            // Later launches size the panels from the stored height, or from the 40% fallback.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getSoftKeywordsHeight());
        }
        
        
        // Touching the edit box collapses any panel, shows the keyboard and re-enables the panel
        // buttons; returning false keeps normal cursor handling.
        editText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hideLayout();
                        ViewUtil.showInputMethod(editText);
                        chat_voice.setEnabled(true);
                        chat_expression.setEnabled(true);
                        chat_add.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });
        // Swaps the send and add buttons: any text shows send, an empty box shows add. temp is
        // filled by onTextChanged, which the framework calls before afterTextChanged.
        editText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听文本框的字符变化
            @Override
            public void onTextChanged(CharSequence s, int paramInt1,
                    int paramInt2, int paramInt3) {
                temp = s;
            }

            public void beforeTextChanged(CharSequence paramCharSequence,int paramInt1, int paramInt2, int paramInt3) {
            }

            @Override
            public void afterTextChanged(Editable paramEditable) {
                if (temp.length() > 0) {
                    chat_send.setVisibility(View.VISIBLE);
                    chat_add.setVisibility(View.GONE);
                } else {
                    chat_send.setVisibility(View.GONE);
                    chat_add.setVisibility(View.VISIBLE);
                }

            }
        });
        // Prepares the voice panel and waveform bars now, so showLayoutVoice only has to attach
        // voiceView.
        initVoiceView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // params is null only before initView has sized the panels; after that, each resume hides
        // the keyboard.
        if(params != null){
            ViewUtil.hideInputMethod(editText);
        }
        // When both flags are set, mRunnable is started to send each path queued in Bimp.drr;
        // clearing the flags stops a later resume from starting it again.
        if(Bimp.act_bool&&AddFragment.isSendPic){
            mHandler.postDelayed(mRunnable, 0);
            Bimp.act_bool = false;
            AddFragment.isSendPic = false;
        }
    }
    
    /**
     * Only hides the keyboard when the edit box holds focus.
     */
    private void hideSoftKeywords() {
        if (editText.isFocused()) {
            ViewUtil.hideInputMethod(editText);
        }
    }


    public void initTitle() {
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.other);
        View title = LayoutInflater.from(this).inflate(R.layout.title_chat,
                null);

        title.findViewById(R.id.detail_back_ll).setOnClickListener(this);
        title.findViewById(R.id.detail_right1_iv).setOnClickListener(this);
        TextView titleDetail = (TextView) title
                .findViewById(R.id.title_detail_tv);
        titleDetail.setText(other_name);
        box = (CheckBox) title.findViewById(R.id.detail_right2_iv);
        box.setChecked(SaveUserUtil.getInstance(getContext()).isReceiverType());
        // Checked routes playback through MODE_IN_CALL, unchecked back to MODE_NORMAL; each change
        // is saved so the next chat opens with the same setting.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                UMengStatistticUtil.onEvent(getContext(),"chat_telephone_change_btn");
                if (isChecked) {
                    Toast.makeText(getContext(), "听筒模式", Toast.LENGTH_SHORT).show();
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    SaveUserUtil.getInstance(getContext()).saveReceiverType(true);
                } else {
                    Toast.makeText(getContext(), "扩音器模式", Toast.LENGTH_SHORT).show();
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    SaveUserUtil.getInstance(getContext()).saveReceiverType(false);
                }
            }
        });
        getPublicTitleUtil().addView(title,0);
    }

    public void initVoiceView() {
        initAudioImage();
        // voiceView and itemParams are created only once, so repeated calls reuse them.
        if (voiceView == null) {
            voiceView = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.chat_sound, null);
        }
        if(itemParams == null){
            itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
        }
        
        // The timer text lives in the activity layout, not inside voiceView.
        audiowave_time_tx = (TextView) findViewById(R.id.audio_time_tx);
        imageView = (ImageView) voiceView.findViewById(R.id.sound_img);       //  获取声音图标
        imageView.setEnabled(false); //  设置是否可点击或使用
        // Press-and-hold recording; returning true for every event keeps the MOVE and UP of the
        // same gesture coming to this listener.
        voiceView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN: // 按下
                        // A press outside the icon's bounds only clears isfalg, so the matching UP
                        // does nothing.
                        if (!((e.getX() > imageView.getLeft() && e.getX() < imageView.getRight())&&(e.getY() > imageView.getTop() && e.getY() < imageView.getBottom()))) {
                            isfalg = false;
                            break;
                        }
                        audiowave_layout.setVisibility(View.VISIBLE); //      设置View动态显示
                        getPublicTitleUtil().setTitleBgColor(getResources().getColor(R.color.audio_bg));
                        audiowave_layout.setBackgroundResource(R.color.audio_bg);    //   设置声音录制下的背景颜色
                        imageView.setImageResource(R.drawable.chat_sound); // 设置当前动画图片
                        animationDrawable =(AnimationDrawable) imageView.getDrawable();   //  获取当前对象
                        animationDrawable.start();  //    逐帧动画开始
                        // Starts a take; onTimeListener and onImageListener are reached through
                        // the SoundInterface set on recording in initView.
                        recording.start(getContext());
                        recording.initCount();
                        isfalg = true;
                        break;
                    case MotionEvent.ACTION_UP: // 松开
                        // Release after a valid press always stops the animation and recording and
                        // restores the title colour; the audio goes to sendAudio only when the
                        // last MOVE left the finger inside the icon.
                        if (isfalg) {
                            audiowave_layout.setVisibility(View.GONE); //    设置View动态隐藏
                            getPublicTitleUtil().setTitleBgColor(getResources().getColor(R.color.map_color_title_n));
                            audiowave_layout.setBackgroundResource(R.color.audio_bg);   //   设置声音录制下的背景颜色
                            if(animationDrawable!=null){
                                animationDrawable.stop();   //    逐帧动画结束
                            }
                            imageView.setImageResource(R.drawable.sound_1);
                            recording.stop();   //    录音停止
                            if (isMoveOut) {
                                sendAudio(recording);   // 录音正常结束
                            }
                        }
                        break;
                    // Dragging off the icon switches the title and wave background to the normal
                    // colour and marks the take as not to be sent; dragging back restores both.
                    case MotionEvent.ACTION_MOVE: // 滑动屏幕过程
                        if ((e.getX() > imageView.getLeft() && e.getX() < imageView.getRight())&&(e.getY() > imageView.getTop() && e.getY() < imageView.getBottom())) {
                            getPublicTitleUtil().setTitleBgColor(getResources().getColor(R.color.audio_bg));
                            audiowave_layout.setBackgroundResource(R.color.audio_bg);   //   在当前View中声音录制下的背景颜色
                            isMoveOut = true;
                        } else {
                            getPublicTitleUtil().setTitleBgColor(getResources().getColor(R.color.map_color_title_n));
                            audiowave_layout.setBackgroundResource(R.color.map_color_title_n);   //    移出当前View中声音录制下的背景颜色
                            isMoveOut = false;
                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    /**
     * Binds the 21 layout bars img01 to img21 to the fields img0 to img20.
     */
    public void initAudioImage() {
        img0 = (ImageView) findViewById(R.id.img01);
        img1 = (ImageView) findViewById(R.id.img02);
        img2 = (ImageView) findViewById(R.id.img03);
        img3 = (ImageView) findViewById(R.id.img04);
        img4 = (ImageView) findViewById(R.id.img05);
        img5 = (ImageView) findViewById(R.id.img06);
        img6 = (ImageView) findViewById(R.id.img07);
        img7 = (ImageView) findViewById(R.id.img08);
        img8 = (ImageView) findViewById(R.id.img09);
        img9 = (ImageView) findViewById(R.id.img10);
        img10 = (ImageView) findViewById(R.id.img11);
        img11 = (ImageView) findViewById(R.id.img12);
        img12 = (ImageView) findViewById(R.id.img13);
        img13 = (ImageView) findViewById(R.id.img14);
        img14 = (ImageView) findViewById(R.id.img15);
        img15 = (ImageView) findViewById(R.id.img16);
        img16 = (ImageView) findViewById(R.id.img17);
        img17 = (ImageView) findViewById(R.id.img18);
        img18 = (ImageView) findViewById(R.id.img19);
        img19 = (ImageView) findViewById(R.id.img20);
        img20 = (ImageView) findViewById(R.id.img21);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each panel button disables itself while its panel is open and re-enables the other
            // two, so pressing the button of the open panel again fires nothing.
            case R.id.chat_voice://  音频
                ViewUtil.hideInputMethod(editText);
                chat_voice.setEnabled(false);
                chat_expression.setEnabled(true);
                chat_add.setEnabled(true);
                showLayoutVoice();
                break;
            case R.id.chat_expression://表情
                ViewUtil.hideInputMethod(editText);
                chat_expression.setEnabled(false);
                chat_add.setEnabled(true);
                chat_voice.setEnabled(true);
                showExpression();
                break;
            case R.id.chat_add:// 添加，（相机、相册、位置）   
                ViewUtil.hideInputMethod(editText);    //  隐藏键盘
                showLayout();    //   设置底部功能出现View，闪现
                chat_add.setEnabled(false);
                chat_voice.setEnabled(true);
                chat_expression.setEnabled(true);
                v.setEnabled(false);
                break;
            // Sends the box's text through sendText, which also clears the box.
            case R.id.chat_send:
                String sendText = editText.getText().toString();
                sendText(sendText);
                break;
            case R.id.detail_back_ll:
                finish();
                break;
            // Opens the contact's info screen with the same four extras this activity received.
            case R.id.detail_right1_iv: // 设置
                Intent intent=new Intent(ChatActivity.this, ChatInfoActivity.class);
                intent.putExtra("other_name", other_name);
                intent.putExtra("other_id", other_id);
                intent.putExtra("other_head", other_head);
                intent.putExtra("other_head_suffix", other_head_suffix);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**  动态加载添加界面 **/
    public void showLayout(){
        // Each show method clears add_layout first, then 200 ms later, after the keyboard hide
        // issued by onClick, applies params, makes the panel visible and fills it.
        add_layout.removeAllViews();  // 移除添加布局
        add_layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                add_layout.setLayoutParams(params);
                add_layout.setVisibility(View.VISIBLE);
                addFragment = new AddFragment();
                // replace swaps whatever fragment occupies add_layout for a new AddFragment.
                getSupportFragmentManager().beginTransaction().replace(R.id.add_layout, addFragment, "addFragment").commit();
            }
        }, 200);
    }
    /**  动态加载表情界面 **/
    public void showExpression(){
        add_layout.removeAllViews();  // 移除添加布局
        // voiceView gets fill-parent params here and in showLayoutVoice before it can be attached.
        voiceView.setLayoutParams(itemParams);
        add_layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                add_layout.setLayoutParams(params);
                add_layout.setVisibility(View.VISIBLE);
                expressionFragment = new ExpressionFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.add_layout,expressionFragment, "recentlyFragment").commit();
            }
        }, 200);
    }
    /**  动态加载语音界面 **/
    public void showLayoutVoice(){
        add_layout.removeAllViews();  // 移除添加布局
        voiceView.setLayoutParams(itemParams);
        add_layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                add_layout.setLayoutParams(params);
                add_layout.setVisibility(View.VISIBLE);
                // The same voiceView instance is reattached; the removeAllViews above detaches it
                // first, since a view may have only one parent.
                add_layout.addView(voiceView);
            }
        }, 200);
    }

    /**取消添加文件界面**/
    public void hideLayout(){
        // Collapses the panel to height 0 after 200 ms rather than hiding it; the list's touch
        // handler uses height > 0 to tell whether a panel is open.
        add_layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This local params shadows the field, so the measured panel height is left
                // untouched.
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,0);
                add_layout.setLayoutParams(params);
            }
        }, 200);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled picker changes nothing.
        if (resultCode == RESULT_OK) {
            // Camera results read the picture from imagePath rather than from data.
            if (requestCode == 1) {  //  通过相机返回的图片
                cameraFileName(imagePath);
            } else if (requestCode == GETPIC_OK) {  //     从相册中返回的图片
                // Gallery results give a content Uri; the DATA column of its first row is taken as
                // the file path.
                Uri targetUri = data.getData();
                if (targetUri != null) {    //     判断uri是否存在
                    try {
                        String[] proj = {MediaStore.Images.Media.DATA};  //  获取数据
                        Cursor cursor = managedQuery(targetUri, proj, null, null, null);

                        // 获取系统中图片的索引值
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                        cursor.moveToFirst();
                        // 根据uri查出图片在系统中的路径
                        String uploadPhotPath = cursor.getString(column_index);
                        cameraFileName(uploadPhotPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == POSITION_CODE) {//位置
                // sendPosition and sendUser read their content from the result Intent's extras.
                sendPosition(data);
            } else if (requestCode == USER_CODE) {//联系人
                sendUser(data);
            }
        }
    }

    // ------------------------Viewhandler------------------- //
    @Override
    public void onTimeListener(String time) {
        audiowave_time_tx.setText(time);
    }

    @Override
    public void onImageListener(LinkedList<Integer> list) {
        // Each level list redraws all 21 bars.
        setImageBackground(list);
    }

    //添加点状图像
    private void setImageView(ImageView iv, int rid) {
        iv.setImageResource(rid);
    }
    //设置图片
    private void setImgColumn(ImageView iv, int number) {
        // Maps a level 0–9 to audiowave_1 to audiowave_10; any other value, negative or above 9,
        // shows audiowave_10. E.g. level 3 shows audiowave_4.
        switch (number) {
            case 0:
                setImageView(iv, R.drawable.audiowave_1);
                break;
            case 1:
                setImageView(iv, R.drawable.audiowave_2);
                break;
            case 2:
                setImageView(iv, R.drawable.audiowave_3);
                break;
            case 3:
                setImageView(iv, R.drawable.audiowave_4);
                break;
            case 4:
                setImageView(iv, R.drawable.audiowave_5);
                break;
            case 5:
                setImageView(iv, R.drawable.audiowave_6);
                break;
            case 6:
                setImageView(iv, R.drawable.audiowave_7);
                break;
            case 7:
                setImageView(iv, R.drawable.audiowave_8);
                break;
            case 8:
                setImageView(iv, R.drawable.audiowave_9);
                break;
            case 9:
                setImageView(iv, R.drawable.audiowave_10);
                break;
            default:
                setImageView(iv, R.drawable.audiowave_10);
                break;
        }
    }
    //  判断录音声音的大小
    private void setImageBackground(List<Integer> number) {
        // i runs from 0 to 26 but only 0–20 have bars; number.get is called only for those, so the
        // list must hold at least 21 levels, and indices 21–26 do nothing.
        for (int i = 0; i < 27; i++) {
            switch (i) {
            case 0:
                setImgColumn(img0, number.get(i));
                break;
            case 1:
                setImgColumn(img1, number.get(i));
                break;
            case 2:
                setImgColumn(img2, number.get(i));
                break;
            case 3:
                setImgColumn(img3, number.get(i));
                break;
            case 4:
                setImgColumn(img4, number.get(i));
                break;
            case 5:
                setImgColumn(img5, number.get(i));
                break;
            case 6:
                setImgColumn(img6, number.get(i));
                break;
            case 7:
                setImgColumn(img7, number.get(i));
                break;
            case 8:
                setImgColumn(img8, number.get(i));
                break;
            case 9:
                setImgColumn(img9, number.get(i));
                break;
            case 10:
                setImgColumn(img10, number.get(i));
                break;
            case 11:
                setImgColumn(img11, number.get(i));
                break;
            case 12:
                setImgColumn(img12, number.get(i));
                break;
            case 13:
                setImgColumn(img13, number.get(i));
                break;
            case 14:
                setImgColumn(img14, number.get(i));
                break;
            case 15:
                setImgColumn(img15, number.get(i));
                break;
            case 16:
                setImgColumn(img16, number.get(i));
                break;
            case 17:
                setImgColumn(img17, number.get(i));
                break;
            case 18:
                setImgColumn(img18, number.get(i));
                break;
            case 19:
                setImgColumn(img19, number.get(i));
                break;
            case 20:
                setImgColumn(img20, number.get(i));
                break;
            default:
                break;
            }
        }
    }
    /**表情**/
    @Override
    public void OnItemCallBackClick(Expression emoji,String type) {
        // The delete key removes a whole bracketed token when the cursor follows ']', otherwise
        // one character. E.g. "hi[smile]" with the cursor at 9: the character before is ']',
        // lastIndexOf('[', 8) is 2, so 2..9 is deleted, leaving "hi".
        if(emoji.getId()==R.drawable.chat_delete){
            int selection = editText.getSelectionStart();
            String text = editText.getText().toString();
            // With the cursor at 0 nothing is deleted.
            if(selection>0){
                String text2 = text.substring(selection - 1, selection);
                if("]".equals(text2)){
                    int start = text.lastIndexOf("[", selection - 1);
                    int end = selection;
                    // A ']' with no '[' before it falls back to deleting that one character.
                    if(start >= 0){
                        editText.getText().delete(start, end);
                        return;
                    }
                }
                editText.getText().delete(selection-1, selection);
            }
        }
        // Recent and default expressions are appended to the box as an image span; single
        // expressions are sent at once as their own message; other types are ignored.
        if(!TextUtils.isEmpty(emoji.getCharacter())){
            /**近期表情和默认表情**/
            if(RecentlyExpressionFragment.class.getSimpleName().equals(type) || DefaultExpressionFragment.class.getSimpleName().equals(type)){
                SpannableString spannableString =ExpressionUtil.getInstace().
                        addFace(getContext(), emoji.getId(),emoji.getCharacter() );
                editText.append(spannableString);
            }else if(SingleExpressionFragment.class.getSimpleName().equals(type)){
                sendSingleExpression(emoji);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate set up: the receiver, the incoming-message listener and
        // MessageTool's open-chat state.
        super.onDestroy();
        hideSoftKeywords();
        unregisterReceiver(broadcastReceiver);
        MessageTool.getInstance().removeMessageInListener(inListener);
        MessageTool.getInstance().onDestoryForChatActivity();
    }

    @Override
    public void OnSend() {
        String sendText = editText.getText().toString();
        sendText(sendText);
    }
     
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When the list stops with row 0 visible, a page is queried with the top message's id,
        // prepended to messageLogs, and the selection moved to logs.size() so the former top
        // message stays in view; with 30 logs loaded it is now index 30.
        this.scrollState = scrollState;
        switch (scrollState) {  
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://滚动停止时
            //判断是否滚动到顶部     
            if(lv.getFirstVisiblePosition()==0){  
                id = messageLogs.get(0).getId();
                List<MessageLog> logs = null;
                if("3".equals(other_id)){
                    logs = MessageTool.getInstance().queryMessageLogs(other_id, "", "push",id,pageCount);
                }else{
                    logs = MessageTool.getInstance().queryMessageLogs(other_id, "", "chat",id,pageCount);
                }
                // A null or empty result leaves the list unchanged.
                if(logs!=null&&logs.size()>0){
                    messageLogs.addAll(0, logs);
                    adapter.notifyDataSetChanged();
                    lv.setSelection(logs.size());
                }
            }
            break;  
        }   
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // E.g. first row 32 with 8 rows visible gives 39, equal to the last index of a 40-row
        // adapter.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        int lastIndex = adapter.getCount() - 1;
        
        // The pending currLog goes to MessageTool only once its row is on screen, and isSend is
        // cleared so later scrolls do not send it again; the id passed with it is what the result
        // broadcast returns as flag.
        if(visibleLastIndex==lastIndex&&isSend){
           MessageTool.getInstance().sendMessage(currLog, currLog.getId());
           isSend = false;
        }
    }
    
    /**
     * Searches only the row views currently attached to the ListView, reading each ItemModel from
     * the view tag; a message whose row is off screen gives null.
     */
    private ChatAdapter.ItemModel getItemModelByFlag(int flag){
        ChatAdapter.ItemModel itemModel = null;
        int count = lv.getChildCount();
        for(int i=0;i<count;i++){
            View view = lv.getChildAt(i);
            itemModel = (ChatAdapter.ItemModel) view.getTag();
            if (flag == itemModel.log.getId()) {
                return itemModel;
            }
        }
        return null;
    }
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        // 注册广播
        registerReceiver(broadcastReceiver, myIntentFilter);
    }
    public void refurbishListView(){
        inListener = new OnMessageInListener(){
            @Override
            public void onMessage(MessageLog messageLog) {
                super.onMessage(messageLog);
                // Incoming messages are appended only when they come from this conversation's
                // contact and are not "fri_req" or "reply" records; the list then scrolls to the
                // end.
                if(messageLog.getFrom_id().equals(other_id)
                        && !"fri_req".equals(messageLog.getRecord_type())
                        && !"reply".equals(messageLog.getRecord_type())){
                    adapter.addData(messageLog);
                    adapter.notifyDataSetChanged();
                    lv.setSelection(adapter.getCount() - 1);
                }
            }
        };
        inListener.activity=this;
        MessageTool.getInstance().addMessageInListener(inListener);
    }
    //广播接收器
    class OnSendBroadcastReceiver extends BroadcastReceiver{
        public void onReceive(Context context, Intent intent) {
            try {
                // flag is the message id; result "1" hides the spinner and the failure mark, "0"
                // and "u0" replace the spinner with the failure mark, and any other value changes
                // nothing.
                String result = intent.getExtras().getString("result");
                int flag = intent.getExtras().getInt("flag");
                // When the row is off screen, model is null, the first dereference throws, and the
                // catch ends the call with the row unchanged.
                ChatAdapter.ItemModel model = getItemModelByFlag(flag);
                if("1".equals(result)){
                    model.view.findViewById(R.id.rightPb).setVisibility(View.GONE);
                    model.view.findViewById(R.id.send_fail).setVisibility(View.GONE);
                }else if("0".equals(result)){
                    model.view.findViewById(R.id.rightPb).setVisibility(View.GONE);
                    model.view.findViewById(R.id.send_fail).setVisibility(View.VISIBLE);
                }else if("u0".equals(result)){
                    model.view.findViewById(R.id.rightPb).setVisibility(View.GONE);
                    model.view.findViewById(R.id.send_fail).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }  
    }
    Runnable mRunnable = new Runnable() {  
        public void run() {  
            // Takes one queued picture path per run and hands it to mHandler; while more remain it
            // reschedules itself 50 ms later, so three paths go out at about 0, 50 and 100 ms.
            if (Bimp.drr.size() > 0) {  
                String path = Bimp.drr.get(0);// path是图片路径
                Bimp.drr.remove(0);// 为了移除后就直接消失了
                mHandler.obtainMessage(1,path).sendToTarget();    
            }  
            if(Bimp.drr.size() > 0){
                mHandler.postDelayed(mRunnable, 50);   
            }
        }  
    };  
    /**
     * Created with the looper of the thread constructing the activity, the main thread; message 1
     * carries a picture path to cameraFileName.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String path = (String) msg.obj;
                    cameraFileName(path);
                    break;
            }
        }
    };
    
    /**
     * The box is cleared and the event counted even for empty text; only non-empty text becomes a
     * message.
     */
    public void sendText(String sendText){
        UMengStatistticUtil.onEvent(getContext(),"chat_send_text");
        editText.setText("");
        if (sendText != null && !sendText.equals("")) {
            isSend = true;
            // A time log, when MessageTool returns one, is added before the message row; it is
            // never assigned to currLog, so onScroll does not send it.
            MessageLog timeLog = MessageTool.getInstance().getTimeMessageLog(other_id, "");
            ExpressionUtil.getInstace().addExpression(getApplicationContext(), sendText);
            if(timeLog!=null){
                adapter.addData(timeLog);
            }
            currLog = MessageTool.getInstance().getTextMessageLog(sendText, other_id, "", "0");
            adapter.addData(currLog);
            lv.setSelection(adapter.getCount()-1);
        }
    }
    /**
     * Builds the position from the picker's four string extras; unlike text, pictures, voice and
     * contacts, no time log is added.
     */
    public void sendPosition(Intent intent){
        UMengStatistticUtil.onEvent(getContext(),"chat_send_position");
        isSend = true;
        MsgPosition msgPosition=new MsgPosition();
        msgPosition.setCTyis(intent.getExtras().getString("address_name_key"));
        msgPosition.setAddress(intent.getExtras().getString("address_key"));
        msgPosition.setLat(intent.getExtras().getString("lat_key"));
        msgPosition.setLon(intent.getExtras().getString("lon_key"));
        currLog = MessageTool.getInstance().getPositionMessageLog(msgPosition, other_id, "");
        adapter.addData(currLog);
        lv.setSelection(adapter.getCount()-1);
    }
    @Override
    public void cameraFileName(String camPicPath) {
        super.cameraFileName(camPicPath);
        UMengStatistticUtil.onEvent(getContext(),"chat_send_pic");
        isSend = true;
        MessageLog timeLog = MessageTool.getInstance().getTimeMessageLog(other_id,"");
        if(timeLog!=null){
            adapter.addData(timeLog);
        }
        currLog = MessageTool.getInstance().getPicMessageLog(camPicPath,other_id,"","0");
        adapter.addData(currLog);
        lv.setSelection(adapter.getCount()-1);
    }
    public void sendAudio(SoundRecording mediaAudio){
        // Takes with getTime() of 1 or less are dropped: 1 is discarded, while 2 is sent with "2"
        // as its length string.
        if (mediaAudio.getTime() > 1) {
            UMengStatistticUtil.onEvent(getContext(),"chat_send_voice");
            isSend = true;
            MessageLog timeLog = MessageTool.getInstance().getTimeMessageLog(other_id,"");
            if(timeLog!=null){
                adapter.addData(timeLog);
            }
            currLog = MessageTool.getInstance().getVoiceMessageLog(mediaAudio.getAudioPath(),mediaAudio.getTime()+"",other_id,"","0");
            adapter.addData(currLog);
            lv.setSelection(adapter.getCount()-1);
        }
    }
    public void sendUser(Intent intent){
        UMengStatistticUtil.onEvent(getContext(),"chat_send_contact");
        isSend = true;
        MessageLog timeLog = MessageTool.getInstance().getTimeMessageLog(other_id,"");
        if(timeLog!=null){
            adapter.addData(timeLog);
        }
        // The contact picker returns a SelectionContactsItemLV parcel under "selected_data"; its
        // fields are copied into MsgUser, the traveller_sn becoming the friend code.
        SelectionContactsItemLV itemLV=intent.getExtras().getParcelable("selected_data");
        MsgUser msgUser=new MsgUser();
        msgUser.setHead(itemLV.getHead_portrait());
        msgUser.setHead_suffix(itemLV.getHead_portrait_suffix());
        msgUser.setUser_id(itemLV.getUser_id());
        msgUser.setUser_name(itemLV.getUser_name());
        msgUser.setFriend_code(itemLV.getTraveller_sn());
        currLog = MessageTool.getInstance().getUserMessageLog(msgUser,other_id,"");
        adapter.addData(currLog);
        lv.setSelection(adapter.getCount()-1);
    }

    /**
     * Single expressions are sent by their character, with no time log.
     */
    private void sendSingleExpression(Expression emoji){
        UMengStatistticUtil.onEvent(getContext(),"chat_send_menglu");
        isSend = true;
        currLog = MessageTool.getInstance().getSingleExpressionMessageLog(emoji.getCharacter(),other_id);
        adapter.addData(currLog);
        lv.setSelection(adapter.getCount()-1);
    }
    
    @Override
    public void finish() {
        // Stops any audio playback before the activity closes.
        AudioPlayer.getInstance().stop();
        super.finish();    
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Stops any recording once the activity is no longer visible.
        if(recording!=null)
            recording.stop();
    }
}
