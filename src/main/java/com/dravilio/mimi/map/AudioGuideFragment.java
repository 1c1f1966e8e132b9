/*
 * Shows one audio-guide page for a sub-scenic spot: its picture, scrollable text, a play button
 * and a seek bar, all filled from the AudioGuideItemJS passed in the arguments. Pressing play
 * reports the page position to the host activity, picks a voice URL matching the map's current
 * language and type, and hands it to DrawnMapUtil for download. When the download finishes, the
 * page either loads the clip into the shared AudioPlayer or, if this page already loaded it,
 * toggles pause and resume. The isPlayer flag holds that loaded state. A Handler polls the player
 * every 100 ms to move the seek bar until refurbish or onDestroy removes it.
 */
package com.dravilio.mimi.map;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.base.BaseFragmentActivity;
import com.dravilio.mimi.bean.json.AudioGuideItemJS;
import com.dravilio.mimi.bean.json.VoicesSmallScenic;
import com.dravilio.mimi.map.audioplayer.AudioPlayer;
import com.dravilio.mimi.map.collection.SceneryCommentary;
import com.dravilio.mimi.map.drawnmap.offline.MapInfoItem;
import com.dravilio.mimi.map.drawnmap.util.AutoGuidUtil;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapUtil;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.customview.CustomSlidingDrawer;
import com.t20000.lvji.R;

public class AudioGuideFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Argument keys read in onCreate; a further key, "type", is read there as a literal to set
	 * isSubscenery.
	 */
	public static final String ARG_DATA = "data";
	public static final String ARG_POSITION = "position";
	public static final String ARG_COUNT = "count";

	private int position;
	private int count;

	private ImageView iconIv;
	private Button middleBtn;
	private SeekBar rightPb;
	private LinearLayout progressbarLl;
	private FrameLayout progressbarRl;
	private int handlerHeight;
	private TextView content;
	private TextView more;
	private CustomSlidingDrawer slidingDrawer;
	private Button collectCommentary = null;
	PopupWindow pw;

	private ProgressBar audio_guide_middle_pr;

	/**
	 * True means the next press loads the clip from scratch; false means this page has put its
	 * clip into the shared player, so a press toggles pause and resume. It goes false in
	 * loadComplete and back to true in the completion listeners and refurbish.
	 */
	private boolean isPlayer = true;

	private boolean need_activate;

	private DrawnMapUtil downFileUtil;

	private AudioPlayer audioPlayer;

	private AudioGuideItemJS audioGuideItem;
	private boolean isSubscenery = false;
	private int screenWidth;
	private int screenHeight;

	public static AudioGuideFragment newInstance(Bundle data) {
		AudioGuideFragment f = new AudioGuideFragment();
		f.setArguments(data);
		return f;
	}

	// Container Activity must implement this interface
	public interface OnHeadlineSelectedListener {
		public void onArticleSelected(int position);
	}

	private OnHeadlineSelectedListener mCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception here is printed and swallowed, so every field not yet assigned keeps its
		// default (0, false or null).
		try {
			this.screenWidth = (int) FDDisplayManagerUtil
					.getWidth(getActivity());
			this.screenHeight = (int) FDDisplayManagerUtil
					.getHeight(getActivity());
			this.position = getArguments().getInt(ARG_POSITION);
			this.count = getArguments().getInt(ARG_COUNT);
			audioGuideItem = (AudioGuideItemJS) getArguments().getSerializable(
					ARG_DATA);
			// When true, initView hides the progress bar frame, so the seek bar is not shown.
			this.isSubscenery = getArguments().getBoolean("type");

			downFileUtil = DrawnMapUtil.getInstance(getActivity()
					.getApplicationContext());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused, so initView runs only once. The completion
		// listener check and refreshView still run each time the view is created.
		if (mainView == null) {
			mainView = inflater.inflate(R.layout.fragment_audio_guide, null);
			initView(mainView);
		}
		FDDebug.d("页数" + this.position);
		// AudioPlayer is shared by all pages. The completion listener is set here only when this
		// page holds the loaded clip, so another page's listener is kept. play() sets it again,
		// so the page that was last pressed gets the callback.
		audioPlayer = AudioPlayer.getInstance();
		if (!isPlayer) {
			audioPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							isPlayer = true;
							FDDebug.d("页数isPlayer" + AudioGuideFragment.this.position);
							if (middleBtn != null) {
								FDDebug.d("完成");
								middleBtn
										.setBackgroundResource(R.drawable.audio_start);
							}
						}
					});
		}
		refreshView();
		return mainView;
	}

	/**
	 * Sizes go through ParamsUtil.setViewSize, and the commentary button is placed by fractions of
	 * screen width.
	 */
	private void initView(View v) {
		handlerHeight = (int) getResources().getDimensionPixelSize(
				R.dimen.audio_guide_offset_height);
		iconIv = (ImageView) v.findViewById(R.id.audio_guide_icon_iv);
		middleBtn = (Button) v.findViewById(R.id.audio_guide_middle_tv);
		middleBtn.setOnClickListener(this);
		rightPb = (SeekBar) v.findViewById(R.id.audio_guide_right_pb);

		progressbarLl = (LinearLayout) v
				.findViewById(R.id.audio_guide_progressbar_ll);
		progressbarRl = (FrameLayout) v
				.findViewById(R.id.audio_guide_progressbar_fl);

		if (this.isSubscenery) {
			progressbarRl.setVisibility(View.GONE);
		}

		content = (TextView) v.findViewById(R.id.audio_guide_content_tv);
		content.setMovementMethod(new ScrollingMovementMethod());
		more = (TextView) v.findViewById(R.id.more_detail_tv);
		slidingDrawer = (CustomSlidingDrawer) v
				.findViewById(R.id.slidingDrawer);
		slidingDrawer.setTextView(content);
		more.setOnClickListener(mOnClickListener);
		slidingDrawer.setClickDetail(new CustomSlidingDrawer.ClickDetail() {

			@Override
			public void onClick() {
				gotoDetail();
			}
		});

		audio_guide_middle_pr = (ProgressBar) v
				.findViewById(R.id.audio_guide_middle_pr);

		collectCommentary = (Button) v.findViewById(R.id.scenery_commentaty_bt);
		FrameLayout.LayoutParams commentary_p = (FrameLayout.LayoutParams) ParamsUtil
				.getInstance(getActivity()).setViewSize(collectCommentary, 360,
						135);
		// Multiplication runs before integer division, so for a 1080 px wide screen the top margin
		// is 1080*240/320 = 810 and the left margin 237600/320 = 742 (742.5 truncated).
		commentary_p.topMargin = (int) (screenWidth * 240 / 320);
		commentary_p.leftMargin = (int) (screenWidth * 220 / 320);
		collectCommentary.setOnClickListener(mOnClickListener);
		ParamsUtil.getInstance(getActivity()).setViewSize(iconIv, 1440, 1440);
		FrameLayout.LayoutParams middelbar_p = (FrameLayout.LayoutParams) ParamsUtil.getInstance(
				getActivity()).setViewSize(progressbarRl, 1440, 180);
		middelbar_p.bottomMargin = handlerHeight;
		if (this.position != 0) {

		}

		// Seeking happens only when the thumb is released; onProgressChanged does nothing, so the
		// setProgress calls from updateThread never feed back into a seek.
		rightPb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The bar's max is set from getDuration and its progress from getCurrentPosition,
				// so the progress value is already in the player's own units.
				audioPlayer.seekTo(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});
	}

	public void setNeed_activate(boolean need_activate) {
		this.need_activate = need_activate;
	}

	/**
	 * Also reached from the sliding drawer's detail click; the title is the sub-scenic name
	 * followed by the literal suffix.
	 */
	public void gotoDetail() {
		UMengStatistticUtil.onEvent(getActivity(), "list_point_play_more");
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("title", audioGuideItem
				.getChild_scenic_name() + "详情");
		intent.putExtra("url", audioGuideItem.getMore_url());
		getActivity().startActivity(intent);
	}
	
	private void startSceneryCommentary(String subSceneryName,String subSceneryId) {
		Intent intent = new Intent(getActivity(), SceneryCommentary.class);
		intent.putExtra("subSceneryName", subSceneryName);
		intent.putExtra("subSceneryId", subSceneryId);
		startActivity(intent);
	}

	/**
	 * Serves the commentary button and the "more" text; the play button is routed to the
	 * fragment's own onClick instead.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.scenery_commentaty_bt:
				// Only when AutoGuidUtil.deal accepts the current map does it open the commentary
				// screen; it then stops the shared player and resets this page so the next press
				// reloads.
				if (AutoGuidUtil.deal(
						getActivity(),
						DrawnMapManager.getInstance(getActivity()).getMapInfo(),
						DrawnMapManager.getInstance(getActivity()).getId(),
						true)) {
					startSceneryCommentary(audioGuideItem.getChild_scenic_name(),
							audioGuideItem.getChild_scenic_id());
					audioPlayer.stop();
					refurbish();
				}
				break;
			case R.id.more_detail_tv:
				gotoDetail();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		mCallback = (OnHeadlineSelectedListener) activity;
	}

	/**
	 * Called on every onCreateView, so a recreated view gets the item's picture, text and
	 * commentary button again.
	 */
	private void refreshView() {
		SetImageUtil.setViewImage(iconIv,
				audioGuideItem.getChild_scenic_pic(), getActivity());
		System.out.println("audioGuideItem.getVoice_text()"
				+ audioGuideItem.getVoice_text());

		content.setText(audioGuideItem.getVoice_text());
		// The match is case-sensitive after trimming; any other value hides the button with
		// INVISIBLE, which keeps its layout space.
		if (audioGuideItem.getHas_code_commentary().trim().equals("YES")) {
			collectCommentary.setVisibility(View.VISIBLE);
		} else {
			collectCommentary.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only the play button is handled here. Audio focus is requested only when the host is a
	 * BaseFragmentActivity, and any exception from play is printed and swallowed.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.audio_guide_middle_tv:
			FDDebug.d("当前页数" + this.position);

			try {
				if ((getActivity() != null)
						&& (getActivity() instanceof BaseFragmentActivity)) {
					((BaseFragmentActivity) getActivity()).requestAudioFocus();
				}
				play();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Each early return and loadComplete restore the button and hide the spinner, undoing the swap
	 * made in play.
	 */
	public void down(String filename) {
		if (filename == null || filename.isEmpty()) {
			middleBtn.setVisibility(View.VISIBLE);
			audio_guide_middle_pr.setVisibility(View.INVISIBLE);
			return;
		}

		// The AutoGuidUtil.deal gate applies only to a fresh load; a page that already loaded its
		// clip skips it when toggling.
		if (isPlayer
				&& !AutoGuidUtil
						.deal(getActivity(), DrawnMapManager
								.getInstance(getActivity()).getMapInfo(),
								DrawnMapManager.getInstance(getActivity())
										.getId(), true)) {
			middleBtn.setVisibility(View.VISIBLE);
			audio_guide_middle_pr.setVisibility(View.INVISIBLE);
			return;
		}

		downFileUtil.downloadFile(filename, new DrawnMapUtil.DownloadFileListener() {

			@Override
			public void loading(double jindu) {

			}

			@Override
			public void loadComplete(boolean state, String path) {

				middleBtn.setVisibility(View.VISIBLE);
				audio_guide_middle_pr.setVisibility(View.INVISIBLE);

				// A failed download aborts only a fresh load; once loaded, state is ignored and
				// the toggle goes ahead.
				if (isPlayer && !state) {
					return;
				}

				if (isPlayer) {
					UMengStatistticUtil.onEvent(getActivity(),
							"list_point_play_play");

					if ((getActivity() != null)
							&& (getActivity() instanceof BaseFragmentActivity)) {
						((BaseFragmentActivity) getActivity())
								.requestAudioFocus();
					}
					// Loading sets the seek bar range from the clip's duration, starts polling and
					// marks the page as loaded.
					audioPlayer.setData(path);
					FDDebug.d("设置");
					rightPb.setMax(audioPlayer.getDuration());
					handler.post(updateThread);
					isPlayer = false;
					middleBtn.setBackgroundResource(R.drawable.audio_pause);
				} else {
					// The branch follows the player's real state, not the icon, so a clip another
					// page paused or resumed is still toggled correctly.
					if (audioPlayer.isPlaying()) {
						middleBtn.setBackgroundResource(R.drawable.audio_start);
						audioPlayer.pause();
						FDDebug.d("暂停");
					} else {

						if ((getActivity() != null)
								&& (getActivity() instanceof BaseFragmentActivity)) {
							((BaseFragmentActivity) getActivity())
									.requestAudioFocus();
						}
						UMengStatistticUtil.onEvent(getActivity(),
								"list_point_play_play");

						audioPlayer.start();
						FDDebug.d("播放");
						middleBtn.setBackgroundResource(R.drawable.audio_pause);
					}
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The player is shared, so destroying any page stops whatever clip is loaded, even another
		// page's.
		audioPlayer.stop();
		handler.removeCallbacks(updateThread);
	}

	Handler handler = new Handler();

	/**
	 * Reposts itself every 100 ms once started in loadComplete; only removeCallbacks in refurbish
	 * or onDestroy ends the loop.
	 */
	Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			rightPb.setProgress(audioPlayer.getCurrentPosition());
			handler.postDelayed(updateThread, 100);
		}
	};

	/**
	 * Returns the page to its unloaded state so the next press calls setData again; it does not
	 * stop the player itself.
	 */
	public void refurbish() {
		isPlayer = true;
		FDDebug.d("刷新");
		handler.removeCallbacks(updateThread);
		middleBtn.setBackgroundResource(R.drawable.audio_start);
	}

	/**
	 * The host hears the position first. The completion listener set next replaces any other
	 * page's, so only the pressed page resets its icon when the clip ends. The button is swapped
	 * for the spinner until down or loadComplete swaps it back.
	 */
	public void play() {
		mCallback.onArticleSelected(position);
		audioPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						isPlayer = true;
						FDDebug.d("页数isPlayer" + AudioGuideFragment.this.position);
						if (middleBtn != null) {
							FDDebug.d("完成");
							middleBtn
									.setBackgroundResource(R.drawable.audio_start);
						}
					}
				});

		middleBtn.setVisibility(View.INVISIBLE);
		audio_guide_middle_pr.setVisibility(View.VISIBLE);

		if (audioGuideItem.getList() == null
				|| audioGuideItem.getList().size() <= 0) {
			middleBtn.setVisibility(View.VISIBLE);
			audio_guide_middle_pr.setVisibility(View.INVISIBLE);
			return;
		}

		down(getVoiceUrl());
	}

	/**
	 * Picks the first voice whose lan_id and type_id both equal the map's current ids; e.g.
	 * current ("2","1") against voices [("1","1"),("2","1")] gives the second. With no match or no
	 * map info it falls back to the first voice, and with no voices it returns "", which down
	 * treats as nothing to play.
	 */
	private String getVoiceUrl() {
		String url = "";
		MapInfoItem info = DrawnMapManager.getInstance(getActivity())
				.getMapInfo();
		if (info != null && info.getCurrent_lan_id() != null
				&& info.getCurrent_type_id() != null)
			for (VoicesSmallScenic voice : audioGuideItem.getList()) {
				if (info.getCurrent_lan_id().equals(voice.getLan_id())
						&& info.getCurrent_type_id().equals(voice.getType_id())) {
					url = voice.getVoice();
					return url;
				}
			}

		if (audioGuideItem.getList() != null
				&& audioGuideItem.getList().size() > 0) {
			url = audioGuideItem.getList().get(0).getVoice();
		}
		return url;
	}

	/**
	 * Reports the shared player's state, not this page's; false before onCreateView sets
	 * audioPlayer or when the call throws.
	 */
	public boolean isPlayering() {
		boolean isPlaying = false;
		try {
			if (audioPlayer != null) {
				isPlaying = audioPlayer.isPlaying();
			}
		} catch (Exception e) {
			FDDebug.d("" + e.toString());
		}
		return isPlaying;
	}
}
