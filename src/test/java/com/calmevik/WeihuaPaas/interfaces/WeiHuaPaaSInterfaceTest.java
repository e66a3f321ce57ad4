/*
 * Exercises WeiHuaPaaSInterface's static entry points through AppTestBase's driver. Its checks
 * cover refused arguments, calls made before init, logout and deinit after a login through the
 * app's own screens, deinit racing init's background work, and copying the ring-back file. Each
 * test relies on AppTestBase clearing the SDK's statics first. Without that, isInit, the stored
 * context or a running service from an earlier test would change what these calls return.
 */
package com.calmevik.WeihuaPaas.interfaces;

import android.app.Activity;
import android.app.Application;

import com.calmevik.WeihuaPaas.service.WeihuaService;
import com.zalvolio.children.AppTestBase;
import com.zalvolio.children.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import stubs.sip.SipPeer;

import static com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSStates.ERR_WH_INVALIDARG;
import static com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSStates.ERR_WH_NOTINIT;
import static com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSStates.WH_SUCCESS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The SDK's public calls for any caller. */
public class WeiHuaPaaSInterfaceTest extends AppTestBase {
    private static final String PHONE = "13500000103";

    /** init refuses invalid arguments before changing anything; userLogout unregisters; deinit stops the SDK. */
    @Test
    public void initLogoutAndDeinit() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Each argument is checked on its own: a null activity, an empty key and a null secret
        // each give ERR_WH_INVALIDARG.
        assertEquals(ERR_WH_INVALIDARG, WeiHuaPaaSInterface.init(null, "key", "secret"));
        assertEquals(ERR_WH_INVALIDARG, WeiHuaPaaSInterface.init(activity, "", "secret"));
        assertEquals(ERR_WH_INVALIDARG, WeiHuaPaaSInterface.init(activity, "key", null));
        // The three refused calls left no trace: isInit stays false and no context was kept.
        assertFalse(WeiHuaPaaSInterface.isInit);
        assertNull(WeiHuaPaaSInterface.getAppContext());
        // Before any successful init, userLogin is refused with ERR_WH_NOTINIT.
        assertEquals(ERR_WH_NOTINIT, WeiHuaPaaSInterface.userLogin("a", "b", "c", "d"));

        login(PHONE);
        // Logging in through the screens initialises the SDK and registers SIP; isLogin becomes 1
        // once registered, within 2000 ms.
        assertTrue(driver.waitUntil(() -> WeihuaService.isLogin == 1, 2000));
        assertEquals(WH_SUCCESS, WeiHuaPaaSInterface.userLogout());
        // settle lets the unregistering work finish before isLogin is read.
        driver.settle();
        assertEquals(-1, WeihuaService.isLogin);
        // Once logged out, ringing 10000001 through the SIP peer no longer succeeds.
        assertFalse(SipPeer.ring("10000001"));

        assertEquals(WH_SUCCESS, WeiHuaPaaSInterface.deinit());
        driver.settle();
        // No WeihuaService is left running after deinit, and a later call is refused as if init
        // never happened.
        assertNull(driver.service(WeihuaService.class));
        assertEquals(ERR_WH_NOTINIT, WeiHuaPaaSInterface.userLogout());
    }

    /** deinit right after init, while init's thread still works, stops the SDK: the service is not started after it. */
    @Test
    public void deinitRightAfterInit() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // init returns success at once while its own thread carries on; deinit follows before that
        // thread ends.
        assertEquals(WH_SUCCESS, WeiHuaPaaSInterface.init(activity, "key", "secret"));
        assertEquals(WH_SUCCESS, WeiHuaPaaSInterface.deinit());
        // waitFor gives init's thread time to finish, so a service it started late would now be
        // seen.
        driver.waitFor(1000);
        assertNull(driver.service(WeihuaService.class));
    }

    /** The ring-back sound is copied from the given resource to files/notice_snd/ringback.wav. */
    @Test
    public void ringBackFileCopiedFromResource() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Before the app has started the SDK, the call is refused; launch initialises it.
        assertEquals(ERR_WH_NOTINIT, WeiHuaPaaSInterface.setRingBackPalyFile(R.drawable.default_personal_image));
        driver.launch();
        assertEquals(WH_SUCCESS, WeiHuaPaaSInterface.setRingBackPalyFile(R.drawable.default_personal_image));
        // Reads the whole raw resource into memory. read returns -1 at the end, which stops the
        // loop.
        ByteArrayOutputStream resource = new ByteArrayOutputStream();
        try (InputStream in = app.getResources().openRawResource(R.drawable.default_personal_image)) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                resource.write(buf, 0, n);
            }
        }
        // The copy must match the resource byte for byte. A drawable serves as the source because
        // only bytes are compared.
        assertArrayEquals(resource.toByteArray(),
                Files.readAllBytes(new File(app.getFilesDir(), "notice_snd/ringback.wav").toPath()));
    }
}
