/*
 * Exercises the groups tab of MainActivity against the live service. Groups are made for the
 * logged-in user with createGroup, and the list reloads on a pull or on the refresh broadcast. A
 * voice upload posted straight to the server as the terminal comes back as a push that sets the
 * row's unread count and time. Tapping a row opens GroupChatActivity and stores the member list
 * locally, which a later tap with the server down relies on.
 */
package com.zalvolio.children.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvolio.children.AppTestBase;
import com.zalvolio.children.MyApplication;
import com.zalvolio.children.R;
import com.zalvolio.children.activity.GroupChatActivity;
import com.zalvolio.children.activity.MainActivity;
import com.zalvolio.children.activity.QRCodeActivity;
import com.zalvolio.children.download.UserInfoDbUtil;
import com.zalvolio.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The groups tab. Groups are formed over the app's own REST service, as another phone would. */
public class MyOneFragmentTest extends AppTestBase {
    private static final String TERMINAL = "A1B2C3D4-01000101-10000001-5E6F7A8B";
    private static final String OTHER_TERMINAL = "A1B2C3D4-01000201-10000002-5E6F7A8C";

    /**
     * Each test sets this right after login; every helper reads the tab through it, so no helper
     * may run before that.
     */
    private MainActivity main;

    private PullToRefreshListView list() {
        return main.getMyOneFragment().getView().findViewById(R.id.pull_refresh_list);
    }

    private View row(int index) {
        ListView lv = list().getRefreshableView();
        // Children are indexed from the first visible position, and position 0 is the list header,
        // so with the list unscrolled group 0 is child 0 + 1 - 0 = 1.
        return lv.getChildAt(index + 1 - lv.getFirstVisiblePosition());
    }

    private String text(View row, int id) {
        TextView t = row.findViewById(id);
        // Yields null for a hidden field, so assertNull checks that a row with nothing unread
        // hides its count and time.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    @Test
    public void groupsShowUnreadCountAndOpenChat() throws Exception {
        main = login("13800000411");
        // With no group yet, the empty-state text is shown.
        assertEquals(View.VISIBLE, main.getMyOneFragment().getView().findViewById(R.id.tv_no_result).getVisibility());
        createGroup(TERMINAL, "张奶奶", "张家");
        driver.pull(list(), "down");
        // A count of 2 is the header plus the one group.
        assertTrue(driver.waitUntil(() -> list().getRefreshableView().getCount() == 2, 5000));
        assertEquals("张家", text(row(0), R.id.group_name_tv));
        assertNull(text(row(0), R.id.unread_num_tv));
        assertNull(text(row(0), R.id.lastest_time_tv));

        // The terminal sends a voice message: the push marks it unread in the row.
        RequestBody voice = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("time_length", "2")
                .addFormDataPart("file", "v.mp3", RequestBody.create(MediaType.parse("audio/mp3"), new byte[64]))
                .build();
        // The body is 64 zero bytes marked as mp3 with a length of 2; the test depends only on the
        // push that follows the upload, not on the audio.
        new OkHttpClient().newCall(new Request.Builder().post(voice)
                .url(System.getProperty("children.server") + "terminal/voice?terminal_sn=" + TERMINAL).build())
                .execute().close();
        assertTrue(driver.waitUntil(() -> "1".equals(text(row(0), R.id.unread_num_tv)), 10000));
        assertNotNull(text(row(0), R.id.lastest_time_tv));

        ListView lv = list().getRefreshableView();
        // Position 1 skips the header, matching row(0).
        lv.performItemClick(row(0), 1, 1);
        assertTrue(driver.waitUntil(() -> driver.current() instanceof GroupChatActivity, 5000));
        int userId = MyApplication.getInstance().getUserId_2();
        int groupId = MyApplication.getInstance().getGlobleGroupList().get(0).getGroupId();
        // Opening the chat has saved this user's entry for the group in the local members table,
        // and the offline tap below depends on it.
        assertNotNull(UserInfoDbUtil.getInstance().queryByUserIdAndGroupId(userId, groupId));
        // Back while the chat's loading dialog shows would only close the dialog.
        assertTrue(driver.waitUntil(() -> driver.topDialog() == null, 10000));
        driver.back();
        assertTrue(driver.current() instanceof MainActivity);

        // The members are kept: the second tap opens the chat even with the server gone.
        withServerDown(() -> {
            // The server is down, so the tap must reach the chat from local data alone; a settle
            // is enough, with nothing to wait on.
            lv.performItemClick(row(0), 1, 1);
            driver.settle();
            assertTrue(driver.current() instanceof GroupChatActivity);
        });
    }

    @Test
    public void refreshBroadcastReloadsAndFailedPullKeepsList() throws Exception {
        main = login("13800000412");
        createGroup(OTHER_TERMINAL, "李奶奶", "李家");
        // The broadcast alone, with no gesture, must reload the list.
        main.sendBroadcast(new Intent(MainActivity.REFRESH_ACTION));
        assertTrue(driver.waitUntil(() -> list().getRefreshableView().getCount() == 2, 5000));
        assertEquals("李家", text(row(0), R.id.group_name_tv));

        withServerDown(() -> {
            driver.pull(list(), "down");
            assertTrue(driver.waitUntil(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        });
        // The failed pull keeps the rows it had and returns the header, leaving scrollY at 0.
        assertEquals(2, list().getRefreshableView().getCount());
        assertEquals(0, list().getScrollY());

        // The tab's right title button opens the scanner.
        main.getMyOneFragment().getView().findViewById(R.id.view_title_right).performClick();
        driver.settle();
        assertTrue(driver.current() instanceof QRCodeActivity);
    }
}
