package com.zalvolio.children.download;

import com.zalvolio.children.bean.DownInfo;

/**
 * Told by RetrofitDownloadManager, on the main thread, how each download goes.
 */
public interface DownResultListenner {

    void updateState(DownInfo downInfo, DownState state);

    /**
     * downSofar: bytes written so far.
     */
    void updateProgress(DownInfo downInfo, int downSofar);
}
