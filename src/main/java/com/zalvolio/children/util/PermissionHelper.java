package com.zalvolio.children.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions for one activity. The activity hands its
 * onRequestPermissionsResult to handleRequestPermissionsResult, which tells the listener.
 */
public class PermissionHelper {
    private static final String TAG = "PermissionHelper";
    private static final int REQUEST_PERMISSION_CODE = 1000;

    private final Activity mActivity;
    private PermissionListener mListener;

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Calls doAfterGrand at once when all permissions are held. Otherwise asks for the missing ones;
     * when the system says the user should be told why first, the rationale is shown in a dialog
     * before asking, and refusing there calls doAfterDenied.
     */
    public void requestPermissions(String rationale, PermissionListener listener, String... permissions) {
        mListener = listener;
        List<String> deniedList = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permission);
                if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                    showRationale = true;
                }
            }
        }
        if (deniedList.isEmpty()) {
            listener.doAfterGrand(permissions);
            return;
        }
        final String[] denied = deniedList.toArray(new String[deniedList.size()]);
        if (showRationale) {
            new AlertDialog.Builder(mActivity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(mActivity, denied, REQUEST_PERMISSION_CODE);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mListener.doAfterDenied(denied);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(mActivity, denied, REQUEST_PERMISSION_CODE);
        }
    }

    /**
     * All asked permissions granted: doAfterGrand; otherwise (also when the request was
     * interrupted and nothing came back) doAfterDenied with the refused ones.
     */
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION_CODE) {
            return;
        }
        List<String> deniedList = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permissions[i]);
            }
        }
        if (grantResults.length > 0 && deniedList.isEmpty()) {
            mListener.doAfterGrand(permissions);
        } else {
            Log.e(TAG, "denied: " + deniedList);
            mListener.doAfterDenied(deniedList.toArray(new String[deniedList.size()]));
        }
    }

    public interface PermissionListener {
        void doAfterGrand(String... permission);

        void doAfterDenied(String... permission);
    }
}
