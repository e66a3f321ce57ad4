/*
 * Runs as a sticky Android service that owns the SIP user agent: it initialises the native stack
 * once on creation with the callback object `back`, registers three receivers, and turns broadcast
 * actions into login, logout, dial, hang-up, answer, speaker and mute calls on SipManager's
 * helper. Registration results come back through `back`, which sets the static isLogin flag,
 * notifies listeners, and on 503 or 408 steps through the static server list with delayed handler
 * messages that either retry login or refetch the list. Push messages arrive Base64-encoded in a
 * broadcast, are de-duplicated by id in shared preferences and dispatched by command to the
 * message listener. A static Timer counts down a dial timeout that call-state callbacks either
 * extend or cancel.
 */
package com.calmevik.WeihuaPaas.service;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.calmevik.WeihuaPaas.common.file.AppLogs;
import com.calmevik.WeihuaPaas.common.file.SharePreferenceHelp;
import com.calmevik.WeihuaPaas.common.http.MyCrpty;
import com.calmevik.WeihuaPaas.common.http.NetState;
import com.calmevik.WeihuaPaas.common.util.AppTool;
import com.calmevik.WeihuaPaas.common.util.Base64;
import com.calmevik.WeihuaPaas.common.util.MyRing;
import com.calmevik.WeihuaPaas.common.util.OperateJson;
import com.calmevik.WeihuaPaas.common.util.StringUtil;
import com.calmevik.WeihuaPaas.entity.SipServerInfo;
import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSInterface;
import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSStates;
import com.calmevik.WeihuaPaas.manager.SipManager;
import com.calmevik.WeihuaPaas.manager.WebInterface;
import com.calmevik.weihua.sua.Pjsua;
import com.calmevik.weihua.sua.pjsuaCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeihuaService extends Service {
	private static String TAG = "WeihuaService.java";
	/**
	 * 当前选中的服务器下标
	 */
	public static int SERVER_SelectIndex = -1;
	/**
	 * 服务器IP列表
	 */
	public static List<SipServerInfo> sipServerInfos = new ArrayList<SipServerInfo>();
	/**
	 * 当前选中的服务器
	 */
	public static SipServerInfo serverInfo;
	/**
	 * 登录状态：1已登录，-1未登录
	 */
	public static int isLogin = -1;
	Object isLogining = false;

	/**
	 * 呼叫开始时间
	 */
	public static long m_call_startTime;
	/**
	 * 倒计时计时器
	 */
	public static Timer timer;
	/**
	 * 倒计时变量
	 */
	public static int M_OUTTIME = 0;

	/**
	 * Passed to MyRing.mediaStart as the ring to play when the "setting_ring" preference is false;
	 * nothing in this class assigns it, so it holds -1 unless other code sets it.
	 */
	public int RingPalyFile = -1;
	/**
	 * Guards ring start and stop: a second incoming notification while ringing starts no new
	 * vibration or sound, and stopIncomingRing only cancels when this flag says something is
	 * playing.
	 */
	boolean isPlayRing = false;

	/**
	 * Kept in a field so onDestroy can unregister the same instance that registerBoardCast
	 * created.
	 */
	private PushMessageReceiver pushMessageReceiver;

	@Override
	public void onCreate() {
		// The receivers are registered before init() runs, but onReceive runs on the main thread,
		// which is busy until onCreate returns, so the native stack is already initialised when
		// the first login or call broadcast is handled.
		Log.e(TAG, "##### onCreate() start");
		registerBoardCast();
		init();
		super.onCreate();
		Log.e(TAG, "##### onCreate() end");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		// All three receivers registered in registerBoardCast are unregistered here;
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so this relies on onCreate having completed.
		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(pushMessageReceiver);
		unregisterReceiver(SipExecReceiver);
		// Teardown order: mark logged out, silence any ring, then release the native stack; the
		// uninit action in SipExecReceiver repeats the same three steps.
		isLogin = -1;
		stopIncomingRing();
		SipManager.getInstance().getPjSipHelper().Uninit();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, never bind to it.
		return null;
	}

	public void restartService() {
		// Calling startService on a running service creates nothing new; it only delivers another
		// onStartCommand, which reruns the WiFi keep-awake step. If the service has stopped,
		// onCreate runs first.
		Intent i = new Intent();
		i.setClass(this, WeihuaService.class);
		startService(i);
	}

	/**
	 * 保持WiFi不休眠
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Any exception from the WiFi sleep setting is swallowed so the start command still
		// returns normally.
		try {
			NetState.WifiNeverDormancy(getApplicationContext());
		} catch (Exception e) {

		}
		// START_STICKY asks the system to recreate the service after it is killed and call
		// onStartCommand again, possibly with a null intent; the intent is not read here.
		return START_STICKY;
	}

	/**
	 * 以下是注册广播receiver
	 */
	public void registerBoardCast() {

		// 注册解锁、前后台切换、来电亮屏及网络变化广播
		IntentFilter powerfilter = new IntentFilter();
		powerfilter.addAction(Intent.ACTION_USER_PRESENT);
		powerfilter.addAction("com.weihua.start.backgroud.on.action");
		powerfilter.addAction("com.weihua.start.backgroud.off.action");
		powerfilter.addAction("com.weihua.call.openscreen.close.action");
		powerfilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// This receiver is registered without a flag or permission, unlike the two below, which go
		// through registerAppReceiver.
		registerReceiver(broadcastReceiver, powerfilter);
		// 接收推送注册消息
		pushMessageReceiver = new PushMessageReceiver();
		IntentFilter pushFilter = new IntentFilter();
		// This is the same action that onMessageRecieved in `back` broadcasts, so SIP messages
		// from the stack loop back into PushMessageReceiver for decoding.
		pushFilter.addAction("com.weihua.sip.message.action");
		registerAppReceiver(pushMessageReceiver, pushFilter);
		// 接收电话注册消息
		IntentFilter sipfilter = new IntentFilter();
		// Each action here matches one branch of SipExecReceiver, which also names the extras each
		// action reads.
		sipfilter.addAction("com.weihua.start.sip.login.action");
		sipfilter.addAction("com.weihua.start.sip.logout.action");
		sipfilter.addAction("com.weihua.start.sip.makecall.action");
		sipfilter.addAction("com.weihua.start.sip.endcall.action");
		sipfilter.addAction("com.weihua.start.sip.answercall.action");
		sipfilter.addAction("com.weihua.start.sip.setspeackstatus.action");
		sipfilter.addAction("com.weihua.start.sip.setmicstatus.action");
		registerAppReceiver(SipExecReceiver, sipfilter);
	}

	/**
	 * 注册仅接收本应用广播的receiver
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 the not-exported flag can be given, so only this app can deliver these
		// actions. Older versions require the senders to hold this app's signature permission.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// The permission name is built from the package at runtime; for package "p.q" it is
			// "p.q.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION". The null scheduler argument makes
			// onReceive run on the main thread.
			registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	/**
	 * 删除用户信息
	 */
	public void deleteUser() {
		AppLogs.printLog(TAG, "deleteUser()删除用户信息" + "\r\n");
		int result = -1000;
		// The initial -1000 is always overwritten; the helper's result is only logged, so a failed
		// delete does not stop the login that follows it.
		result = SipManager.getInstance().getPjSipHelper().userDelQuietly();
		AppLogs.printLog(TAG, "deleteUser()删除用户信息:" + result + "\r\n");
	}

	public void loginSip() {
		// 得到用户信息
		SharePreferenceHelp sh = SharePreferenceHelp.getInstance(WeiHuaPaaSInterface.getAppContext());
		// All four values come from shared preferences written elsewhere; the display name may be
		// empty, but an empty user id, password or domain ends the method before anything is sent.
		String userID = sh.getStringValue("sip_username");// SIP_PHONE
		String token = sh.getStringValue("sip_password");// TOKEN
		String ipport = sh.getStringValue("sip_domain");// DOMAIN
		String username = sh.getStringValue("sip_displayname");// SIP_USERNAME
		AppLogs.printLog(TAG, "userid:" + userID + "   " + "ipport:" + ipport + "   " + "username:" + username);
		if (StringUtil.stringEmpty(userID) || StringUtil.stringEmpty(token) || StringUtil.stringEmpty(ipport)) {
			return;
		}
		/**
		 * 登陆用户
		 */
		deleteUser();// 先删除用户信息
		int result = -1000;
		// isLogin is reset before userLogin and becomes 1 only when onRegisterStateNotify reports
		// 200, so a PJSUA_E_NO_ERROR return from userLogin does not by itself mark the user logged
		// in.
		isLogin = -1;
		result = SipManager.getInstance().getPjSipHelper().userLogin(userID, token, ipport, username);
		// Every branch only logs; no result code changes state or is returned to the caller.
		switch (result) {
		case Pjsua.PJSUA_E_EXCESSIVE_USER_INFO:
			AppLogs.printLog(TAG, "重复调用userLogin" + "\r\n");
			break;
		case Pjsua.PJSUA_E_NO_ERROR:
			AppLogs.printLog(TAG, "登陆成功" + "\r\n");
			break;
		case Pjsua.PJSUA_E_UNINITIALIZED:
			AppLogs.printLog(TAG, "PJSUA对象尚未初始化" + "\r\n");
			break;
		case Pjsua.PJSUA_E_INVALID_PARAM:
			AppLogs.printLog(TAG, "参数错误" + "\r\n");
			break;
		default:
			break;
		}
	}

	/**
	 * 注销
	 */
	public void logoutSip() {
		// The ring is stopped before logging out, so an unanswered incoming call goes quiet
		// whatever the logout result is.
		stopIncomingRing();
		int result = -1000;
		result = SipManager.getInstance().getPjSipHelper().userLogout();
		switch (result) {
		case Pjsua.PJSUA_E_DEL_USER_FAILED:
			break;

		case Pjsua.PJSUA_E_LACKOF_USER_INFO:
			break;
		// Only this code resets isLogin; PJSUA_E_UNINITIALIZED logs the same text but leaves
		// isLogin as it was.
		case Pjsua.PJSUA_E_NO_ERROR:
			isLogin = -1;
			AppLogs.printLog(TAG, "注销成功" + "\r\n");
			break;
		case Pjsua.PJSUA_E_UNINITIALIZED:
			AppLogs.printLog(TAG, "注销成功" + "\r\n");
			break;

		default:
			break;
		}
	}

	/**
	 * 只在登录成功时作心跳
	 */
	public void sendSipHeartbeat(int type) {
		// Nothing happens unless registration has succeeded. A type of 1 sends the foreground
		// notice with the current network type; any other value sends the background notice.
		if (isLogin == 1) {
			AppLogs.printLog("前后台切换调用" + type);
			int netType = NetState.checkPhoneCallNetType();
			if (type == 1) {// 前台
				receptionSystem(netType);
			} else {// 后台
				backstageSystem();
			}
		}
	}

	/**
	 * 网络状态改变通知
	 * 
	 * @param isnetwork
	 *            网络是否改变
	 * @description： <br/>
	 */
	public void netChange(boolean isnetwork) {
		AppLogs.printLog(TAG, "netChange()是否网络改变:" + isnetwork + "\r\n");
		// A true flag reports a new IP using the current network type; false only asks the helper
		// to recheck its connections on the current type.
		if(isnetwork){
			int netType = NetState.checkPhoneCallNetType();
			SipManager.getInstance().getPjSipHelper().onIPChanged(netType);
		}
		else{
			SipManager.getInstance().getPjSipHelper().checkNetworkConnections(NetState.checkPhoneCallNetType());
		}
	}

	/**
	 * 呼叫接口
	 * 
	 * @param userName
	 *            为被叫账号
	 * @description： 直接拨打电话，失败时启动超时计时
	 */
	public int makeCall(String userName) {
		// Both audio flags in SipManager are cleared before dialling, so every new outgoing call
		// starts with speaker off and mic unmuted in that shared record.
		SipManager.getInstance().micStatus = false;
		SipManager.getInstance().speakStatus = false;
		int code = SipManager.getInstance().getPjSipHelper().makeCall(userName);
		if (code == Pjsua.PJSUA_E_NO_ERROR) {
			return code;
		}
		// Reached only when makeCall returns an error code; that starts the countdown in
		// setImTimeOut. SipExecReceiver ignores the returned code.
		setImTimeOut();
		return code;
	}

	/**
	 * 挂断电话接口
	 */
	public void endCall() {
		// Ringing is stopped first so that rejecting an incoming call silences it even if endCall
		// fails; the result is only logged.
		stopIncomingRing();
		int result = SipManager.getInstance().getPjSipHelper().endCall();
		AppLogs.printLog(TAG, "endCall()结束通话:" + result + "\r\n");
		switch (result) {
		case Pjsua.PJSUA_E_NO_ERROR:

			break;
		case Pjsua.PJSUA_E_UNINITIALIZED:

			break;
		case Pjsua.PJSUA_E_NO_PROCESSING_CALL:

			break;
		default:
			break;
		}
	}

	/**
	 * 接听电话接口
	 * 
	 * @description： 接听电话
	 */
	public void answerCall(int type, int VideoType) {
		// The first argument is forwarded as the answer type; SipExecReceiver fills it from the
		// "code" extra, which defaults to 200.
		AppLogs.printLog(TAG, "answerCall()结束通话:" + type + "\r\n");
		stopIncomingRing();
		SipManager.getInstance().getPjSipHelper().answerCall(type, VideoType);
	}

	/**
	 * 打开关闭扬声器接口
	 * 
	 * @param status
	 *            true为打开扬声器，false为关闭扬声器
	 * @description： <br/>
	 */
	public void setSpeakerOn(boolean status) {
		// The flag in SipManager is written before the helper call, so it holds the requested
		// state whatever the helper does with it.
		SipManager.getInstance().speakStatus = status;
		AppLogs.printLog(TAG, "setSpeakerOn()是否打开免提:" + status);
		SipManager.getInstance().getPjSipHelper().setSpeakerOn(status);
	}

	/**
	 * 麦克风静音接口
	 * 
	 * @param status
	 *            true为静音，false为取消静音
	 * @description： <br/>
	 */
	public void setMicMute(boolean status) {
		// As with the speaker, the shared flag is set before the helper call; makeCall and
		// onIncomingCallNotify reset it to false.
		SipManager.getInstance().micStatus = status;
		AppLogs.printLog(TAG, "setMicMute()是否打开静音:" + status);
		SipManager.getInstance().getPjSipHelper().setMicMute(status);

	}

	/**
	 * 进入前台 发心跳
	 * 
	 * @param network_type
	 *            网络类型
	 */
	public void checkNetworkConnections(int network_type) {
		AppLogs.printLog(TAG, "进入前台后 发心跳" + "\r\n");
		// 检测网络 发心跳
		SipManager.getInstance().getPjSipHelper().checkNetworkConnections(network_type);
	}

	public void backstageSystem() {// 退到后台接口
		AppLogs.printLog(TAG, "进入后台调用的backstageSystem()" + "\r\n");
		SipManager.getInstance().getPjSipHelper().appDidEnterBackgroudNotify();
	}

	public void receptionSystem(int type) {// 后台回到前台接口 ;type：网络类型
		AppLogs.printLog(TAG, "进入前台调用receptionSystem()" + "\r\n");
		SipManager.getInstance().getPjSipHelper().appDidEnterForegroudNotify(type);
	}

	public void init() {
		// defaultLogLevel is only printed; logLevel is the value passed to Init.
		int defaultLogLevel = 4;
		int logLevel = 6;
		AppLogs.printLog(TAG, "初始化Sip,打印等级默认" + defaultLogLevel + "，当前" + logLevel);
		// A null application context is only logged; Init is still called with it.
		if (WeiHuaPaaSInterface.getAppContext() == null) {
			AppLogs.printLog(TAG, "WeiHuaPaaSInterface.getAppContext() is null");
		}

		// The user agent is account, "-Android/", version, "/", model. For example, "A", "1.0" and
		// "M" give "A-Android/1.0/M". logLevel is passed to Init, while defaultLogLevel is only printed.
		boolean result = SipManager.getPjSipHelper().Init(WeiHuaPaaSInterface.getAppContext(), back,
				WeiHuaPaaSInterface.account + "-Android/" + WeiHuaPaaSInterface.getVersion() + "/" + Build.MODEL, AppTool.getDevice(), logLevel,
				false);
		// The network type is pushed to the stack only after a successful Init; a false result is
		// neither logged nor returned.
		if (result) {
			AppLogs.printLog(TAG, "Pjsua object init OK!");
			SipManager.getPjSipHelper().setNetworkType(NetState.netWorkChange());
		}
	}

	/**
	 * 唤醒
	 */
	private void brightenScreen() {
		// 得到当前的Activity
		((Activity) WeiHuaPaaSInterface.getAppContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 得到一个电源管理器
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

		// 得到一个唤醒锁
		PowerManager.WakeLock wakeLock = pm.newWakeLock((PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE
				| PowerManager.SCREEN_BRIGHT_WAKE_LOCK), "brightenScreen");

		// 点亮屏幕
		wakeLock.acquire(5000);

	}

	/**
	 * 切换到下一个服务器，列表用完时重新请求服务器列表
	 */
	public void selectServerIp() {

		// Worked cases: with three servers and index 2 the list is exhausted, so it is cleared and
		// message 2 refetches it after 4000 ms; with index -1 the entry at 0 is chosen. An empty
		// list has size 0, so index -1 equals size - 1 and also triggers a refetch.
		if (sipServerInfos != null) {
			// 服务器列表已经没有了可选择的
			if (SERVER_SelectIndex == sipServerInfos.size() - 1) {
				AppLogs.printLog(TAG, "selectServerIp()重新获取服务器列表:" + "\r\n");
				clearServerList();// 全清掉
				sendHandler.sendEmptyMessageDelayed(2, 1000 * 4);

			} else {
				// A null entry at the next position leaves the index unchanged and schedules
				// nothing, so failover stops there.
				if (sipServerInfos.get(SERVER_SelectIndex + 1) != null) {
					serverInfo = sipServerInfos.get(SERVER_SelectIndex + 1);
					SERVER_SelectIndex++;
					// After moving to the next server, message 1 reruns loginSip after 4 seconds,
					// but only while not logged in.
					if (!isLogin()) {// 没有登录成功
						AppLogs.printLog(TAG, "selectServerIp()选择下一个服务器重新登录:" + "\r\n");
						sendHandler.sendEmptyMessageDelayed(1, 1000 * 4);
					}
				}

			}
		}

	}

	/**
	 * 清空服务器列表
	 */
	public void clearServerList() {
		sipServerInfos.clear();
		// Resetting to -1 makes the next selection pick index 0 of whatever list replaces this
		// one.
		SERVER_SelectIndex = -1;
	}

	/**
	 * 清掉并重新获取服务器地址
	 */
	public void getServerIpList() {
		clearServerList();
		AppLogs.printLog(TAG, "登录正式IP");
		// The fetch runs on the caller's thread. A null result replaces the list with null, which
		// the null check in selectServerIp then treats as nothing to select.
		sipServerInfos = new WebInterface().getVoipList(true);
		if (sipServerInfos != null && sipServerInfos.size() > 0) {
			// After clearServerList the index is -1, so this always selects the entry at position
			// 0 and leaves the index at 0.
			if (sipServerInfos.get(SERVER_SelectIndex + 1) != null) {
				serverInfo = sipServerInfos.get(SERVER_SelectIndex + 1);
				SERVER_SelectIndex++;
			}
		}

	}

	/**
	 * 重新请求sip服务列表
	 * 
	 * @param cmd
	 */
	public void getServerIp(final int cmd) {
		// The cmd argument is not used. The fetch and the following selectServerIp run on a new
		// thread each call; if the fetch returns null or an empty list, nothing further is
		// scheduled and failover stops.
		new Thread(new Runnable() {
			@Override
			public void run() {

				sipServerInfos = new WebInterface().getVoipList(false);
				AppLogs.printLog(TAG, "getServerIp()重新请求服务器:" + "\r\n");
				if (sipServerInfos != null && sipServerInfos.size() > 0) {
					selectServerIp();
				}
			}
		}).start();

	}

	/**
	 * Built with the no-argument constructor while the service is created, so it is bound to the
	 * main thread's looper; loginSip and getServerIp therefore start on the main thread even when
	 * selectServerIp runs on the fetch thread. Message 1 retries login, 2 refetches the list, and
	 * any other value is ignored.
	 */
	private Handler sendHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				loginSip();
			} else if (msg.what == 2) {
				getServerIp(1);
			}
		};
	};

	/**
	 * Passed to Init in init(), so the native stack reports registration, messages, incoming calls
	 * and call states through these methods; every method that returns a value returns false.
	 */
	pjsuaCallBack back = new pjsuaCallBack() {
		public boolean onRegisterStateNotify(int responseCode) {
			AppLogs.printLog(TAG, "回调onRegisterStateNotify():" + responseCode);
			// Codes: 200 marks the user logged in and notifies the login listener; 503 and 408
			// switch servers only while a network is connected, otherwise isLogin is left
			// unchanged; 401 reports an invalid token; any other code is ignored.
			switch (responseCode) {
			case 200:
				isLogin = 1;
				if (SipManager.getInstance().loginListener != null) {
					SipManager.getInstance().loginListener.onLoginSuccessful();
				}
				break;
			case 503:
			case 408:
				if (NetState.checkNetConnection()) {
					isLogin = -1;
					// 切换到下一个服务器
					selectServerIp();
				}
				break;
			case 401:
				isLogin = -1;
				if (SipManager.getInstance().loginListener != null) {
					SipManager.getInstance().loginListener.onLoginFailed(WeiHuaPaaSStates.LFSTATE_INVALID_TOKEN);
				}
				break;
			}

			return false;
		}

		// 回调收到信息
		public boolean onMessageRecieved(String fromUser, String toUser, String content, String extras) {
			AppLogs.printLog(TAG, "PJ回调onMessageRecieved():" + content);
			// Only content is forwarded; fromUser, toUser and extras are dropped before
			// PushMessageReceiver sees the message.
			Intent intent = new Intent("com.weihua.sip.message.action");
			intent.putExtra("message", content);
			WeiHuaPaaSInterface.getAppContext().sendBroadcast(intent);
			return false;
		}

		public boolean onIncomingCallNotify(int call_id, String callerName, String callerPhone, String callerNumber, String callerTalkingID, String GID,
				String extras) {
			// 设置免提初始值
			SipManager.getInstance().micStatus = false;
			SipManager.getInstance().speakStatus = false;
			// 通知开屏
			Intent intent = new Intent("com.weihua.call.openscreen.close.action");
			WeiHuaPaaSInterface.getAppContext().sendBroadcast(intent);
			// 播放铃声和震动
			playIncomingRing();
			if (SipManager.getInstance().callIncomingListener != null) {
				// The listener receives callerNumber, callerName and callerPhone in that order;
				// call_id, callerTalkingID, GID and extras are not passed on.
				SipManager.getInstance().callIncomingListener.onIncomingCall(callerNumber, callerName, callerPhone);
			}

			return false;
		}

		@Override
		public void onVideoRequest(boolean request, int videoType, int width, int height) {

		}

		@Override
		public boolean onMakecallReturn(int result) {
			return false;
		}

		@Override
		public boolean onLog(int loglevel, String logInfo) {
			return false;
		}

		@Override
		public boolean onCallNetworkDataSendAndReceive(int send, int receive) {
			return false;
		}

		@Override
		public boolean onCallBpsNotify(float netBps) {
			return false;
		}

		@Override
		public boolean onCallStateNotify(int state, String info) {
			// Every call state stops the incoming ring, so any answer, hang-up or failure report
			// from the stack also ends ringing and vibration.
			stopIncomingRing();
			switch (state) {
			case Pjsua.CALL_STATE_SERVER_BUSY:
				if (SipManager.getInstance().callStatelister != null) {
					SipManager.getInstance().callStatelister.onDialFailed(WeiHuaPaaSStates.UnKnowError);
				}
				break;
			case Pjsua.CALL_STATE_CALLEE_OFF_LINE:
				if (SipManager.getInstance().callStatelister != null) {
					SipManager.getInstance().callStatelister.onDialFailed(WeiHuaPaaSStates.DFSTATE_CALLEE_OFF_LINE);
				}
				break;
			case Pjsua.CALL_STATE_CALLEE_CANNOT_CONNECT:
				if (SipManager.getInstance().callStatelister != null) {
					SipManager.getInstance().callStatelister.onDialFailed(WeiHuaPaaSStates.DFSTATE_CALLEE_CANNOT_CONNECT);
				}
				break;
			case Pjsua.CALL_STATE_CALLEE_BUSY:
				if (SipManager.getInstance().callStatelister != null) {
					SipManager.getInstance().callStatelister.onDialFailed(WeiHuaPaaSStates.DFSTATE_CALLEE_BUSY);
				}
				break;
			case Pjsua.CALL_STATE_CALLEE_REFUSED:
				if (SipManager.getInstance().callStatelister != null) {
					SipManager.getInstance().callStatelister.onDialFailed(WeiHuaPaaSStates.HUPSTATE_CALLEE_REFUSED);
				}
				break;
			case Pjsua.CALL_STATE_RINGING:
				if (SipManager.getInstance().callStatelister != null) {
					SipManager.getInstance().callStatelister.onAlting();
				}
				break;
			case Pjsua.CALL_STATE_CALLEE_NO_RESPONSE:
				if (SipManager.getInstance().callStatelister != null) {
					SipManager.getInstance().callStatelister.onDialFailed(WeiHuaPaaSStates.DFSTATE_CALLEE_NO_RESPONSE);
				}
				break;
			case Pjsua.CALL_STATE_BUILT:
				if (SipManager.getInstance().callStatelister != null) {
					SipManager.getInstance().callStatelister.onAnswer();
				}
				break;
			case Pjsua.CALL_STATE_END:
				if (SipManager.getInstance().callStatelister != null) {
					SipManager.getInstance().callStatelister.onHangUp();
				}
				break;
			case Pjsua.CALL_STATE_FAILED_WITH_OTHER_ERR:
				if (SipManager.getInstance().callStatelister != null) {
					SipManager.getInstance().callStatelister.onDialFailed(WeiHuaPaaSStates.DFSTATE_FAILED_WITH_OTHER_ERR);
				}
				break;
			case Pjsua.CALL_STATE_REFUSED_BY_CLIENT_CONF:
				if (SipManager.getInstance().callStatelister != null) {
					SipManager.getInstance().callStatelister.onDialFailed(WeiHuaPaaSStates.DFSTATE_NOT_ACCEPTABLE);
				}
				break;

			default:
				break;
			}
			// CALL_STATE_CONTINUE_WAITING lengthens the countdown by 15 seconds, for example from
			// 20 to 35; every other state, including those the switch ignores, cancels the timer.
			if (state == Pjsua.CALL_STATE_CONTINUE_WAITING) {
				// 延长超时倒计时
				M_OUTTIME += 15;
			} else {
				CancelTimer();
			}
			return false;
		}

		@Override
		public boolean onNetStateReportDuringCall(int netState) {
			// Forwarded only when a message listener is set; otherwise the report is dropped.
			if (SipManager.getInstance().messagelister != null) {
				SipManager.getInstance().messagelister.onReportcallingNetState(netState);
			}
			return false;
		}

		@Override
		public void onVideoChanged(int width, int height, float fps) {

		}

		/**
		 * 单条消息返回
		 */
		@Override
		public boolean onMessageStatus(String GID, String Pid, String SID, int msgId, int errcode, String errmsg) {
			return false;
		}

		@Override
		public boolean onTalkingID(String talkingId) {
			return false;
		}
	};

	/**
	 * 广播
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the open-screen action leads to any work; brightenScreen casts
			// WeiHuaPaaSInterface.getAppContext() to Activity, so it needs that context to be an
			// Activity.
			if (intent.getAction().equals(Intent.ACTION_USER_PRESENT) || "com.weihua.start.backgroud.off.action".equals(intent.getAction())) {
			} else if ("com.weihua.start.backgroud.off.action".equals(intent.getAction())) {
			} else if ("com.weihua.start.backgroud.on.action".equals(intent.getAction())) {
			} else if ("com.weihua.call.openscreen.close.action".equals(intent.getAction())) {// 来电亮屏
				brightenScreen();
			}
			// 是否网络改变
			boolean isnetwork = "android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction());
			if (isnetwork) {
			}
		}
	};

	/**
	 * 接收推送消息广播接收者
	 * 
	 * @description： <br/>
	 */
	private class PushMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String msg = null;
			try {
				// If decoding throws, msg stays null and the emptiness check below skips the
				// message.
				msg = Base64.decodeStr(intent.getStringExtra("message"), 2);
			} catch (Exception ex) {
				AppLogs.printException("zhaopei", ex);
			}
			if (!StringUtil.stringEmpty(msg)) {
				try {

					// 解析后发送给客户端
					JSONObject infos = OperateJson.ReadJsonString(msg, false);
					if (infos != null) {
						// errno defaults to -1 when the key is absent, so only messages that carry
						// errno 0 are handled.
						int errno = -1;
						if (infos.has("errno")) {
							errno = infos.getInt("errno");
						}
						if (errno == 0) {
							// 去重
							SharePreferenceHelp sh = SharePreferenceHelp.getInstance(WeiHuaPaaSInterface.getAppContext());
							// Ids already handled are kept as one comma-separated string, and a
							// whole-id match returns before dispatch. Once it passes 3000
							// characters the oldest ids are dropped, so the stored value stays
							// bounded.
							String msgids = sh.getStringValue("vhua_msgids");
							String id = infos.getString("id");
							// Wrapping both sides in commas forces a whole-id match: with stored
							// ",12,34" and id "34", ",12,34," contains ",34,", so the message is
							// dropped; id "3" is not found and is processed.
							if ((msgids + ",").indexOf("," + id + ",") >= 0) {
								return;
							} else {
								// The id is stored before any dispatch, so a message whose later
								// parsing throws is still counted as seen and will not be retried.
								msgids += "," + id;
								if (msgids.length() > 3000) {
									// Trimming cuts at the first comma found from index 10 onward,
									// dropping the oldest ids; the result still starts with a
									// comma, so the lookup format above keeps working.
									msgids = msgids.substring(msgids.indexOf(",", 10));
								}
								sh.setStringValue("vhua_msgids", msgids);
							}

							// getString throws JSONException when cmd, content or href is missing;
							// the outer catch logs it and nothing is dispatched.
							String cmd = infos.getString("cmd"); // 消息类型
							String content = infos.getString("content"); // 消息内容
							// The value is not used, but a missing href still throws and ends
							// handling of the message.
							infos.getString("href"); // 链接
							JSONObject data = OperateJson.getJSONObject(infos, "data");
							JSONArray list = OperateJson.getJSONArray(infos, "list");

							// 收到推送消息后对消息解析，并发送信息
							if (!StringUtil.stringEmpty(cmd)) {
								// 添加好友通知
								if ("add_friend".equals(cmd)) {
									int len = list.length();
									if (len > 0) {
										for (int i = 0; i < len; i++) {
											JSONObject user = list.getJSONObject(i);
											if (user != null) {
												String userId = user.getString("userid");
												// Each of the three mobile fields is decrypted
												// through MyCrpty before it reaches the listener.
												String mobile = MyCrpty.serverCrptyDecryp(user.getString("mobile"));
												String mobileFormat1 = MyCrpty.serverCrptyDecryp(user.getString("mobile_format1"));
												String mobileFormat2 = MyCrpty.serverCrptyDecryp(user.getString("mobile_format2"));
												if (SipManager.getInstance().getMessagelister() != null)
													SipManager.getInstance().getMessagelister().onReceiveNewFriendNotice(id, userId, mobile, mobileFormat1,
															mobileFormat2);
											}
										}
									}
								}
								// 未接来电通知
								else if ("missed_call".equals(cmd)) {
									// callerID is passed as the number and callerTel as the name.
									String time = data.getString("time");
									String number = data.getString("callerID");
									String name = data.getString("callerTel");
									if (SipManager.getInstance().getMessagelister() != null)
										SipManager.getInstance().getMessagelister().onReceiveMissCallNotice(id, time, number, name, content);
								}
								// 推送文本消息
								else if ("push_message".equals(cmd)) {
									if (SipManager.getInstance().getMessagelister() != null)
										SipManager.getInstance().getMessagelister().onReceiveTextMessage(id, content);
								}
								// A separate if rather than else-if; cmd can match only one value,
								// so "ClientMsg" is delivered the same way as "push_message".
								if ("ClientMsg".equals(cmd)) {
									if (SipManager.getInstance().getMessagelister() != null)
										SipManager.getInstance().getMessagelister().onReceiveTextMessage(id, content);
								}
							}
						}

					}

				} catch (Exception ex) {
					AppLogs.printException("zhaopei", ex);
				}

			}

		}

	}

	BroadcastReceiver SipExecReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The init and uninit branches act only for intents with those actions; the filter
			// built in registerBoardCast lists the other seven.
			if (intent.getAction().equals("com.weihua.start.sip.init.action")) {
				init();
			} else if ("com.weihua.start.sip.login.action".equals(intent.getAction())) {
				loginSip();
			} else if ("com.weihua.start.sip.logout.action".equals(intent.getAction())) {
				logoutSip();
			} else if ("com.weihua.start.sip.uninit.action".equals(intent.getAction())) {
				isLogin = -1;
				stopIncomingRing();
				SipManager.getInstance().getPjSipHelper().Uninit();
			} else if ("com.weihua.start.sip.makecall.action".equals(intent.getAction())) {
				// The "userName" extra is the callee account passed to makeCall; the returned code
				// is discarded.
				String phone = intent.getStringExtra("userName");
				makeCall(phone);
			} else if ("com.weihua.start.sip.endcall.action".equals(intent.getAction())) {
				endCall();
			} else if ("com.weihua.start.sip.answercall.action".equals(intent.getAction())) {
				// Defaults: answer code 200 and mode 0 when the sender omits the extras.
				int code = intent.getIntExtra("code", 200);
				int VideoType = intent.getIntExtra("mode", 0);
				answerCall(code, VideoType);
			} else if ("com.weihua.start.sip.setspeackstatus.action".equals(intent.getAction())) {
				// A missing "isOpen" extra turns the speaker off; the same default unmutes the mic
				// below.
				boolean speaker = intent.getBooleanExtra("isOpen", false);
				setSpeakerOn(speaker);
			} else if ("com.weihua.start.sip.setmicstatus.action".equals(intent.getAction())) {
				boolean mic = intent.getBooleanExtra("isOpen", false);
				setMicMute(mic);
			}
		}
	};

	/**
	 * 判断是否登录
	 * 
	 * @return： <br/>
	 */
	public boolean isLogin() {
		boolean result = false;
		// Only the value 1 counts as logged in; -1 and any other value read as logged out.
		if (isLogin == 1) {
			result = true;
		}
		return result;
	}

	/**
	 * 播放来电铃声和震动
	 */
	private void playIncomingRing() {
		if (!this.isPlayRing) {
			isPlayRing = true;
			AudioManager am = (AudioManager) WeiHuaPaaSInterface.getAppContext().getSystemService(Context.AUDIO_SERVICE);
			// Silent mode gives neither sound nor vibration; vibrate mode vibrates only; normal
			// mode plays sound and vibrates when either system setting below equals 1.
			int current = am.getRingerMode();
			boolean vibrateWhenRinging = Settings.System.getInt(WeiHuaPaaSInterface.getAppContext().getContentResolver(),
					"vibrate_when_ringing", 0) == 1;
			// Both settings are read with a default of 0, so a missing setting means no vibration
			// in normal mode.
			boolean vibrateInQuiet = Settings.System.getInt(WeiHuaPaaSInterface.getAppContext().getContentResolver(), "vibrate_in_normal", 0) == 1;
			boolean vibrate = vibrateWhenRinging || vibrateInQuiet;
			boolean needvibrate = AudioManager.RINGER_MODE_VIBRATE == current || (AudioManager.RINGER_MODE_NORMAL == current && vibrate);
			// The pattern waits 700 ms, vibrates 1000 ms, waits 700 ms, vibrates 1000 ms; repeat
			// index 0 loops it until stopIncomingRing cancels the vibrator.
			if (AudioManager.RINGER_MODE_VIBRATE == current || needvibrate) {
				((Vibrator) WeiHuaPaaSInterface.getAppContext().getSystemService(Service.VIBRATOR_SERVICE)).vibrate(new long[] { 700, 1000, 700, 1000 },
						0); // 震动
			}
			// 音量铃声
			if (AudioManager.RINGER_MODE_NORMAL == current) { // 音量非0
				SharePreferenceHelp instance = SharePreferenceHelp.getInstance(WeiHuaPaaSInterface.getAppContext());
				// A true "setting_ring" preference plays the system ringtone; otherwise the file
				// in RingPalyFile is played.
				if (instance.getBoolValue("setting_ring")) {
					MyRing.playSystemMusic(WeiHuaPaaSInterface.getAppContext());
				} else {
					MyRing.mediaStart(WeiHuaPaaSInterface.getAppContext(), RingPalyFile, true);
				}
			}
		}
	}

	/**
	 * 停止来电铃声和震动
	 */
	public void stopIncomingRing() {
		// The flag is cleared before the vibrator and player are stopped, so a later incoming call
		// can start ringing again.
		if (this.isPlayRing) {
			isPlayRing = false;
			((Vibrator) WeiHuaPaaSInterface.getAppContext().getSystemService(Service.VIBRATOR_SERVICE)).cancel(); // 停止震动
			MyRing.stop(WeiHuaPaaSInterface.getAppContext()); // 停止音乐
		}
	}

	/**
	 * 设置通话超时
	 * 
	 * @return： <br/>
	 */
	public void setImTimeOut() {
		// The countdown starts at 30 and a previous timer is cancelled first, so only one
		// countdown runs. The task fires after 1 second and then every second: 30 ticks bring it
		// to 0 and the 31st brings it to -1, which cancels the timer.
		M_OUTTIME = 30; // 倒计时30s
		m_call_startTime = System.currentTimeMillis();
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				M_OUTTIME--;
				if (M_OUTTIME < 0) {
					CancelTimer();
				}
			}
		};
		// Timer runs the task on its own background thread, not on the main thread.
		timer.schedule(tt, 1000, 1000);
	}

	/**
	 * 关闭计时器
	 * 
	 * @return： <br/>
	 */
	public static void CancelTimer() {
		// Static so the call-state callback and the timer task can both call it; cancelling from
		// inside the running task is allowed, and nulling the field lets setImTimeOut and later
		// calls see that no timer is running.
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
		}
	}
}
