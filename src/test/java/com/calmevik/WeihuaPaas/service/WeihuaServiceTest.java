/*
 * Drives WeihuaService through a real app login while SipPeer scripts the registrar's answers and
 * sends SIP messages. The tests cover a 200 registration, a 401 refusal and its toast, and the
 * server list's handling of 503 and 408. They also check message delivery to listeners. Timing is
 * driven by driver.advance, which moves the clock so the service's retries and re-registrations
 * run. waitUntil then polls the service's static fields isLogin and SERVER_SelectIndex. Duplicate
 * filtering keeps seen ids in the preference "vhua_msgids", which the last test edits directly.
 */
package com.calmevik.WeihuaPaas.service;

import android.util.Base64;

import com.calmevik.WeihuaPaas.common.file.SharePreferenceHelp;
import com.calmevik.WeihuaPaas.interfaces.MessageListener;
import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSInterface;
import com.zalvolio.children.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.sip.SipPeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Main registers the SIP account through the SDK; the registrar's answers; SIP messages. */
public class WeihuaServiceTest extends AppTestBase {
    private static final String PHONE = "13500000101";

    @Test
    public void mainRegistersSipAccount() {
        login(PHONE);
        assertTrue(driver.waitUntil(() -> WeihuaService.isLogin == 1, 2000));
        // Success shows up as the absence of the failure toast together with isLogin 1.
        assertNotEquals("注册sip失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedAccountShowsLoginFailed() {
        // Scripted before login, so the very first registration is refused.
        SipPeer.registrarAnswers(401);
        login(PHONE);
        assertTrue(driver.waitUntil(() -> "注册sip失败!".equals(ShadowToast.getTextOfLatestToast()), 2000));
        assertEquals(-1, WeihuaService.isLogin);
    }

    /** 503 with the list used up fetches it from the SIP web API; 408 on its last server fetches it again. */
    @Test
    public void unavailableServerMovesOnAndFetchesList() {
        // Every registration answer is 503, so the service moves from server to server until its
        // list is used up.
        SipPeer.registrarAnswers(503);
        login(PHONE);
        driver.advance(4000);
        // Index 0 means the fetched list's first server was chosen; the stored "voipList" must
        // name the local address.
        assertTrue(driver.waitUntil(() -> WeihuaService.SERVER_SelectIndex == 0, 10000));
        assertTrue(SharePreferenceHelp.getInstance(RuntimeEnvironment.getApplication())
                .getStringValue("voipList").contains("127.0.0.1"));
        driver.settle();
        // With 408 on the only listed server, the index drops to -1 and the list is fetched again.
        SipPeer.registrarAnswers(408);
        driver.advance(4500);
        assertEquals(-1, WeihuaService.SERVER_SelectIndex);
        // Answers switch to 200; after the next fetch, index 0 is chosen again. Another 4500 ms
        // lets the re-registration complete, giving isLogin 1.
        SipPeer.registrarAnswers(200);
        driver.advance(4000);
        assertTrue(driver.waitUntil(() -> WeihuaService.SERVER_SelectIndex == 0, 10000));
        driver.settle();
        driver.advance(4500);
        assertEquals(1, WeihuaService.isLogin);
    }

    /** A SIP message reaches the MessageListener added last, once per id; errno other than 0 is dropped. */
    @Test
    public void sipMessagesReachMessageListenerOncePerId() {
        login(PHONE);
        assertTrue(driver.waitUntil(() -> WeihuaService.isLogin == 1, 2000));
        List<String> got = new ArrayList<>();
        // The first recorder's list is discarded; only the listener added last is checked.
        WeiHuaPaaSInterface.addMessageListener(recorder(new ArrayList<>()));
        WeiHuaPaaSInterface.addMessageListener(recorder(got));
        // add_friend: the recorder line is id, userid, mobile and both formatted numbers, in that
        // order.
        send("{'errno':0,'id':'m1','cmd':'add_friend','content':'','href':'','list':[{'userid':'u7',"
                + "'mobile':'13900000003','mobile_format1':'139 0000 0003','mobile_format2':'+8613900000003'}]}");
        // missed_call: number receives callerID and name receives callerTel, as the expected
        // "missed m2" line shows.
        send("{'errno':0,'id':'m2','cmd':'missed_call','content':'未接','href':'',"
                + "'data':{'time':'2024-05-01 08:00:00','callerID':'10000001','callerTel':'13900000003'}}");
        send("{'errno':0,'id':'m3','cmd':'push_message','content':'你好','href':''}");
        // ClientMsg arrives through onReceiveTextMessage like push_message.
        send("{'errno':0,'id':'m4','cmd':'ClientMsg','content':'在吗','href':''}");
        // m3 again is dropped as already handled; m5 with errno 1 is dropped and is not recorded
        // as seen.
        send("{'errno':0,'id':'m3','cmd':'push_message','content':'你好','href':''}");
        send("{'errno':1,'id':'m5','cmd':'push_message','content':'错误','href':''}");
        driver.settle();
        assertEquals(Arrays.asList("friend m1 u7 13900000003 139 0000 0003 +8613900000003",
                "missed m2 2024-05-01 08:00:00 10000001 13900000003 未接", "text m3 你好", "text m4 在吗"), got);

        // An id within an earlier one is another message; past 3000 characters of handled ids the
        // oldest are dropped, not the newest.
        got.clear();
        SharePreferenceHelp sh = SharePreferenceHelp.getInstance(RuntimeEnvironment.getApplication());
        // Appends 1500 copies of ",x", 3000 characters, pushing the stored ids past the limit so
        // trimming must happen.
        sh.setStringValue("vhua_msgids", sh.getStringValue("vhua_msgids") + String.join("", Collections.nCopies(1500, ",x")));
        // "m" appears inside the stored "m1" but still counts as new, so ids are matched whole.
        send("{'errno':0,'id':'m','cmd':'push_message','content':'短','href':''}");
        send("{'errno':0,'id':'m5','cmd':'push_message','content':'新','href':''}");
        // The second m5 is dropped: trimming removed the oldest ids and kept the newest m5.
        send("{'errno':0,'id':'m5','cmd':'push_message','content':'新','href':''}");
        driver.settle();
        assertEquals(Arrays.asList("text m 短", "text m5 新"), got);
    }

    /**
     * Single quotes become double quotes to form JSON. The UTF-8 bytes are then Base64-encoded
     * without line breaks and sent from 10000001; the peer must accept the message.
     */
    private static void send(String json) {
        assertTrue(SipPeer.sendMessage("10000001", Base64.encodeToString(
                json.replace('\'', '"').getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
    }

    /**
     * Each callback becomes one space-joined line, so a whole sequence compares with one
     * assertEquals. Any network-state callback would appear as a "net" line and fail that
     * comparison.
     */
    private static MessageListener recorder(final List<String> got) {
        return new MessageListener() {
            @Override
            public void onReportcallingNetState(int state) {
                got.add("net " + state);
            }

            @Override
            public void onReceiveTextMessage(String id, String text) {
                got.add("text " + id + " " + text);
            }

            @Override
            public void onReceiveMissCallNotice(String id, String time, String number, String name, String text) {
                got.add("missed " + id + " " + time + " " + number + " " + name + " " + text);
            }

            @Override
            public void onReceiveNewFriendNotice(String id, String userId, String mobile, String f1, String f2) {
                got.add("friend " + id + " " + userId + " " + mobile + " " + f1 + " " + f2);
            }
        };
    }
}
