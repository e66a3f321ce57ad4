package com.zalvolio.children.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalvolio.children.util.ToastUtils;
import com.zalvolio.children.view.CustomProgressDialog;

import rx.Subscriber;

/**
 * Subscriber of one request (subscribe on the main thread, results through ApplySchedulers):
 * shows the loading dialog the dialog config asks for while the request runs, passes the result to
 * the listener and shows a toast on failure. A request still running after timeOut ms is dropped.
 */
public class NetProgressSubscriber<T> extends Subscriber<T> {
    private static final String TAG = "NetProgressSubscriber";

    private final Context mContext;
    private final String mTag;
    private final NetDialogConfig mDialogConfig;
    private final int mTimeOut;
    private final SimpleNetResponseListener<T> mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Dialog mDialog;

    private final Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, mTag + " 请求超时");
            unsubscribe();
            dismissDialog();
            ToastUtils.show(mContext, "请求超时");
        }
    };

    /**
     * @param tag          names the request in logs and is handed back to onSucceed
     * @param bufferConfig UN_BUFFER, the only mode: no copy of the result is kept
     * @param timeOut      ms after which a running request is dropped
     */
    public NetProgressSubscriber(Context context, String tag, NetDialogConfig dialogConfig,
                                 NetBufferConfig bufferConfig, int timeOut,
                                 SimpleNetResponseListener<T> listener) {
        mContext = context;
        mTag = tag;
        mDialogConfig = dialogConfig;
        mTimeOut = timeOut;
        mListener = listener;
    }

    @Override
    public void onStart() {
        if (mDialogConfig == NetDialogConfig.NORMAL_LOADING) {
            mDialog = CustomProgressDialog.createLoadingDialog(mContext, "加载中...");
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.e(TAG, mTag + " 取消请求");
                    mHandler.removeCallbacks(mTimeOutRunnable);
                    unsubscribe();
                }
            });
            mDialog.show();
        }
        mHandler.postDelayed(mTimeOutRunnable, mTimeOut);
    }

    @Override
    public void onNext(T t) {
        mListener.onSucceed(t, mTag);
    }

    @Override
    public void onCompleted() {
        mHandler.removeCallbacks(mTimeOutRunnable);
        dismissDialog();
    }

    @Override
    public void onError(Throwable e) {
        mHandler.removeCallbacks(mTimeOutRunnable);
        dismissDialog();
        Log.e(TAG, mTag + " onError: " + e.toString());
        ToastUtils.show(mContext, "网络请求失败");
    }

    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
