/*
 * Drives the QR scanner through the app's own screens. A helper draws text into a PNG with ZXing,
 * and the scanner is fed that picture in one of two ways: as a camera frame through its
 * CaptureFragment, or as a gallery pick answered through the driver's queue of external requests.
 * Each test opens the scanner from the groups tab's title button and checks where the result
 * lands. A terminal code opens Add terminal with the serial, a group code joins that group over
 * the live service, and any other text shows a toast and returns to the main screen.
 */
package com.zalvolio.children.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.zalvolio.children.AppTestBase;
import com.zalvolio.children.R;
import com.zalvolio.children.bean.FailCodeEnum;
import com.zalvolio.children.util.SNUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubs.start.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The scanner, by camera frame or gallery image; what each kind of code leads to. */
public class QRCodeActivityTest extends AppTestBase {
    /**
     * Two 35-character codes of the kind SNUtils treats as add-terminal codes; they differ in
     * every field after the first, so tests that need separate terminals can each take one.
     */
    static final String TERMINAL_1 = "A1B2C3D4-01000101-10000001-5E6F7A8B";
    static final String TERMINAL_2 = "A1B2C3D4-01000201-10000002-5E6F7A8C";

    /** A PNG file holding text as a QR code, or a blank picture for null. */
    static File image(String text, int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // With null text the matrix stays null, so every pixel gets the background colour and the
        // picture holds no code; at 300 by 300 the writer fills the whole w by h matrix, so m.get
        // stays in range for each pixel.
        BitMatrix m = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Set modules become black (0), and every other pixel takes one blue value;
                // decoding needs only the contrast between them.
                img.setRGB(x, y, m != null && m.get(x, y) ? 0 : 0x3366cc);
            }
        }
        File f = File.createTempFile("img", ".png");
        // The file is removed when the JVM exits, so repeated runs leave no temp images behind.
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        return f;
    }

    /** From the groups tab's title button, as the user opens it. */
    static QRCodeActivity openScanner(AppDriver driver, Activity main) {
        // The search starts from the title view because view_title_right is reused; inside the
        // scanner the same id opens the gallery.
        main.findViewById(R.id.title).findViewById(R.id.view_title_right).performClick();
        // settle runs the pending start so the new activity is current before the cast.
        driver.settle();
        return (QRCodeActivity) driver.current();
    }

    /** Shows the code to the camera: the frame goes to the scanner fragment. */
    static void showToCamera(QRCodeActivity scanner, String text) throws Exception {
        // The capture fragment lives in fl_my_container; onFrame receives the decoded bitmap as a
        // camera frame would arrive, so the scanner's result handling runs on whatever text it
        // finds.
        CaptureFragment camera = (CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.fl_my_container);
        camera.onFrame(BitmapFactory.decodeFile(image(text, 300, 300).getPath()));
    }

    @Test
    public void galleryImageWithTerminalCodeOpensAddTerm() throws Exception {
        // Inside the scanner, the title's right button asks for an image. The first external
        // request must be ACTION_GET_CONTENT, and answering it with a terminal code's file should
        // open AddTermActivity with that code as terminal_sn.
        QRCodeActivity scanner = openScanner(driver, login("13800081101"));
        tap(R.id.view_title_right);
        assertEquals(Intent.ACTION_GET_CONTENT, driver.externals().get(0).intent.getAction());
        driver.answerExternal(driver.externals().get(0), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image(TERMINAL_1, 300, 300))));
        assertTrue(driver.current() instanceof AddTermActivity);
        assertEquals(TERMINAL_1, driver.current().getIntent().getStringExtra("terminal_sn"));
        // isDestroyed, not just isFinishing: the scanner must be fully torn down once it hands
        // off.
        assertTrue(scanner.isDestroyed());
    }

    @Test
    public void otherCodeOrNoCodeIsRefusedAndCloses() throws Exception {
        // Three refusals against the same main screen: a URL frame, a 24-character URL, and a
        // gallery picture with no code in it.
        Activity main = login("13800081102");
        QRCodeActivity scanner = openScanner(driver, main);
        // A frame without a code is passed over: the scanner keeps looking.
        showToCamera(scanner, null);
        assertFalse(scanner.isFinishing());
        // A decoded text that is neither kind gets the error toast, and the scanner closes back to
        // main.
        showToCamera(scanner, "https://example.com/");
        driver.settle();
        assertEquals("二维码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.current() == main);
        // 24 characters, as a group's code has, but not its hex fields.
        int toasts = ShadowToast.shownToastCount();
        // A fresh scanner is opened each time, since the previous one has closed.
        showToCamera(openScanner(driver, main), "https://example.com/abcd");
        driver.settle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("二维码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.current() == main);

        scanner = openScanner(driver, main);
        // On the gallery path, a picture with no readable code gets its own decode-failure toast
        // instead of being passed over as a camera frame would be.
        tap(R.id.view_title_right);
        driver.answerExternal(driver.externals().get(0), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image(null, 300, 300))));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.current() == main);
    }

    @Test
    public void groupCodeJoinsGroupOnceThenShowsReason() throws Exception {
        // Another user makes a group around a terminal; its QR code carries the group and that user.
        String admin = "13800081103";
        // The admin acts only over the REST API, so only the second user's screens are driven.
        String token = apiLogin(admin);
        api().createGroup(token, TERMINAL_2, "爸爸", "老家").execute();
        // On a fresh account the admin's first group is the one just made; the first member listed
        // is taken as the admin, whose id the code embeds.
        int groupId = api().getGroupList(token).execute().body().getResponse().getGroupList().get(0).getGroupId();
        int adminId = api().getGroupMember(token, "" + groupId, "0").execute().body().getResponse().getUserList().get(0).getUserId();
        String code = SNUtils.createGroupQRCode(groupId, adminId);

        Activity main = login("13800081104");
        showToCamera(openScanner(driver, main), code);
        // Joining goes over the network, so the toast is polled for up to ten seconds instead of
        // being read after a settle.
        assertTrue(driver.waitUntil(() -> "加群成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(driver.current() == main);
        // The refresh broadcast reloads the groups tab.
        assertTrue(driver.waitUntil(() -> find(main.findViewById(R.id.pull_refresh_list), "老家") != null, 10000));

        // A second scan of the same code must not join again; the reason text from
        // FailCodeEnum.EXIST_GROUD is expected as the toast instead.
        showToCamera(openScanner(driver, main), code);
        assertTrue(driver.waitUntil(() -> FailCodeEnum.EXIST_GROUD.getReasonStr().equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
