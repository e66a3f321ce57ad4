/*
 * Launches the app and checks that it initialises the SDK and starts WeihuaService. After a delay
 * it moves on to LoginActivity, or to MainActivity when login_state 1 is already stored.
 */
package com.zalvolio.children.activity;

import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSInterface;
import com.calmevik.WeihuaPaas.service.WeihuaService;
import com.zalvolio.children.AppTestBase;
import com.zalvolio.children.util.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The launch screen inits the SIP SDK, which starts WeihuaService, then opens Login or Main. */
public class LaunchActivityTest extends AppTestBase {

    @Test
    public void launchInitsSdkAndOpensLoginAfterDelay() {
        driver.launch();
        assertTrue(WeiHuaPaaSInterface.isInit);
        assertTrue(driver.current() instanceof LaunchActivity);
        // isInit is already true straight after launch; the service start is polled for up to 10
        // s.
        assertTrue(driver.waitUntil(() -> driver.service(WeihuaService.class) != null, 10000));
        driver.waitFor(1300);
        // After 1300 ms, Login is the only activity, so the launch screen has finished itself.
        assertTrue(driver.current() instanceof LoginActivity);
        assertTrue(driver.activities().size() == 1);
    }

    @Test
    public void launchOpensMainWhenLoggedIn() {
        // Storing login_state 1 before launch is what selects Main; 1600 ms allows for the delay.
        PreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "login_state", 1);
        driver.launch();
        driver.waitFor(1600);
        assertTrue(driver.current() instanceof MainActivity);
        assertNotNull(MainActivity.mainActInstance);
    }
}
