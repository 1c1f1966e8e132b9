/*
 * Shows one guide area, read from a serialized IndoorGuideAreaDetailJS, as a page with a picture,
 * scrollable voice text, a play/pause button with a loading spinner, and a seek bar driven by an
 * AudioPlayer obtained through getInstance(). A button press runs play(), which tells the host
 * activity which page was pressed, shows the spinner, and sends the first voice entry's path
 * either straight to load() or through down(), which downloads it first. The isPlayer flag means
 * the next press must load a new clip; once a clip is loaded, presses toggle between pause and
 * start, and completion or refurbish() set the flag back. A Handler reposts updateThread every 100
 * ms to move the seek bar until refurbish() or onDestroy() removes it.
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
import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.base.BaseFragment;
import com.dravilio.mimi.bean.json.IndoorGuideAreaDetailJS;
import com.dravilio.mimi.bean.json.IndoorVoiceJS;
import com.dravilio.mimi.map.audioplayer.AudioPlayer;
import com.dravilio.mimi.map.collection.SceneryCommentary;
import com.dravilio.mimi.map.drawnmap.util.AutoGuidUtil;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapUtil;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.dravilio.mimi.util.customview.CustomSlidingDrawer;
import com.t20000.lvji.R;

public class IndoorAudioGuideFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Bundle keys read in onCreate; the subscenery flag is read under the literal key "type"
	 * rather than a constant.
	 */
	public static final String ARG_POSITION = "position";
	public static final String ARG_COUNT = "count";
	public static final String ARG_DATA = "data";
	private ImageView iconIv;
	private Button middleBtn;
	private SeekBar rightPb;
	private LinearLayout progressbarLl;
	private FrameLayout progressbarRl;
	private TextView more;
	private TextView content;
	/**
	 * position is this page's index and is the value handed to the host activity in play().
	 */
	private int position, count;
	private IndoorGuideAreaDetailJS audioGuideItem;
	private AudioPlayer audioPlayer;
	private ProgressBar audio_guide_middle_pr;
	private Button collectCommentary = null;
	/**
	 * True while no clip is loaded for this page; load() and down() set it to false after setData,
	 * and completion or refurbish() set it back to true.
	 */
	private boolean isPlayer = true;
	private CustomSlidingDrawer slidingDrawer;
	private int screenWidth;
	private int screenHeight;
	private boolean need_activate;
	/**
	 * Pixel size of audio_guide_offset_height, applied as the bottom margin of the progress bar
	 * frame.
	 */
	private int handlerHeight;
	private boolean isSubscenery = false;
	private DrawnMapUtil downFileUtil;
	private OnHeadlineSelectedListener mCallback;

	/**
	 * The arguments are expected to hold ARG_POSITION, ARG_COUNT, ARG_DATA and the boolean "type",
	 * all read in onCreate.
	 */
	public static IndoorAudioGuideFragment newInstance(Bundle args) {
		IndoorAudioGuideFragment f = new IndoorAudioGuideFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception here is only printed, so fields not yet assigned keep their defaults (0,
		// false or null).
		try {
			screenWidth = FDDisplayManagerUtil.getWidth(getActivity());
			screenHeight = FDDisplayManagerUtil.getHeight(getActivity());
			position = getArguments().getInt(ARG_POSITION);
			count = getArguments().getInt(ARG_COUNT);
			audioGuideItem = (IndoorGuideAreaDetailJS) getArguments()
					.getSerializable(ARG_DATA);
			// Read here so that it is known before initView hides the progress frame for
			// subsceneries.
			isSubscenery = getArguments().getBoolean("type");
			downFileUtil = DrawnMapUtil.getInstance(getActivity()
					.getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused, so initView runs once per fragment instance, while
		// refreshView below runs on every call.
		if (mainView == null) {
			mainView = inflater
					.inflate(R.layout.fragment_audio_guide, null);
			initView(mainView);
		}
		FDDebug.d("\u9875\u6570" + position);
		audioPlayer = AudioPlayer.getInstance();
		// The player is shared, so the listener is registered here only when this page holds the
		// loaded clip, keeping another page's listener. play() registers again so that the page
		// that started playback is the one whose button resets.
		if (!isPlayer) {
			audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					isPlayer = true;
					FDDebug.d("\u9875\u6570isPlayer" + position);
					if (middleBtn != null) {
						FDDebug.d("\u5b8c\u6210");
						middleBtn.setBackgroundResource(R.drawable.audio_start);
					}

				}
			});
		}

		refreshView();
		return mainView;
	}

	/**
	 * 初始化
	 * 
	 * @param v
	 */
	private void initView(View v) {
		// Read before the layout params below, because it becomes the progress frame's bottom
		// margin.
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

		if (isSubscenery) {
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
		// Both margins scale with screen width from a 320-wide reference: on a 1080 px wide
		// screen, top is 1080*240/320 = 810 and left is 1080*220/320 = 742, since integer division
		// drops the .5.
		commentary_p.topMargin = screenWidth * 240 / 320;
		commentary_p.leftMargin = screenWidth * 220 / 320;

		collectCommentary.setOnClickListener(mOnClickListener);
		ParamsUtil.getInstance(getActivity()).setViewSize(iconIv, 1440, 1440);
		FrameLayout.LayoutParams middelbar_p = (FrameLayout.LayoutParams) ParamsUtil
				.getInstance(getActivity()).setViewSize(progressbarRl, 1440,
						180);
		middelbar_p.bottomMargin = handlerHeight;
		if (position != 0) {
		}

		rightPb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The player only seeks when the finger is lifted; progress uses the same units as
				// getDuration(), which load() sets as the bar's maximum.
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
	 * Handles the commentary button and the "more" link; the play button goes to the fragment's
	 * own onClick instead.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// 景点介绍
			case R.id.scenery_commentaty_bt:
				// The commentary screen opens only when AutoGuidUtil.deal returns true; playback
				// is then stopped and refurbish() resets the flag so the next press reloads the
				// clip instead of toggling.
				if (AutoGuidUtil.deal(
						getActivity(),
						DrawnMapManager.getInstance(getActivity()).getMapInfo(),
						DrawnMapManager.getInstance(getActivity()).getId(),
						true)) {
					startSceneryCommentary(audioGuideItem.getArea_name(),
							audioGuideItem.getArea_id());
					audioPlayer.stop();

					refurbish();
				}
				break;

			// 更多
			case R.id.more_detail_tv:
				gotoDetail();
				break;
			}
		}
	};

	/**
	 * 跳转到详情
	 */
	public void gotoDetail() {

		// Opens WebViewActivity with the area name plus a suffix as title and more_url as the
		// page; nothing opens when the URL is empty, and any exception is printed. The sliding
		// drawer's detail click also lands here.
		try {
			System.out.println("audioGuideItem.getMore_url()::::::"
					+ audioGuideItem.getMore_url());
			if (audioGuideItem != null
					&& !FDValidateUtil.isEmptyString(audioGuideItem
							.getMore_url())) {
				UMengStatistticUtil.onEvent(getActivity(),
						"list_point_play_more");

				Intent intent = new Intent(getActivity(),
						WebViewActivity.class);
				intent.putExtra("title", audioGuideItem.getArea_name() + "\u8be6\u60c5");
				intent.putExtra("url", audioGuideItem.getMore_url());
				getActivity().startActivity(intent);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * 点评
	 */
	private void startSceneryCommentary(String SceneryName, String SceneryId) {

		// Passes the area's name and id to SceneryCommentary as extras.
		Intent intent = new Intent(getActivity(), SceneryCommentary.class);
		intent.putExtra("subSceneryName", SceneryName);
		intent.putExtra("subSceneryId", SceneryId);
		startActivity(intent);
	}

	/**
	 * 刷新视图
	 */
	private void refreshView() {
		// Refreshes the picture and text from audioGuideItem each time the view is created or
		// reused.
		SetImageUtil.setViewImage(iconIv, this.audioGuideItem.getArea_pic(),
				getActivity());
		System.out.println("audioGuideItem.getVoice_text()"
				+ audioGuideItem.getVoice_text());
		content.setText(audioGuideItem.getVoice_text());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.audio_guide_middle_tv:
			FDDebug.d("\u5f53\u524d\u9875\u6570" + position);
			// If play() throws, the button comes back and the spinner is hidden, so the page does
			// not stay in its loading state.
			try {
				play();
			} catch (Exception e) {
				e.printStackTrace();
				middleBtn.setVisibility(View.VISIBLE);
				audio_guide_middle_pr.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	/**
	 * 播放或者暂停已下载音频
	 * 
	 * @param filename
	 */
	public void load(String filename) {
		// With isPlayer true it sets the file on the player, sizes the seek bar from the duration,
		// starts the progress ticker and shows the pause icon; otherwise it pauses or starts based
		// on isPlaying(). A null or empty name does nothing.
		FDDebug.d("filename::::::::" + filename);
		if (filename != null && !filename.isEmpty()) {
			middleBtn.setVisibility(View.VISIBLE);
			audio_guide_middle_pr.setVisibility(View.INVISIBLE);

			if (isPlayer) {
				UMengStatistticUtil.onEvent(getActivity(),
						"list_point_play_play");
				audioPlayer.setData(filename);
				FDDebug.d("\u8bbe\u7f6e");
				rightPb.setMax(audioPlayer.getDuration());
				handler.post(updateThread);
				isPlayer = false;
				middleBtn.setBackgroundResource(R.drawable.audio_pause);
			} else {
				if (audioPlayer.isPlaying()) {
					middleBtn.setBackgroundResource(R.drawable.audio_start);
					audioPlayer.pause();
					FDDebug.d("\u6682\u505c");
				} else {
					UMengStatistticUtil.onEvent(getActivity(),
							"list_point_play_play");
					audioPlayer.start();
					FDDebug.d("\u64ad\u653e");
					middleBtn.setBackgroundResource(R.drawable.audio_pause);
				}
			}
		}

	}

	/**
	 * 下载音频
	 * 
	 * @param filename
	 */
	public void down(String filename) {
		FDDebug.d("filename::::::::" + filename);
		// An empty or null name only restores the button, so the spinner does not stay visible.
		if (filename != null && !filename.isEmpty()) {

			// A clip is already loaded, so no download is needed and load() just toggles pause and
			// start.
			if (!isPlayer) {
				middleBtn.setVisibility(View.VISIBLE);
				audio_guide_middle_pr.setVisibility(View.INVISIBLE);
				load(filename);
			} else {
				(downFileUtil).downloadFile(filename,
						new DrawnMapUtil.DownloadFileListener() {

							@Override
							public void loading(double percent) {
							}

							@Override
							public void loadComplete(boolean status, String path) {
								middleBtn.setVisibility(View.VISIBLE);
								audio_guide_middle_pr
										.setVisibility(View.INVISIBLE);
								if (!status) {
									return;
								}

								// Same branching as load(), applied to the downloaded file's path.
								if (isPlayer) {
									UMengStatistticUtil.onEvent(getActivity(),
											"list_point_play_play");
									audioPlayer.setData(path);
									FDDebug.d("\u8bbe\u7f6e");
									rightPb.setMax(audioPlayer.getDuration());
									handler.post(updateThread);
									isPlayer = false;
									middleBtn
											.setBackgroundResource(R.drawable.audio_pause);
								} else {
									if (audioPlayer.isPlaying()) {
										middleBtn
												.setBackgroundResource(R.drawable.audio_start);
										audioPlayer.pause();
										FDDebug.d("\u6682\u505c");
									} else {
										UMengStatistticUtil.onEvent(
												getActivity(),
												"list_point_play_play");
										audioPlayer.start();
										FDDebug.d("\u64ad\u653e");
										middleBtn
												.setBackgroundResource(R.drawable.audio_pause);
									}
								}
							}
						});
			}
		} else {
			middleBtn.setVisibility(View.VISIBLE);
			audio_guide_middle_pr.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the player and the ticker so that updateThread no longer reposts itself after the
		// fragment is gone.
		audioPlayer.stop();
		handler.removeCallbacks(updateThread);

	}

	/**
	 * Created with the looper of the thread that constructs the fragment, so updateThread updates
	 * rightPb on that thread.
	 */
	Handler handler = new Handler();
	Runnable updateThread = new Runnable() {

		@Override
		public void run() {
			// Reposts itself every 100 ms, so the seek bar keeps following the player until
			// removeCallbacks is called in refurbish() or onDestroy().
			rightPb.setProgress(audioPlayer.getCurrentPosition());

			handler.postDelayed(updateThread, 100);
		}
	};

	/**
	 * Resets the page to its not-loaded state: the next press loads again, the ticker stops and
	 * the start icon shows. It does not stop the player itself, so callers stop it first, as the
	 * commentary branch does.
	 */
	public void refurbish() {
		isPlayer = true;
		FDDebug.d("\u5237\u65b0");
		handler.removeCallbacks(updateThread);
		middleBtn.setBackgroundResource(R.drawable.audio_start);
	}

	/**
	 * 执行播放
	 */
	public void play() {

		// The host activity is notified before anything else; mCallback comes from onAttach.
		mCallback.onArticleSelected(position);

		// Registering on every press makes this page's button the one reset when the clip
		// finishes.
		audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				isPlayer = true;
				FDDebug.d("\u9875\u6570isPlayer" + position);
				if (middleBtn != null) {
					FDDebug.d("\u5b8c\u6210");
					middleBtn.setBackgroundResource(R.drawable.audio_start);
				}

			}
		});
		middleBtn.setVisibility(View.INVISIBLE);
		audio_guide_middle_pr.setVisibility(View.VISIBLE);

		if (audioGuideItem.getList() != null
				&& audioGuideItem.getList().size() > 0) {
			final String path = getVoiceUrl();
			// Paths containing this folder are passed straight to the player; any other path is
			// downloaded first through down().
			if (path.contains("lvji/zip/unzip")) {
				load(path);
			} else {
				down(path);
			}
		} else {
			// With no voice entries there is nothing to play, so the button comes back and the
			// spinner hides.
			middleBtn.setVisibility(View.VISIBLE);
			audio_guide_middle_pr.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 获取音频Url
	 * 
	 * @return
	 */
	private String getVoiceUrl() {

		// Only the first voice entry is used; an empty or null list gives the empty string.
		String url = "";
		if (audioGuideItem.getList() != null
				&& audioGuideItem.getList().size() > 0) {
			url = ((IndoorVoiceJS) audioGuideItem.getList().get(0)).getVoice();
		}

		return url;
	}

	public boolean isPlayering() {
		// Stays false when the player has not been fetched yet or isPlaying() throws.
		boolean isPlayer2 = false;

		try {
			if (audioPlayer != null) {
				isPlayer2 = audioPlayer.isPlaying();
			}
		} catch (Exception e) {
			FDDebug.d("" + e.toString());
		}

		return isPlayer2;
	}

	// Container Activity must implement this interface
	public interface OnHeadlineSelectedListener {
		public void onArticleSelected(int position);
	}
	PopupWindow pw ;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the activity does not implement
		// OnHeadlineSelectedListener, so every host must implement it.
		mCallback = (OnHeadlineSelectedListener) activity;
	}
}
