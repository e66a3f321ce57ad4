/*
 * Stand-in for the far side of the SIP network (the registrar and the other party of a call), which can't be had:
 * the control of the SIP stack stand-in (ShadowPjsua). Each action returns false when it has nothing to act on
 * (no call in the right state, account not registered). What it causes reaches the app's pjsuaCallBack on the main
 * looper. Call reset() between tests.
 */
package stubs.sip;

import com.calmevik.weihua.sua.Pjsua;

public class SipPeer {
    /** What the registrar answers to the next REGISTER. */
    static int sRegistrarCode = 200;

    /** The registrar answers later registrations with code: 200 registers, 401 refuses the account, 503/408 fail. */
    public static void registrarAnswers(int code) {
        sRegistrarCode = code;
    }

    /** sipName calls the app: onIncomingCallNotify, sipName as caller name and number, no phone number. */
    public static boolean ring(final String sipName) {
        if (!ShadowPjsua.sRegistered || ShadowPjsua.sCallState != ShadowPjsua.CALL_IDLE) {
            return false;
        }
        final int callId = ShadowPjsua.startCall(ShadowPjsua.CALL_INCOMING);
        ShadowPjsua.post(new Runnable() {
            @Override
            public void run() {
                ShadowPjsua.sStack.cb.onIncomingCallNotify(callId, sipName, "", sipName, "", "", "");
            }
        }, 0);
        return true;
    }

    /** The called party answers the app's call: state 9. */
    public static boolean answer() {
        return calleeReplies(ShadowPjsua.CALL_TALKING, Pjsua.CALL_STATE_BUILT);
    }

    /** The called party turns the app's call down: state 6. */
    public static boolean refuse() {
        return calleeReplies(ShadowPjsua.CALL_IDLE, Pjsua.CALL_STATE_CALLEE_REFUSED);
    }

    /** The called party is busy: state 5. */
    public static boolean busy() {
        return calleeReplies(ShadowPjsua.CALL_IDLE, Pjsua.CALL_STATE_CALLEE_BUSY);
    }

    /** Nobody picks up the app's call: state 8. */
    public static boolean noAnswer() {
        return calleeReplies(ShadowPjsua.CALL_IDLE, Pjsua.CALL_STATE_CALLEE_NO_RESPONSE);
    }

    /** The other party hangs up any call, also one still ringing either way: state 10. */
    public static boolean hangup() {
        if (ShadowPjsua.sCallState == ShadowPjsua.CALL_IDLE) {
            return false;
        }
        ShadowPjsua.sCallState = ShadowPjsua.CALL_IDLE;
        ShadowPjsua.reportCallState(Pjsua.CALL_STATE_END);
        return true;
    }

    /**
     * A SIP MESSAGE from "from" to the registered account: onMessageRecieved. content goes as it travels; the SDK
     * expects Base64 of a JSON object (errno, id, cmd, content, href, data, list).
     */
    public static boolean sendMessage(final String from, final String content) {
        if (!ShadowPjsua.sRegistered) {
            return false;
        }
        final String to = ShadowPjsua.sAccount;
        ShadowPjsua.post(new Runnable() {
            @Override
            public void run() {
                ShadowPjsua.sStack.cb.onMessageRecieved(from, to, content, "");
            }
        }, 0);
        return true;
    }

    /** Back to the start: registrar answers 200, no stack, no account, no call, pending callbacks dropped. */
    public static void reset() {
        sRegistrarCode = 200;
        ShadowPjsua.reset();
    }

    private static boolean calleeReplies(int callState, int reportedState) {
        if (ShadowPjsua.sCallState != ShadowPjsua.CALL_OUTGOING) {
            return false;
        }
        ShadowPjsua.sCallState = callState;
        ShadowPjsua.reportCallState(reportedState);
        return true;
    }
}
