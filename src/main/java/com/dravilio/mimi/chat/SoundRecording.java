/*
 * Records microphone audio to an AMR file and, while recording, runs two handler loops. One
 * reports the elapsed time as HH:MM:SS every second; the other reports a 27-entry level list every
 * 150 ms. Both report through the SoundInterface, which must be set before start. stop ends both
 * loops, releases the recorder and zeroes the clock fields, but count keeps its value until
 * initCount is called.
 */
package com.dravilio.mimi.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import com.dravilio.fastdevelop.utils.FDFileUtil;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Random;

/**
 * 录音器件
 */
public class SoundRecording {

	private MediaRecorder mRecorder;

	/**
	 * These handlers bind to the constructing thread's Looper, so the object must be created on a
	 * thread that has one, and the callbacks run on that thread.
	 */
	private Handler countHandler = new Handler();

	private Handler switchpicHandler = new Handler();

	SoundInterface soundInterface;
	

	private int countSec = 0;
	

	private int countMil = 0;
	

	private int countHou = 0;
	

	private int count = 0;
	/**
	 * 定义一个全局变量用于存储录音文件的名称
	 */
	public String FILENAME;

	private Runnable runnable = new Runnable() {

		@SuppressLint("HandlerLeak")
		@Override
		public void run() {
			// The first post has no delay, so the first tick reports "00:00:01"; after 75 ticks
			// the fields hold 15 seconds and 1 minute, giving "00:01:15". count never wraps and
			// holds the total number of ticks.
			countSec++;
			count++;
			if (countSec == 60) {
				countMil++;
				countSec = 0;
			}
			if (countMil == 60) {
				countHou++;
				countMil = 0;
			}
			String se = "";
			if (countSec < 10) {
				se += "0" + countSec;
			} else {
				se += countSec;
			}

			String mi = "";
			if (countMil < 10) {
				mi += "0" + countMil;
			} else {
				mi += countMil;
			}

			String ho = "";
			if (countHou < 10) {
				ho += "0" + countHou;
			} else {
				ho += countHou;
			}
			String time = ho + ":" + mi + ":" + se;
			soundInterface.onTimeListener(time);
			countHandler.postDelayed(this, 1000);

		}
	};
	
	LinkedList<Integer> list = new LinkedList<Integer>();
	
	/**
	 * vu表
	 */
	private int vuy = 0;
	
	
	private Runnable swit = new Runnable() {

		@SuppressLint("HandlerLeak")
		@Override
		public void run() {
			// getMaxAmplitude returns at most 32767, so the integer division gives 0 to 9: an
			// amplitude of 16384 gives 5, and the new bar is a random value from 0 to 4.
			int vusize = 10 * mRecorder.getMaxAmplitude() / 32768;
			vuy = vusize;
			if(vuy == 0){
                for (int i = 0; i < 1; i++) {
                    int j = random.nextInt(2);
                    // Each pass inserts one value at the front and drops the last one, so the list
                    // stays at 27 entries and shifts by one step per tick.
                    list.add(i, j);
                    list.remove(list.size()-1);
                }
            }else{
                for (int i = 0; i < 1; i++) {
                    list.add(i, Math.abs((int) (Math.random()*vuy)));
                    list.remove(list.size()-1);
                }
            }
			
			soundInterface.onImageListener(list);
			switchpicHandler.postDelayed(this, 150);

		}
	};
	
	Random random = new Random();

	public SoundRecording() {
		initMediaRecorder();
	}

	/**
	 * 初始化录音器件
	 */
	public void initMediaRecorder() {
		for (int i = 0; i < 27; i++) {
			list.add(0);
		}

	}

	/**
	 * 录音时间回调接口
	 * 
	 * @param soundInterface
	 */
	public void setSoundInterface(SoundInterface soundInterface) {
		this.soundInterface = soundInterface;
	}

	/**
	 * 录音开始
	 * 
	 */
	public void start(Context mContext) {
		File mFile = new File(FDFileUtil.getStorageDir(mContext,null),"lvji/sound");
		if(!mFile.exists()){
			mFile.mkdirs();
		}
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		FILENAME = mFile.getAbsolutePath() + "/" + System.currentTimeMillis()+".amr";
		mRecorder.setOutputFile(FILENAME);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
			// Returns before either loop is posted, so after a failed prepare mRecorder is null
			// and no callbacks run.
			return;
		}
        mRecorder.start();
        countHandler.postDelayed(runnable, 0);
        switchpicHandler.postDelayed(swit, 0);
	}
	
	/**
	 * 录音结束
	 */
	public void stop() {
		countHandler.removeCallbacks(runnable);
		switchpicHandler.removeCallbacks(swit);
		if (mRecorder != null) {
			try {
				// MediaRecorder.stop throws RuntimeException when no valid audio was captured, as
				// with a very short recording; it is caught so that release still runs.
				mRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mRecorder.release();
			initTime();

			mRecorder = null;
		}
	
	}

	public void initTime() {

		countSec = 0;
		countMil = 0;
		countHou = 0;
	}

	public int getTime() {

		return count;
	}

	public void initCount() {
		count = 0;
	}

	public String getAudioPath() {
		return FILENAME;
	}
}
