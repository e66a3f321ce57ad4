/*
 * Set of callbacks the native layer invokes for registration, messages, incoming calls, call
 * state, video, logging and traffic statistics. Most return a boolean that is handed back to the
 * caller; onVideoRequest and onVideoChanged return nothing.
 */
package com.calmevik.weihua.sua;

/**
 * Sua 回调接口：native 层按方法名和签名回调这些方法，名称（包括 onMessageRecieved 的拼写）不能改。
 */
public interface pjsuaCallBack {

    boolean onRegisterStateNotify(int responseCode);

    boolean onMessageRecieved(String fromUser, String toUser, String content, String extras);

    boolean onIncomingCallNotify(int call_id, String callerName, String callerPhone, String callerNumber,
                                 String callerTalkingID, String GID, String extras);

    void onVideoRequest(boolean request, int videoType, int width, int height);

    boolean onMakecallReturn(int result);

    boolean onLog(int loglevel, String logInfo);

    /**
     * send and receive are ints, so counts above Integer.MAX_VALUE can't be carried.
     */
    boolean onCallNetworkDataSendAndReceive(int send, int receive);

    boolean onCallBpsNotify(float netBps);

    boolean onCallStateNotify(int state, String info);

    boolean onNetStateReportDuringCall(int netState);

    void onVideoChanged(int width, int height, float fps);

    boolean onMessageStatus(String GID, String Pid, String SID, int msgId, int errcode, String errmsg);

    boolean onTalkingID(String talkingId);
}
