package com.zalvolio.children.download;

import android.content.Context;

import com.zalvolio.children.db.DaoMaster;

/**
 * Uploads have no table of their own: an uploaded recording is stored as a DownInfo row (its
 * uploadState) through DownInfoDbUtil. init() opens the shared database file once at start,
 * which creates every table on the first run, and closes it again.
 */
public class UploadInfoDbUtil {

    private UploadInfoDbUtil() {
    }

    public static void init(Context context, String file) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, file);
        helper.getWritableDb();
        helper.close();
    }
}
