/*
 * Logs in with a fresh number per test and opens My account from the Me tab. Fields are edited
 * through dialogs: the name and address dialogs reuse the group_name_et field, sex and birthday
 * use NumberPicker wheels, and camera or gallery picks go out as external intents that AppDriver
 * records and answers. Submitting with the title's right button saves to the server, read back
 * through serverProfile. Logout is checked both locally and on the server. wheels collects pickers
 * depth-first from the top dialog, so index 0 is the first picker in layout order.
 */
package com.zalvolio.children.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calmevik.WeihuaPaas.service.WeihuaService;
import com.zalvolio.children.AppTestBase;
import com.zalvolio.children.MyApplication;
import com.zalvolio.children.R;
import com.zalvolio.children.retrofit.HttpInfoManager;
import com.zalvolio.children.retrofit.MyAccountObj;
import com.zalvolio.children.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import stubs.start.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My account from the Me tab: load, edit, submit with and without a photo; logging out. */
public class MyAccountActivityTest extends AppTestBase {

    @Test
    public void editsAreSubmittedAndShownAgainWhenReopened() throws Exception {
        String phone = "13900170001";
        login(phone);
        openMyAccount();
        // With nothing edited yet, the name shows the phone number and sex is empty.
        assertEquals(phone, text(R.id.name_tv));
        assertEquals("", text(R.id.sex_tv));

        tap(R.id.name_rl);
        EditText field = dialogView(R.id.group_name_et);
        assertEquals(phone, field.getText().toString());
        field.setText("王小明");
        tapText("确定");
        tap(R.id.address_rl);
        ((EditText) dialogView(R.id.group_name_et)).setText("北京");
        // 取消 discards the typed 北京, and the address stays empty.
        tapText("取消");
        assertEquals("", text(R.id.address_tv));
        tap(R.id.address_rl);
        ((EditText) dialogView(R.id.group_name_et)).setText("上海市浦东新区");
        tapText("确定");

        // No sex yet: the picker opens on 男; no birthday: on 1960.
        tap(R.id.sex_rl);
        assertEquals(0, wheels().get(0).getValue());
        // Wheel value 1 reads back as 女 after reopening, and 0 as 男.
        wheels().get(0).setValue(1);
        tapText("确定");
        tap(R.id.birthday_rl);
        List<NumberPicker> date = wheels();
        assertEquals(1960, date.get(0).getValue());
        date.get(0).setValue(1975);
        // Wheels run year, month, day; 1975, 6, 15 are stored and shown as 1975-06-15.
        date.get(1).setValue(6);
        date.get(2).setValue(15);
        dialogView(R.id.tv_finish).performClick();
        driver.settle();

        // The camera writes its picture through the app's FileProvider.
        tap(R.id.head_rl);
        tapText("拍照");
        AppDriver.External camera = driver.externals().get(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent carries a content URI in EXTRA_OUTPUT for the picture.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.default_personal_image);
             OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            // Writes the drawable's raw bytes through that URI, as a camera would, before
            // answering RESULT_OK.
            out.write(in.readAllBytes());
        }
        driver.answerExternal(camera, Activity.RESULT_OK, null);
        assertTrue(driver.waitUntil(() -> ((android.widget.ImageView) view(R.id.my_head_iv)).getDrawable() != null, 10000));

        tap(R.id.view_title_right);
        assertTrue(driver.waitUntil(() -> driver.current() instanceof MainActivity, 10000));
        assertEquals("修改个人信息成功", ShadowToast.getTextOfLatestToast());
        // The server now holds a non-empty photo URL, kept to compare after the next submit.
        String imageUrl = serverProfile().getImageUrl();
        assertFalse(imageUrl.isEmpty());

        // Reopened: the stored values, and the pickers open on them.
        openMyAccount();
        assertEquals("王小明", text(R.id.name_tv));
        assertEquals("女", text(R.id.sex_tv));
        assertEquals("1975-06-15", text(R.id.birthday_tv));
        assertEquals("上海市浦东新区", text(R.id.address_tv));
        tap(R.id.sex_rl);
        // Each picker reopens on the stored value.
        assertEquals(1, wheels().get(0).getValue());
        tapText("取消");
        tap(R.id.birthday_rl);
        assertEquals(1975, wheels().get(0).getValue());
        assertEquals(6, wheels().get(1).getValue());
        assertEquals(15, wheels().get(2).getValue());
        dialogView(R.id.tv_cancel).performClick();
        driver.settle();

        // A gallery pick given up leaves no photo: the next submit goes without one and the
        // stored photo stays.
        tap(R.id.head_rl);
        tapText("从相册中选择");
        // Index 0 is now the gallery intent, as the action check confirms.
        AppDriver.External gallery = driver.externals().get(0);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        driver.answerExternal(gallery, Activity.RESULT_CANCELED, null);
        tap(R.id.address_rl);
        ((EditText) dialogView(R.id.group_name_et)).setText("杭州");
        tapText("确定");
        tap(R.id.view_title_right);
        assertTrue(driver.waitUntil(() -> driver.current() instanceof MainActivity, 10000));
        MyAccountObj stored = serverProfile();
        assertEquals("杭州", stored.getAddress());
        assertEquals("王小明", stored.getName());
        // The submit without a new photo changed the address and kept both the name and the
        // earlier photo URL.
        assertEquals(imageUrl, stored.getImageUrl());
    }

    @Test
    public void logoutAfterConfirmEndsTheSessionAndRelaunchShowsLogin() throws Exception {
        MainActivity main = login("13900170002");
        assertEquals(1, WeihuaService.isLogin);
        // Token captured before logout, to ask the server about it afterwards.
        String token = MyApplication.getInstance().getAccessToken();
        openMyAccount();

        tap(R.id.logout_button);
        assertEquals("确定要退出吗?", ((TextView) dialogView(R.id.view_dialog_message)).getText().toString());
        tapText("确定");
        assertTrue(driver.waitUntil(() -> driver.current() instanceof LoginActivity, 10000));

        // After confirming, Login is the only activity and the earlier Main was destroyed.
        assertEquals(1, driver.activities().size());
        assertTrue(main.isDestroyed());
        assertEquals(0, PreferencesUtils.getInt(RuntimeEnvironment.getApplication(), "login_state", -1));
        // Logout cleared JPushInterface's static sAlias and sPuller, read through reflection, and
        // SIP is unregistered.
        assertNull(ReflectionHelpers.getStaticField(JPushInterface.class, "sAlias"));
        assertNull(ReflectionHelpers.getStaticField(JPushInterface.class, "sPuller"));
        assertEquals(-1, WeihuaService.isLogin);
        // The server ended the session.
        assertTrue(HttpInfoManager.userGroupServiceInit(main).getMyAccount(token).execute().body().getResult() != 1);

        // Back leaves the app; started again it shows Login.
        driver.back();
        // Back from Login leaves no activity; relaunching shows Login because login_state is now
        // 0.
        assertNull(driver.current());
        driver.launch();
        driver.waitFor(1600);
        assertTrue(driver.current() instanceof LoginActivity);
    }

    /** The session ended elsewhere: submit and logout fail and change nothing; opening fails and closes. */
    @Test
    public void failuresKeepTheScreenOrCloseIt() throws Exception {
        MainActivity main = login("13900170003");
        openMyAccount();
        MyAccountActivity account = (MyAccountActivity) driver.current();
        // Logs out through the API, so the open screen holds a token the server has ended.
        HttpInfoManager.userGroupServiceInit(main).userLogout(MyApplication.getInstance().getAccessToken()).execute();

        tap(R.id.name_rl);
        ((EditText) dialogView(R.id.group_name_et)).setText("李四");
        tapText("确定");
        tap(R.id.view_title_right);
        // Submit fails, and the screen stays open with the local edit still shown.
        assertTrue(driver.waitUntil(() -> "修改个人信息失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(driver.current() == account && !account.isFinishing());
        assertEquals("李四", text(R.id.name_tv));

        tap(R.id.logout_button);
        tapText("确定");
        assertTrue(driver.waitUntil(() -> "退出登录失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(driver.current() == account && !main.isFinishing());
        // A failed logout leaves login_state 1, the JPush alias and the SIP registration in place.
        assertEquals(1, PreferencesUtils.getInt(account, "login_state", -1));
        assertNotNull(ReflectionHelpers.getStaticField(JPushInterface.class, "sAlias"));
        assertEquals(1, WeihuaService.isLogin);

        driver.back();
        tap(R.id.my_account);
        // Reopening My account fails to load, shows 服务器错误 and returns to Main.
        assertTrue(driver.waitUntil(() -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(driver.waitUntil(() -> driver.current() == main, 10000));
    }

    private void openMyAccount() {
        tap(R.id.goto_four_layuot);
        tap(R.id.my_account);
        // Loaded when the dialog "获取数据..." is gone.
        assertTrue(driver.waitUntil(() -> driver.current() instanceof MyAccountActivity && driver.topDialog() == null, 10000));
    }

    private MyAccountObj serverProfile() throws Exception {
        return HttpInfoManager.userGroupServiceInit(driver.current())
                .getMyAccount(MyApplication.getInstance().getAccessToken()).execute().body().getResponse();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T dialogView(int id) {
        // The caller chooses T unchecked; a mismatch throws ClassCastException where the result is
        // assigned, and a missing dialog throws NullPointerException.
        return (T) driver.topDialog().findViewById(id);
    }

    private List<NumberPicker> wheels() {
        List<NumberPicker> list = new ArrayList<>();
        collect(driver.topDialog(), list);
        return list;
    }

    /**
     * A NumberPicker is itself a ViewGroup, so it is tested first and its own children are not
     * searched.
     */
    private static void collect(View v, List<NumberPicker> list) {
        if (v instanceof NumberPicker) {
            list.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), list);
            }
        }
    }
}
