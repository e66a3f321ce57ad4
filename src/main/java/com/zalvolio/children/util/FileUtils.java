/*
 * Finds and creates the app's storage folders. The root folder goes under external storage when it
 * is mounted, otherwise under the internal files directory, and record and QR code subfolders sit
 * beneath it. It also has small existence and rename helpers. Each subfolder getter calls
 * getAppDir first, so the root has been attempted before the subfolder's single-level mkdir.
 * Results of mkdir and mkdirs are ignored, so a returned File may not exist on disk.
 */
package com.zalvolio.children.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileUtils {

    private static final String TAG = "FileUtils";

    public static final String ROOT_PATH = "zalvolio/";
    public static final String RECORD_DIR = "children_record/";
    public static final String QRCODE_DIR = "qrcode/";


    /**
     * 获取存放数据根目录
     *
     * @return File
     */
    public static File getAppDir(Context context) {
        // External storage is used only when it is mounted and its root directory exists.
        // Otherwise the internal files directory is the base.
        boolean isSDCardExist = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());// 判断sd卡是否存在
        boolean isRootDirExist = Environment.getExternalStorageDirectory()
                .exists();// 是否有根目录
        File file = null;
        String path = null;
        if (isSDCardExist && isRootDirExist) {
            // 在SDcard中创建文件夹
            path = String.format("%s/%s/", Environment
                            .getExternalStorageDirectory().getAbsolutePath(),
                    ROOT_PATH);
        } else {
            // 在手机内部创建文件夹
            String name = context.getApplicationContext().getFilesDir()
                    .getAbsolutePath();
            // ROOT_PATH already ends in a slash, so the formatted path ends in a doubled slash.
            path = String.format("%s/%s/", name, ROOT_PATH);
        }
        // File normalizes the doubled trailing slash from the format string.
        file = new File(path);
        if (!file.exists()) {

            // mkdirs also creates any missing parents.
            file.mkdirs();
        }
        return file;
    }

    /**
     * 获取录音存放的文件夹
     *
     * @return File
     */
    public static File getAppRecordDir(Context context) {
        File file = null;
        File root = getAppDir(context);
        // A single-level mkdir is enough only because getAppDir has just tried to create the root.
        // If that failed, this fails too.
        file = new File(root.getAbsolutePath(), RECORD_DIR);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }
    /**
     * 获取二维码存放的文件夹
     *
     * @return File
     */
    public static File getAppQRCdeDir(Context context) {
        File file = null;
        File root = getAppDir(context);
        // Same pattern as the record folder: root first, then one mkdir.
        file = new File(root.getAbsolutePath(), QRCODE_DIR);
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    /**
     * 判断本地文件是否存在
     * @param fileName
     * @return
     */
    public static boolean isFileExists(String fileName) {
        File f = new File(fileName);
        // Also true for an existing directory, not only for files.
        if (!f.exists()) {
            return false;
        }

        return true;
    }
    /**
     * 重命名文件名
     * @param oldName
     * @param newName
     * @return
     */
    public static boolean renameFile(String oldName, String newName) {
        File file = new File(oldName);

        // 文件不存在或是文件夹
        if (!file.exists() || file.isDirectory()) {
            Log.e(TAG, "File does not exist: " + oldName);
            return false;
        }

        File newFile = new File(newName);

        // Rename file
        boolean success = file.renameTo(newFile);

        // renameTo reports failure by returning false rather than throwing.
        if (!success) {
            // File was not successfully renamed
            Log.e(TAG, "Error renmaing file");
            return false;
        } else {
            // Success is also logged at error level.
            Log.e(TAG, "File has been renamed.");
            return true;
        }


    }

}
