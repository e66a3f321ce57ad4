package com.zalvolio.children.download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalvolio.children.bean.DownInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Downloads the voice files of a chat page: each DownInfo's url into its savePath (a folder made
 * from FileUtils' record folder by the page). At most RetrofitClient's queue count run at once;
 * the others wait. Every state change is stored on the DownInfo (its DownState code), in the
 * database when the DownInfo has a row, and told to the listener on the main thread. A file is
 * written beside savePath and renamed when complete, so a file at savePath is always whole.
 */
public class RetrofitDownloadManager {
    private static final String TAG = "RetrofitDownloadManager";

    interface DownService {
        @Streaming
        @GET
        Call<ResponseBody> download(@Url String url);
    }

    private final DownService mDownService;
    private final ExecutorService mExecutor;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<DownInfo> mDownInfos = new ArrayList<>();              //创建的下载任务
    private final Map<DownInfo, Call<ResponseBody>> mCalls = new HashMap<>();   //正在下载的请求
    private volatile DownResultListenner mListener;

    public RetrofitDownloadManager(DownResultListenner listener) {
        mListener = listener;
        mDownService = RetrofitClient.getDownService(DownService.class);
        mExecutor = Executors.newFixedThreadPool(RetrofitClient.getDownloadsQueueCount());
    }

    /**
     * A download task for a stored message: finished when its file is at savePath, otherwise still
     * to download. Returns the same object.
     */
    public DownInfo createDownInfo(DownInfo downInfo) {
        if (new File(downInfo.getSavePath()).exists()) {
            downInfo.setDownState(DownState.FINISH.getCode());
        } else {
            downInfo.setDownState(DownState.NORMAL.getCode());
        }
        mDownInfos.add(downInfo);
        return downInfo;
    }

    /**
     * A download task for a message new from the server (uploaded, unread), stored in the database.
     */
    public DownInfo createDownInfo(String url, String savePath, Integer infoIndex, int userType, int userId,
                                   int groupId, int timeLength, Date addTime, Integer playTime) {
        DownInfo downInfo = new DownInfo(null, url, savePath, infoIndex, userType, userId, groupId, timeLength,
                addTime, playTime, 0, 0, DownState.NORMAL.getCode(), 2, false);
        DownInfoDbUtil.getInstance().insert(downInfo);
        mDownInfos.add(downInfo);
        return downInfo;
    }

    /**
     * Queues the download, unless the file is done, queued or downloading already.
     */
    public void down(final DownInfo downInfo) {
        int state = downInfo.getDownState();
        if (state == DownState.FINISH.getCode() || state == DownState.WAIT.getCode()
                || state == DownState.DOWN.getCode()) {
            return;
        }
        changeState(downInfo, DownState.WAIT);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(downInfo);
            }
        });
    }

    /**
     * Queues every created task not done, queued or downloading (new, failed or stopped ones).
     */
    public void downloadAll() {
        for (DownInfo downInfo : mDownInfos) {
            down(downInfo);
        }
    }

    /**
     * Ends all work with the page: running downloads are cancelled (PAUSE), queued ones dropped
     * (STOP), and the listener is no longer told anything.
     */
    public void destory() {
        mListener = null;
        mExecutor.shutdownNow();
        synchronized (mCalls) {
            for (Map.Entry<DownInfo, Call<ResponseBody>> entry : mCalls.entrySet()) {
                entry.getValue().cancel();
                changeState(entry.getKey(), DownState.PAUSE);
            }
        }
        for (DownInfo downInfo : mDownInfos) {
            if (downInfo.getDownState() == DownState.WAIT.getCode()) {
                changeState(downInfo, DownState.STOP);
            }
        }
    }

    /**
     * Runs on a download thread.
     */
    private void download(final DownInfo downInfo) {
        changeState(downInfo, DownState.DOWN);
        Call<ResponseBody> call = mDownService.download(downInfo.getUrl());
        synchronized (mCalls) {
            mCalls.put(downInfo, call);
        }
        File saveFile = new File(downInfo.getSavePath());
        File tempFile = new File(downInfo.getSavePath() + ".tmp");
        try {
            Response<ResponseBody> response = call.execute();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            downInfo.setCountLength((int) body.contentLength());
            saveFile.getParentFile().mkdirs();
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(tempFile);
            try {
                byte[] buffer = new byte[4096];
                int len;
                int downSofar = 0;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    downSofar += len;
                    downInfo.setReadLength(downSofar);
                    postProgress(downInfo, downSofar);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!tempFile.renameTo(saveFile)) {
                throw new IOException("rename failed: " + tempFile);
            }
            changeState(downInfo, DownState.FINISH);
        } catch (IOException e) {
            tempFile.delete();
            // A cancelled call was stopped by destory(), which set its state.
            if (!call.isCanceled()) {
                Log.e(TAG, "download error " + downInfo.getUrl() + ": " + e.toString());
                changeState(downInfo, DownState.ERROR);
            }
        } finally {
            synchronized (mCalls) {
                mCalls.remove(downInfo);
            }
        }
    }

    private void changeState(final DownInfo downInfo, final DownState state) {
        downInfo.setDownState(state.getCode());
        if (downInfo.getId() != null) {
            DownInfoDbUtil.getInstance().update(downInfo);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DownResultListenner listener = mListener;
                if (listener != null) {
                    listener.updateState(downInfo, state);
                }
            }
        });
    }

    private void postProgress(final DownInfo downInfo, final int downSofar) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DownResultListenner listener = mListener;
                if (listener != null) {
                    listener.updateProgress(downInfo, downSofar);
                }
            }
        });
    }
}
