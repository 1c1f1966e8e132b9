/*
 * Shared wrapper around one MediaPlayer that plays a chat voice message for a ChatAdapter item.
 * setData marks the item as playing, resets the player and plays either the local file or a server
 * URL. A normal end of playback and a load failure both reach the registered listener with that
 * item, so callers can clear its playing state.
 */
package com.dravilio.mimi.chat.util;

import android.media.MediaPlayer;

import com.dravilio.fastdevelop.utils.FDValidateUtil;
import com.dravilio.mimi.bean.chat.MsgVoice;
import com.dravilio.mimi.chat.ChatAdapter;
import com.dravilio.mimi.constant.InterfaceUrls;

import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnCompletionListener {

	MediaPlayer audioPlayer = null;
	OnCompletionListener completionListener;
	ChatAdapter.ItemModel model;

	public static AudioPlayer mAudioPlayer = null;

	public AudioPlayer() {
		audioPlayer = new MediaPlayer();
		audioPlayer.setOnCompletionListener(this);

	}

	public static AudioPlayer getInstance() {
		if (mAudioPlayer == null) {
			mAudioPlayer = new AudioPlayer();
		}
		return mAudioPlayer;
	}

	public void setData(ChatAdapter.ItemModel model) {
		this.model = model;
		model.isPlaying = true;
		try {
			audioPlayer.reset();
			// The item's message must be a MsgVoice; any other type throws ClassCastException,
			// which the IOException handler below does not catch.
			MsgVoice msgVoice = (MsgVoice) model.log.getMsgBase();
			if (FDValidateUtil
					.isEmptyString(msgVoice.getLocal_path())) {
				audioPlayer.setDataSource(InterfaceUrls.BASE_FILE_URL + msgVoice.getFile_name());
			} else {
				audioPlayer.setDataSource(msgVoice.getLocal_path());
			}
			audioPlayer.prepare();
			audioPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
			audioPlayer.reset();
			model.isPlaying = false;
			onCompletion(audioPlayer);
		}
	}

	public void pause() {
		audioPlayer.pause();
	}

	public void start() {
		audioPlayer.start();
	}

	public void stop() {
		audioPlayer.reset();
	}

	public void seekTo(int msec) {
		audioPlayer.seekTo(msec);
	}

	public int getDuration() {
		return audioPlayer.getDuration();
	}

	public int getCurrentPosition() {
		return audioPlayer.getCurrentPosition();
	}

	public boolean isPlaying() {
		return audioPlayer.isPlaying();
	}

	public void setOnCompletionListener(OnCompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		if (completionListener != null) {
			completionListener.onCompletion(audioPlayer, model);
		}
	}

	public interface OnCompletionListener {
		public void onCompletion(MediaPlayer mp, ChatAdapter.ItemModel model);
	}
}
