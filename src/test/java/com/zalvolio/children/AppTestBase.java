package com.zalvolio.children;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSInterface;
import com.calmevik.WeihuaPaas.manager.SipManager;
import com.calmevik.WeihuaPaas.service.WeihuaService;
import com.zalvolio.children.activity.GroupChatActivity;
import com.zalvolio.children.activity.LoginActivity;
import com.zalvolio.children.activity.MainActivity;
import com.zalvolio.children.util.PreferencesUtils;
import com.zalvolio.children.retrofit.HttpInfoManager;
import com.zalvolio.children.retrofit.HttpUserGroupService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.backend.Backend;
import stubs.sip.SipPeer;
import stubs.start.AppDriver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as the start does: a fresh backend stand-in per test class (seeded from
 * stubs/backend-seed.json) and the app driven from its launcher by AppDriver.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static Backend backend;
    /** What was printed, where the SMS stand-in writes the codes it sends. */
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private static PrintStream realOut;

    protected AppDriver driver;

    @BeforeClass
    public static void startBackend() throws Exception {
        realOut = System.out;
        final PrintStream out = realOut;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (console) {
                    console.write(b);
                }
            }
        }, true, "UTF-8"));
        backend = new Backend("stubs/backend-seed.json");
        System.setProperty("children.server", backend.start(0));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.setOut(realOut);
    }

    @Before
    public void resetPhone() {
        // The SIP SDK keeps its state in statics, which outlive one test's Application.
        SipPeer.reset();
        WeihuaService.sipServerInfos.clear();
        // Codes sent in an earlier test of the class are not this test's.
        synchronized (console) {
            console.reset();
        }
        WeiHuaPaaSInterface.isInit = false;
        WeiHuaPaaSInterface.m_pjSipHelper = null;
        ReflectionHelpers.setStaticField(WeiHuaPaaSInterface.class, "serviceintent", null);
        ReflectionHelpers.setStaticField(WeiHuaPaaSInterface.class, "context", null);
        ReflectionHelpers.setStaticField(SipManager.class, "INSTANCE", null);
        WeihuaService.isLogin = -1;
        WeihuaService.SERVER_SelectIndex = -1;
        MainActivity.mainActInstance = null;
        // FileProvider keeps each authority's roots, which name the previous test's storage.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
        GroupChatActivity.isForeground = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.READ_PHONE_STATE);
        driver = new AppDriver();
    }

    /** The app ends before the test returns, so that nothing it started reaches the next test. */
    @After
    public void closeApp() {
        driver.close();
    }

    /** The last code the SMS stand-in sent to the phone. */
    protected static String smsCode(String phone) {
        String text;
        synchronized (console) {
            text = new String(console.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("\\[SMS\\] " + phone + " 验证码: (\\d+)").matcher(text);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Starts the app and logs in through the login screen; returns on the main screen. */
    protected MainActivity login(String phone) {
        driver.launch();
        assertTrue(driver.waitUntil(() -> driver.current() instanceof LoginActivity, 60000));
        type(R.id.et_phonenum, phone);
        tap(R.id.btn_sendcode);
        // The code's key is kept when the answer comes; the last code printed for the phone is then this one.
        assertTrue(driver.waitUntil(() -> !PreferencesUtils.getString(driver.current(), "verify_code_key", "").isEmpty(), 60000));
        type(R.id.et_verify, smsCode(phone));
        tap(R.id.login_button);
        assertTrue(driver.waitUntil(() -> driver.current() instanceof MainActivity, 60000));
        driver.settle();
        return (MainActivity) driver.current();
    }

    /** Forms a group around a terminal for the logged-in user over the app's REST service, as another of his phones would. */
    protected static void createGroup(String terminalSn, String elderName, String groupName) throws java.io.IOException {
        assertTrue(api().createGroup(MyApplication.getInstance().getAccessToken(), terminalSn, elderName, groupName)
                .execute().body().getResult() == 1);
    }

    /** Runs the steps with the server unreachable: the setting points at a closed port. */
    protected static void withServerDown(Runnable steps) throws java.io.IOException {
        int port;
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        withServerOnPort(port, steps);
    }

    /** Runs the steps with the setting pointing at another server on this machine's port. */
    protected static void withServerOnPort(int port, Runnable steps) {
        String server = System.getProperty("children.server");
        System.setProperty("children.server", "http://127.0.0.1:" + port + "/");
        try {
            steps.run();
        } finally {
            System.setProperty("children.server", server);
        }
    }

    /** The backend's user/group service, as another phone of a user would call it. */
    protected static HttpUserGroupService api() {
        return HttpInfoManager.userGroupServiceInit(RuntimeEnvironment.getApplication());
    }

    protected static String apiLogin(String phone) throws IOException {
        String key = HttpInfoManager.verifyCodeRetrofitInit(RuntimeEnvironment.getApplication())
                .getVerifyCode(phone).execute().body().getResponse().getVerifyCodeKey();
        return api().userLogin(null, phone, smsCode(phone), key).execute().body().getResponse().getAccessToken();
    }

    protected <T extends View> T view(int id) {
        Activity a = driver.current();
        return a.findViewById(id);
    }

    protected void tap(int id) {
        view(id).performClick();
        driver.settle();
    }

    /** Taps the button (a TextView) of the shown dialog with that text (AlertView's buttons have no ids). */
    protected void tapText(String text) {
        View button = find(driver.topDialog(), text);
        assertNotNull(text, button);
        button.performClick();
        driver.settle();
    }

    /** The first view under v (or v) that p accepts, null when none. */
    protected static View find(View v, Predicate<View> p) {
        if (p.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), p);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view under v (or v) that shows exactly this text, null when none. */
    protected static View find(View v, String text) {
        return find(v, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
    }

    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }
}
