/*
 * Logs in, forms a group on a seeded terminal and opens its help records from the help tab. Tests
 * then pull the PullToRefreshListView down and up to reload and page. The list's getCount is one
 * more than the records loaded: 10 records read as 11, all 12 as 13, and none as 1. openRecords
 * sets the records field that pullUpAtEnd and later pulls use, so it must run first in each test.
 */
package com.zalvolio.children.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvolio.children.AppTestBase;
import com.zalvolio.children.R;
import com.zalvolio.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help tab and a group's help records, paged 10 at a time. */
public class HelpRecordActivityTest extends AppTestBase {
    /** 12 help records in the seed, the newest two not handled. */
    private static final String TERMINAL = "A1B2C3D4-01000101-10000001-5E6F7A8B";
    /** No help records in the seed. */
    private static final String QUIET_TERMINAL = "A1B2C3D4-01000201-10000004-5E6F7A8E";

    /**
     * Null until openRecords runs.
     */
    private PullToRefreshListView records;

    /** Logs in, forms the group, opens its row on the help tab and returns the records' list. */
    private ListView openRecords(String phone, String terminal, String groupName) throws Exception {
        MainActivity main = login(phone);
        createGroup(terminal, "老人", groupName);
        // On the help tab, a pull-down loads the groups; a count of 2 means the one group formed
        // here is present.
        tap(R.id.goto_two_layuot);
        PullToRefreshListView tab = main.getMyTwoFragment().getView().findViewById(R.id.pull_refresh_list);
        driver.pull(tab, "down");
        ListView groups = tab.getRefreshableView();
        assertTrue(driver.waitUntil(() -> groups.getCount() == 2, 5000));
        assertEquals(groupName + "-紧急求助", ((TextView) groups.getChildAt(1).findViewById(R.id.group_name_tv)).getText());
        // Row 1 opens that group's records, titled with the group name plus -求助记录.
        groups.performItemClick(groups.getChildAt(1), 1, 1);
        driver.settle();
        assertEquals(groupName + "-求助记录", ((TextView) view(R.id.view_title_text)).getText());
        records = view(R.id.help_pull_refresh_list);
        return records.getRefreshableView();
    }

    /**
     * Moves to the last row before pulling up, so the pull starts from the end of the list.
     */
    private void pullUpAtEnd(ListView lv) {
        lv.setSelection(lv.getCount() - 1);
        driver.settle();
        driver.pull(records, "up");
    }

    @Test
    public void recordsPageForwardToTheLastAndReload() throws Exception {
        ListView lv = openRecords("13800000421", TERMINAL, "张家");
        // The first page holds 10 records: 10 + 1 = 11.
        assertTrue(driver.waitUntil(() -> lv.getCount() == 11, 5000));
        View newest = lv.getChildAt(1);
        assertEquals("2024-05-12 09:17:00", ((TextView) newest.findViewById(R.id.time_tv)).getText());
        // The newest record is one of the two unhandled records, so its flag is visible.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.deal_flag_iv).getVisibility());

        // A failed pull-up leaves the page to the next one.
        withServerDown(() -> pullUpAtEnd(lv));
        // The failed page was not counted, and the count stays 11.
        assertEquals(11, lv.getCount());
        pullUpAtEnd(lv);
        // The next pull-up fetches the remaining 2 records: 10 + 2 + 1 = 13.
        assertTrue(driver.waitUntil(() -> lv.getCount() == 13, 5000));
        pullUpAtEnd(lv);
        // A further pull-up finds nothing and shows a toast; the count stays 13, and scrollY 0
        // shows the pull header was put away.
        assertEquals("没有数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(13, lv.getCount());
        assertEquals(0, records.getScrollY());

        lv.setSelection(0);
        driver.settle();
        // A pull-down from the top reloads only the first page, back to 11, and the empty text
        // stays hidden.
        driver.pull(records, "down");
        assertTrue(driver.waitUntil(() -> lv.getCount() == 11, 5000));
        assertEquals(View.GONE, view(R.id.tv_no_result).getVisibility());
    }

    @Test
    public void noRecordsShowEmptyTextAndOfflinePullAsksForNetwork() throws Exception {
        ListView lv = openRecords("13800000422", QUIET_TERMINAL, "王家");
        // With no records the empty text shows and only the extra row remains.
        assertTrue(driver.waitUntil(() -> view(R.id.tv_no_result).getVisibility() == View.VISIBLE, 5000));
        assertEquals(1, lv.getCount());

        Context app = driver.current().getApplicationContext();
        // With no active network, both pull directions show a toast instead of loading, and the
        // list returns to scrollY 0.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        driver.pull(records, "down");
        assertEquals("请检查网络连接!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, records.getScrollY());
        driver.pull(records, "up");
        assertEquals("请检查网络连接!", ShadowToast.getTextOfLatestToast());
    }
}
