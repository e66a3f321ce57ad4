/*
 * Builds paths under a WeihuaPaas folder on external storage and checks, creates and deletes
 * single files there. getInstance hands out one shared, lazily built object, which holds no state
 * of its own.
 */
package com.calmevik.WeihuaPaas.common.file;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * SDK 文件管理：日志目录、临时文件目录及文件的检查、创建和删除
 */
public class FileManager {
    /**
     * Computed once when the class loads, so a later change of the storage path is not picked up;
     * LOG_PATH and TEMP_PATH are both derived from it.
     */
    private static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/WeihuaPaas";
    public static final String LOG_PATH = ROOT_PATH + "/log";
    public static final String TEMP_PATH = ROOT_PATH + "/temp";

    private static FileManager instance;

    /**
     * synchronized so two threads calling for the first time at once can't build two objects.
     */
    public static synchronized FileManager getInstance() {
        if (instance == null) {
            instance = new FileManager();
        }
        return instance;
    }

    /**
     * 文件存在且不是目录时返回 true
     */
    public boolean checkFile(String path) {
        return new File(path).isFile();
    }

    /**
     * 新建空文件：缺少的上级目录一并创建，已有的同名文件先删除
     */
    public File creatNewFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // The result of mkdirs is not checked; if the folder can't be made, createNewFile below
        // throws IOException.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Deleting first means an existing file of the same name is replaced by an empty one
        // rather than kept with its contents.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }

    /**
     * Does nothing when nothing is at path; a directory is removed only if it is empty, as
     * File.delete won't remove a non-empty one.
     */
    public void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
