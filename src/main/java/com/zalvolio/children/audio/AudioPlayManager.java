package com.zalvolio.children.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one recording at a time. The listener of the recording playing hears onStart when it
 * starts, onComplete when it plays to its end and onStop when stopPlay ends it early.
 */
public class AudioPlayManager {
    private static final String TAG = "AudioPlayManager";

    private static AudioPlayManager mInstance;

    private MediaPlayer mMediaPlayer;
    private Uri mUri;
    private IAudioPlayListener mListener;

    private AudioPlayManager() {
    }

    public static synchronized AudioPlayManager getInstance() {
        if (mInstance == null) {
            mInstance = new AudioPlayManager();
        }
        return mInstance;
    }

    /**
     * Stops what is playing, then plays the recording at uri. A file that can't be played is only
     * logged.
     */
    public void startPlay(Context context, Uri uri, IAudioPlayListener listener) {
        stopPlay();
        mMediaPlayer = new MediaPlayer();
        mUri = uri;
        mListener = listener;
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Uri completeUri = mUri;
                IAudioPlayListener completeListener = mListener;
                release();
                completeListener.onComplete(completeUri);
            }
        });
        try {
            mMediaPlayer.setDataSource(context, uri);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            listener.onStart(uri);
        } catch (IOException e) {
            Log.e(TAG, "startPlay error: " + e.toString());
            release();
        }
    }

    /**
     * Stops the recording playing, if any.
     */
    public void stopPlay() {
        if (mMediaPlayer != null) {
            Uri stopUri = mUri;
            IAudioPlayListener stopListener = mListener;
            mMediaPlayer.stop();
            release();
            stopListener.onStop(stopUri);
        }
    }

    private void release() {
        mMediaPlayer.release();
        mMediaPlayer = null;
        mUri = null;
        mListener = null;
    }
}
