/*
 * Shows one commentary item. Its name and picture come from the item when the view is first built,
 * and a network request then fetches its text and voice list, keeping the first voice. Tapping the
 * play area downloads that voice file through DrawnMapUtil. When the download completes, the file
 * is either handed to the AudioPlayer or used to toggle pause and resume. The isPlayer flag
 * chooses between loading the file and toggling it, and isExist keeps audio and toasts to the
 * window while the fragment is active. The item must arrive in the arguments bundle set by the
 * one-argument constructor.
 */
package com.dravilio.mimi.map.collection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dravilio.fastdevelop.afinal.http.AjaxParams;
import com.dravilio.fastdevelop.listener.FDImageLoaderListener;
import com.dravilio.fastdevelop.utils.FDBitmapUtil;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDJsonUtil;
import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.bean.json.SceneryCommentaryItemJS;
import com.dravilio.mimi.bean.json.VoiceJS;
import com.dravilio.mimi.constant.Api;
import com.dravilio.mimi.map.audioplayer.AudioPlayer;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapUtil;
import com.dravilio.mimi.net.NetCallBack;
import com.dravilio.mimi.net.NetFactory;
import com.dravilio.mimi.util.CacheUtil;
import com.dravilio.mimi.util.ImageLoader;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.customview.CustomSlidingDrawer;
import com.t20000.lvji.R;

import java.util.List;

/**
 * Description :  讲解词详情
 */
@SuppressLint("ValidFragment")
public class CommentaryDetailFragment extends BaseFragment {
    /**
     * This is read again from the arguments in onCreate. initView and getData use it without null
     * checks.
     */
    private SceneryCommentaryItemJS sceneryCommentaryItemJS;//讲解词
    private CustomSlidingDrawer slidingDrawer;
    private TextView nameTv;
    private TextView contentTv;
    private RelativeLayout picRl;
    private ImageView picIv;
    private RelativeLayout playRl;
    private ToggleButton playBtn;
    private ProgressBar playPb;
    /**
     * Obtained from AudioPlayer.getInstance() in onCreateView; onDestroy stops it.
     */
    private AudioPlayer androidSoundPlayer;
    private BaseFragmentActivity baseActivity;


    /**
     * Holds the first entry of the voices list from the last successful detail request. It is null
     * before that request succeeds or when the list is empty, and then a tap on the play area only
     * shows a toast.
     */
    private VoiceJS currentVoice;

    private DrawnMapUtil downFileUtil;

    public CommentaryDetailFragment() {
    }

    @SuppressLint("ValidFragment")
    public CommentaryDetailFragment(SceneryCommentaryItemJS sceneryCommentaryItemJS) {
        this.sceneryCommentaryItemJS = sceneryCommentaryItemJS;
        // Also kept in the arguments, which the system hands back to the fragment it recreates.
        Bundle arguments = new Bundle();
        arguments.putSerializable(CommentaryDetailActivity.DATA, sceneryCommentaryItemJS);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments holding DATA. The no-argument constructor sets no arguments, so
        // getArguments() returns null for a fragment built that way.
        sceneryCommentaryItemJS = (SceneryCommentaryItemJS) getArguments().getSerializable(CommentaryDetailActivity.DATA);
        isExist = true;
        downFileUtil = DrawnMapUtil.getInstance(getActivity().getApplicationContext());
        baseActivity = (BaseFragmentActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mainView outlives view recreation, so inflation, view lookup, image loading and the
        // detail request happen once per fragment instance. Later calls return the same views.
        if (null == mainView) {
            mainView = inflater.inflate(R.layout.fragment_commentary, null);
            initView(mainView);
            //只在第一次创建视图时请求网络
            getData();

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mainView.setLayoutParams(lp);
        }

        androidSoundPlayer = AudioPlayer.getInstance();
        // The listener is set on every call, outside the mainView check. On completion it sets
        // isPlayer back to true, so the next tap reloads the file with setData. It also checks the
        // toggle, which this class uses for the not-playing state (pause checks it, start unchecks
        // it).
        androidSoundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                isPlayer = true;
                if (playBtn != null) {
                    playBtn.setChecked(true);
                }
            }
        });
        return mainView;
    }

    private int handlerHeight;

    private void initView(View v) {


        handlerHeight = getResources().getDimensionPixelSize(R.dimen.audio_guide_offset_height);


        slidingDrawer = (CustomSlidingDrawer) v.findViewById(R.id.slidingDrawer);


        nameTv = (TextView) v.findViewById(R.id.nameTv);
        contentTv = (TextView) v.findViewById(R.id.contentTv);
        contentTv.setMovementMethod(new ScrollingMovementMethod());
        playRl = (RelativeLayout) v.findViewById(R.id.playRl);
        playBtn = (ToggleButton) v.findViewById(R.id.playBtn);
        playPb = (ProgressBar) v.findViewById(R.id.playPb);
        picIv = (ImageView) v.findViewById(R.id.picIv);
        picRl = (RelativeLayout) v.findViewById(R.id.picRl);


        // The picture area and image are sized from design dimensions through ParamsUtil: 1440 by
        // 1614 for the area and 900 by 900 for the image. The area's bottom margin is set to the
        // audio_guide_offset_height dimension read above.
        RelativeLayout.LayoutParams picParams = (RelativeLayout.LayoutParams) ParamsUtil.getInstance(getActivity()).setViewSize(picRl, 1440, 1614);
        picParams.bottomMargin = handlerHeight;

        ParamsUtil.getInstance(getActivity()).setViewSize(picIv, 900, 900);

        displayHead(SetImageUtil.getNetworkUrl(sceneryCommentaryItemJS.getCollection_pic()));

        nameTv.setText(sceneryCommentaryItemJS.getCollection_name());

        slidingDrawer.setTextView(contentTv);

        playRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap calls down only when a voice with a non-null file name exists. A download
                // is requested on every tap, and its completion decides whether to load, pause or
                // resume.
                if (currentVoice != null && currentVoice.getVoice() != null) {
                    down(currentVoice.getVoice());
                } else {
                    FDToastUtil.show(getActivity(), "当前没有语音");
                }

            }
        });
    }


    private void displayHead(String url) {
        ImageLoader imageLoader = ImageLoader.getInstance(getActivity());
        imageLoader.setFDImageLoaderListener(new FDImageLoaderListener() {
            @Override
            public void bitmap(Bitmap bitmap, String imageUrl) {
                // Null bitmaps are ignored. Only a result whose URL matches this item's picture
                // URL is shown, with 2dp rounded corners and a white colour passed to
                // createRoundCornerBitmap.
                if (bitmap == null)
                    return;
                if (imageUrl.equals(SetImageUtil.getNetworkUrl(sceneryCommentaryItemJS.getCollection_pic()))) {
                    picIv.setImageBitmap(FDBitmapUtil.createRoundCornerBitmap(bitmap, Color.WHITE, FDUnitUtil.dp2px(picIv.getContext(), 2.0f)));
                }
            }

            @Override
            public void bitmap(Bitmap bitmap, View view) {
            }

            @Override
            public void bitmap(Bitmap bitmap, String imageUrl, View view) {

            }
        });
        imageLoader.displayBitmap(url);
    }

    /**
     * 获取讲解词详情及语音
     */
    public void getData() {
        // The request sends the item id and the cached voice quality setting. The load dialog
        // shown here is hidden in both the success and the failure callback.
        baseActivity.showLoadDialog();
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("collection_id", sceneryCommentaryItemJS.getCollection_id());
        ajaxParams.put("quality", CacheUtil.getVoiceQualityForNet(getActivity()));





        NetFactory.get(getActivity(), Api.COLLECTION_DETAIL_V2.api, ajaxParams, new NetCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                // The response's voice_text fills the scrollable content view, and
                // voices_collections is parsed into VoiceJS beans.
                contentTv.setText(FDJsonUtil.getString(result,"voice_text"));
                List<VoiceJS> voices = FDJsonUtil.toBean(result, "voices_collections", VoiceJS.class);
                // Only the first voice is kept. An empty list leaves currentVoice unchanged.
                if (voices.size() > 0) {
                    currentVoice = voices.get(0);
                }
                baseActivity.hideLoadDialog();
            }

            @Override
            public void onFailed(String result) {
                super.onFailed(result);
                baseActivity.hideLoadDialog();
            }
        });



    }

    /**
     * When true, the next completed download hands the file to the player with setData. When
     * false, it pauses or resumes the audio already loaded.
     */
    private boolean isPlayer = true;

    /**
     * The progress bar shows and the play area is disabled until the download ends, which blocks
     * repeat taps meanwhile. loadComplete restores both whether or not the download succeeded. For
     * example: the first tap runs with isPlayer true, so it calls setData, flips the toggle and
     * sets isPlayer false. A second tap while audio plays pauses it and checks the toggle. A third
     * tap starts it again and unchecks the toggle.
     */
    public void down(final String filename) {
        playPb.setVisibility(View.VISIBLE);
        playRl.setEnabled(false);
        downFileUtil.downloadFile(filename, new DrawnMapUtil.DownloadFileListener() {

            @Override
            public void loading(double progress) {
            }

            @Override
            public void loadComplete(boolean flag, String path) {
                playPb.setVisibility(View.GONE);
                playRl.setEnabled(true);
                if (!flag) {
                    if (isExist) {
                        FDToastUtil.show(getActivity(), "语音加载失败");
                    }
                    return;
                }
                // When the fragment is not active, the file is neither loaded nor toggled, and
                // isPlayer stays as it was.
                if (isExist) {
                    if (isPlayer) {
                        isPlayer = false;
                        // Audio focus is requested before each fresh load and each resume, but not
                        // before a pause.
                        if (getActivity() != null && getActivity() instanceof BaseFragmentActivity) {
                            ((BaseFragmentActivity) getActivity()).requestAudioFocus();
                        }
                        androidSoundPlayer.setData(path);
                        playBtn.setChecked(!playBtn.isChecked());
                    } else {
                        if (androidSoundPlayer.isPlaying()) {
                            androidSoundPlayer.pause();
                            playBtn.setChecked(true);
                        } else {
                            if (getActivity() != null && getActivity() instanceof BaseFragmentActivity) {
                                ((BaseFragmentActivity) getActivity()).requestAudioFocus();
                            }
                            androidSoundPlayer.start();
                            playBtn.setChecked(false);
                        }

                    }
                }
            }
        });

    }

    /**
     * True from onCreate or onResume until onPause or onDestroy. A download that finishes outside
     * that window still resets the progress views but starts no audio.
     */
    private boolean isExist = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isExist = false;
        // Stopping the player here keeps audio started by this screen from continuing after the
        // fragment is destroyed.
        androidSoundPlayer.stop();

    }

    public void play() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        isExist = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isExist = false;
    }

    /**
     * Returns the player's playing state, or false when isPlaying throws. That includes the case
     * where androidSoundPlayer is still null because onCreateView has not run. The local isPlayer
     * is separate from the field of the same name.
     */
    public boolean isPlayering() {
        boolean isPlayer;
        try {
            isPlayer = androidSoundPlayer.isPlaying();
        } catch (Exception e) {
            FDDebug.d("" + e.toString());
            isPlayer = false;
        }
        return isPlayer;
    }
}
