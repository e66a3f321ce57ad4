/*
 * Login outcome callback; a failure carries a WeiHuaPaaSStates reason.
 */
package com.calmevik.WeihuaPaas.interfaces;

public interface LoginListener {
	void onLoginSuccessful();
	void onLoginFailed(WeiHuaPaaSStates state);
}
