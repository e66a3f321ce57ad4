/*
 * Callback contract with start, stop and complete events, each carrying the Uri concerned.
 */
package com.zalvolio.children.audio;

import android.net.Uri;

/**
 * 录音播放功能接口类
 *
 */
public interface IAudioPlayListener {
	
    abstract void onStart(Uri uri);

    abstract void onStop(Uri uri);

    abstract void onComplete(Uri uri);

}
