/*
 * Holds string constants, most of them shaped as intent action names, that let the app's senders
 * and receivers agree on identical values. Each is a compile-time constant, so Java copies its
 * value into every class that reads it, and changing a value means recompiling those classes too.
 */
package com.calmevik.WeihuaPaas.common.constants;

/**
 * 全局广播常量类
 */
public class BoardConstants {
	
	public static final String UPDATE_MORE_VERSION_NEW = "com.weihua.more.version.new.action";
	
	/*********************SIP相关的广播常量*********************/

	public static final String LOGIN_SIP_ACTION = "android.intent.loginsip.action";
	/**
	 * These two values differ only in their last word, on or off, so a receiver can tell the two
	 * cases apart by comparing the action string alone.
	 */
	public static final String WEIHUA_START_BACKGROUD_ON = "com.weihua.start.backgroud.on.action";
	public static final String WEIHUA_START_BACKGROUD_OFF = "com.weihua.start.backgroud.off.action";
	
	public static final String CALL_ACTIVITY_CLOSE_ACTION = "com.weihua.call.activity.close.action";
	/**
	 * This holds exactly the same string as CALL_CLOSE_BLACK_ACTION, so a receiver filtering on
	 * either name also matches intents sent under the other.
	 */
	public static final String CALL_CLOSE_BLACKACTIVITY_ACTION = "com.weihua.call.close.black.action";
	public static final String CALL_TIME_OUT_ACTION = "com.weihua.call.timeout.action";
	public static final String CALL_CLOSE_BLACK_ACTION = "com.weihua.call.close.black.action";
	public static final String CALL_NET_STATE_ACTION = "com.weihua.call.net.state.action";
	public static final String CALL_STATE_ACTION = "com.weihua.call.state.action";
	public static final String CALL_NET_FAIL_ACTION = "com.weihua.call.net.fail.action";
	public static final String CALL_LOGIN_WEB_ACTION = "com.weihua.login.web.action";
	public static final String CALL_BLACK_ACTION = "com.weihua.call.black.action";
	public static final String CALL_OPENSCREEN_ACTION = "com.weihua.call.openscreen.close.action";
	public static final String CALL_FIAL_ACTION = "com.weihua.call.fail.action";
	public static final String SIP_LOGIN_ACTION = "com.weihua.start.sip.login.action";
	/**
	 * Logout is kept as its own action rather than a flag, so receivers can register for it alone.
	 */
	public static final String SIP_LOGOUT_ACTION = "com.weihua.start.sip.logout.action"; //退出登录
	
	public static final String SIP_ANSWERCALL_ACTION = "com.weihua.start.sip.answercall.action";
	public static final String SIP_ENDCALL_ACTION = "com.weihua.start.sip.endcall.action";  //结束通话（挂断电话）
	public static final String SIP_MAKECALL_ACTION = "com.weihua.start.sip.makecall.action";
	public static final String SIP_SETSPEACKSTAUS_ACTION = "com.weihua.start.sip.setspeackstatus.action";
	public static final String SIP_SETMICSTAUS_ACTION = "com.weihua.start.sip.setmicstatus.action";
	
	public static final String SIP_INIT_ACTION = "com.weihua.start.sip.init.action";//sip Init
	public static final String SIP_UNINIT_ACTION = "com.weihua.start.sip.uninit.action";
	
	public static final String SIP_MESSAGE_ACTION = "com.weihua.sip.message.action";
	
	/**
	 * This value is a class name, not an action, so it must stay in step if that class is renamed.
	 */
	public static final String UpdateInfoTAG = "com.weihua.superphone.OneTouchDialSettingActivity";
	public static final String BroadcastEvengTag = "event_tag";
	
	
	/**
	 * This is Android's standard action that the system broadcasts when the user unlocks the
	 * device, not an app-defined string.
	 */
	public static final String SERVICE_RESTART = "android.intent.action.USER_PRESENT";
}
