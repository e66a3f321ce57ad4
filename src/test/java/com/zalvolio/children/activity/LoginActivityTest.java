/*
 * Each test launches to LoginActivity and types a phone number, then works the send-code and login
 * buttons. smsCode reads the code the server issued, and PreferencesUtils checks what a login
 * stores. Offline cases clear the shadow ConnectivityManager's active network, and withServerDown
 * covers an unreachable server. dialogShows matches the message of the top dialog.
 */
package com.zalvolio.children.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalvolio.children.AppTestBase;
import com.zalvolio.children.R;
import com.zalvolio.children.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Asking for an SMS code and logging in on the login screen, against the backend stand-in. */
public class LoginActivityTest extends AppTestBase {
    /**
     * The application context that every PreferencesUtils check reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private void openLogin(String phone) {
        driver.launch();
        // Waits up to 10 s for the launch screen's delayed move to Login.
        assertTrue(driver.waitUntil(() -> driver.current() instanceof LoginActivity, 10000));
        type(R.id.et_phonenum, phone);
    }

    private TextView sendButton() {
        return view(R.id.btn_sendcode);
    }

    @Test
    public void sendCodeCountsDownAndKeepsKey() {
        openLogin("13800000301");
        tap(R.id.btn_sendcode);
        // verify_code_key is stored once the code request succeeds.
        assertTrue(driver.waitUntil(() -> PreferencesUtils.getString(app, "verify_code_key") != null, 5000));
        assertNotNull(smsCode("13800000301"));
        assertFalse(sendButton().isEnabled());
        // The button is disabled and counts down, with a text between 50 and 59 seconds, and no
        // overlay remains.
        assertTrue(sendButton().getText().toString().matches("5\\d秒"));
        assertTrue(driver.overlays().isEmpty());
        // Still disabled after 30000 ms, enabled after 61000 ms in total: the countdown runs out
        // between the two.
        driver.advance(30000);
        assertFalse(sendButton().isEnabled());
        driver.advance(31000);
        assertTrue(sendButton().isEnabled());
        assertEquals("获取验证码", sendButton().getText().toString());
    }

    @Test
    public void loginKeepsSessionAndOpensMain() {
        login("13800000302");
        assertTrue(driver.current() instanceof MainActivity);
        assertEquals(1, driver.activities().size());
        assertEquals(1, PreferencesUtils.getInt(app, "login_state", 0));
        assertEquals("13800000302", PreferencesUtils.getString(app, "phone_num"));
        String token = PreferencesUtils.getString(app, "access_token");
        // access_token is stored as JSON; its user_id must match the stored user_id and the alias
        // "user_" + id.
        JsonObject tokenJson = new JsonParser().parse(token).getAsJsonObject();
        int userId = tokenJson.get("user_id").getAsInt();
        assertEquals(userId, PreferencesUtils.getInt(app, "user_id", 0));
        assertEquals("user_" + userId, PreferencesUtils.getString(app, "alias"));
        assertEquals("13800000302", PreferencesUtils.getString(app, "sip_username"));
        assertFalse(PreferencesUtils.getString(app, "sip_password").isEmpty());
        assertEquals("127.0.0.1", PreferencesUtils.getString(app, "server_ip"));
        assertEquals("5066", PreferencesUtils.getString(app, "server_port"));
    }

    @Test
    public void wrongOrEmptyCodeKeepsLoginScreen() {
        openLogin("13800000303");
        tap(R.id.btn_sendcode);
        assertTrue(driver.waitUntil(() -> smsCode("13800000303") != null, 5000));
        // With an empty code, login shows a 请填写验证码 dialog instead of sending; Back dismisses it.
        tap(R.id.login_button);
        assertTrue(dialogShows("请填写验证码"));
        driver.back();
        String code = smsCode("13800000303");
        // Chooses a code certain to differ from the issued one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(R.id.et_verify, code.equals("000000") ? "111111" : "000000");
        tap(R.id.login_button);
        driver.settle();
        // A wrong code shows a toast, keeps Login open and stores no token.
        assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.current() instanceof LoginActivity);
        assertTrue(driver.overlays().isEmpty());
        assertNull(PreferencesUtils.getString(app, "access_token"));
    }

    @Test
    public void wrongNumberAndOfflineSendNothing() {
        openLogin("12800000304");
        tap(R.id.btn_sendcode);
        // This number is refused on the device with a toast before any request.
        assertEquals("手机号错误!", ShadowToast.getTextOfLatestToast());
        type(R.id.et_phonenum, "13800000304");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(R.id.btn_sendcode);
        assertEquals("请检查网络连接!", ShadowToast.getTextOfLatestToast());
        type(R.id.et_verify, "123456");
        tap(R.id.login_button);
        // Three toasts in all: the wrong number, then sending offline, then logging in offline.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("请检查网络连接!", ShadowToast.getTextOfLatestToast());
        driver.waitFor(500);
        // Half a second later no code has been issued and the button was never disabled.
        assertNull(smsCode("13800000304"));
        assertTrue(sendButton().isEnabled());
        assertTrue(driver.overlays().isEmpty());
    }

    @Test
    public void failedCodeRequestRestoresButton() throws Exception {
        openLogin("13800000305");
        // A failed request shows 连接服务器失败 and re-enables the button with its original text.
        withServerDown(() -> {
            tap(R.id.btn_sendcode);
            assertTrue(driver.waitUntil(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        });
        assertTrue(sendButton().isEnabled());
        assertEquals("获取验证码", sendButton().getText().toString());
        assertTrue(driver.overlays().isEmpty());
        // Text unchanged 2000 ms later, so no countdown kept running.
        driver.advance(2000);
        assertEquals("获取验证码", sendButton().getText().toString());
    }

    private boolean dialogShows(String text) {
        android.view.View dialog = driver.topDialog();
        return dialog != null && ((TextView) dialog.findViewById(R.id.view_dialog_message)).getText().toString().equals(text);
    }
}
