/*
 * Opens the group detail screen with no intent and checks its buttons and the record detail
 * screen. The file button downloads a recording from the server named by the children.server
 * property and saves it in the record folder under the name from Content-Disposition. The
 * group-info button opens group info, which fails to load and closes. A local HttpServer serves
 * one recording for a single tap, switched in and out through that property.
 */
package com.zalvolio.children.activity;

import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalvolio.children.AppTestBase;
import com.zalvolio.children.R;
import com.zalvolio.children.util.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The screens nothing opens yet, GroupDetailActivity (its buttons) and RecordDetailActivity. */
public class GroupDetailActivityTest extends AppTestBase {

    @Test
    public void fileButtonSavesTheRecordingInfoButtonOpensGroupInfo() throws Exception {
        // With no intent, the screen asks for the fixed ids seen in the request checked below.
        driver.open(GroupDetailActivity.class, null);
        File saved = new File(FileUtils.getAppRecordDir(RuntimeEnvironment.getApplication()), "r.mp3");
        // The backend holds no recording of the ids the screen asks for: nothing is saved.
        tap(R.id.get_file_button);
        // Nothing was saved, so the record folder stays empty.
        assertEquals(0, FileUtils.getAppRecordDir(RuntimeEnvironment.getApplication()).list().length);

        // A server that holds it answers audio/mp3 with its file name.
        byte[] mp3 = {(byte) 0xFF, (byte) 0xFB, 0x14, (byte) 0xC0, 1, 2, 3};
        // A one-slot array lets the handler lambda hand back the request URI.
        String[] asked = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/carercominfo/", ex -> {
            asked[0] = ex.getRequestURI().toString();
            ex.getResponseHeaders().set("Content-Type", "audio/mp3");
            // The saved file takes r.mp3 from this header.
            ex.getResponseHeaders().set("Content-Disposition", "attachment; fileName=r.mp3");
            ex.sendResponseHeaders(200, mp3.length);
            ex.getResponseBody().write(mp3);
            ex.close();
        });
        server.start();
        String backendUrl = System.getProperty("children.server");
        // Pointing the property at the local server makes the next tap ask it instead of the
        // backend.
        System.setProperty("children.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            tap(R.id.get_file_button);
            // Done once the file holds every byte sent.
            assertTrue(driver.waitUntil(() -> saved.length() == mp3.length, 3000));
        } finally {
            // Restored in finally so later tests reach the backend again.
            System.setProperty("children.server", backendUrl);
            server.stop(0);
        }
        // The request carries group 0 and the screen's fixed user and record ids.
        assertEquals("/carercominfo/api/v1/groups/0/info_download?user_id=1005&id=10391", asked[0]);
        assertArrayEquals(mp3, Files.readAllBytes(saved.toPath()));

        // No group is handed over: group info opens, finds none and closes.
        tap(R.id.group_info_button);
        assertTrue(driver.waitUntil(() -> "获取群详情失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Group info has closed and the detail screen is back on top.
        assertTrue(driver.current() instanceof GroupDetailActivity);

        driver.open(RecordDetailActivity.class, null);
        assertEquals("记录详情", ((TextView) view(R.id.view_title_text)).getText().toString());
        tap(R.id.view_title_left);
        assertTrue(driver.current() instanceof GroupDetailActivity);
    }
}
