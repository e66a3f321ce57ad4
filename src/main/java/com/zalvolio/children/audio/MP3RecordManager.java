/*
 * Records audio into timestamped MP3 files through one shared MP3Recorder wrapper. Callers get the
 * singleton and call prepareAudio to create the directory and start recording. While recording,
 * they can poll getVoiceLevel. Afterwards, release stops recording and keeps the file, and cancel
 * stops recording and deletes the file. The prepared flag, the recorder and the current file path
 * are instance state shared across these calls.
 */
package com.zalvolio.children.audio;

import android.util.Log;

import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 语音录制类
 *
 */
public class MP3RecordManager {

	private static final String TAG = "MP3RecordManager";
	
	private boolean isPrepared;				//prepareAudio()方法执行完成之前设置为false，完成后设置为true
	private String mDirString;
	private MP3Recorder mMP3Recorder;			//录音类
	
	private String mCurrentFilePathString;
	
	private static MP3RecordManager mInstance;

	/**
	 * 单例构造方法
	 */
	private MP3RecordManager(String dir){
		mDirString = dir;
	}
	
	/**
	 * 单例入口
	 */
	public static MP3RecordManager getInstance(String dir){
		// Double-checked creation: only the first call's dir is used, and later calls return that
		// same instance whatever dir they pass.
		if (mInstance == null) {
			synchronized (MP3RecordManager.class) {
				if (mInstance == null) {
					mInstance = new MP3RecordManager(dir);
				}
			}
		}
		
		return mInstance;
	}
	
	/**
	 * 开始录音
	 * @return 录音已开始时为 true；录音器启动失败时为 false
	 */
	public boolean prepareAudio() {
		try {
			// Reset first so that an exception thrown while starting makes the method return
			// false.
			isPrepared = false;
			File dir = new File(mDirString);
			//路径不存在则新建路径
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			//生成音频文件名
			String fileName = generalFileName();
			
			//文件路径
			File mFile = new File(dir, fileName);
			mCurrentFilePathString = mFile.getAbsolutePath();
			//准备录音
			mMP3Recorder = new MP3Recorder(mFile);
			mMP3Recorder.start();

			//录音初始化完成
			isPrepared = true;
			
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isPrepared;
	}
	
	/**
	 * 生成文件名
	 */
	private String generalFileName(){
		//文件名用当前时间防止重名
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String timeString = sdf.format(new Date(System.currentTimeMillis()));
		return timeString + ".mp3";
	}
	
	/**
     * 根据当前录音音量计算声音等级
     * @param maxLevel 最大等级
     */
	public int getVoiceLevel(int maxLevel){
		if (isPrepared && mMP3Recorder != null) {
			// Scales the volume into levels that start at 1: with maxLevel 7 and volume 1000,
			// integer division gives 7000 / 2001 = 3, plus 1 = 4.
			return maxLevel * mMP3Recorder.getVolume() / 2001 + 1;
		}
		return 1;
	}

	public void release(){
		if (mMP3Recorder == null) {
			Log.e(TAG, "***** release() mMP3Recorder == null");
			return;
		}
		try {
            mMP3Recorder.stop();
        } catch (IllegalStateException e) {
        	Log.i(TAG, Log.getStackTraceString(e) + "***111***");
        } catch (RuntimeException e) {
        	Log.i(TAG, Log.getStackTraceString(e) + "***222***");
        } catch (Exception ex) {
        	Log.i(TAG, Log.getStackTraceString(ex) + "***333***");
        }
		// Cleared even if stop threw, so getVoiceLevel then returns 1 even though isPrepared stays
		// true.
		mMP3Recorder = null;
	}
	
	/**
     * 取消录音并删除文件
     */
    public void cancel() {
        release();
        // Clearing the path afterwards makes getCurrentFilePath return null until the next
        // prepareAudio.
        if (mCurrentFilePathString != null) {
            File file = new File(mCurrentFilePathString);
            file.delete();
            mCurrentFilePathString = null;
        }
    }
    
    public String getCurrentFilePath() {
        return mCurrentFilePathString;
    }
}
