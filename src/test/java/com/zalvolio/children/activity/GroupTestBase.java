package com.zalvolio.children.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvolio.children.AppTestBase;
import com.zalvolio.children.R;

import org.junit.After;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Starts from a group: its manager makes it on a seeded terminal through the backend's API with
 * the manager's own token (as on another phone), then the test's user opens it from the start:
 * login, the group's row, the chat's title button (GroupInfoActivity).
 */
public abstract class GroupTestBase extends AppTestBase {
    static final String ONLINE_TERMINAL = "A1B2C3D4-01000101-10000001-5E6F7A8B";
    static final String OFFLINE_TERMINAL = "A1B2C3D4-01000201-10000002-5E6F7A8C";

    /** The manager's token and the group, disbanded after the test so the terminal is free again. */
    protected String token;
    protected int groupId;

    protected void createGroup(String managerPhone, String terminalSn) throws IOException {
        token = apiLogin(managerPhone);
        api().createGroup(token, terminalSn, "妈妈", "家人群").execute();
        groupId = api().getGroupList(token).execute().body().getResponse().getGroupList().get(0).getGroupId();
    }

    /** The manager adds a registered user by phone number. */
    protected void join(String phone) throws IOException {
        int managerId = api().getGroupMember(token, "" + groupId, "0").execute().body().getResponse()
                .getUserList().get(0).getUserId();
        assertTrue(api().joinGroupByPhone(token, phone, "" + groupId, "" + managerId, "1").execute().body().getResult() == 1);
    }

    @After
    public void disbandGroup() throws IOException {
        if (token != null) {
            api().deleteGroup(token, "" + groupId).execute();
        }
    }

    protected GroupInfoActivity openGroupInfo(String phone) {
        login(phone);
        ListView groups = view(android.R.id.list);
        groups.performItemClick(groups.getChildAt(1), 1, 0);
        driver.settle();
        assertTrue(driver.current() instanceof GroupChatActivity);
        tap(R.id.view_title_right);
        assertTrue(driver.waitUntil(() -> driver.current() instanceof GroupInfoActivity
                && members().getAdapter().getItemCount() > 0, 5000));
        return (GroupInfoActivity) driver.current();
    }

    protected RecyclerView members() {
        return view(R.id.member_recyclerview);
    }

    /** Text of the view with that id in each row of the list. */
    protected static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    protected void tapRow(RecyclerView list, int position) {
        list.getChildAt(position).performClick();
        driver.settle();
    }
}
