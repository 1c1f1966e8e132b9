/*
 * Wraps one MediaPlayer behind a lazily created shared instance, so every screen that calls
 * getInstance drives the same player. Each setData resets, loads, prepares synchronously and
 * starts in one call, and the other methods pass straight through to the player.
 */
package com.dravilio.mimi.map.audioplayer;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

public class AudioPlayer {
	public static AudioPlayer mAudioPlayer=null;
	MediaPlayer audioPlayer =null;
	public static AudioPlayer getInstance(){
		// There is no locking, so only one instance is guaranteed when getInstance is called from
		// a single thread, such as the main thread.
		if(mAudioPlayer==null)
			mAudioPlayer=new AudioPlayer();
			return mAudioPlayer;
	}
	public AudioPlayer(){
		audioPlayer = new MediaPlayer();
		
	}
	public void setData(String String){
		try {
			// reset returns the player to the idle state that setDataSource requires, so a new
			// source can replace one that is already playing.
			audioPlayer.reset();
			audioPlayer.setDataSource(String);
			audioPlayer.prepare();
			audioPlayer.start();
		} catch (IOException e) {
			// Only IOException is caught; the trace is printed and start is skipped, leaving the
			// player unprepared.
			e.printStackTrace();
		}
	}
	public void setData(FileDescriptor fd,long offset,long length){
		try {
			audioPlayer.reset();
			audioPlayer.setDataSource(fd, offset, length);
			audioPlayer.prepare();
			audioPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void pause(){
		audioPlayer.pause();
	}
	public void start(){
		audioPlayer.start();
	}
	public void stop(){
		// This uses reset rather than MediaPlayer.stop, so the player goes back to idle and needs
		// setData again before it can play.
		audioPlayer.reset();
	}
	public void seekTo(int i){
		audioPlayer.seekTo(i);
	}
	public int getDuration(){
		return audioPlayer.getDuration();
	}
	public int getCurrentPosition(){
		return audioPlayer.getCurrentPosition();
	}
	public boolean isPlaying(){
		return audioPlayer.isPlaying();
	}
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener){
		audioPlayer.setOnCompletionListener(listener);
	}
}
