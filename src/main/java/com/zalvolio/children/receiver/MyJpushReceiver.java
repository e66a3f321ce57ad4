package com.zalvolio.children.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zalvolio.children.MyApplication;
import com.zalvolio.children.NotificationHelper;
import com.zalvolio.children.activity.GroupChatActivity;
import com.zalvolio.children.bean.PushInfoObj;
import com.zalvolio.children.bean.PushObj;
import com.zalvolio.children.download.TimeRecordDbUtil;
import com.zalvolio.children.retrofit.GroupsObj;
import com.zalvolio.children.util.LoggerUtil;
import com.zalvolio.children.util.PreferencesUtils;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles JPush broadcasts. Only custom messages lead to app work; every other action is only
 * logged.
 */
public class MyJpushReceiver extends BroadcastReceiver{

	private static final String TAG = "MyJpushReceiver";
	private NotificationManager nm;

	@Override
	public void onReceive(Context context, Intent intent) {
		// nm is fetched once per receiver instance. newInfoDel later passes it to
		// NotificationHelper, so it must be set before any message is processed.
		if (null == nm) {
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		// Any exception is caught and logged, so the broadcast never reaches the system as a
		// crash. This covers a null extras bundle and a Gson parse failure, which is a
		// runtime exception.
		try {
			Bundle bundle = intent.getExtras();
			// printBundle runs before any branch. If the extras are null it throws here, and no
			// action is handled at all.
			LoggerUtil.e(TAG, "-----> onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

			if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				LoggerUtil.d(TAG, "-----> JPush用户注册成功");
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				LoggerUtil.d(TAG, "-----> 接收Registration Id : " + regId);

			}else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				LoggerUtil.d(TAG, "-----> 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
				processCustomMessage(context, bundle);

			} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				LoggerUtil.d(TAG, "-----> 接收到推送下来的通知");
				int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				LoggerUtil.d(TAG, "-----> 接收到推送下来的通知的ID: " + notifactionId);

			} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				LoggerUtil.d(TAG, "-----> 用户点击打开了通知");


			} else if("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				LoggerUtil.d(TAG, "-----> 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

			} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
				boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				LoggerUtil.w(TAG, "----->" + intent.getAction() +" connected state change to "+connected);

			} else {
				LoggerUtil.d(TAG, "-----> Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e){
			LoggerUtil.e(TAG, "-----> onReceive failed", e);
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// The notification ID and the connection flag are read with their typed getters because
		// getString returns null for non-String extras.
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}else if (key.equals("cn.jpush.android.EXTRA")) {
				// EXTRA holds a JSON object string. Each of its keys becomes its own line under
				// the same outer key. If EXTRA is empty or missing, nothing is added.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					LoggerUtil.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					Iterator<String> it =  json.keys();
					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					LoggerUtil.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * 判断是自定义消息，并进行逻辑处理
	 */
	private void processCustomMessage(Context context, Bundle bundle) {
		String message = bundle.getString("cn.jpush.android.MESSAGE");// 推送附加内容(json字符串)
		Gson gson = new Gson();
		// 获取推送消息类型,以判断用哪一个bean解析
		PushObj pushObj = gson.fromJson(message, PushObj.class);
		// Gson returns null for a null or empty message, which ends here. Malformed JSON throws
		// instead and is caught in onReceive.
		if (pushObj == null) {
			Log.e(TAG, "推送消息错误");
			return;
		}
		// The message is parsed twice: first as PushObj only to read the type, then as the bean
		// for that type. Only type 1 is handled.
		int pushType = pushObj.getType();
		switch (pushType) {
			case 1:
				PushInfoObj pushInfoObj = gson.fromJson(message, PushInfoObj.class);
				if (pushInfoObj == null) {
					Log.e(TAG, "推送消息错误");
					return;
				}
				newInfoDel(context, pushInfoObj);
				break;
			default:
				Log.e(TAG, "未知类型" + pushType);
		}
	}

	/**
	 * 新消息处理
	 * @param context
	 * @param pushInfoObj
	 */
	private void newInfoDel(Context context, PushInfoObj pushInfoObj) {
		PushInfoObj.PushInfo pushInfo = pushInfoObj.getObject();
		if (pushInfo == null) {
			Log.e(TAG, "pushInfo is null");
			return;
		}
		// groupIndex is unboxed below, so a message without a group index throws a
		// NullPointerException, which onReceive catches.
		Integer groupIndex = pushInfo.getGroupIndex();
		String infoTimeApi = pushInfo.getInfoTime();
		String groupName = "";
		List<GroupsObj.GroupItem> groupList = MyApplication.getInstance().getGlobleGroupList();
		// If several items share the group id, the last one wins. groupName stays empty when the
		// group is not in the cached list.
		for (int i = 0; i < groupList.size(); i++) {
			GroupsObj.GroupItem groupItem = groupList.get(i);
			if (groupIndex.intValue() == groupItem.getGroupId().intValue()) {
				groupName = groupItem.getGroupName();
			}
		}
		Log.e(TAG, "当前消息群索引：" + groupIndex + " 群名称:" + groupName + "时间:" + infoTimeApi);
		// 0 stands for a missing stored user id.
		Integer loginUserId = PreferencesUtils.getInt(context, "user_id", 0);

		// Counts as foreground only when GroupChatActivity is showing this exact group. No
		// notification is shown then; the chat screen is told to refresh instead.
		if (GroupChatActivity.isForeground && groupIndex.intValue() == MyApplication.getInstance().getCurrGroupIndex().intValue()) {
			// 当前窗口是群聊界面,且推送消息中的索引和当前应该显示的索引相同，即为当前窗口消息
			Log.e(TAG, "前台");
			TimeRecordDbUtil.getInstance().foregroundUpdateUnreadRecordAndLastestTime(loginUserId, groupIndex, infoTimeApi);
			// 发送广播，刷新界面
			Intent intentRefresh = new Intent("com.zalvolio.children.intent.MESSAGE_RECEIVED_ACTION");
			intentRefresh.putExtra("groupIndex", groupIndex);
			intentRefresh.putExtra("groupName", groupName);
			context.sendBroadcast(intentRefresh);
			// 发送广播，更新最新时间戳
			Intent intentReq = new Intent("com.zalvolio.children.action.REFRESH_INFO_TIME_ACTION");
			intentReq.putExtra("groupIndex", groupIndex);
			context.sendBroadcast(intentReq);
		} else {
			Log.e(TAG, "后台,统计消息数目");
			// 当前窗口不是群聊界面或者当前群与推送消息所在群不同，更新未读计数和时间戳
			TimeRecordDbUtil.getInstance().backgroundUpdateUnreadRecordAndLastestTime(loginUserId, groupIndex, infoTimeApi);
			// 发送广播，更新最新时间戳
			Intent intent = new Intent("com.zalvolio.children.action.REFRESH_INFO_TIME_ACTION");
			intent.putExtra("groupIndex", groupIndex);
			context.sendBroadcast(intent);
			// 设置通知
			NotificationHelper.showMessageNotification(context, nm, groupIndex, groupName, pushInfo.getUserType(), pushInfo.getUserID());
		}
	}

}
