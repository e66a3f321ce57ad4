/*
 * Stand-in for TakePhoto's base activity (org.devio.takephoto), which can't be had: an Activity that
 * owns a TakePhoto, hands it the camera/gallery results and gets its answers through takeSuccess,
 * takeFail and takeCancel, which subclasses override.
 */
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.devio.takephoto.model.TResult;

public class TakePhotoActivity extends Activity {
    private static final String TAG = "TakePhotoActivity";
    private TakePhoto mTakePhoto;

    public TakePhoto getTakePhoto() {
        if (mTakePhoto == null) {
            mTakePhoto = new TakePhoto(this);
        }
        return mTakePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    public void takeSuccess(TResult result) {
        Log.i(TAG, "takeSuccess: " + result.getImages().get(0).getCompressPath());
    }

    public void takeFail(TResult result, String msg) {
        Log.e(TAG, "takeFail: " + msg);
    }

    public void takeCancel() {
        Log.i(TAG, "takeCancel");
    }
}
