/*
 * Checks the device list opened from group info. The list shows the terminal row first, then one
 * row per device, each with its id, alias and icon. Only the terminal row has an online state,
 * shown green when online and red when offline. The inherited createGroup and openGroupInfo set up
 * each case; the second case also uses the inherited token and groupId to disband the group while
 * group info is open.
 */
package com.zalvolio.children.activity;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvolio.children.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group's terminals, each followed by its devices. */
public class DeviceListActivityTest extends GroupTestBase {

    /**
     * The list opens straight away on the tap, without waiting.
     */
    private RecyclerView openDeviceList() {
        tap(R.id.terminal_list_rl);
        assertTrue(driver.current() instanceof DeviceListActivity);
        return view(R.id.device_list_rv);
    }

    /**
     * Reads the resource id the row's icon drawable was made from, so icons compare as drawable
     * ids.
     */
    private int icon(RecyclerView list, int row) {
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.device_head_iv)).getDrawable()).getCreatedFromResId();
    }

    private TextView state(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.online_state);
    }

    @Test
    public void showsTheOnlineTerminalAndItsDevices() throws Exception {
        createGroup("13100000091", ONLINE_TERMINAL);
        openGroupInfo("13100000091");
        RecyclerView list = openDeviceList();
        assertEquals(Arrays.asList("10000001", "020001000001", "020002000001"), column(list, R.id.device_type_tv));
        assertEquals(Arrays.asList("妈妈", "烟雾报警器", "门磁"), column(list, R.id.device_alias_tv));
        assertEquals("在线", state(list, 0).getText().toString());
        assertEquals(ContextCompat.getColor(list.getContext(), R.color.green), state(list, 0).getCurrentTextColor());
        // Device rows hide the state text.
        assertEquals(View.GONE, state(list, 1).getVisibility());
        assertEquals(View.GONE, state(list, 2).getVisibility());
        assertEquals(Arrays.asList(R.drawable.icon_terminal, R.drawable.icon_020001, R.drawable.icon_020002),
                Arrays.asList(icon(list, 0), icon(list, 1), icon(list, 2)));
    }

    @Test
    public void showsAnOfflineTerminalAndClosesWhenTheGroupIsGone() throws Exception {
        createGroup("13100000092", OFFLINE_TERMINAL);
        openGroupInfo("13100000092");
        RecyclerView list = openDeviceList();
        // The offline terminal has no devices, so its row is the only one.
        assertEquals(1, list.getChildCount());
        assertEquals("离线", state(list, 0).getText().toString());
        assertEquals(ContextCompat.getColor(list.getContext(), R.color.red), state(list, 0).getCurrentTextColor());
        driver.back();

        // The manager disbands the group on another phone meanwhile.
        api().deleteGroup(token, "" + groupId).execute();
        token = null;
        tap(R.id.terminal_list_rl);
        // The group is gone on the server, so the terminal request fails, a toast shows and group
        // info stays on top.
        assertEquals("获取终端信息失败", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.current() instanceof GroupInfoActivity);
    }
}
