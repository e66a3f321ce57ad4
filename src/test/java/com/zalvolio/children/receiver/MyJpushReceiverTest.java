/*
 * Checks how MyJpushReceiver handles a pushed group voice message in two states. With the app in
 * the background, each push raises the group's unread count, moves its latest time and keeps one
 * notification that opens the chat. With that group's chat in front, the push adds the message to
 * the chat and leaves no unread count and no notification. Login with a group, opening the chat,
 * terminal uploads and the timeRecord reads come from GroupChatTestBase.
 */
package com.zalvolio.children.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zalvolio.children.GroupChatTestBase;
import com.zalvolio.children.R;
import com.zalvolio.children.activity.GroupChatActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A voice message sent to the group (here by the terminal) is pushed by the push client stand-in to MyJpushReceiver. */
public class MyJpushReceiverTest extends GroupChatTestBase {
    private static final String PHONE = "13606000002";

    /**
     * Reads what the app has posted, through Robolectric's shadow of the notification manager.
     */
    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void inTheBackgroundPushesCountUnreadAndTheNotificationOpensTheChat() throws Exception {
        loginWithGroup(PHONE);
        // Back from the main screen puts the app in the background, the state this test needs.
        driver.back();
        assertTrue(driver.isInBackground());
        terminalVoice(2);
        // Pushes arrive by polling, so each wait allows up to 20 seconds.
        assertTrue(driver.waitUntil(() -> timeRecord().getUnreadNumber() == 1, 20000));
        String firstTime = timeRecord().getLastestTime();
        terminalVoice(3);
        assertTrue(driver.waitUntil(() -> timeRecord().getUnreadNumber() == 2, 20000));
        // The second push must move the latest time forward; the strings are ordered with
        // compareTo.
        assertTrue(timeRecord().getLastestTime().compareTo(firstTime) > 0);
        // One notification per group: the second replaced the first.
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("我家(终端用户)", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // launch brings the app back so the groups list can be read; child 1 is the group row
        // after the header.
        driver.launch();
        assertEquals("2", ((TextView) groupList().getChildAt(1).findViewById(R.id.unread_num_tv)).getText().toString());
        // The members of the group were never fetched: the chat opens all the same.
        notification.contentIntent.send();
        assertTrue(driver.waitUntil(() -> driver.current() instanceof GroupChatActivity, 20000));
        assertTrue(driver.waitUntil(() -> ((RecyclerView) view(R.id.message_area)).getAdapter().getItemCount() >= 2, 20000));
        assertEquals("我家", ((TextView) view(R.id.view_title_text)).getText().toString());
        // Opening the chat resets the group's unread count to 0.
        assertEquals(0, timeRecord().getUnreadNumber());
    }

    @Test
    public void withTheGroupsChatInFrontAPushRefreshesIt() throws Exception {
        loginWithGroup(PHONE);
        openChat();
        RecyclerView messages = view(R.id.message_area);
        // The count is taken before the push so that exactly one new message is expected.
        int n = messages.getAdapter().getItemCount();
        terminalVoice(4);
        assertTrue(driver.waitUntil(() -> messages.getAdapter().getItemCount() == n + 1, 20000));
        assertEquals(0, timeRecord().getUnreadNumber());
        assertNotNull(timeRecord().getLastestTime());
        // A push for the chat already in front posts no notification.
        assertTrue(notifications().isEmpty());
    }
}
