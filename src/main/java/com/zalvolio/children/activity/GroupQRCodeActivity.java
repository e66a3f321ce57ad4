/*
 * Shows a QR code for one group, built from the group id in the starting intent and the current
 * user's id, under a toolbar titled with the group name. The toolbar's left button closes the
 * screen. The right button saves the shown bitmap and then closes the screen. The static save
 * method writes a JPEG into the app's QR directory, inserts that file into the system image store
 * and broadcasts a media scan request. Every failure shows a toast.
 */
package com.zalvolio.children.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalvolio.children.MyApplication;
import com.zalvolio.children.R;
import com.zalvolio.children.util.FileUtils;
import com.zalvolio.children.util.SNUtils;
import com.zalvolio.children.util.ToastUtils;
import com.zalvolio.children.view.CustomToolBar;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GroupQRCodeActivity extends BaseActivity {


    private static final String TAG = "GroupQRCodeActivity";

    @BindView(R.id.image_content)
    ImageView imageContent;
    private CustomToolBar mCustomToolBar;

    /**
     * This stays null until onCreate builds the image, and saveImageToGallery handles a null
     * bitmap by showing an error toast.
     */
    public Bitmap mBitmap = null;
    private int myUserId = 0;
    private int groupId = 0;
    private String groupName = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // If the extras are missing, the group id is 0 and groupName is null, so the title then
        // reads "null" through the string concatenation below.
        groupId = intent.getIntExtra("groupIndex", 0);
        groupName = intent.getStringExtra("groupName");
        myUserId = MyApplication.getInstance().getUserId_2();
        Log.e(TAG, "groupId:" + groupId + " groupName:" + groupName + "myUserId:" + myUserId);

        mCustomToolBar = (CustomToolBar) findViewById(R.id.qrcode_title);

        mCustomToolBar.setTitleText("" + groupName);
        mCustomToolBar.setTitleBarLeftListener(new CustomToolBar.LeftClickListener() {
            @Override
            public void leftClick() {
                finish();
            }
        });
        mCustomToolBar.setTitleBarRightListener(new CustomToolBar.RightClickListener() {
            @Override
            public void rightClick() {
//保存图片到手机
                saveImageToGallery(GroupQRCodeActivity.this, mBitmap);
                // The screen closes whether or not the save succeeded.
                finish();
            }
        });

        // The encoded text depends only on the group id and the current user id, so the same pair
        // gives the same code.
        String qrCodeStr = SNUtils.createGroupQRCode(groupId, myUserId);

        Log.e(TAG, "群二维码:" + qrCodeStr);

        // This makes a 400 by 400 pixel image and passes the launcher icon as the logo bitmap.
        mBitmap = CodeUtils.createImage(qrCodeStr, 400, 400, BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));

        imageContent.setImageBitmap(mBitmap);
    }

    /**
     * Static, so any screen can save a bitmap. A null bitmap only shows an error toast and writes
     * nothing; a failed write shows its error toast and adds nothing to the gallery.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        if (bmp == null) {
            ToastUtils.show(context, "保存出错");
            return;
        }

        File photoDir = FileUtils.getAppQRCdeDir(context);

        // Millisecond precision in the file name keeps two saves in the same second from writing
        // to the same file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
        String format = sdf.format(new Date(System.currentTimeMillis()));

        //文件名格式："年月日_时分秒_毫秒.jpg"
        String fileName = format + ".jpg";
        File file = new File(photoDir, fileName);

        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, and JPEG keeps no transparency.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            ToastUtils.show(context, "文件未发现");
            e.printStackTrace();
            return;
        } catch (IOException e) {
            ToastUtils.show(context, "保存出错");
            e.printStackTrace();
            return;
        } catch (Exception e) {
            ToastUtils.show(context, "保存出错");
            e.printStackTrace();
            return;
        }

        String pathStr = file.getAbsolutePath();
        Log.e(TAG, "pathStr:" + pathStr);
        // 其次把文件插入到系统图库
        try {
            // insertImage adds the written file to the media store under the file name as its
            // title. A failure there is only logged, and the method still sends the scan broadcast
            // and the success toast.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    pathStr, fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scan request points at the file's own path, so the saved JPEG in the app directory
        // is indexed as well.
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);

        ToastUtils.show(context, "二维码已保存到相册");
    }
}
