/*
 * Stand-in for lib_zxing's CaptureFragment (com.uuzuche.lib_zxing), which can't be had. The camera is a
 * device, so the fragment simply shows the layout given through CodeUtils.setFragmentArgs; a camera
 * frame handed to onFrame is decoded with zxing core, and a frame holding a QR code sends its text to
 * the AnalyzeCallback (a frame without one is skipped, as the scanner keeps looking).
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CaptureFragment extends Fragment {
    private CodeUtils.AnalyzeCallback analyzeCallback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getInt(CodeUtils.LAYOUT_ID), container, false);
    }

    /** One camera frame; call it on the main thread, as the camera's decode results arrive there. */
    public void onFrame(Bitmap frame) {
        String result = CodeUtils.decode(frame);
        if (result != null && analyzeCallback != null) {
            analyzeCallback.onAnalyzeSuccess(frame, result);
        }
    }
}
