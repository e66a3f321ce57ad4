/*
 * Stand-in for TakePhoto (org.devio.takephoto), which can't be had: the camera/gallery picker of
 * TakePhotoActivity. Capture sends MediaStore.ACTION_IMAGE_CAPTURE with the given output Uri (from
 * Android 7 on, a file Uri as the content Uri of the app's FileProvider, authority
 * <package>.fileprovider, paths res/xml/takephoto_file_paths.xml, declared in the manifest); the
 * gallery sends ACTION_PICK on the images (own gallery) or ACTION_GET_CONTENT image/*; both with
 * startActivityForResult. On the result the image (the output file for capture, the returned Uri for
 * the gallery) is cut to the CropOptions shape around its centre, scaled to outputX x outputY and
 * written to the output file, then compressed with Bitmap to the CompressConfig limits (longest side
 * at most maxPixel, JPEG quality lowered until the file is at most maxSize bytes). takeSuccess gets the
 * compressed file, takeCancel a cancelled pick, takeFail anything that could not be read or written.
 */
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TakePhoto {
    private static final int REQUEST_CAPTURE = 1001;
    private static final int REQUEST_GALLERY = 1002;

    private final TakePhotoActivity mActivity;
    private CompressConfig mCompressConfig;
    private TakePhotoOptions mOptions;
    private Uri mOutPutUri;
    private CropOptions mCropOptions;

    TakePhoto(TakePhotoActivity activity) {
        mActivity = activity;
    }

    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri cameraUri = outPutUri;
        if (Build.VERSION.SDK_INT >= 24 && ContentResolver.SCHEME_FILE.equals(outPutUri.getScheme())) {
            // A file Uri may not leave the app from Android 7 on, so the camera gets the file through
            // the app's FileProvider.
            cameraUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider",
                    new File(outPutUri.getPath()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startForResult(intent, REQUEST_CAPTURE, outPutUri, options);
    }

    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        Intent intent;
        if (mOptions != null && mOptions.isWithOwnGallery()) {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        startForResult(intent, REQUEST_GALLERY, outPutUri, options);
    }

    /** Compression runs at once on the result, so there is no progress dialog to show. */
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        mCompressConfig = config;
    }

    public void setTakePhotoOptions(TakePhotoOptions options) {
        mOptions = options;
    }

    private void startForResult(Intent intent, int requestCode, Uri outPutUri, CropOptions options) {
        mOutPutUri = outPutUri;
        mCropOptions = options;
        try {
            mActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            mActivity.takeFail(new TResult(null), "没有可用的应用: " + intent.getAction());
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            mActivity.takeCancel();
            return;
        }
        Uri source = requestCode == REQUEST_CAPTURE ? mOutPutUri : (data == null ? null : data.getData());
        try {
            if (source == null) {
                throw new IOException("no image returned");
            }
            File raw = new File(mOutPutUri.getPath());
            Bitmap image = crop(decode(source));
            write(jpeg(image, 100), raw);
            String path = mCompressConfig == null ? raw.getAbsolutePath() : compress(image, raw);
            mActivity.takeSuccess(new TResult(new TImage(path)));
        } catch (IOException | RuntimeException e) {
            mActivity.takeFail(new TResult(null), e.toString());
        }
    }

    private Bitmap decode(Uri uri) throws IOException {
        InputStream in = mActivity.getContentResolver().openInputStream(uri);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("not an image: " + uri);
            }
            return bitmap;
        } finally {
            in.close();
        }
    }

    /** The largest centred cut with the outputX:outputY shape, scaled to outputX x outputY. */
    private Bitmap crop(Bitmap src) {
        int outX = mCropOptions.getOutputX();
        int outY = mCropOptions.getOutputY();
        int cutW = src.getWidth();
        int cutH = (int) ((long) cutW * outY / outX);
        if (cutH > src.getHeight()) {
            cutH = src.getHeight();
            cutW = (int) ((long) cutH * outX / outY);
        }
        Bitmap cut = Bitmap.createBitmap(src, (src.getWidth() - cutW) / 2, (src.getHeight() - cutH) / 2, cutW, cutH);
        return Bitmap.createScaledBitmap(cut, outX, outY, true);
    }

    /** Returns the compressed file's path: a copy in the cache when the raw image is kept, else the raw file. */
    private String compress(Bitmap image, File raw) throws IOException {
        int side = Math.max(image.getWidth(), image.getHeight());
        int maxPixel = mCompressConfig.getMaxPixel();
        if (maxPixel > 0 && side > maxPixel) {
            image = Bitmap.createScaledBitmap(image, image.getWidth() * maxPixel / side,
                    image.getHeight() * maxPixel / side, true);
        }
        int quality = 100;
        byte[] bytes = jpeg(image, quality);
        while (bytes.length > mCompressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes = jpeg(image, quality);
        }
        File out = mCompressConfig.isReserveRaw() ? new File(mActivity.getCacheDir(), "takephoto_" + raw.getName()) : raw;
        write(bytes, out);
        return out.getAbsolutePath();
    }

    private static byte[] jpeg(Bitmap image, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    private static void write(byte[] bytes, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
