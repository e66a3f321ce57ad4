/*
 * Stand-in for lib_zxing's ZXingLibrary (com.uuzuche.lib_zxing), which can't be had. The real call
 * records the screen size for the camera preview; the stand-in's CaptureFragment has no camera preview
 * (the camera is a device), so there is nothing to record.
 */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
    }
}
