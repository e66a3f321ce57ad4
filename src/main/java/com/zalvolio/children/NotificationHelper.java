/*
 * Builds and posts a chat notification for a group; tapping it opens GroupChatActivity with that
 * group's index and name. showMessageNotification derives one ID from the group index with
 * getNofiticationID and uses it both as the PendingIntent request code and as the notification ID.
 * It then hands the notification to showMessageNotificationLocal, which adds lights, sound,
 * vibration and auto-cancel before posting. Because the ID depends only on the group index, a
 * newer message from the same group replaces that group's earlier notification.
 */
package com.zalvolio.children;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.zalvolio.children.activity.GroupChatActivity;

import java.util.zip.Adler32;

public class NotificationHelper {

    public static void showMessageNotification(Context context, NotificationManager manager, Integer groupIndex, String groupName, Integer userType, Integer userId) {
        Intent intent = new Intent();
        intent.setClass(context, GroupChatActivity.class);
        intent.putExtra("groupIndex", groupIndex);
        intent.putExtra("groupName", groupName);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null groupIndex becomes the string "null" here, not an empty string. For example,
        // index 5 gives "5", whose Adler32 value is 54 * 65536 + 54 = 3538998.
        int nofiticationID = getNofiticationID(groupIndex + "");
        // 每个群组使用各自的请求码，避免不同群组的通知共用同一个 PendingIntent
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                nofiticationID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        String title = "";
        // userType must not be null, because comparing the Integer with 0 unboxes it; 0 marks an
        // app user and any other value a terminal user.
        if (userType == 0) {
            title = groupName + "(app用户)";
        } else {
            title = groupName + "(终端用户)";
        }
        String msg = "发送了一条语音";
        Notification notification = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title)
                .setContentText(msg).setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .build();

        showMessageNotificationLocal(context, manager, notification, nofiticationID);
    }

    /**
     * 展示 主消息的通知
     *
     * @param context
     * @param manager
     */
    private static void showMessageNotificationLocal(Context context, NotificationManager manager, Notification notification, int nofiticationID) {
        notification.ledARGB = Color.GREEN;
        notification.ledOnMS = 300;//闪光时间，毫秒
        notification.ledOffMS = 1000;//闪光时间间隔

        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // 使用默认喇叭和震动
        notification.defaults = Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE;


        manager.notify(nofiticationID, notification);
    }

    public static int getNofiticationID(String id) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        Adler32 adler32 = new Adler32();

        adler32.update(id.getBytes());

        int nID = 0;
        nID = (int) adler32.getValue();
        if (nID < 0) {
            nID = Math.abs(nID);
        }

        if (nID < 0) {
            nID = Math.abs(nID);
        }
        return nID;
    }
}
