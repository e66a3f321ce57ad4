/*
 * Drives the group chat's voice messages end to end. Stored messages come from the DownInfo table,
 * and new ones are fetched from the server after the time record's request mark. Recording works
 * by holding the button, and the tests also cover upload failure and retry, download and playback.
 * Helpers read adapter items and drawn rows by adapter position. hold plays one touch gesture
 * while advancing the driver's clock, so a recording's length follows that clock. terminalVoice,
 * timeRecord, openChat, groupId and backend are inherited from GroupChatTestBase.
 */
package com.zalvolio.children.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalvolio.adapterlibrary.LQRAdapterForRecyclerView;
import com.zalvolio.children.GroupChatTestBase;
import com.zalvolio.children.R;
import com.zalvolio.children.audio.MP3RecordManager;
import com.zalvolio.children.bean.DownInfo;
import com.zalvolio.children.download.DownInfoDbUtil;
import com.zalvolio.children.download.DownState;
import com.zalvolio.children.util.FileUtils;
import com.zalvolio.children.view.LQRRecyclerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group chat, opened from the groups tab. */
public class GroupChatActivityTest extends GroupChatTestBase {
    private static final String PHONE = "13606000001";

    @Before
    public void newRecordFolder() {
        // The recorder is a process-wide singleton holding the record folder of the app that made it.
        ReflectionHelpers.setStaticField(MP3RecordManager.class, "mInstance", null);
    }

    private LQRRecyclerView messages() {
        return view(R.id.message_area);
    }

    /**
     * Counts adapter items, including rows not drawn.
     */
    private int count() {
        return messages().getAdapter().getItemCount();
    }

    @SuppressWarnings("unchecked")
    private DownInfo message(int position) {
        // getItem hands back the adapter's own object, so the tests can watch its download and
        // upload state change in place.
        return ((LQRAdapterForRecyclerView<DownInfo>) messages().getAdapter()).getItem(position);
    }

    /** A view of the drawn row of that message. */
    private <T extends View> T rowView(int position, int id) {
        // Rows are looked up by adapter position, so callers settle the driver first to have them
        // laid out.
        return messages().findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String stateText(int position, int stateId) {
        View state = rowView(position, stateId);
        // The state view's content_tv holds the duration text, such as 3''.
        return ((TextView) state.findViewById(R.id.content_tv)).getText().toString();
    }

    /** Presses the record button for the given time on the clock, then lets go (outside it when slideOff). */
    private void hold(long millis, boolean slideOff) {
        View button = view(R.id.audio_record_btn);
        // All three events share the down time, so they form one gesture.
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        driver.advance(millis);
        // At -50 the release lies left of the button, which cancels; at 1 it stays inside.
        float x = slideOff ? -50 : 1;
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 1, 0));
    }

    private static String[] recordings() {
        // Only names of 8 digits, an underscore, 6 digits and .mp3 count, so other files in the
        // folder are ignored.
        return FileUtils.getAppRecordDir(RuntimeEnvironment.getApplication()).list((dir, name) -> name.matches("\\d{8}_\\d{6}\\.mp3"));
    }

    @Test
    public void opensWithStoredMessagesThenOnlyNewOnesFromTheServer() throws Exception {
        loginWithGroup(PHONE);
        terminalVoice(3);
        // The terminal's voice raises the group's unread count to 1 before the chat is opened.
        assertTrue(driver.waitUntil(() -> timeRecord().getUnreadNumber() == 1, 20000));
        openChat();
        // n covers every message so far, with the newest at n - 1.
        int n = count();
        assertEquals("我家", ((TextView) view(R.id.view_title_text)).getText().toString());
        // Opening the chat clears the unread count.
        assertEquals(0, timeRecord().getUnreadNumber());
        DownInfo first = message(n - 1);
        assertEquals(3, first.getTimeLength());
        // The download finishes later; settle redraws the row before it is read.
        assertTrue(driver.waitUntil(() -> first.getDownState() == DownState.FINISH.getCode(), 20000));
        driver.settle();
        assertTrue(new File(first.getSavePath()).exists());
        assertEquals("奶奶", ((TextView) rowView(n - 1, R.id.left_name_tv)).getText().toString());
        assertEquals("3''", stateText(n - 1, R.id.left_upload_state));
        // Saved so the test can tell when the next fetch from the server has finished.
        String mark = timeRecord().getInfoRequestMark();

        driver.back();
        terminalVoice(2);
        assertTrue(driver.waitUntil(() -> timeRecord().getUnreadNumber() == 1, 20000));
        openChat();
        // The stored ones show at once, already downloaded; only the new one comes from the server.
        assertEquals(3, message(n - 1).getTimeLength());
        assertEquals(DownState.FINISH.getCode(), message(n - 1).getDownState());
        // The mark changes once the fetch completes, so waiting on it shows when the new message
        // has arrived.
        assertTrue(driver.waitUntil(() -> !mark.equals(timeRecord().getInfoRequestMark()), 20000));
        driver.settle();
        assertEquals(n + 1, count());
        assertEquals(2, message(n).getTimeLength());
        // The table holds one row per shown message, so the new one was stored too.
        assertEquals(n + 1, DownInfoDbUtil.getInstance().queryAllByGroupId(groupId()).size());
    }

    @Test
    public void recordsAndSendsAVoiceMessageShownOnce() throws Exception {
        loginWithGroup(PHONE);
        openChat();
        int n = count();
        // Held 2500 on the clock, the message gets length 2, so the fraction is dropped; 1500
        // gives 1'' below.
        hold(2500, false);
        assertEquals(n + 1, count());
        DownInfo sent = message(n);
        String recorded = sent.getSavePath();
        assertEquals(2, sent.getTimeLength());
        // Upload state is 1 while sending, 2 once the server has it and 0 on failure, as the other
        // tests wait for.
        assertEquals(1, sent.getUploadState());

        assertTrue(driver.waitUntil(() -> sent.getUploadState() == 2, 20000));
        driver.settle();
        assertEquals("2''", stateText(n, R.id.right_upload_state));
        assertNotNull(sent.getInfoIndex());
        // The file now has the server's name.
        assertFalse(new File(recorded).exists());
        // The save path now points at the renamed file.
        assertTrue(new File(sent.getSavePath()).exists());
        // The time record's latest time is the message's add time formatted to the second.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(sent.getAddTime()), timeRecord().getLastestTime());

        // Stored; the server's list since the mark holds it too, but it is not shown again.
        String mark = timeRecord().getInfoRequestMark();
        driver.back();
        openChat();
        assertTrue(driver.waitUntil(() -> !mark.equals(timeRecord().getInfoRequestMark()), 20000));
        driver.settle();
        // The server's list brings the same message back with the same info index, but the count
        // stays n + 1.
        assertEquals(n + 1, count());
        assertEquals(sent.getInfoIndex(), message(n).getInfoIndex());
    }

    @Test
    public void aFailedUploadShowsTheRetryMarkAndATapUploadsAgain() throws Exception {
        loginWithGroup(PHONE);
        openChat();
        int n = count();
        // The backend's port is read from the server property so it can be restarted at the same
        // address.
        int port = URI.create(System.getProperty("children.server")).getPort();
        // With the backend stopped, the next upload fails and its state drops to 0.
        backend.stop();
        try {
            hold(1500, false);
            assertTrue(driver.waitUntil(() -> message(n).getUploadState() == 0, 20000));
        } finally {
            // Restarted in finally so a failed wait doesn't leave the backend down for later
            // tests.
            backend.start(port);
        }
        driver.settle();
        View state = rowView(n, R.id.right_upload_state);
        assertEquals(View.VISIBLE, state.findViewById(R.id.fail_iv).getVisibility());
        assertTrue(state.findViewById(R.id.state_view_rl).isEnabled());
        // The failed message isn't stored yet; the table reaches n + 1 only after the retry
        // succeeds.
        assertEquals(n, DownInfoDbUtil.getInstance().queryAllByGroupId(groupId()).size());
        // Tapping the enabled state view retries, showing progress until the state reaches 2.
        state.findViewById(R.id.state_view_rl).performClick();
        assertEquals(View.VISIBLE, state.findViewById(R.id.progress_pb).getVisibility());
        assertTrue(driver.waitUntil(() -> message(n).getUploadState() == 2, 20000));
        driver.settle();
        assertEquals("1''", stateText(n, R.id.right_upload_state));
        assertEquals(n + 1, DownInfoDbUtil.getInstance().queryAllByGroupId(groupId()).size());

        // A server answering with an HTTP error fails the upload too.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers 500 with no body, since -1 means no response length.
        failing.createContext("/", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        try {
            // The failing server answers for the block only; message n + 1 is the second recording
            // of this test.
            withServerOnPort(failing.getAddress().getPort(), () -> {
                hold(1500, false);
                assertTrue(driver.waitUntil(() -> message(n + 1).getUploadState() == 0, 20000));
            });
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void tappingADownloadedMessagePlaysItAndClearsItsUnreadDot() throws Exception {
        loginWithGroup(PHONE);
        terminalVoice(3);
        assertTrue(driver.waitUntil(() -> timeRecord().getUnreadNumber() == 1, 20000));
        openChat();
        int last = count() - 1;
        DownInfo voice = message(last);
        assertTrue(driver.waitUntil(() -> voice.getDownState() == DownState.FINISH.getCode(), 20000));
        driver.settle();
        // A downloaded message not yet played shows the unread dot.
        assertEquals(View.VISIBLE, rowView(last, R.id.left_unread_iv).getVisibility());

        rowView(last, R.id.left_audio_rl).performClick();
        AnimationDrawable animation = (AnimationDrawable) rowView(last, R.id.left_audio_iv).getBackground();
        assertTrue(animation.isRunning());
        assertEquals(View.GONE, rowView(last, R.id.left_unread_iv).getVisibility());
        // The read flag is saved to the table as well as shown, so the stored row with the same
        // info index must have it set.
        boolean stored = false;
        for (DownInfo d : DownInfoDbUtil.getInstance().queryAllByGroupId(groupId())) {
            stored |= d.getInfoIndex().equals(voice.getInfoIndex()) && d.getReadInfoFlag();
        }
        assertTrue(stored);
        // It plays for as long as the sound lasts.
        driver.advance(2000);
        assertTrue(animation.isRunning());
        // Still running at 2000 and stopped at 3100, so playback ends between the two, around the
        // 3-second length sent.
        driver.advance(1100);
        assertFalse(animation.isRunning());
    }

    @Test
    public void aStoredMessageWhoseDownloadFailsShowsTheFailMark() throws Exception {
        loginWithGroup(PHONE);
        String url = System.getProperty("children.server") + "carercominfo/api/v1/groups/" + groupId() + "/info_download?user_id=0&id=0";
        String path = FileUtils.getAppRecordDir(RuntimeEnvironment.getApplication()) + "/lost.mp3";
        // Points a stored row at the download endpoint with ids 0, which the test expects to fail.
        DownInfoDbUtil.getInstance().insert(new DownInfo(null, url, path, 0, 1, 0, groupId(), 4, new Date(0), 0, 0, 0,
                DownState.NORMAL.getCode(), 2, false));
        openChat();
        // The test expects the inserted row at position 0.
        DownInfo lost = message(0);
        assertTrue(driver.waitUntil(() -> lost.getDownState() == DownState.ERROR.getCode(), 20000));
        driver.settle();
        View state = rowView(0, R.id.left_upload_state);
        assertEquals(View.VISIBLE, state.findViewById(R.id.fail_iv).getVisibility());
        // The fail mark takes the place of the duration text.
        assertEquals(View.GONE, state.findViewById(R.id.content_tv).getVisibility());
        assertEquals(DownState.ERROR.getCode(), DownInfoDbUtil.getInstance().queryAllByGroupId(groupId()).get(0).getDownState());
        // The mark has nothing to retry; a tap on it does nothing, a tap on the bubble says so.
        state.findViewById(R.id.state_view_rl).performClick();
        rowView(0, R.id.left_audio_rl).performClick();
        assertEquals("语音文件还未下载", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(path).exists());
    }

    @Test
    public void withoutTheRecordPermissionNothingIsRecorded() throws Exception {
        loginWithGroup(PHONE);
        // Denied before the chat opens, so opening it asks for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Activity chat = openChat();
        ShadowActivity.PermissionsRequest request = shadowOf(chat).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        // Feeds the denial back as the system would after its dialog.
        chat.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请授权,否则无法录音", ShadowToast.getTextOfLatestToast());
        int n = count();
        hold(2000, false);
        assertEquals(n, count());
        // No message is added and no recording file is left.
        assertEquals(0, recordings().length);
    }

    @Test
    public void aTooShortPressOrSlidingOffOrAFailedRecorderSendsNothing() throws Exception {
        loginWithGroup(PHONE);
        openChat();
        int n = count();
        // A 600 press counts as too short.
        hold(600, false);
        assertEquals("录音时间过短", ShadowToast.getTextOfLatestToast());
        // Sliding off before release cancels the recording, so nothing is sent.
        hold(2000, true);
        assertEquals(n, count());
        assertEquals(0, recordings().length);
        // The button label returns to its idle text.
        assertEquals("按住 说话", ((TextView) view(R.id.audio_record_btn)).getText().toString());

        // The recorder can't write its file: the record folder is a file.
        File folder = FileUtils.getAppRecordDir(RuntimeEnvironment.getApplication());
        // Empties the folder so it can be deleted and a plain file can take its name.
        for (File f : folder.listFiles()) {
            assertTrue(f.delete());
        }
        assertTrue(folder.delete() && folder.createNewFile());
        hold(2000, false);
        // The recorder can't open its file, so a failure toast shows and nothing is sent.
        assertEquals("录音失败", ShadowToast.getTextOfLatestToast());
        assertEquals(n, count());
        assertEquals("按住 说话", ((TextView) view(R.id.audio_record_btn)).getText().toString());
    }

    @Test
    public void groupInfoOpensForResultAndItsRenameAndDisbandApply() throws Exception {
        loginWithGroup(PHONE);
        GroupChatActivity chat = openChat();
        tap(R.id.view_title_right);
        Activity info = driver.current();
        assertTrue(info instanceof GroupInfoActivity);
        // Group info receives the chat's group id under the chat's key.
        assertEquals(groupId(), info.getIntent().getIntExtra(GroupChatActivity.KEY_GROUP_INDEX, 0));
        // Returns a rename result as group info would; the chat shows the new name in its title.
        info.setResult(GroupChatActivity.BACK_GROUP_NAME_FLAG, new Intent().putExtra(GroupChatActivity.KEY_GROUP_NAME, "新家"));
        info.finish();
        driver.settle();
        assertEquals(chat, driver.current());
        assertEquals("新家", ((TextView) view(R.id.view_title_text)).getText().toString());

        tap(R.id.view_title_right);
        assertNotEquals(chat, driver.current());
        // The exit result finishes the chat too, leaving the main screen on top.
        driver.current().setResult(GroupChatActivity.BACK_EXIT_QUN_FLAG);
        driver.current().finish();
        driver.settle();
        assertTrue(chat.isDestroyed());
        assertTrue(driver.current() instanceof MainActivity);
    }
}
