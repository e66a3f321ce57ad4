/*
 * Drives GroupInfoActivity end to end: GroupTestBase first creates a group through the backend API
 * with a manager token and opens its info screen as a given phone's user, then each test taps
 * rows, dialogs and buttons. Results are checked both on the member grid and through the API. Grid
 * rows are read by position, so the expected lists encode the layout: the terminal's row, the
 * users, then empty-named trailing tiles, two for the manager and one for a plain member.
 * serverMembers reads the server independently of the screen, so a change on screen can be
 * confirmed as stored.
 */
package com.zalvolio.children.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvolio.children.MyApplication;
import com.zalvolio.children.R;
import com.zalvolio.children.download.UserInfoDbUtil;
import com.zalvolio.children.retrofit.UserObj;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.start.PhoneContacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Group info (and the AlertView it uses): members, add from contacts, remove, rename, disband. */
public class GroupInfoActivityTest extends GroupTestBase {

    /**
     * Names as the server lists them, fetched with the manager's token and the same "0" argument
     * that join uses; the expected lists show that the terminal's 妈妈 entry and the grid's tiles
     * are not among them.
     */
    private List<String> serverMembers() throws Exception {
        List<String> names = new ArrayList<>();
        for (UserObj u : api().getGroupMember(token, "" + groupId, "0").execute().body().getResponse().getUserList()) {
            names.add(u.getUserName());
        }
        return names;
    }

    /**
     * Visibility of each attached row's delete mark, in child order; getChildCount counts only
     * rows currently laid out, so the list lines up with what column returns.
     */
    private List<Integer> marks() {
        List<Integer> marks = new ArrayList<>();
        for (int i = 0; i < members().getChildCount(); i++) {
            marks.add(members().getChildAt(i).findViewById(R.id.delete_mark_iv).getVisibility());
        }
        return marks;
    }

    @Test
    public void managerAddsAContactAndRemovesAMember() throws Exception {
        createGroup("13100000071", ONLINE_TERMINAL);
        openGroupInfo("13100000071");
        // The manager appears under a name equal to its phone number, and is followed by two
        // empty-named tiles.
        assertEquals(Arrays.asList("妈妈", "13100000071", "", ""), column(members(), R.id.name_tv));
        assertEquals(Arrays.asList("终端用户", "管理员", "", ""), column(members(), R.id.type_tv));
        // Compare the plain-member test, where the same button is GONE: only the manager sees it.
        assertEquals(View.VISIBLE, view(R.id.disbanded_group_button).getVisibility());

        PhoneContacts.add("张三", "13700000000");
        PhoneContacts.add("李明", "13900000001");
        // Row 2 is the add tile while the group has no plain member; it lists phone contacts, and
        // picking an unregistered number only shows a toast.
        tapRow(members(), 2);
        tapText("张三  13700000000");
        assertEquals("用户13700000000还未注册app", ShadowToast.getTextOfLatestToast());
        tapRow(members(), 2);
        tapText("李明  13900000001");
        // A successful add grows the grid from 4 to 5 rows; waitUntil polls for up to 3000 ms
        // while the request completes.
        assertTrue(driver.waitUntil(() -> members().getChildCount() == 5, 3000));
        assertEquals("用户13900000001加入群成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("妈妈", "13100000071", "李明", "", ""), column(members(), R.id.name_tv));
        // The manager's row, reused for a plain member, loses the manager label.
        RecyclerView.Adapter adapter = members().getAdapter();
        RecyclerView.ViewHolder managerRow = members().findViewHolderForAdapterPosition(1);
        adapter.onBindViewHolder(managerRow, 2);
        assertEquals("", ((TextView) managerRow.itemView.findViewById(R.id.type_tv)).getText().toString());
        // Binding the holder back to position 1 restores the manager's row, so later reads of the
        // grid are not thrown off by the rebinding test.
        adapter.onBindViewHolder(managerRow, 1);
        // The added name is also written to the local user DB under this app user and group.
        assertTrue(UserInfoDbUtil.getInstance().queryByUserIdAndGroupId(
                MyApplication.getInstance().getUserId_2(), groupId).getUserList().contains("李明"));

        // The remove tile marks only plain members; another tap leaves delete mode.
        tapRow(members(), 4);
        // After the add, row 4 is the remove tile; only row 2, the plain member, gets a mark,
        // while the terminal, the manager and both tiles do not.
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE), marks());
        tapRow(members(), 0);
        assertFalse(marks().contains(View.VISIBLE));
        // Leaving delete mode removed no one on the server.
        assertEquals(Arrays.asList("13100000071", "李明"), serverMembers());

        // In delete mode, tapping the marked row removes it immediately with no confirming dialog,
        // and the grid drops back to 4 rows.
        tapRow(members(), 4);
        tapRow(members(), 2);
        assertEquals("删除用户成功", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.waitUntil(() -> members().getChildCount() == 4, 3000));
        assertEquals(Arrays.asList("13100000071"), serverMembers());
    }

    @Test
    public void removingAMemberWhoAlreadyLeftFails() throws Exception {
        // The member is added through the API before the screen opens, so the grid starts with 5
        // rows.
        createGroup("13100000072", ONLINE_TERMINAL);
        join("13900000001");
        openGroupInfo("13100000072");
        // Index 1 of the server list is the member just joined; removing it behind the screen
        // leaves the grid showing a row the server no longer has.
        api().deleteUserFromGroup(token, "" + api().getGroupMember(token, "" + groupId, "0").execute().body()
                .getResponse().getUserList().get(1).getUserId(), "" + groupId, "" + MyApplication.getInstance().getUserId_2()).execute();

        // With the grid not reloaded, row 4 is still the remove tile and row 2 the stale member;
        // the server's refusal shows a failure toast and the grid is left unchanged.
        tapRow(members(), 4);
        tapRow(members(), 2);
        assertEquals("删除用户失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("妈妈", "13100000072", "李明", "", ""), column(members(), R.id.name_tv));
    }

    @Test
    public void renameRefusesAnEmptyNameAndReturnsTheNewOneToTheChat() throws Exception {
        createGroup("13100000073", ONLINE_TERMINAL);
        openGroupInfo("13100000073");
        tap(R.id.group_name_rl);
        // The rename dialog opens prefilled with the current name.
        EditText name = (EditText) driver.topDialog().findViewById(R.id.group_name_et);
        assertEquals("家人群", name.getText().toString());
        // An empty name is refused on the device, and the server name stays 家人群.
        name.setText("");
        tapText("确定");
        assertEquals("群名没填", ShadowToast.getTextOfLatestToast());
        assertEquals("家人群", api().getGroupList(token).execute().body().getResponse().getGroupList().get(0).getGroupName());

        tap(R.id.group_name_rl);
        ((EditText) driver.topDialog().findViewById(R.id.group_name_et)).setText("李家");
        tapText("确定");
        // A valid name updates the screen, the server and MyApplication's global group list.
        assertEquals("修改群名成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李家", ((TextView) view(R.id.group_name_tv)).getText().toString());
        assertEquals("李家", api().getGroupList(token).execute().body().getResponse().getGroupList().get(0).getGroupName());
        assertEquals("李家", MyApplication.getInstance().getGlobleGroupList().get(0).getGroupName());

        // Back returns to the chat, whose title carries the new name; a second Back reaches the
        // main list, whose row 1 is the same row openGroupInfo opened.
        driver.back();
        assertTrue(driver.current() instanceof GroupChatActivity);
        assertEquals("李家", ((TextView) view(R.id.view_title_text)).getText().toString());
        driver.back();
        // The refresh broadcast reloaded the groups tab.
        ListView groups = view(android.R.id.list);
        assertEquals("李家", ((TextView) groups.getChildAt(1).findViewById(R.id.group_name_tv)).getText().toString());
    }

    @Test
    public void disbandAsksFirstThenClosesTheChat() throws Exception {
        createGroup("13100000074", ONLINE_TERMINAL);
        openGroupInfo("13100000074");
        // Disband first asks for confirmation; both 取消 and Back dismiss the dialog without a
        // server call, so the group is still listed.
        tap(R.id.disbanded_group_button);
        assertTrue(find(driver.topDialog(), "确定解散亲友群?") != null);
        tapText("取消");
        assertNull(driver.topDialog());
        tap(R.id.disbanded_group_button);
        driver.back();
        assertNull(driver.topDialog());
        assertEquals(1, api().getGroupList(token).execute().body().getResponse().getGroupList().size());

        tap(R.id.disbanded_group_button);
        // Confirming disbands the group and returns to MainActivity as the only remaining
        // activity.
        tapText("确定");
        assertTrue(driver.waitUntil(() -> driver.current() instanceof MainActivity, 3000));
        assertEquals(1, driver.activities().size());
        assertTrue(api().getGroupList(token).execute().body().getResponse().getGroupList().isEmpty());
        // Clearing token makes GroupTestBase's @After skip deleting a group that is already gone.
        token = null;
    }

    @Test
    public void aMemberWhoIsNotTheManagerGetsNoManagerControls() throws Exception {
        createGroup("13100000075", ONLINE_TERMINAL);
        // Logging this number in through the API makes it a registered user, so join's assertion
        // that the add returns result 1 can hold.
        apiLogin("13100000076");
        join("13100000076");
        openGroupInfo("13100000076");
        // A plain member sees the terminal, the manager, itself and a single tile; there is no
        // remove tile.
        assertEquals(Arrays.asList("妈妈", "13100000075", "13100000076", ""), column(members(), R.id.name_tv));
        assertEquals(Arrays.asList("终端用户", "管理员", "", ""), column(members(), R.id.type_tv));
        // The disband button is hidden and tapping the name row opens no dialog, yet the trailing
        // tile at row 3 still opens one.
        assertEquals(View.GONE, view(R.id.disbanded_group_button).getVisibility());
        tap(R.id.group_name_rl);
        assertNull(driver.topDialog());
        tapRow(members(), 3);
        assertTrue(driver.topDialog() != null);
    }
}
