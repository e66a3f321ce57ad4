/*
 * Launch screen that initialises the calling SDK and logs the result. After 1.5 s it opens the
 * main screen or the login screen, depending on the stored login_state, and finishes itself.
 * onDestroy removes the pending step so that leaving the screen early starts nothing.
 */
package com.zalvolio.children.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.zalvolio.children.R;
import com.zalvolio.children.util.Const;
import com.zalvolio.children.util.PreferencesUtils;
import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSInterface;
import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSStates;

/**
 * app启动页
 */
public class LaunchActivity extends BaseActivity {
    private static final String TAG = "LaunchActivity";
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        // The initialisation result is only logged, and the app moves on to the next screen either
        // way.
        WeiHuaPaaSStates status = WeiHuaPaaSInterface.init(this,"YOUR_WEIHUA_KEY","YOUR_WEIHUA_KEY");

        if (status != WeiHuaPaaSStates.WH_SUCCESS) {
            Log.e(TAG, "sip协议栈初始化失败，失败状态码 =" + status);
        } else {
            Log.e(TAG, "sip协议栈初始化成功，并启动服务WeihuaService");
        }

        // Waits 1.5 s before choosing the next screen, unless the screen is left before that.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                //判断登录状态是否成功
                int login_state = PreferencesUtils.getInt(LaunchActivity.this, "login_state", Const.LOGOUT_STATE);
                if (Const.LOGIN_STATE == login_state) {
                    Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback on this handler, including the delayed
        // navigation, so a screen closed within 1.5 s opens no other activity.
        mHandler.removeCallbacksAndMessages(null);
    }
}
