/*
 * Logs in to MainActivity and checks switching through the four tab buttons. It also covers
 * pending tab refreshes across a rotation, Back moving the app to the background, and restoring
 * the tab from saved state. A second test launches with only login_state set and checks that
 * calling is unavailable. assertShown requires exactly one visible fragment and exactly its tab
 * button selected.
 */
package com.zalvolio.children.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calmevik.WeihuaPaas.service.WeihuaService;
import com.zalvolio.children.AppTestBase;
import com.zalvolio.children.R;
import com.zalvolio.children.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The main screen's tabs, its SIP registration and Back. */
public class MainActivityTest extends AppTestBase {
    /**
     * Tab buttons in the same order as the fragments in assertShown.
     */
    private static final int[] TABS = {R.id.goto_one_layuot, R.id.goto_two_layuot, R.id.goto_three_layuot,
            R.id.goto_four_layuot};

    @Test
    public void tabsSwitchAndBackSendsAppToBackground() {
        MainActivity main = login("13800000401");
        // Waits for SIP registration to report isLogin == 1.
        assertTrue(driver.waitUntil(() -> WeihuaService.isLogin == 1, 5000));
        assertShown(main, 0);
        // Tapping from index 3 down to 0 visits every tab and ends on the first.
        for (int i = 3; i >= 0; i--) {
            tap(TABS[i]);
            assertShown(main, i);
        }
        // The phone turns while the tabs reload: the answers come back after their views are gone.
        main.getMyOneFragment().onRefreshGroupDel();
        main.getMyTwoFragment().onRefreshAlarmDel();
        main.getMyThreeFragment().onRefreshSipDel();
        // Rotation recreates the activity, so main is fetched again; the new instance shows tab 0.
        driver.rotate();
        driver.waitFor(1000);
        main = (MainActivity) driver.current();
        assertShown(main, 0);
        tap(TABS[2]);
        driver.back();
        // Back from tab 2 moves the app to the background without finishing the activity.
        assertTrue(driver.isInBackground());
        assertFalse(main.isFinishing());

        // The system recreates the activity from its saved state: the same tab comes back.
        Bundle saved = new Bundle();
        // Saved while tab 2 is selected; an activity built from that bundle shows tab 2 again.
        main.onSaveInstanceState(saved);
        assertShown(Robolectric.buildActivity(MainActivity.class).setup(saved).get(), 2);
    }

    @Test
    public void withoutSipAccountCallingIsUnavailable() {
        // Only login_state is set and no login ran, so Main opens but shows 呼叫功能不能使用 and isLogin
        // stays -1.
        PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "login_state", 1);
        driver.launch();
        assertTrue(driver.waitUntil(() -> driver.current() instanceof MainActivity, 10000));
        assertTrue(ShadowToast.showedToast("呼叫功能不能使用"));
        driver.waitFor(500);
        assertEquals(-1, WeihuaService.isLogin);
        assertShown((MainActivity) driver.current(), 0);
    }

    /**
     * index is the expected tab, 0 to 3.
     */
    private static void assertShown(MainActivity main, int index) {
        Fragment[] fragments = {main.getMyOneFragment(), main.getMyTwoFragment(), main.getMyThreeFragment(),
                main.getMyFourFragment()};
        for (int i = 0; i < 4; i++) {
            assertEquals(i == index, fragments[i].isVisible());
            assertEquals(i == index, main.findViewById(TABS[i]).isSelected());
        }
    }
}
