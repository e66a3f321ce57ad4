/*
 * One run of the app for the console start (see Console): reads steps from standard input and
 * prints the screen as text after each. Not a test: surefire doesn't pick it (its name ends in
 * neither Test nor Tests), Console runs it.
 */
package stubs.start;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import stubs.sip.SipPeer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ConsoleSession {
    private AppDriver driver;
    private int toastsSeen;

    @Test
    public void run() throws Exception {
        driver = new AppDriver();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.READ_PHONE_STATE);
        driver.launch();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                step(line);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            print();
        }
    }

    private void step(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        String verb = w[0];
        String arg = w.length > 1 ? line.substring(verb.length()).trim() : "";
        switch (verb) {
            case "tap":
                tap(find(arg));
                driver.settle();
                break;
            case "type": {
                View v = find(w[1]);
                ((EditText) v).setText(w.length > 2 ? w[2] : "");
                driver.settle();
                break;
            }
            case "back":
                driver.back();
                break;
            case "wait":
                driver.waitFor((long) (Double.parseDouble(arg) * 1000));
                break;
            case "launch":
                driver.launch();
                break;
            case "screen":
                break;
            case "shot":
                shot(new File(arg));
                break;
            case "pick":
                pick(new File(arg));
                break;
            case "pull":
                driver.pull(find(w[1]), w.length > 2 ? w[2] : "");
                break;
            case "scan":
                scan(new File(arg));
                break;
            case "turn":
                turn(find(w[1]), w[2]);
                break;
            case "contact":
                PhoneContacts.add(w[1], w[2]);
                break;
            case "peer":
                peer(w[1], w.length > 2 ? w[2] : null);
                break;
            case "hold":
                hold(find(w[1]), (long) (Double.parseDouble(w[2]) * 1000));
                break;
            case "voice":
                System.out.println("terminal: " + terminalVoice(w[1], Integer.parseInt(w[2])));
                driver.settle();
                break;
            case "notification":
                openNotification(arg);
                break;
            default:
                System.out.println("! unknown step: " + verb
                        + " (tap, type, back, launch, wait, screen, shot, pick, scan, turn, pull, contact, peer, hold, voice, notification, quit)");
        }
    }

    private void peer(String action, String name) {
        switch (action) {
            case "ring":
                SipPeer.ring(name);
                break;
            case "answer":
                SipPeer.answer();
                break;
            case "refuse":
                SipPeer.refuse();
                break;
            case "hangup":
                SipPeer.hangup();
                break;
            case "busy":
                SipPeer.busy();
                break;
            case "noanswer":
                SipPeer.noAnswer();
                break;
            case "registrar":
                // What the SIP registrar answers to the next registrations: 200, 401, 503 or 408.
                SipPeer.registrarAnswers(Integer.parseInt(name));
                break;
            default:
                throw new IllegalArgumentException(
                        "peer ring <sip name> | answer | refuse | hangup | busy | noanswer | registrar <code>");
        }
        driver.settle();
    }

    /** Presses the view, moves the clock on by the given time, and releases it inside the view. */
    private void hold(View v, long millis) {
        long down = SystemClock.uptimeMillis();
        // The events go straight to v rather than through the window's root, so no parent gets an
        // onInterceptTouchEvent call as on a device. No ACTION_MOVE comes between the press and
        // the release.
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        driver.advance(millis);
        long up = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 1, 1, 0));
        driver.settle();
    }

    /** The terminal (elder's device) sends a voice message of that many seconds to its group; returns the backend's answer. */
    public static String terminalVoice(String terminalSn, int seconds) throws IOException {
        // Silent MPEG-1 Layer III frames (48 kHz mono, 32 kbit/s, 24 ms each), as the recorder writes.
        byte[] frame = new byte[96];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x14;
        frame[3] = (byte) 0xC0;
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        for (int i = 0; i < seconds * 1000 / 24; i++) {
            mp3.write(frame);
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("time_length", String.valueOf(seconds))
                .addFormDataPart("file", "voice.mp3", RequestBody.create(MediaType.parse("audio/mp3"), mp3.toByteArray()))
                .build();
        String url = System.getProperty("children.server") + "terminal/voice?terminal_sn=" + URLEncoder.encode(terminalSn, "UTF-8");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            return response.body().string();
        }
    }

    /** Taps the shown notification whose title contains the text (the first one for no text). */
    private void openNotification(String title) throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification sbn : nm.getActiveNotifications()) {
            Notification n = sbn.getNotification();
            if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)).contains(title)) {
                if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    nm.cancel(sbn.getTag(), sbn.getId());
                }
                n.contentIntent.send();
                driver.settle();
                return;
            }
        }
        throw new IllegalArgumentException("no notification \"" + title + "\"");
    }

    /** Answers the open camera or gallery request with the given image file. */
    private void pick(File image) throws Exception {
        if (driver.externals().isEmpty()) {
            throw new IllegalStateException("no camera or gallery request is open");
        }
        AppDriver.External e = driver.externals().get(0);
        Intent data = new Intent();
        Uri output = e.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(e.intent.getAction()) && output != null) {
            // The camera writes where EXTRA_OUTPUT points, through the ContentResolver (a FileProvider Uri).
            try (InputStream in = new FileInputStream(image);
                 OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
                copy(in, out);
            }
        } else {
            data.setData(Uri.fromFile(image.getAbsoluteFile()));
        }
        driver.answerExternal(e, Activity.RESULT_OK, data);
    }

    /** Shows the image to the camera: hands it as a frame to the scanner (CaptureFragment) of the top screen. */
    private void scan(File image) throws Exception {
        Bitmap frame;
        try (InputStream in = new FileInputStream(image)) {
            frame = BitmapFactory.decodeStream(in);
        }
        if (!(driver.current() instanceof FragmentActivity)) {
            throw new IllegalStateException("no camera scanner is open");
        }
        for (Fragment f : ((FragmentActivity) driver.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof CaptureFragment) {
                ((CaptureFragment) f).onFrame(frame);
                driver.settle();
                return;
            }
        }
        throw new IllegalStateException("no camera scanner is open");
    }

    /** Turns a picker wheel (the wheel or its shown value) to the value shown as text (exact, else the first starting so). */
    private void turn(View v, String value) {
        while (!(v instanceof NumberPicker)) {
            if (!(v.getParent() instanceof View)) {
                throw new IllegalArgumentException("not a wheel");
            }
            v = (View) v.getParent();
        }
        // Unlike turning the wheel by hand on a device, the value jumps straight to the match. No
        // scroll animation runs, and an OnScrollListener gets no state changes; only the
        // value-change listener is told, through setValueInternal.
        NumberPicker wheel = (NumberPicker) v;
        String[] texts = wheel.getDisplayedValues();
        for (boolean exact : new boolean[]{true, false}) {
            for (int i = 0; i <= wheel.getMaxValue() - wheel.getMinValue(); i++) {
                String text = texts != null ? texts[i] : String.valueOf(wheel.getMinValue() + i);
                if (exact ? text.equals(value) : text.startsWith(value)) {
                    // As a turn by hand does: the value changes and the wheel's listener hears of it.
                    ReflectionHelpers.callInstanceMethod(wheel, "setValueInternal",
                            ReflectionHelpers.ClassParameter.from(int.class, wheel.getMinValue() + i),
                            ReflectionHelpers.ClassParameter.from(boolean.class, true));
                    driver.settle();
                    return;
                }
            }
        }
        throw new IllegalArgumentException("the wheel has no value \"" + value + "\"");
    }

    private void shot(File file) throws Exception {
        View root = driver.topDialog() != null ? driver.topDialog() : driver.current().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (OutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }

    /** Matches still to pass over before the one asked for ("key#n" asks for the n-th). */
    private int skip;

    private View find(String key) {
        List<View> roots = new ArrayList<>(driver.overlays());
        java.util.Collections.reverse(roots);
        if (driver.current() != null) {
            roots.add(driver.current().getWindow().getDecorView());
        }
        java.util.regex.Matcher nth = java.util.regex.Pattern.compile("(.+)#(\\d+)").matcher(key);
        if (nth.matches()) {
            key = nth.group(1);
        }
        for (boolean exact : new boolean[]{true, false}) {
            skip = nth.matches() ? Integer.parseInt(nth.group(2)) - 1 : 0;
            for (View root : roots) {
                View v = find(root, key, exact);
                if (v != null) {
                    return v;
                }
            }
        }
        throw new IllegalArgumentException("no view with id or text \"" + key + "\"");
    }

    private View find(View v, String key, boolean exact) {
        if (!v.isShown()) {
            return null;
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        if (key.equals(idName(v)) || (text != null && (exact ? text.equals(key) : text.contains(key)))
                || (exact && key.equals(String.valueOf(v.getContentDescription())))) {
            if (skip-- == 0) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), key, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Unlike a finger tap on a device, no touch events are sent here: the click goes straight
     * through performClick, or performItemClick on an AdapterView parent. Any OnTouchListener, the
     * pressed state and a parent's touch interception are never reached.
     */
    private void tap(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView && !(c.getParent() instanceof android.widget.Spinner)) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                if (!c.isClickable() || c == v && !v.hasOnClickListeners()) {
                    list.performItemClick(c, position, list.getItemIdAtPosition(position));
                    return;
                }
            }
            if (c.isClickable() || c.hasOnClickListeners()) {
                c.performClick();
                return;
            }
        }
        v.performClick();
    }

    private void print() {
        Activity top = driver.current();
        StringBuilder sb = new StringBuilder();
        sb.append("== ").append(top == null ? "(no activity)" : top.getClass().getSimpleName())
                .append(driver.isInBackground() ? " (app in background)" : "").append('\n');
        if (top != null && !driver.isInBackground()) {
            dump(top.getWindow().getDecorView(), sb, 1);
        }
        for (View overlay : driver.overlays()) {
            sb.append("== dialog\n");
            dump(overlay, sb, 1);
        }
        for (AppDriver.External e : driver.externals()) {
            sb.append("== waiting for an outside app: ").append(e.intent.getAction()).append(" (answer with: pick <image file>)\n");
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification sbn : nm.getActiveNotifications()) {
            Bundle extras = sbn.getNotification().extras;
            sb.append("== notification: ").append(extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ")
                    .append(extras.getCharSequence(Notification.EXTRA_TEXT)).append(" (open with: notification <title>)\n");
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Object text = ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text");
            sb.append("== toast: ").append(text).append('\n');
        }
        System.out.print(sb);
        System.out.flush();
    }

    private void dump(View v, StringBuilder sb, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v);
        boolean leaf = !(v instanceof ViewGroup);
        boolean show = id != null || v instanceof TextView || v instanceof ImageView
                || v.hasOnClickListeners() || v instanceof AdapterView;
        int childDepth = depth;
        if (show) {
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
            sb.append(v.getClass().getSimpleName());
            if (id != null) {
                sb.append(" #").append(id);
            }
            if (v instanceof TextView) {
                CharSequence t = ((TextView) v).getText();
                if (t.length() > 0) {
                    sb.append(" \"").append(t.toString().replace("\n", "\\n")).append('"');
                }
                if (v instanceof EditText && t.length() == 0 && ((TextView) v).getHint() != null) {
                    sb.append(" hint=\"").append(((TextView) v).getHint()).append('"');
                }
            }
            if (v instanceof Checkable) {
                sb.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
            }
            if (!v.isEnabled()) {
                sb.append(" [disabled]");
            }
            if (v.isSelected()) {
                sb.append(" [selected]");
            }
            if (v.hasOnClickListeners() && !leaf) {
                sb.append(" [tappable]");
            }
            sb.append('\n');
            childDepth = depth + 1;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), sb, childDepth);
            }
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) != 0x7f) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
