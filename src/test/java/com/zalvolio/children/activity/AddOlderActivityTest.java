/*
 * Tests AddOlderActivity end to end against the class's backend. addTerminal logs in and opens
 * AddTermActivity with a terminal serial, then creates the group, which leads to the profile
 * screen. Pickers in the shown dialog are found by type and dialog buttons by their text. The
 * gallery pick is answered through the driver's record of intents sent to other apps. Results are
 * checked on screen and through the REST API, as another phone of the user would see them. Each
 * test uses its own phone and terminal, so the two don't share data on the same backend.
 */
package com.zalvolio.children.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zalvolio.children.retrofit.TerminalElderObj;
import com.zalvolio.children.AppTestBase;
import com.zalvolio.children.MyApplication;
import com.zalvolio.children.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The elder's profile, loaded, edited with the pickers and a photo, submitted. */
public class AddOlderActivityTest extends AppTestBase {

    /** Logs in, adds the terminal as AddTermActivity does, and returns on the profile it opens. */
    private AddOlderActivity addTerminal(String phone, String terminal) {
        login(phone);
        // The serial arrives as the extra that AddTermActivity reads, as a scan would hand it
        // over.
        driver.open(AddTermActivity.class, new Intent().putExtra(AddTermActivity.TERMINAL_SN, terminal));
        type(R.id.term_name_et, "妈妈");
        type(R.id.group_name_et, "我家");
        tap(R.id.create_group_button);
        // Creating the group opens the profile screen; settle lets it finish loading.
        assertTrue(driver.waitUntil(() -> driver.current() instanceof AddOlderActivity, 10000));
        driver.settle();
        return (AddOlderActivity) driver.current();
    }

    private String text(int id) {
        // Reads the text of any TextView, including EditTexts, on the current screen.
        return this.<TextView>view(id).getText().toString();
    }

    private TerminalElderObj stored(String terminal) throws Exception {
        // Reads the server's stored profile for the terminal using the logged-in user's token.
        return api().getTerminalElder(MyApplication.getInstance().getAccessToken(), terminal, null).execute().body().getResponse();
    }

    @Test
    public void editedProfileWithPhotoIsStoredAndShownAgain() throws Exception {
        AddOlderActivity profile = addTerminal("13800081301", QRCodeActivityTest.TERMINAL_1);
        // The profile starts filled with the group and name entered on the previous screen.
        assertEquals("我家", text(R.id.group_name_tv));
        assertEquals("妈妈", text(R.id.family_name_et));

        type(R.id.family_name_et, "张秀英");
        tap(R.id.sex_rl);
        ((NumberPicker) find(driver.topDialog(), v -> v instanceof NumberPicker)).setValue(1);
        tapText("确定");
        assertEquals("女", text(R.id.sex_tv));
        tap(R.id.birthday_rl);
        NumberPicker year = (NumberPicker) find(driver.topDialog(), v -> v instanceof NumberPicker);
        // The year picker starts at 1960. Only the year changes, so the date becomes 1950-01-01.
        assertEquals(1960, year.getValue());
        year.setValue(1950);
        tapText("完成");
        assertEquals("1950-01-01", text(R.id.birthday_tv));
        type(R.id.description_et, "爱养花");

        tap(R.id.elder_head_iv);
        tapText("从相册中选择");
        // The first intent sent out is the gallery pick for external images.
        assertEquals(Intent.ACTION_PICK, driver.externals().get(0).intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, driver.externals().get(0).intent.getData());
        // Answers the pick with a 1200×900 image file, as a gallery app would return it.
        driver.answerExternal(driver.externals().get(0), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(QRCodeActivityTest.image(null, 1200, 900))));
        tap(R.id.modify_elder_button);
        // A successful submit closes the screen, so the test waits for its destruction before
        // reading the toast.
        assertTrue(driver.waitUntil(profile::isDestroyed, 10000));
        assertEquals("创建家人信息成功", ShadowToast.getTextOfLatestToast());
        // The photo was uploaded: the server now holds an image URL.
        assertFalse(stored(QRCodeActivityTest.TERMINAL_1).getImageUrl().isEmpty());

        int elderId = stored(QRCodeActivityTest.TERMINAL_1).getElderId();
        // Opened with elder_id, the screen loads the stored profile instead of a new one.
        driver.open(AddOlderActivity.class, new Intent().putExtra("terminal_sn", QRCodeActivityTest.TERMINAL_1)
                .putExtra("elder_id", elderId));
        driver.settle();
        assertEquals("张秀英", text(R.id.family_name_et));
        assertEquals("女", text(R.id.sex_tv));
        assertEquals("1950-01-01", text(R.id.birthday_tv));
        assertEquals("爱养花", text(R.id.description_et));
    }

    @Test
    public void submitWithoutPhotoThenFailureStays() throws Exception {
        AddOlderActivity profile = addTerminal("13800081302", QRCodeActivityTest.TERMINAL_2);
        type(R.id.family_name_et, "王建国");
        tap(R.id.modify_elder_button);
        assertTrue(driver.waitUntil(profile::isDestroyed, 10000));
        assertEquals("创建家人信息成功", ShadowToast.getTextOfLatestToast());
        TerminalElderObj elder = stored(QRCodeActivityTest.TERMINAL_2);
        assertEquals("王建国", elder.getElderName());
        // Without a photo, the stored image URL is empty.
        assertEquals("", elder.getImageUrl());

        profile = driver.open(AddOlderActivity.class, new Intent().putExtra("terminal_sn", QRCodeActivityTest.TERMINAL_2)
                .putExtra("elder_id", elder.getElderId()));
        driver.settle();
        // The group goes away meanwhile (disbanded from another screen): the server refuses the change.
        String token = MyApplication.getInstance().getAccessToken();
        // Deletes the only group through the API while the edit screen stays open.
        int groupId = api().getGroupList(token).execute().body().getResponse().getGroupList().get(0).getGroupId();
        api().deleteGroup(token, "" + groupId).execute();
        tap(R.id.modify_elder_button);
        assertTrue(driver.waitUntil(() -> "创建家人信息失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // On failure the screen stays open with the entered values rather than closing.
        assertTrue(driver.current() == profile);
    }
}
