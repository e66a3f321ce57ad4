/*
 * Incoming-call callback, stored by SipManager through
 * WeiHuaPaaSInterface.addCallIncomingListener.
 */
package com.calmevik.WeihuaPaas.interfaces;

public interface CallIncomingListener {
    void onIncomingCall(String callId, String account,String dispname );
}
