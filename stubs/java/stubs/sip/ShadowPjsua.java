/*
 * Stand-in for the native SIP stack behind com.calmevik.weihua.sua.Pjsua (libsua.so, libvoicechange.so,
 * libgnustl_shared.so), which can't be had: a Robolectric shadow implementing the natives the app reaches.
 * As the native library, it holds one SIP stack per process: once InnerInit has run (until Uninit), the natives of
 * any Pjsua handle reach that stack. The far side (registrar and the other party) is driven through SipPeer. Every
 * callback reaches the cb registered at InnerInit on the main looper, as a native thread would hand it over; natives
 * not implemented here do nothing.
 */
package stubs.sip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calmevik.weihua.sua.Pjsua;
import com.calmevik.weihua.sua.pjsuaCallBack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(Pjsua.class)
public class ShadowPjsua {
    /** Answers that cross the network (the registrar's answer, the callee's ringing) come this long after the request. */
    static final long ROUND_TRIP_MS = 200;

    static final int CALL_IDLE = 0;
    /** We called; the far party has not answered yet. */
    static final int CALL_OUTGOING = 1;
    /** The far party rings us. */
    static final int CALL_INCOMING = 2;
    static final int CALL_TALKING = 3;

    /** The stack InnerInit started, null before and after Uninit; its cb gets every callback. */
    static Stack sStack;
    /** The account userLogin added, null when none. */
    static String sAccount;
    /** REGISTER requests sent so far; the answer to an older one is dropped. */
    static int sRegisterSeq;
    static boolean sRegistered;
    static int sCallState = CALL_IDLE;
    static int sCallId;
    static boolean sMicMuted;
    private static Handler sHandler;

    @RealObject
    private Pjsua mPjsua;

    @Implementation
    protected boolean InnerInit(Context appCtx, String packageName, String nativeLibsDir, String soundFilesDir,
                                int jvmVersion, boolean stunEnable) {
        sStack = new Stack(mPjsua.cb);
        return true;
    }

    @Implementation
    protected void Uninit() {
        stop();
    }

    /**
     * Adds the account and sends REGISTER; the registrar's answer (SipPeer.registrarAnswers, 200 by default) comes
     * through onRegisterStateNotify. The SDK passes the domain as extAcc and the phone number as extId.
     */
    @Implementation
    protected int userLogin(String userName, String password, String extAcc, String extId) {
        if (sStack == null) {
            return Pjsua.PJSUA_E_UNINITIALIZED;
        }
        if (userName == null || userName.length() == 0 || password == null || password.length() == 0) {
            return Pjsua.PJSUA_E_INVALID_PARAM;
        }
        if (sAccount != null) {
            return Pjsua.PJSUA_E_EXCESSIVE_USER_INFO;
        }
        sAccount = userName;
        final int request = ++sRegisterSeq;
        final int code = SipPeer.sRegistrarCode;
        post(new Runnable() {
            @Override
            public void run() {
                if (request == sRegisterSeq && sAccount != null) {
                    sRegistered = code == 200;
                    sStack.cb.onRegisterStateNotify(code);
                }
            }
        }, ROUND_TRIP_MS);
        return Pjsua.PJSUA_E_NO_ERROR;
    }

    @Implementation
    protected int userLogout() {
        if (sStack == null) {
            return Pjsua.PJSUA_E_UNINITIALIZED;
        }
        if (sAccount == null) {
            return Pjsua.PJSUA_E_LACKOF_USER_INFO;
        }
        removeAccount();
        return Pjsua.PJSUA_E_NO_ERROR;
    }

    /** Drops the account without unregistering. */
    @Implementation
    protected int userDelQuietly() {
        if (sStack == null) {
            return Pjsua.PJSUA_E_UNINITIALIZED;
        }
        removeAccount();
        return Pjsua.PJSUA_E_NO_ERROR;
    }

    /** Calls destUrl; once the far party's phone rings, state 7 (ringing) is reported. */
    @Implementation
    protected int makeCall(String destUrl) {
        if (sStack == null) {
            return Pjsua.PJSUA_E_UNINITIALIZED;
        }
        if (destUrl == null || destUrl.length() == 0) {
            return Pjsua.PJSUA_E_INVALID_PARAM;
        }
        if (!sRegistered) {
            return Pjsua.PJSUA_E_USER_UNREGISTERED;
        }
        if (sCallState != CALL_IDLE) {
            return Pjsua.PJSUA_E_MAKING_CALL;
        }
        final int callId = startCall(CALL_OUTGOING);
        post(new Runnable() {
            @Override
            public void run() {
                if (sCallState == CALL_OUTGOING && sCallId == callId) {
                    sStack.cb.onCallStateNotify(Pjsua.CALL_STATE_RINGING, "");
                }
            }
        }, ROUND_TRIP_MS);
        return Pjsua.PJSUA_E_NO_ERROR;
    }

    /**
     * The SDK hands the SIP answer code in the first place (200 takes the call, 486 from refuse turns it down:
     * WeihuaService answercall action), the media mode in the second. Nothing is reported back: the app acts on its
     * own answer itself.
     */
    @Implementation
    protected int answerCall(int answerCode, int mode) {
        if (sStack == null) {
            return Pjsua.PJSUA_E_UNINITIALIZED;
        }
        if (sCallState != CALL_INCOMING) {
            return Pjsua.PJSUA_E_NO_PROPER_CALL_TO_ANSWER;
        }
        sCallState = answerCode / 100 == 2 ? CALL_TALKING : CALL_IDLE;
        return Pjsua.PJSUA_E_NO_ERROR;
    }

    @Implementation
    protected int endCall() {
        if (sStack == null) {
            return Pjsua.PJSUA_E_UNINITIALIZED;
        }
        if (sCallState == CALL_IDLE) {
            return Pjsua.PJSUA_E_NO_PROCESSING_CALL;
        }
        sCallState = CALL_IDLE;
        return Pjsua.PJSUA_E_NO_ERROR;
    }

    @Implementation
    protected static void setMicMute(boolean mute) {
        sMicMuted = mute;
    }

    @Implementation
    protected boolean isMicEnabled() {
        return !sMicMuted;
    }

    /** A new call starts with the microphone on, as the SDK assumes (micStatus = false). */
    static int startCall(int callState) {
        sCallState = callState;
        sMicMuted = false;
        return ++sCallId;
    }

    static void reportCallState(final int state) {
        post(new Runnable() {
            @Override
            public void run() {
                sStack.cb.onCallStateNotify(state, "");
            }
        }, 0);
    }

    /** Runs callback on the main looper after delayMs, unless the stack was stopped or reset meanwhile. */
    static void post(final Runnable callback, long delayMs) {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        final Stack stack = sStack;
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stack == sStack) {
                    callback.run();
                }
            }
        }, delayMs);
    }

    static void reset() {
        if (sHandler != null) {
            sHandler.removeCallbacksAndMessages(null);
            sHandler = null;
        }
        stop();
    }

    static final class Stack {
        final pjsuaCallBack cb;

        Stack(pjsuaCallBack cb) {
            this.cb = cb;
        }
    }

    private static void removeAccount() {
        sAccount = null;
        sRegistered = false;
    }

    private static void stop() {
        sStack = null;
        removeAccount();
        sCallState = CALL_IDLE;
        sMicMuted = false;
    }
}
