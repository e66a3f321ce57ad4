/*
 * Opens the group's QR screen from group info and decodes the displayed bitmap with ZXing. The
 * decoded text must equal SNUtils.createGroupQRCode for this group and app user. It then saves the
 * code through the title's right button and checks the JPEG in the app's QR directory and the
 * single MediaStore entry. The @Config shadow swaps out ImageDecoder's file-descriptor creation so
 * that the gallery insert can decode the saved file.
 */
package com.zalvolio.children.activity;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalvolio.children.MyApplication;
import com.zalvolio.children.R;
import com.zalvolio.children.util.FileUtils;
import com.zalvolio.children.util.SNUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The group's QR code, shown and saved. */
@Config(shadows = GroupQRCodeActivityTest.FileImageDecoder.class)
public class GroupQRCodeActivityTest extends GroupTestBase {

    /**
     * Robolectric's legacy image decoder lacks API 35's file entry (ImageDecoder.createSource(File),
     * which the gallery's insertImage uses): the file is decoded as a stream.
     */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        /**
         * Routes descriptor-based creation to the input-stream path, wrapping fd in a
         * FileInputStream with an 8192-byte read buffer; length and preferAnimation are not used.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                                              ImageDecoder.Source src) {
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], src);
        }
    }

    @Test
    public void showsTheGroupCodeAndSavesItToTheGallery() throws Exception {
        createGroup("13100000081", ONLINE_TERMINAL);
        openGroupInfo("13100000081");
        tap(R.id.group_qr_code);
        assertTrue(driver.current() instanceof GroupQRCodeActivity);
        assertEquals("家人群", ((TextView) view(R.id.view_title_text)).getText().toString());

        // getPixels fills ARGB ints row by row with stride equal to the width, the layout
        // RGBLuminanceSource expects; HybridBinarizer then thresholds them to black and white for
        // QRCodeReader.
        Bitmap code = ((BitmapDrawable) ((ImageView) view(R.id.image_content)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals(SNUtils.createGroupQRCode(groupId, MyApplication.getInstance().getUserId_2()), text);

        // The right title button saves the code and returns to GroupInfoActivity.
        tap(R.id.view_title_right);
        assertTrue(driver.current() instanceof GroupInfoActivity);
        assertEquals("二维码已保存到相册", ShadowToast.getTextOfLatestToast());
        File[] saved = FileUtils.getAppQRCdeDir(RuntimeEnvironment.getApplication()).listFiles();
        assertEquals(1, saved.length);
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // JPEG data begins with 0xFF 0xD8; masking with 0xff turns Java's signed bytes into 0..255
        // before comparing.
        assertTrue(saved[0].getName().endsWith(".jpg") && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
        // A count of exactly 1 in the external images table shows the save inserted one gallery
        // entry.
        assertEquals(1, RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
    }
}
