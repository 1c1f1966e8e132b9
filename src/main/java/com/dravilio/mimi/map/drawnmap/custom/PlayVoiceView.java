/*
 * Builds a compact play control in code: a speaker icon, a label, a download progress wheel and a
 * retry icon. It plays the audio guide for the voice whose id is held in the view's tag. A tap
 * resolves the tag to a Voice, picks a local package path or a remote one, and either plays at
 * once or downloads first and then plays the downloaded file. While audio plays, a Timer posts a
 * message to a Handler once a second to cycle the speaker frames; stop, completion or detachment
 * cancel that timer. Which child is visible decides what the next tap does.
 */
package com.dravilio.mimi.map.drawnmap.custom;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.map.drawnmap.offline.MapInfoItem;
import com.dravilio.mimi.map.drawnmap.util.AutoGuidUtil;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapManager;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapUtil;
import com.dravilio.mimi.map.drawnmap.util.DrawnMapUtil.DownloadFileListener;
import com.dravilio.mimi.map.drawnmap.voice.Voice;
import com.dravilio.mimi.util.AndroidSoundPlayer;
import com.dravilio.mimi.util.AndroidSoundPlayer.SoundPlayerListener;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.UMengStatistticUtil;
import com.t20000.lvji.R;

import java.util.Timer;
import java.util.TimerTask;

public class PlayVoiceView extends LinearLayout {
	private ImageView voiceIconIv,retryBtn;
	private TextView voiceTv;
	private Context mContext;
	private DrawnMapUtil drawnMapUtil;
	private String target;
	/**
	 * The Handler is bound to the looper of the thread that builds the view, so frame changes run
	 * there even though the Timer fires on its own thread. Message 0 advances one frame.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 0) {
					position++;
					// position only grows and is wrapped by modulo, e.g. 4 % 3 shows frame 1; stop
					// resets it to 0.
					SetImageUtil.setViewImage(voiceIconIv, (pics[position % pics.length]));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	private Timer timer;
	private MTimerTask task;
	private int[] pics = new int[] { R.drawable.map_item_speaker_1, R.drawable.map_item_speaker_2, R.drawable.map_item_speaker_3 };
	private static final int INTERVAL = 1000;
	private int position = 0;
	private ProgressWheel progressWheel;
	private boolean playing;
	private Voice mVoice;
	/**
	 * True when the voice's package is not found locally; setTarget recomputes it each time the
	 * target is resolved.
	 */
	private boolean needNetLoad = true;
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// A visible wheel means a download is running, and the tap restarts it after the
				// trial check. A visible retry icon restarts without that check. Otherwise the tap
				// toggles playback, and the check gates a new start.
				if (progressWheel.getVisibility() == View.VISIBLE) {
					if (AutoGuidUtil.deal(mContext, DrawnMapManager.getInstance(mContext).getMapInfo(), DrawnMapManager.getInstance(mContext).getId(), true)) {
						start(getTarget(), true);
					}
				} else if (retryBtn.getVisibility() == View.VISIBLE) {
					start(getTarget(), true);
				} else if (playing) {
					stop();
				} else {
					if (AutoGuidUtil.deal(mContext, DrawnMapManager.getInstance(mContext).getMapInfo(), DrawnMapManager.getInstance(mContext).getId(), true)) {
						start(getTarget(), true);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * The tag is re-read on every call, so changing the tag changes what the next tap plays; as a
	 * side effect mVoice and needNetLoad are updated.
	 */
	public String getTarget() {
		String id = (String) this.getTag();
		setTarget(DrawnMapManager.getInstance(getContext()).getVoice(id));
		return target;
	}

	public void setTarget(Voice mVoice) {
		try {
			this.mVoice = mVoice;
			// A null voice leaves the target empty, and start ignores an empty target.
			if (mVoice == null) {
				target = "";
			} else {
				target = this.mVoice.getVoice();
				needNetLoad = (!DrawnMapManager.getInstance(getContext()).iSVoicePackageExist(this.mVoice));
				FDDebug.d("必须设置:::::::" + target);
				if (needNetLoad == false) {
					// For a local package the voice path is prefixed with the package path, e.g.
					// /x/ and a.mp3 give /x/a.mp3. Otherwise the target is left as given and
					// downloaded.
					target = DrawnMapManager.getInstance(getContext()).getVoicePackagePath(mVoice) + target;
					FDDebug.d("needNetLoad必须设置:::::::" + target);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PlayVoiceView(Context context) {
		super(context);
		init(context);
	}

	public PlayVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		try {
			mContext = context;
			setGravity(Gravity.CENTER);
			voiceIconIv = new ImageView(mContext);
			voiceIconIv.setId(mContext.getResources().getInteger(R.id.voiceIconIv));
			voiceIconIv.setScaleType(ScaleType.FIT_XY);
			addView(voiceIconIv);
			voiceIconIv.getLayoutParams().width = FDUnitUtil.dp2px(mContext, 23);
			// Height is two thirds of the 23dp width, which keeps the speaker frames at 3:2.
			voiceIconIv.getLayoutParams().height = (int) (voiceIconIv.getLayoutParams().width * 0.66666667f);
			SetImageUtil.setViewImage(voiceIconIv, (pics[position]));

			voiceTv = new TextView(mContext);
			// -2 is WRAP_CONTENT for both dimensions.
			LayoutParams lp = new LayoutParams(-2, -2);
			lp.leftMargin = FDUnitUtil.dp2px(mContext, 5);
			voiceTv.setId(mContext.getResources().getInteger(R.id.voiceTv));
			voiceTv.setLayoutParams(lp);
			voiceTv.setText(mContext.getString(R.string.voice));
			voiceTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			voiceTv.setTextColor(Color.parseColor("#ffffff"));
			addView(voiceTv);
			drawnMapUtil = DrawnMapUtil.getInstance(mContext);

			progressWheel = new ProgressWheel(mContext, null);
			addView(progressWheel);
			progressWheel.getLayoutParams().width = FDUnitUtil.dp2px(mContext, 25);
			progressWheel.getLayoutParams().height = FDUnitUtil.dp2px(mContext, 25);
			progressWheel.setVisibility(View.GONE);

			retryBtn = new ImageView(mContext);
			addView(retryBtn);
			retryBtn.getLayoutParams().width = FDUnitUtil.dp2px(mContext, 25);
			retryBtn.getLayoutParams().height = FDUnitUtil.dp2px(mContext, 25);
			retryBtn.setVisibility(View.GONE);
			retryBtn.setImageResource(R.drawable.mmap_retry_icon);
			this.setOnClickListener(onClickListener);

			MapInfoItem info = DrawnMapManager.getInstance(getContext()).getMapInfo();
			Voice v = new Voice();
			v.setLan_id(info.getCurrent_lan_id());
			v.setType_id(info.getCurrent_type_id());
			androidSoundPlayer = AndroidSoundPlayer.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private AndroidSoundPlayer androidSoundPlayer;

	/**
	 * needDownload is false when target is already a local file, as in the call made after a
	 * download completes.
	 */
	private void start(String target, boolean needDownload) {
		try {
			if (!TextUtils.isEmpty(target)) {
				UMengStatistticUtil.onEvent(getContext(), "hand_map_small_scenic_voice_play");
				FDDebug.d("audio target " + target);
				// Plays directly when told not to download or when the package is local. Otherwise
				// it downloads target and calls itself again with the downloaded path and
				// needDownload false.
				if (!needDownload || needNetLoad == false) {
					progressWheel.setVisibility(View.GONE);
					voiceIconIv.setVisibility(View.VISIBLE);
					position = 0;
					// Any earlier timer and task are cancelled so only one animates the icon; a
					// cancelled Timer cannot schedule again, hence the fresh instances.
					if (timer != null) {
						timer.cancel();
					}
					if (task != null) {
						task.cancel();
					}
					task = new MTimerTask();
					timer = new Timer();
					// The first frame change comes one INTERVAL (1000 ms) after start, then every
					// INTERVAL.
					timer.scheduleAtFixedRate(task, INTERVAL, INTERVAL);
					voiceTv.setVisibility(View.GONE);
					if (mContext != null && mContext instanceof BaseActivity) {
						((BaseActivity) mContext).requestAudioFocus();
					}
					// On completion stop resets the icon and label and clears playing.
					androidSoundPlayer.startPlaying(target, new SoundPlayerListener() {
						@Override
						public void onCompletion() {
							stop();
						}
					});
					playing = true;
				} else {
					voiceIconIv.setVisibility(View.GONE);
					voiceTv.setVisibility(View.GONE);
					retryBtn.setVisibility(View.GONE);
					progressWheel.setVisibility(android.view.View.VISIBLE);
					drawnMapUtil.downloadFile(target, new DownloadFileListener() {

						@Override
						public void loading(final double percent) {
							progressWheel.setProgress(percent);
						}

						@Override
						public void loadComplete(boolean status, final String path) {
							if (status) {
								start(path, false);
							} else {
								// A failed download leaves only the retry icon visible, so the
								// next tap takes the retry branch of the click listener.
								progressWheel.setVisibility(View.GONE);
								voiceIconIv.setVisibility(View.GONE);
								voiceTv.setVisibility(View.GONE);
								retryBtn.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		try {
			if (timer != null) {
				timer.cancel();
			}
			// Drops any frame message already queued so the icon does not advance after being
			// reset to frame 0.
			mHandler.removeMessages(0);
			position = 0;
			SetImageUtil.setViewImage(voiceIconIv, (pics[position]));
			voiceTv.setVisibility(View.VISIBLE);
			// The player is told to stop only when this view started it, so stop can be called
			// while idle.
			if (playing) {
				androidSoundPlayer.stopPlaying();
			}
			playing = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the tap logic without its trial check, which the auto-guide has made already, so calling
	 * this while playing stops playback.
	 */
	public void start() {
		try {
			// Stops only when playing with neither the wheel nor the retry icon showing. In those
			// states it restarts through start(target, true).
			if (playing && progressWheel.getVisibility() != View.VISIBLE && retryBtn.getVisibility() != View.VISIBLE) {
				stop();
			} else {
				start(getTarget(), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class MTimerTask extends TimerTask {
		@Override
		public void run() {
			try {
				mHandler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Rebuilds the animation on re-attach only when detachment cleared the timer while audio
		// was still playing.
		if (playing && timer == null) {
			task = new MTimerTask();
			timer = new Timer();
			timer.scheduleAtFixedRate(task, INTERVAL, INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The timer is set to null so onAttachedToWindow knows to rebuild it; playback itself
		// continues.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public boolean isPlaying() {
		return playing;
	}
}
