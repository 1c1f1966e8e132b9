/*
 * Singleton queue of sound file paths played one after another through the shared AudioPlayer. The
 * head of the list is the track in progress. When a track completes, the listener removes the head
 * and nextVoice plays the new head. stopPlaying(true) skips to the next entry. clear empties the
 * list without stopping the current sound.
 */
package com.dravilio.mimi.util;

import android.media.MediaPlayer;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.mimi.map.audioplayer.AudioPlayer;

import java.util.ArrayList;

public class AndroidSoundPlayer {
	private static AndroidSoundPlayer androidSoundPlayer;

	private ArrayList<String> sounds = new ArrayList<String>();
	private AudioPlayer audioPlayer;

	private AndroidSoundPlayer() {
		audioPlayer = AudioPlayer.getInstance();
	}

	public static AndroidSoundPlayer getInstance() {
		if (androidSoundPlayer == null) {
			androidSoundPlayer = new AndroidSoundPlayer();
		}
		return androidSoundPlayer;
	}

	public void put(String filePathName) {
		sounds.add(filePathName);
		if (!isPlaying()) {
			stopPlaying(false);
			// When idle, playback starts from the head, which may be an entry left from an earlier
			// stopPlaying(false) rather than the path just added.
			startPlaying(sounds.get(0), null);
		}
	}

	public void clear() {
		sounds.clear();
	}

	private void nextVoice() {
		if (sounds.size() > 0) {
			stopPlaying(false);
			startPlaying(sounds.get(0), null);
		}
	}

	/**
	 * The completion listener set here always removes the queue head. So a direct call while items
	 * are queued still drops the head when the sound ends, and then starts the next one.
	 */
	public void startPlaying(String filePathName, final SoundPlayerListener soundPlayerListener) {
		if (audioPlayer.isPlaying()) {
			stopPlaying(false);
		}
		audioPlayer.setData(filePathName);
		// 播放完成后移出队列并播放下一条
		audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (soundPlayerListener != null) {
					soundPlayerListener.onCompletion();
				}
				if (sounds.size() > 0) {
					sounds.remove(0);
				}
				nextVoice();
			}
		});
	}

	public void stopPlaying() {
		stopPlaying(false);
	}

	/**
	 * With needNext true, the current head is removed and the next queued track starts.
	 */
	public void stopPlaying(boolean needNext) {
		if (audioPlayer.isPlaying()) {
			audioPlayer.stop();
		}
		if (needNext) {
			if (sounds.size() > 0) {
				sounds.remove(0);
			}
			nextVoice();
		}
	}

	/**
	 * Any exception from the player is logged, and the player is reported as not playing.
	 */
	public boolean isPlaying() {
		boolean result = false;
		try {
			result = audioPlayer.isPlaying();
		} catch (Exception e) {
			FDDebug.e(e.toString());
		}

		return result;
	}

	public interface SoundPlayerListener {
		public void onCompletion();
	}
}
