/*
 * Exercises the call screen against a scripted SIP peer: outgoing calls from the contacts tab,
 * incoming calls rung by the peer, and each way a call can end. SipPeer's static methods play the
 * far party and return whether they acted on a live call, so a false result after a hang-up shows
 * no call is left. Every test logs in through registered, which waits for the service's login
 * flag. openContacts also makes the seeded terminal's group on the server and broadcasts a refresh
 * so the contacts tab lists it. Each call is expected to end back on the main screen.
 */
package com.zalvolio.children.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSInterface;
import com.calmevik.WeihuaPaas.manager.SipManager;
import com.calmevik.WeihuaPaas.service.WeihuaService;
import com.zalvolio.children.AppTestBase;
import com.zalvolio.children.MyApplication;
import com.zalvolio.children.R;
import com.zalvolio.children.retrofit.HttpInfoManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.sip.SipPeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calls from the contacts tab and from the far party, on the call screen. */
public class CallingActivityTest extends AppTestBase {
    /**
     * The phone every login here uses.
     */
    private static final String PHONE = "13500000102";
    /** The seeded terminal's SIP name. */
    private static final String ELDER_SIP = "10000001";

    /**
     * Robolectric's application, used for system services, settings and broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void callButtonCallsElderUntilHangUp() throws Exception {
        openContacts();
        view(R.id.call_button).performClick();
        // The first short wait catches the dialing status; the later one lets it move on to
        // waiting for the far end.
        driver.waitFor(100);
        assertTrue(driver.current() instanceof CallingActivity);
        assertEquals("张奶奶", text(R.id.name_tv));
        assertEquals(ELDER_SIP, text(R.id.sip_tv));
        assertEquals("呼出...", text(R.id.status_tv));
        assertEquals(View.GONE, view(R.id.rl_answer).getVisibility());
        driver.waitFor(200);
        assertEquals("等待远端接听...", text(R.id.status_tv));
        // Once the peer answers, the status becomes a running timer, matched here as 00:01 to
        // 00:09.
        assertTrue(SipPeer.answer());
        assertTrue(driver.waitUntil(() -> text(R.id.status_tv).matches("00:0[1-9]"), 3000));
        tap(R.id.mic_checkbox);
        assertTrue(((CheckBox) view(R.id.mic_checkbox)).isChecked());
        // A checked mic box means the SDK's microphone is off.
        assertFalse(WeiHuaPaaSInterface.m_pjSipHelper.isMicEnabled());
        tap(R.id.speaker_checkbox);
        assertTrue(((CheckBox) view(R.id.speaker_checkbox)).isChecked());
        // The speaker box sets both the SDK's speaker flag and the platform AudioManager's
        // speakerphone.
        assertTrue(WeiHuaPaaSInterface.getSpeakerStatus());
        assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        tap(R.id.button_hangup);
        assertTrue(driver.current() instanceof MainActivity);
        // False here because the local hang-up already ended the call on the peer's side.
        assertFalse(SipPeer.hangup());
    }

    /** Each start inits the SDK again; a call after logging out and starting again reaches the service's SIP stack. */
    @Test
    public void callAfterLogoutAndRestart() throws Exception {
        openContacts();
        tap(R.id.goto_four_layuot);
        tap(R.id.my_account);
        assertTrue(driver.waitUntil(() -> driver.current() instanceof MyAccountActivity && driver.topDialog() == null, 10000));
        tap(R.id.logout_button);
        tapText("确定");
        assertTrue(driver.waitUntil(() -> driver.current() instanceof LoginActivity, 10000));
        // Leaves the login screen so registered logs in afresh, which starts the SDK again.
        driver.back();
        registered();
        tap(R.id.goto_three_layuot);
        assertTrue(driver.waitUntil(() -> view(R.id.call_button) != null, 5000));
        tap(R.id.call_button);
        // 300 covers both the dialing and the waiting stages before the peer answers.
        driver.waitFor(300);
        assertTrue(SipPeer.answer());
        assertTrue(driver.waitUntil(() -> text(R.id.status_tv).matches("00:0[1-9]"), 3000));
        tap(R.id.button_hangup);
        assertTrue(driver.current() instanceof MainActivity);
    }

    /** The far party refusing, busy, not answering or hanging up closes the screen. */
    @Test
    public void farPartyEndingCallClosesScreen() throws Exception {
        openContacts();
        // Each ending is tried on a new call from the same contacts tab, so each screen must close
        // before the next call can open.
        for (BooleanSupplier end : Arrays.<BooleanSupplier>asList(
                SipPeer::refuse, SipPeer::busy, SipPeer::noAnswer, SipPeer::hangup)) {
            tap(R.id.call_button);
            assertTrue(driver.current() instanceof CallingActivity);
            // True means the peer found the ringing call and ended it this way.
            assertTrue(end.getAsBoolean());
            driver.settle();
            assertTrue(driver.current() instanceof MainActivity);
        }
    }

    @Test
    public void farPartyRingsAndIsAnswered() {
        // Turns on vibrate-when-ringing in system settings so the incoming ring vibrates, which
        // the shadow vibrator reports.
        Settings.System.putInt(app.getContentResolver(), "vibrate_when_ringing", 1);
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        registered();
        assertTrue(SipPeer.ring(ELDER_SIP));
        driver.settle();
        assertTrue(driver.current() instanceof CallingActivity);
        assertEquals("呼入...", text(R.id.status_tv));
        assertEquals(ELDER_SIP, text(R.id.sip_tv));
        assertTrue(vibrator.isVibrating());
        tap(R.id.button_answer);
        // Answering stops the vibration and hides the answer row.
        assertFalse(vibrator.isVibrating());
        assertEquals(View.GONE, view(R.id.rl_answer).getVisibility());
        assertTrue(driver.waitUntil(() -> text(R.id.status_tv).matches("00:0[1-9]"), 3000));
        tap(R.id.button_hangup);
        assertTrue(driver.current() instanceof MainActivity);
        assertFalse(SipPeer.hangup());
        // The closed screen gets no later call events.
        assertNull(SipManager.getInstance().getCallStatelister());
    }

    /** Hanging up before answering refuses the call; the far party hanging up while it rings closes the screen. */
    @Test
    public void unansweredIncomingCallEnds() {
        registered();
        assertTrue(SipPeer.ring(ELDER_SIP));
        driver.settle();
        // Hanging up before answering refuses the call, so the peer has nothing left to hang up.
        tap(R.id.button_hangup);
        assertTrue(driver.current() instanceof MainActivity);
        assertFalse(SipPeer.hangup());
        assertTrue(SipPeer.ring(ELDER_SIP));
        driver.settle();
        assertTrue(driver.current() instanceof CallingActivity);
        // The second ring is ended by the peer while it is still unanswered.
        assertTrue(SipPeer.hangup());
        driver.settle();
        assertTrue(driver.current() instanceof MainActivity);
    }

    private void registered() {
        login(PHONE);
        // The app login alone isn't enough; the service's isLogin flag must reach 1 before calls
        // are tried.
        assertTrue(driver.waitUntil(() -> WeihuaService.isLogin == 1, 2000));
    }

    /** Logs in with the seeded terminal in a group of the user (made by the first test) and opens the contacts tab. */
    private void openContacts() throws Exception {
        registered();
        // Makes the group with the terminal's code, alias and group name straight through the API;
        // the response isn't checked.
        HttpInfoManager.userGroupServiceInit(app).createGroup(MyApplication.getInstance().getAccessToken(),
                "A1B2C3D4-01000101-10000001-5E6F7A8B", "张奶奶", "张家").execute();
        // The refresh broadcast makes the main screen reload so the contacts tab shows the
        // terminal.
        app.sendBroadcast(new Intent(MainActivity.REFRESH_ACTION));
        tap(R.id.goto_three_layuot);
        assertTrue(driver.waitUntil(() -> view(R.id.call_button) != null, 5000));
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
