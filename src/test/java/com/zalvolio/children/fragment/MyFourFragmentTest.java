/*
 * Walks the Me tab from a logged-in main screen. Each row opens its own screen, and leaving
 * returns to MainActivity: system back for My account, the title's left button for About.
 */
package com.zalvolio.children.fragment;

import android.widget.TextView;

import com.zalvolio.children.AppTestBase;
import com.zalvolio.children.R;
import com.zalvolio.children.activity.AboutUsActivity;
import com.zalvolio.children.activity.MainActivity;
import com.zalvolio.children.activity.MyAccountActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Me tab's rows open My account and About; About shows the version name and the website. */
public class MyFourFragmentTest extends AppTestBase {

    @Test
    public void rowsOpenAccountAndAbout() {
        login("13800000441");
        // goto_four_layuot switches the main screen to the fourth tab, where both rows are.
        tap(R.id.goto_four_layuot);
        tap(R.id.my_account);
        assertTrue(driver.current() instanceof MyAccountActivity);
        driver.back();
        assertTrue(driver.current() instanceof MainActivity);

        tap(R.id.about_us);
        assertTrue(driver.current() instanceof AboutUsActivity);
        assertEquals("1.0", ((TextView) view(R.id.tv_version_name)).getText().toString());
        assertEquals("www.vendor.example", ((TextView) view(R.id.tv_website)).getText().toString());
        // The left title button must close About just as back closes My account.
        tap(R.id.view_title_left);
        assertTrue(driver.current() instanceof MainActivity);
    }
}
