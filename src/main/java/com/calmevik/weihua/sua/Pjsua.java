/*
 * Java side of a native SIP calling library. Loading the class loads three native libraries; the
 * class then declares native calls for login, calls, messaging, video and audio tuning, and holds
 * error-code and call-state constants. Init must run first: it stores the callback, sets up
 * MyAudioMng, creates the notice-sound directory, and passes that directory to the native
 * initializer. The static speakerOnFlag, set by setSpeakerOn, decides whether ReSetSoundParam,
 * setRecordParam and setPlayParam push speaker or earpiece settings taken from
 * MyAudioMng.audioConfig. Notice sounds stored as raw resources are copied to that directory on
 * first use and then played natively under a string key.
 */
package com.calmevik.weihua.sua;

import android.content.Context;
import android.media.AudioManager;

import com.calmevik.WeihuaPaas.common.file.AppLogs;
import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSInterface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class Pjsua {
    private static String logTag = "Pjsua.java";
    /**
     * Set in Init from the system audio service of the context held by WeiHuaPaaSInterface, not
     * from the context passed to Init; null before Init.
     */
    AudioManager audioManagerInstance = null;


    /**
     * Sua 错误码宏定义
     */
    public static final int PJSUA_E_NO_ERROR = 0;
    /**
     * Every failure code below is negative, while PJSUA_E_NO_ERROR is zero, so a caller can test a
     * result for less than zero to detect failure.
     */
    public static final int PJSUA_E_INVALID_PARAM = -2;
    public static final int PJSUA_E_UNINITIALIZED = -3;
    public static final int PJSUA_E_ADD_USER_FAILED = -12;
    public static final int PJSUA_E_DEL_USER_FAILED = -13;
    public static final int PJSUA_E_USER_UNREGISTERED = -14;
    public static final int PJSUA_E_USER_BUSY = -15;

    public static final int PJSUA_E_MAKE_CALL_FAILED = -31;
    public static final int PJSUA_E_MAKE_CALL_FAILED_FOR_AUD_SYSERR = -3001;
    public static final int PJSUA_E_NO_PROCESSING_CALL = -32;
    public static final int PJSUA_E_NO_PROPER_CALL_TO_ANSWER = -33;
    public static final int PJSUA_E_ANSWER_CALL_FAILED = -34;
    public static final int PJSUA_E_END_CALL_TIME_OUT = -35;
    public static final int PJSUA_E_END_CALL_FAILED = -36;

    public static final int PJSUA_E_EXCESSIVE_USER_INFO = -10;
    public static final int PJSUA_E_LACKOF_USER_INFO = -11;
    public static final int PJSUA_E_MAKING_CALL = -30;

    public static final int PJSUA_E_UNKNOW_ERROR = -1;

    /**
     * Sua 提供Application层的回调消息宏定义
     */
    public final static int CALL_STATE_IDLE = 0;
    /**
     * The values are not contiguous or in call order (for example 13 sits among single-digit
     * states, and hold, suspend and mic states use the 50s and 70s), so code must compare against
     * the named constants rather than ranges.
     */
    public final static int CALL_STATE_START = 1;
    public final static int CALL_STATE_ALL_MEMBER_LOWER_VERSION = 13;
    public final static int CALL_STATE_SERVER_BUSY = 2;
    public final static int CALL_STATE_CALLEE_OFF_LINE = 3;
    public final static int CALL_STATE_CALLEE_CANNOT_CONNECT = 4;
    public final static int CALL_STATE_CALLEE_BUSY = 5;

    public final static int CALL_STATE_CALLEE_REFUSED = 6;
    public final static int CALL_STATE_RINGING = 7;

    public final static int CALL_STATE_CALLEE_NO_RESPONSE = 8;

    public final static int CALL_STATE_BUILT = 9;

    public final static int CALL_STATE_PEER_SET_HOLD = 51;
    public final static int CALL_STATE_PEER_SET_UNHOLD = 52;
    public final static int CALL_STATE_CONTINUE_WAITING = 61;
    public final static int CALL_STATE_CONVERT_TO_VOIP = 71;

    public final static int CALL_STATE_END = 10;
    public final static int CALL_STATE_FAILED_WITH_OTHER_ERR = 11;

    public final static int CALL_STATE_REFUSED_BY_CLIENT_CONF = 12;
    public final static int CALL_STATE_CONFERENCE_EXISTED = 14;

    public final static int CALL_STATE_SUSPENDED_BY_PEER_SYSCALL = 72;
    public final static int CALL_STATE_SUSPENDED_BY_PEER_SYSCALL_RESUMED = 73;

    public final static int CALL_STATE_PEER_MIC_DISABLED = 74;
    public final static int CALL_STATE_PEER_MIC_ENABLED = 75;

    public final static int CALL_STATE_CONNECTING = 101;

    public final static String SOUND_RINGBACK = "ringback";        //回铃音
    public final static String SOUND_SERVER_BUSY = "server_busy";  //服务器忙
    public final static String SOUND_NO_CONNECT = "no_connect";    //无法接通
    public final static String SOUND_CALL_BUSY = "call_busy";      //用户忙
    public final static String SOUND_WWAN_NETWORK = "wwan_network";//手机网络
    public final static String SOUND_WWAN_CHARGE = "wwan_charge";  //手机流量
    public final static String SOUND_AUTO_GO_SYSCALL = "auto_go_system_call"; //自动转电话
    public final static String SOUND_CALL_END = "call_end";        //呼叫终止
    public final static String SOUND_NO_ANSWER = "no_answer";      //无人应答
    public final static String SOUND_CALL_STATE_CHANGE = "call_state_change";//通话状态改变
    public final static String SOUND_NO_ONLINE = "no_online";//用户不在线

    public final static int kToWoman = 1;
    public final static int kToMan = 2;
    public final static int kToChild = 3;
    public final static int kToTomCat = 4;
    public final static int kToKTV = 5;
    public final static int kNone = 0;

    /**
     * Static, so one route value is shared by every instance; it is remembered so the route can be
     * reapplied when the app returns to the foreground and so the parameter setters pick speaker
     * or earpiece values.
     */
    public static boolean speakerOnFlag=false;//当前扬声器或听筒是否是开启状态  true:扬声器打开 false:扬声器关闭转听筒

    /**
     * android网络状态
     */
    public static final int NETWORK_TYPE_NONE = 0;  //无网络
    public static final int NETWORK_TYPE_WIFI = 1;  //wifi网络
    public static final int NETWORK_TYPE_3G_ON = 2; //有电话功能的3G
    public static final int NETWORK_TYPE_3G_OFF = 3;//无电话功能的3G
    public static final int NETWORK_TYPE_2G = 4;    //2G


    /**
     * login: send account of sip server to sua libs.
     * <p/>
     * return: PjsuaErrorCode.
     */
    public native int userLogin(String userName, String password, String extAcc, String extId);

    public native int userLogout();

    public native int userDelQuietly();

    /**
     * Checking the current user's login state.
     */
    public native boolean isUserRegistered();

    /**
     * make call:dial to peerUser
     *
     * @param destUrl the peer user id.
     * @return PjsuaErrorCode
     */
    public native int makeCall(String destUrl);

    public native int makeCall2(String destUrl, String extInfo, int count);

    public native int endCall();

    public native int answerCall(int accountId, int callerId);

    public native int pauseCall();

    public native int resumeCall();

    public native void stopSendVideo();

    public void appDidEnterBackgroudNotify() {
    }

    /**
     * The network type reaches the native check first; then, only while a call is active, the
     * remembered route is pushed to the audio manager again.
     */
    public void appDidEnterForegroudNotify(int net_type) {
        checkNetworkConnections(net_type);
        if (isInCall()) {
            AppLogs.printLog("VHua", "appDidEnterForegroudNotify set speaker: " + (speakerOnFlag ? "ON" : "OFF"));
            setSpeakerOn(speakerOnFlag);
        }
    }

    public native int startRecvVideo();

    public native boolean isEngagedInCall();

    public native boolean isInCall();

    public native int getVideoDir();

    public native void onPager(String messageID, String fromId, String mime, String content);

    public native void checkNetworkConnections(int net_type);

    public native void innerCheckNetworkConnections();

    public static native void daemonStart(String strLogName, String objectName);

    public native boolean isMicEnabled();

    /**
     * Static, unlike most native calls here, so the microphone can be muted without holding a
     * Pjsua instance.
     */
    public static native void setMicMute(boolean mute);

    public native int notifyPeerCallSuspendedBySysCall();

    public native int notifyPeerCallSuspendedBySysCallResumed();

    public native int notifyPeerMicDisabled();

    public native int notifyPeerMicEnabled();

    //voicetype: one of kNone, kToWoman, kToMan, kToChild, kToTomCat, kToKTV
    public native void changeVoice(int voicetype);

    public native int getCurrentVoiceChangeType();

    public native float getCurrentCallRecordVolume();

    public native int onIPChanged(int net_type);

    public native int configureVideoCodec(String codecId, int videoSizeId, int fps, float bitrate, int enable);

    public native int sendDTMF(String digits);

    public native int startSendVideo();

    public native int sendMessage(String strto, String strMsg);

    public native int sendMessageEx(String strto, String strMsg, String strConvId);

    public native Boolean localVideoStream();

    public native Boolean remoteVideoStream();

    public native int startSendRecvVideo();

    public native void stopSendRecvVideo();

    public native void pauseVideoStream(boolean pause);

    public native int showLocalVideo(Object jTextureView);

    public native int showRemoteVideo(Object jTextureView);

    public native void hideLocalVideo();

    public native void hideRemoteVideo();

    public native void stopRecvVideo();

    public native void enableTraceFile(boolean enableFlag);

    public native int getCameraCount();

    public native int switchCamera(int camera_index);

    public native int enableVideo(int enable);

    public native void Uninit();

    public native void onRegState(int aud_idx, int expiration, int code, int isUnRegister);

    /**
     * @param call_id      The call id that invoke the callback
     * @param state        The state of call, one of the CALL_STATE_* values
     * @param callDuration The call duration if the state is CALL_STATE_END
     */
    public native void onCallState(int call_id, int state, int callDuration, String calluser);

    /**
     * @param from       from name
     * @param msg        message from name
     */
    public native void onIncomingCall(int account_id, int call_id, String from, String extinfo, String msg, String msgid);

    public native void rtppUpdate(ArrayList<String> rtppList);


    /**
     * Private, so native initialization only happens through Init, after the sound directory it
     * receives has been prepared.
     */
    private native boolean InnerInit(Context app_ctx, String packageName, String nativeLibsDir,
                                     String SoundFilesDir, int jvmVersion, boolean StunEnable);

    public native void adjustSignalLevel(float speak_PlayExtraAmp, float speak_RecExtraAmp);

    public native void setFrmsPerPacket(int num);

    public native void setG729Fec(boolean enable);

    //utility
    public native void setSoundParam(int audSource, int recSampleRate, int streamType, int playSampleRate);

    public native void setCaptureParam(int format);

    public native void setRecordParam(int agcEnable, float recExtraAmp, int aecTailLen);

    public native void setPlayParam(int agcEnable, float recExtraAmp, int aecTailLen);

    public native void setG729FrmsPerPacket(int num);

    public native void setPlaybackParam(int streamType, int sampleRate, int playerFrameSampleCount);

    public static native void setNetworkType(int net_type);//0,1,2,3,4 no wifi 3g-on 3g-off 2G

    public static native void daemonStop();

    public native void setWebrtcParam(int audioMangerMode, int playerFrameSampleCount, int enableSoftwareAEC,
                        int aecMode, int audoSystemCtl, int androidSpeakerOn, int aec_gainCtlMode,
                        int gain_ctl_TargetLevelDbfs, int agc_compressionGainDb, int agc_EnableLimiter,
                        int agc_TargetLeveldbfs, int NS_enable, int NS_Level, int VAD_GainLeveldB,
                        int VAD_LikehoodMode, int VAD_FrameSize, int recordThreadStartDelay,
                        int clearCacheData, int recordFrameSampleCountGainType, int startCaptureDelay,
                        int systemSoundCheckMode, int systemSoundMode);

    /**
     * Only the ordinal() of these constants reaches native code, through setPlayParam, so
     * reordering or inserting a constant changes the integer sent.
     */
    public enum RoutingMode {
        kQuietEarpieceOrHeadset, kEarpiece, kLoudEarpiece, kSpeakerphone, kLoudSpeakerphone
    }

    public enum SuppressionLevel {
        kLowSuppression, kModerateSuppression, kHighSuppression
    }

    public enum Level {
        kLow, kModerate, kHigh, kVeryHigh
    }

    public enum Mode {
        kAdaptiveAnalog, kAdaptiveDigital, kFixedDigital
    }

    public enum Likelihood {
        kVeryLowLikelihood, kLowLikelihood, kModerateLikelihood, kHighLikelihood
    }

    static {
        // Runs once when the class is initialized, before any native method can be used; a library
        // that cannot be found makes System.loadLibrary throw UnsatisfiedLinkError and class
        // initialization fails.
        AppLogs.printLog(logTag, "Loading sua library...");
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("voicechange");
        System.loadLibrary("sua");
    }

    /**
     * Ensures <files dir>/notice_snd exists, creating the files directory first when needed;
     * failures are only logged or silently swallowed, so callers cannot tell whether the directory
     * exists afterwards.
     */
    private void prepareSoundFiles(Context ctx) {
        String fileDirName = ctx.getFilesDir().getPath();
        // now enter notice sound directory.
        try {
            File rootDirectory = new File(fileDirName);
            if (!rootDirectory.exists()) {
                // If the files directory itself cannot be created, the subdirectory is not
                // attempted.
                if (!rootDirectory.mkdirs()) {
                    AppLogs.printLog(logTag, "create directory: " + fileDirName + " failed!");
                } else {
                    String notice_snd_dir = fileDirName + "/notice_snd";
                    File notice_snd_directory = new File(notice_snd_dir);
                    if (!notice_snd_directory.exists()) {
                        if (!notice_snd_directory.mkdirs()) {
                            AppLogs.printLog(logTag, "create directory: " + notice_snd_dir + " failed!");
                        }
                    }
                }
            } else {
                String notice_snd_dir = fileDirName + "/notice_snd";
                File notice_snd_directory = new File(notice_snd_dir);
                if (!notice_snd_directory.exists()) {
                    if (!notice_snd_directory.mkdirs()) {
                        AppLogs.printLog(logTag, "create directory: " + notice_snd_dir + " failed!");
                    }
                }
            }

        } catch (Exception e) {
        }

        // Always assigned, even after a failure, and ends with a slash so playCallNoticeSound can
        // append a file name directly.
        soundFilesDir = fileDirName + "/" + "notice_snd/";
    }

    /**
     * Caches a raw sound resource as a wav file named after its id, then plays it through the
     * native overload. For example, resource id 42 becomes <soundFilesDir>42.wav and is played
     * with key "42". Needs Init to have run, since baseCtx and soundFilesDir are set there.
     */
    public boolean playCallNoticeSound(int sound_res, boolean stop_last_playing_sound) {
        /*
         * If the cached sound file does not exist yet, copy the raw resource
         * into the sound directory first, then play it by its key.
         */
        // 1. check if the file exists
        String notice_snd = this.soundFilesDir + String.valueOf(sound_res) + ".wav";

        boolean exists = new File(notice_snd).exists();
        // The copy happens only once per resource; later calls find the file and skip straight to
        // playing it.
        if (!exists) {
            // copy the sound file into the app files directory
            InputStream is = baseCtx.getResources().openRawResource(sound_res);
            if (is != null) {

                OutputStream os = null;
                try {
                    os = new BufferedOutputStream(new FileOutputStream(notice_snd));
                    byte[] data = new byte[1024];
                    int pos;
                    // read returns -1 at end of stream; only pos bytes are written because the
                    // last chunk is usually shorter than 1024.
                    while ((pos = is.read(data)) != -1) {
                        os.write(data, 0, pos);
                    }
                    os.close();
                    is.close();
                } catch (FileNotFoundException fe) {
                    // The output file could not be opened, so nothing was written; only the input
                    // is closed and playback is still attempted.
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    // Open failures are caught above, so this branch is reached only after os was
                    // created. The partial copy is deleted so that a later call copies it again.
                    try {
                        os.close();
                    } catch (IOException ee) {
                    }
                    try {
                        is.close();
                    } catch (IOException ee) {
                    }
                    new File(notice_snd).delete();
                }

            }
        }


        // The result is whatever the native player returns, even if the copy above failed and the
        // file is absent.
        return playCallNoticeSound(String.valueOf(sound_res), stop_last_playing_sound);
    }


    public native void stopAllCallNoticeSound();

    public native boolean playCallNoticeSound(String notice_sound_key, boolean stop_last_one_sound);

    /**
     * Empty until prepareSoundFiles runs inside Init.
     */
    private String soundFilesDir = "";
    /**
     * Null until Init; playCallNoticeSound uses it to open raw resources.
     */
    private Context baseCtx = null;
    private MyAudioMng audioMng = new MyAudioMng();
    private int volumeValueLastEnterBackgroud = -1;

    /**
     * Per-account data kept on the Java side; being a non-static inner class, each instance
     * belongs to one Pjsua.
     */
    public class AccountState {
        public int registered = 0;
        /**
         * Prefixed to every report string built by ReportErrorInfo and ReportErrorResumedInfo.
         */
        public String userName = "";
        public String domainName = "";
        public int busy = 0;
        public int accId;    // id of the account
        public int processingCallId;//当前呼叫的会话id
    }

    public AccountState accState = new AccountState();
    /**
     * Recorded by onMakeCall; null until the first call to it.
     */
    public String peerUserName = null;
    public ReentrantLock locker = new ReentrantLock();
    /**
     * Set in Init before any native initialization, so it is in place once the native layer is
     * running.
     */
    public pjsuaCallBack cb = null;


    /**
     * @param ctx            the Android application context.
     * @param callBack       callback receiving sua events.
     * @param strPakageName  package name
     * @param strLibsDir     shared library directory
     * @param intJvmVersion  jvm version numberic
     * @param stunEnable     whether STUN is enabled
     * @return result of the native initialization
     */
    public boolean Init(Context ctx, pjsuaCallBack callBack, String strPakageName, String strLibsDir, int intJvmVersion, boolean stunEnable) {
        // begin_time moves forward after each step to time that step alone, while start_time stays
        // fixed to time the whole call.
        long begin_time = System.currentTimeMillis();
        long start_time = begin_time;
        cb = callBack;
        // init the audio mode manager, which use various control methods.
        MyAudioMng.Init(ctx);
        long tmp_time = System.currentTimeMillis();
        AppLogs.printLog(logTag, "==<<TIME COST REPORT>>== MyAudioMng.Init cost " + (tmp_time - begin_time) + " ms");
        begin_time = tmp_time;
        // Stored before prepareSoundFiles and InnerInit so that playCallNoticeSound can open
        // resources as soon as init completes.
        baseCtx = ctx;
        // Must precede InnerInit, because it fills soundFilesDir, which InnerInit receives as the
        // sound directory.
        prepareSoundFiles(ctx);
        audioManagerInstance = (AudioManager) WeiHuaPaaSInterface.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        tmp_time = System.currentTimeMillis();
        AppLogs.printLog(logTag, "==<<TIME COST REPORT>>== prepareSoundFiles cost " + (tmp_time - begin_time) + " ms");
        begin_time = tmp_time;
        boolean res = InnerInit(ctx, strPakageName, strLibsDir, soundFilesDir, intJvmVersion, stunEnable);
        tmp_time = System.currentTimeMillis();
        AppLogs.printLog(logTag, "==<<TIME COST REPORT>>== InnerInit cost " + (tmp_time - begin_time) + " ms");
        AppLogs.printLog(logTag, "==<<TIME COST REPORT>>== Pjsua init cost " + (tmp_time - start_time) + " ms.");

        // Applied after native init whatever its result, so the packet setting is sent even when
        // res is false.
        setG729FrmsPerPacket(2);
        return res;
    }


    /**
     * Stores the flag before routing audio, so later parameter pushes and the foreground notify
     * see the same route.
     */
    public static void setSpeakerOn(boolean on) {
        speakerOnFlag = on;
        MyAudioMng.setSpeakerOn(on);
    }

    /**
     * Only logs under the tag "VHua"; with userName "u1" and reason "net lost" the logged text is
     * "<userid=u1>net lost". ReportErrorResumedInfo below builds the same string under a different
     * log prefix.
     */
    public void ReportErrorInfo(String strReasonInfo) {
        String str_to_report = "";
        str_to_report += "<" + "userid=" + accState.userName + ">" + strReasonInfo;
        AppLogs.printLog("VHua", "ReportErrorInfo: " + str_to_report);
    }

    public void ReportErrorResumedInfo(String strReasonInfo) {
        String str_to_report = "";
        str_to_report += "<" + "userid=" + accState.userName + ">" + strReasonInfo;
        AppLogs.printLog("VHua", "ReportErrorResumedInfo: " + str_to_report);
    }

    /**
     * Thin wrapper with a capitalised name around the native sendMessage.
     */
    public int SendMessage(String strTo, String strMsg) {
        return this.sendMessage(strTo, strMsg);
    }

    /**
     * Forwards its three strings, in the order given, to the native sendMessageEx.
     */
    public int SendMessageEx(String strTo, String strMIME, String strMsg) {
        return this.sendMessageEx(strTo, strMIME, strMsg);
    }

    /**
     * Only records the destination; no call is placed here.
     */
    public void onMakeCall(String dest) {
        peerUserName = dest;
    }

    /**
     * Pushes the full audio setup for the current route: source and sample rates first, then
     * record processing, then playback processing.
     */
    public void ReSetSoundParam() {

        int audio_source = MyAudioMng.getRecordSource();
        int audio_stream_type = MyAudioMng.audioConfig.getInsideAudioPlayStreamType();
        // The play stream type defaults to the earpiece value and is replaced by the speaker value
        // only when speakerOnFlag is true.
        if (speakerOnFlag) {
            audio_stream_type = MyAudioMng.audioConfig.getSpeakAudioPlayStreamType();
        }
        int recordSamplingRates = MyAudioMng.audioConfig.getAudioRecordSampleRate();
        int playbackSamplingRates = MyAudioMng.audioConfig.getAudioPlaySampleRate();
        setSoundParam(audio_source, recordSamplingRates, audio_stream_type, playbackSamplingRates);
        setRecordParam();
        setPlayParam();
    }

    /**
     * Applies record AGC, extra amplification and AEC tail length for the current route
     * (speaker or earpiece). The tail length is 0 when AEC is disabled.
     */
    public void setRecordParam() {
        // For example, with the speaker on and getSpeakEnabledAEC() returning 1, the speaker AGC
        // flag, extra amp and AEC tail length are sent; with any other value the same AGC and amp
        // are sent with a tail length of 0.
        if (speakerOnFlag) {
            if (MyAudioMng.audioConfig.getSpeakEnabledAEC() == 1) {
                setRecordParam(MyAudioMng.audioConfig.getSpeakEnableRecordAgc(), MyAudioMng.audioConfig.getSpeakRecordExtraAmp()
                        , MyAudioMng.audioConfig.getSpeakAECTailLen());
            } else {
                setRecordParam(MyAudioMng.audioConfig.getSpeakEnableRecordAgc(), MyAudioMng.audioConfig.getSpeakRecordExtraAmp(), 0);
            }

        } else {
            if (MyAudioMng.audioConfig.getInsideEnabledAEC() == 1) {
                setRecordParam(MyAudioMng.audioConfig.getInsideEnableRecordAgc(), MyAudioMng.audioConfig.getInsideRecordExtraAmp()
                        , MyAudioMng.audioConfig.getInsideAECTailLen());
            } else {
                setRecordParam(MyAudioMng.audioConfig.getInsideEnableRecordAgc(), MyAudioMng.audioConfig.getInsideRecordExtraAmp(), 0);
            }
        }

    }


    /**
     * Pushes the audio processing parameters for the current route (speaker or earpiece)
     * to the native layer.
     */
    public void setPlayParam() {
        // These initial values are overwritten in both branches below; they only ensure each
        // variable is assigned.
        RoutingMode Default_RoutingMode = RoutingMode.kLoudSpeakerphone;
        SuppressionLevel Default_SuppressionLevel = SuppressionLevel.kLowSuppression;
        Level Default_Level = Level.kModerate;
        Mode Default_Mode = Mode.kAdaptiveDigital;
        Likelihood Default_Likelihood = Likelihood.kLowLikelihood;
        // Takes the speaker-route play and record amplification on both routes.
        adjustSignalLevel(MyAudioMng.audioConfig.getSpeakPlayExtraAmp(), MyAudioMng.audioConfig.getSpeakRecordExtraAmp());

        int accTailLen;
        int enableAec;
        if (speakerOnFlag) {
            // Reads the tail-length fields directly, while the AEC switch comes through getters.
            accTailLen = MyAudioMng.audioConfig.speakAECTailLen;
            enableAec = MyAudioMng.audioConfig.getSpeakEnabledAEC();

            Default_RoutingMode = RoutingMode.kLoudSpeakerphone;
            Default_SuppressionLevel = SuppressionLevel.kHighSuppression;
            Default_Level = Level.kVeryHigh;
            Default_Mode = Mode.kFixedDigital;
            Default_Likelihood = Likelihood.kLowLikelihood;
        } else {
            accTailLen = MyAudioMng.audioConfig.insideAECTailLen;
            enableAec = MyAudioMng.audioConfig.getInsideEnabledAEC();

            Default_RoutingMode = RoutingMode.kEarpiece;
            Default_SuppressionLevel = SuppressionLevel.kModerateSuppression;
            Default_Level = Level.kModerate;
            Default_Mode = Mode.kAdaptiveDigital;
            Default_Likelihood = Likelihood.kLowLikelihood;
        }
        // The enum ordinals give 4, 2, 3, 2, 1 for the routing, suppression, level, mode and
        // likelihood values with the speaker on, and 1, 1, 1, 1, 1 on the earpiece. The only other
        // value that depends on the route is (speakerOnFlag ? 0 : 1); every other argument is a
        // fixed number.
        setWebrtcParam(1,
                accTailLen,
                enableAec,
                Default_RoutingMode.ordinal(),
                1,
                0,
                (speakerOnFlag ? 0 : 1),
                6,
                Default_SuppressionLevel.ordinal(),
                1,
                Default_Level.ordinal(),
                1,
                Default_Mode.ordinal(),
                127,
                0,
                255,
                1,
                4,
                9,
                0,
                Default_Likelihood.ordinal(),
                10);
    }


};
