/*
 * Drives the add-terminal screen through the test driver. In the first case, scanning a terminal's
 * code lands on the screen with its id and type shown. Naming the terminal and its group then
 * makes the group and opens the elder screen, and the elder id handed over must equal the one the
 * server returns for that terminal. The second case checks that the two name fields are refused in
 * order, and that a server refusal for an unknown terminal closes the screen with the refusal's
 * reason.
 */
package com.zalvolio.children.activity;

import android.content.Intent;
import android.widget.TextView;

import com.zalvolio.children.AppTestBase;
import com.zalvolio.children.R;
import com.zalvolio.children.bean.FailCodeEnum;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A scanned terminal is named, its group made, and the elder's profile opens. */
public class AddTermActivityTest extends AppTestBase {

    @Test
    public void scannedTerminalNamedCreatesGroupAndOpensProfile() throws Exception {
        QRCodeActivity scanner = QRCodeActivityTest.openScanner(driver, login("13800081201"));
        QRCodeActivityTest.showToCamera(scanner, QRCodeActivityTest.TERMINAL_1);
        driver.settle();
        assertEquals("10000001", this.<TextView>view(R.id.term_id_tv).getText().toString());
        assertEquals("宽带版终端(C100)", this.<TextView>view(R.id.term_type_tv).getText().toString());

        type(R.id.term_name_et, "妈妈");
        type(R.id.group_name_et, "我家");
        tap(R.id.create_group_button);
        // The create-group answer comes later, so the test polls for the elder screen rather than
        // checking at once.
        assertTrue(driver.waitUntil(() -> driver.current() instanceof AddOlderActivity, 10000));
        Intent opened = driver.current().getIntent();
        assertEquals(QRCodeActivityTest.TERMINAL_1, opened.getStringExtra(AddTermActivity.TERMINAL_SN));
        // Asks the server directly for the terminal's elder with the same access token, so the
        // handed-over id is checked against the server's own record instead of a fixed number.
        int elderId = api().getTerminalElder(com.zalvolio.children.MyApplication.getInstance().getAccessToken(),
                QRCodeActivityTest.TERMINAL_1, null).execute().body().getResponse().getElderId();
        assertEquals(elderId, opened.getIntExtra(AddTermActivity.ELDER_ID, 0));
        // The shadow application records every sent broadcast; any one carrying the main screen's
        // refresh action passes.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> MainActivity.REFRESH_ACTION.equals(i.getAction())));
    }

    @Test
    public void emptyNamesAreRefusedAndServerRefusalCloses() {
        login("13800081202");
        // A well-formed code of a terminal the server doesn't know.
        AddTermActivity add = driver.open(AddTermActivity.class, new Intent()
                .putExtra(AddTermActivity.TERMINAL_SN, "A1B2C3D4-01000301-10000099-5E6F7A8B"));
        // With both fields empty only the alias toast shows, so the alias is checked before the
        // group name.
        tap(R.id.create_group_button);
        assertEquals("终端别名不能为空!", ShadowToast.getTextOfLatestToast());
        type(R.id.term_name_et, "爷爷");
        tap(R.id.create_group_button);
        assertEquals("群名称不能为空!", ShadowToast.getTextOfLatestToast());
        // Neither refusal leaves the screen.
        assertTrue(driver.current() == add);

        type(R.id.group_name_et, "爷爷家");
        tap(R.id.create_group_button);
        // Only with both names filled does the request go out; the unknown terminal's refusal
        // finishes the screen, and its toast is the reason text of FailCodeEnum.UNFIND.
        assertTrue(driver.waitUntil(add::isDestroyed, 10000));
        assertEquals(FailCodeEnum.UNFIND.getReasonStr(), ShadowToast.getTextOfLatestToast());
    }
}
