package com.zalvolio.children;

import android.content.Intent;
import android.widget.ListView;

import com.zalvolio.children.activity.GroupChatActivity;
import com.zalvolio.children.activity.MainActivity;
import com.zalvolio.children.bean.TimeRecord;
import com.zalvolio.children.download.TimeRecordDbUtil;
import com.zalvolio.children.retrofit.HttpInfoManager;
import com.zalvolio.children.retrofit.HttpUserGroupService;
import com.zalvolio.pulltorefresh.PullToRefreshListView;

import java.io.IOException;

import stubs.start.ConsoleSession;

import static org.junit.Assert.assertTrue;

/** A logged-in user with the group "我家" around the seed's first terminal, as the groups tab shows it. */
public abstract class GroupChatTestBase extends AppTestBase {
    protected static final String TERMINAL_SN = "A1B2C3D4-01000101-10000001-5E6F7A8B";

    /** Logs in; the first time in a test class the group is made through the backend API with the user's token. */
    protected MainActivity loginWithGroup(String phone) throws IOException {
        MainActivity main = login(phone);
        HttpUserGroupService api = HttpInfoManager.userGroupServiceInit(main);
        String token = MyApplication.getInstance().getAccessToken();
        if (api.getGroupList(token).execute().body().getResponse().getGroupList().isEmpty()) {
            api.createGroup(token, TERMINAL_SN, "奶奶", "我家").execute();
            main.sendBroadcast(new Intent(MainActivity.REFRESH_ACTION));
        }
        assertTrue(driver.waitUntil(() -> groupList().getCount() == 2, 20000));
        return main;
    }

    /** The groups tab's list: a header row, then the group. */
    protected ListView groupList() {
        return ((PullToRefreshListView) driver.activities().get(0).findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** Taps the group in the groups tab; returns its chat once the server has answered since the stored mark. */
    protected GroupChatActivity openChat() {
        ListView list = groupList();
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(driver.waitUntil(() -> driver.current() instanceof GroupChatActivity, 20000));
        assertTrue(driver.waitUntil(() -> timeRecord().getInfoRequestMark() != null, 20000));
        driver.settle();
        return (GroupChatActivity) driver.current();
    }

    protected int groupId() {
        return MyApplication.getInstance().getGlobleGroupList().get(0).getGroupId();
    }

    protected TimeRecord timeRecord() {
        return TimeRecordDbUtil.getInstance().queryAndCreateByUserIdAndGroupId(
                MyApplication.getInstance().getUserId_2(), groupId());
    }

    /** The terminal (the elder's device) sends a voice message to its group; returns the backend's answer. */
    protected static String terminalVoice(int seconds) throws IOException {
        return ConsoleSession.terminalVoice(TERMINAL_SN, seconds);
    }
}
