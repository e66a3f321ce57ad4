/*
 * Records audio for as long as the button is held, driving MP3RecordManager from touch events.
 * ACTION_DOWN starts only after setHasRecordPromission(true). UP, CANCEL and the max-time runnable
 * all end in stopRecord, which either releases the file and reports it to the listener or cancels
 * it.
 */
package com.zalvolio.children.view;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import com.zalvolio.children.R;
import com.zalvolio.children.audio.MP3RecordManager;
import com.zalvolio.children.util.Const;
import com.zalvolio.children.util.FileUtils;

/**
 * 按住录音按钮：按下开始录音，手指移出按钮后松开取消，按钮内松开结束并回调；
 * 不足1秒的录音丢弃，录满Const.MAX_RECORD_TIME_LENGTH秒自动结束。录音存放在FileUtils.getAppRecordDir下。
 */
public class AudioRecordButton extends AppCompatButton {

    /**
     * Compared in seconds against the elapsed time worked out in stopRecord.
     */
    private static final float MIN_RECORD_TIME = 1f;   //最短录音时间(秒)

    /**
     * Read in the constructor so that stopRecord can put the label back after the recording texts
     * have replaced it.
     */
    private CharSequence mNormalText;           //按钮原文字（布局中设置）
    /**
     * Starts false, so presses do nothing until the caller grants it.
     */
    private boolean mHasRecordPromission;
    private boolean mRecording;
    private boolean mWantCancel;
    /**
     * Taken from elapsedRealtime rather than the wall clock, so changing the clock does not change
     * the measured length.
     */
    private long mStartTime;
    private MP3RecordManager mRecordManager;
    private AudioFinishRecorderListener mListener;

    /**
     * 录满最长时间，按松开处理
     */
    private Runnable mMaxTimeRunnable = new Runnable() {
        @Override
        public void run() {
            stopRecord(true);
        }
    };

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNormalText = getText();
        mRecordManager = MP3RecordManager.getInstance(FileUtils.getAppRecordDir(context).getAbsolutePath());
    }

    public void setHasRecordPromission(boolean hasRecordPromission) {
        mHasRecordPromission = hasRecordPromission;
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    /**
     * 录音完成回调
     */
    public interface AudioFinishRecorderListener {
        void onFinished(float seconds, String filePath);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mHasRecordPromission) {
                    startRecord();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mRecording) {
                    float x = event.getX();
                    float y = event.getY();
                    // Coordinates are relative to the button, so a point outside 0..width or
                    // 0..height counts as outside; y = -5 means the finger is above the button.
                    mWantCancel = x < 0 || x > getWidth() || y < 0 || y > getHeight();
                    setText(mWantCancel ? R.string.view_record_cancel : R.string.view_record_recording);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mRecording) {
                    stopRecord(!mWantCancel);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mRecording) {
                    // A cancel from the system always discards the recording, wherever the finger
                    // is.
                    stopRecord(false);
                }
                break;
        }
        // Returning true even without permission keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    private void startRecord() {
        // When prepareAudio fails, mRecording stays false, so the MOVE and UP events of this
        // gesture are ignored.
        if (!mRecordManager.prepareAudio()) {
            Toast.makeText(getContext(), R.string.view_record_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        mRecording = true;
        mWantCancel = false;
        mStartTime = SystemClock.elapsedRealtime();
        setText(R.string.view_record_recording);
        // Seconds are turned into milliseconds; the long literal keeps the product out of int
        // range.
        postDelayed(mMaxTimeRunnable, Const.MAX_RECORD_TIME_LENGTH * 1000L);
    }

    /**
     * 结束录音：keep为true且时长够时保存并回调，否则删除录音文件
     */
    private void stopRecord(boolean keep) {
        // Removed first so the runnable cannot call stopRecord a second time after a release.
        removeCallbacks(mMaxTimeRunnable);
        mRecording = false;
        setText(mNormalText);
        // For example, a start at 10000 ms and a stop at 10600 ms give 0.6 s, which is under
        // MIN_RECORD_TIME, so the too-short toast shows and the file is cancelled.
        float seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000f;
        if (keep && seconds < MIN_RECORD_TIME) {
            Toast.makeText(getContext(), R.string.view_record_too_short, Toast.LENGTH_SHORT).show();
            keep = false;
        }
        if (!keep) {
            mRecordManager.cancel();
            return;
        }
        // The recorder is released before its path is handed on, so the file is finished when the
        // listener gets it.
        mRecordManager.release();
        mListener.onFinished(seconds, mRecordManager.getCurrentFilePath());
    }
}
