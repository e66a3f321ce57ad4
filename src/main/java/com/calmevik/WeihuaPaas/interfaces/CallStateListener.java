/*
 * Call progress callbacks; onDialFailed reports its reason as a WeiHuaPaaSStates value.
 */
package com.calmevik.WeihuaPaas.interfaces;

public interface CallStateListener {

    void onAlting();
    void onDialFailed(WeiHuaPaaSStates state);
    void onAnswer();
    void onHangUp();
}
