/*
 * Callbacks for network status, text messages, missed-call notices and friend notices, passed as
 * raw strings or an int; SipManager keeps one registered instance.
 */
package com.calmevik.WeihuaPaas.interfaces;

public interface MessageListener {

    void onReportcallingNetState(int iNetworkStatus);

    void onReceiveTextMessage(String userid, String message);

    void onReceiveMissCallNotice(String unReadMissCallNum, String callerName, String callerNumber, String missCallerTime, String callType);

    void onReceiveNewFriendNotice(String name,String mobile,String username, String status,String text);
}
