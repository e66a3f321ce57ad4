/*
 * Runs a two-step phone login screen. The send-code button checks the network and the number
 * format, disables itself behind a 60-second countdown, shows a modal progress dialog and asks the
 * server for a verification key, which it stores in preferences. The login button checks the
 * inputs and sends the number, the typed code and that stored key. On success it saves the session
 * and SIP connection details, opens MainActivity and closes itself. Each request opens the shared
 * progress dialog through showDialog, and its callbacks dismiss it.
 */
package com.zalvolio.children.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvolio.children.R;
import com.zalvolio.children.download.BaseDownloadActivity;
import com.zalvolio.children.retrofit.AccessTokenObj;
import com.zalvolio.children.retrofit.HttpInfoManager;
import com.zalvolio.children.retrofit.LoginObj;
import com.zalvolio.children.retrofit.Result;
import com.zalvolio.children.retrofit.SipInfoObj;
import com.zalvolio.children.retrofit.VerifyCodeObj;
import com.zalvolio.children.util.Const;
import com.zalvolio.children.util.NetUtils;
import com.zalvolio.children.util.PreferencesUtils;
import com.zalvolio.children.util.RegexUtils;
import com.zalvolio.children.util.ToastUtils;
import com.zalvolio.children.view.CustomNormalDialog;
import com.zalvolio.children.view.CustomProgressDialog;
import com.zalvolio.children.view.TitleBarView;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseDownloadActivity implements View.OnClickListener{
    private final static String TAG = "LoginActivity";

    private EditText mPhonenumET;
    private EditText mVerifyCodeET;
    private TextView mSendCodeTV;

    private TitleBarView mTitleBarView;
    private Button mLoginButton;
    /**
     * Holds the most recent progress dialog; showDialog replaces it, and the network callbacks
     * dismiss whichever dialog is current, so a callback must not run before showDialog has been
     * called at least once.
     */
    private Dialog mDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mTitleBarView = (TitleBarView)findViewById(R.id.title);
        // Both title-bar buttons are hidden, so the leaving and right-click handlers below are
        // wired but not reachable from the bar.
        mTitleBarView.setLeftBtnVisable(false);
        mTitleBarView.setRightBtnVisable(false);
        mTitleBarView.setTitleText(getString(R.string.login));
        mTitleBarView.setTitleBarListener(new TitleBarView.BtnClickListener() {
            @Override
            public void leftClick() {
                finish();

            }

            @Override
            public void rightClick() {

            }
        });
        mPhonenumET = (EditText)findViewById(R.id.et_phonenum);
        // Prefills the number saved by the last successful login in userLogin, so returning users
        // only need a new code.
        mPhonenumET.setText(PreferencesUtils.getString(this, "phone_num"));
        mVerifyCodeET = (EditText)findViewById(R.id.et_verify);
        mSendCodeTV = (TextView)findViewById(R.id.btn_sendcode);
        mLoginButton = (Button)findViewById(R.id.login_button);

        mSendCodeTV.setOnClickListener(this) ;
        mLoginButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown updates this screen's views, so it ends with the screen.
        timer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sendcode:
                if (NetUtils.isNetworkConnected(this)) {
                    String phoneNum = mPhonenumET.getText().toString();
                    if (RegexUtils.isMobile(phoneNum)) {
                        // The timer is assigned in its field initializer and never reassigned
                        // here, so this check passes; the button stays disabled until onFinish or
                        // a failed request re-enables it.
                        if (null != timer) {
                            mSendCodeTV.setEnabled(false);
                            timer.start() ;
                        }
                        // The dialog is not cancelable, so the user is blocked until
                        // getVerifyCode's callback dismisses it.
                        showDialog(this, "正在获取验证码...");
                        getVerifyCode(phoneNum);
                    } else {
                        ToastUtils.show(this, "手机号错误!");
                    }
                } else {
                    ToastUtils.show(this, "请检查网络连接!");
                }
                break;
            case R.id.login_button:
                if (NetUtils.isNetworkConnected(getApplicationContext())) {
                    String phoneNum = mPhonenumET.getText().toString();
                    String verifyCode = mVerifyCodeET.getText().toString();
                    // The phone number is validated before the code, so an empty code with a bad
                    // number reports only the number error.
                    if (!RegexUtils.isMobile(phoneNum)) {
                        showCustomNormalDialog(this, "手机号错误");
                    } else {
                        // Only an empty code is rejected locally; any other value, however short,
                        // goes to the server.
                        if ("".equals(verifyCode)) {
                            showCustomNormalDialog(this, "请填写验证码");
                        } else {
                            showDialog(this, "登录中...");
                            userLogin(phoneNum, verifyCode);
                        }
                    }
                } else {
                    ToastUtils.show(this, "请检查网络连接!");
                }
                break;
            default:
                Log.e(TAG, "--- onClick() default ---");
                break;
        }
    }

    /**
     * Counts down 60 seconds in one-second steps; a field initializer runs before onCreate, but
     * the callbacks only fire after start(), by which time mSendCodeTV is set.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining milliseconds, e.g. 42500 ms shows 42
            // followed by the seconds suffix.
            mSendCodeTV.setText(millisUntilFinished/1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Restores the button to its initial clickable state and label once the full minute
            // has passed.
            mSendCodeTV.setEnabled(true);
            mSendCodeTV.setText("获取验证码");
        }
    };

    /**
     * Shows a one-button modal message whose button only dismisses it; used for login input errors
     * instead of a toast.
     */
    public void showCustomNormalDialog(Context context, String msg) {
        final CustomNormalDialog.Builder builder = new CustomNormalDialog.Builder(context);
        builder.setMessage(msg);
        builder.setTitle("提示信息");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    public void showDialog(Context context, String msg) {
        mDialog = CustomProgressDialog.createLoadingDialog(context, msg);
        // Blocks the back key from dismissing the dialog, leaving the callbacks as the only way to
        // close it.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Undoes everything the send-code click set up: closes the progress dialog, stops the
     * countdown and re-enables the button so the user can retry at once.
     */
    private void verifyCodeFailDel(Context context, String msg) {
        mDialog.dismiss();
        ToastUtils.show(context, msg);
        if(null != timer) {
            timer.cancel();
        }
        mSendCodeTV.setEnabled(true);
        mSendCodeTV.setText("获取验证码");
    }

    /**
     * Sends the request asynchronously; Retrofit's Android callbacks arrive on the main thread, so
     * they can touch views directly.
     */
    private void getVerifyCode(String phoneNum) {
        HttpInfoManager.verifyCodeRetrofitInit(this).getVerifyCode(phoneNum).enqueue(new Callback<Result<VerifyCodeObj>>() {
            @Override
            public void onResponse(Call<Result<VerifyCodeObj>> call, Response<Result<VerifyCodeObj>> response) {
                // A missing body or a result flag other than the success value is treated as a
                // server error and resets the send-code state.
                if (null == response.body() || response.body().getResult().intValue() != Const.SUCCESS_FLAG) {
                    Log.e(TAG, "获取验证码失败");
                    verifyCodeFailDel(LoginActivity.this, "服务器错误");
                    return;
                }

                VerifyCodeObj verifyCodeObj = response.body().getResponse();
                // On success the countdown keeps running, so the button stays disabled for the
                // rest of the minute.
                if (verifyCodeObj != null && verifyCodeObj.getVerifyCodeKey() != null) {
                    mDialog.dismiss();
                    String verifyCodeKey = verifyCodeObj.getVerifyCodeKey();
                    Log.e(TAG, "verifyCode key received");
                    // The key is kept in preferences rather than a field, so userLogin reads it
                    // back even if the screen was recreated in between.
                    PreferencesUtils.putString(LoginActivity.this, "verify_code_key", verifyCodeKey);
                } else {
                    Log.e(TAG, "获取验证码失败");
                    verifyCodeFailDel(LoginActivity.this, "获取验证码失败");
                }
            }

            @Override
            public void onFailure(Call<Result<VerifyCodeObj>> call, Throwable t) {
                verifyCodeFailDel(LoginActivity.this, "连接服务器失败");
            }
        });
    }

    private void userLogin(String phoneNum,String verifyCode) {
        // If no key was ever stored, an empty string is sent in its place.
        HttpInfoManager.userGroupServiceInit(this).userLogin(
                "", phoneNum, verifyCode,
                PreferencesUtils.getString(this, "verify_code_key", "")).
                enqueue(new Callback<Result<LoginObj>>() {
                    @Override
                    public void onResponse(Call<Result<LoginObj>> call, Response<Result<LoginObj>> response) {
                        // The dialog is dismissed before any checks, so every response path,
                        // success or error, unblocks the screen.
                        mDialog.dismiss();
                        if (null == response.body() || response.body().getResult().intValue() != Const.SUCCESS_FLAG) {
                            ToastUtils.show(LoginActivity.this, "服务器错误");
                            Log.e(TAG, "*****  服务器错误 *****");
                            return;
                        }

                        LoginObj loginObj = response.body().getResponse();
                        if (null != loginObj) {
                            String accessToken = loginObj.getAccessToken();
                            // The access token is itself a JSON string; it is parsed only to
                            // extract the user id, while the raw string is stored separately
                            // below.
                            AccessTokenObj accessTokenObj = new Gson().fromJson(accessToken, AccessTokenObj.class);

                            // These preference writes mark the user as logged in and remember the
                            // number for the next prefill in onCreate.
                            PreferencesUtils.putInt(LoginActivity.this, "login_state", Const.LOGIN_STATE);
                            PreferencesUtils.putString(LoginActivity.this, "phone_num", phoneNum);
                            PreferencesUtils.putInt(LoginActivity.this, "user_id", accessTokenObj.getUserId());

                            // The SIP name, password, server address and port are saved for use
                            // elsewhere after login.
                            SipInfoObj sipInfoObj = loginObj.getSipInfoObj();
                            PreferencesUtils.putString(LoginActivity.this, "sip_username", sipInfoObj.getSipName());
                            PreferencesUtils.putString(LoginActivity.this, "sip_password", sipInfoObj.getSipPassword());
                            PreferencesUtils.putString(LoginActivity.this, "server_ip", sipInfoObj.getSipServerIp());
                            PreferencesUtils.putString(LoginActivity.this, "server_port", sipInfoObj.getSipPort());
                            PreferencesUtils.putString(LoginActivity.this, "access_token", accessToken);
                            PreferencesUtils.putString(LoginActivity.this, "alias", loginObj.getAlias());

                            Intent i = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(i);
                            // Finishing removes the login screen from the back stack, so back from
                            // MainActivity does not return here.
                            finish();
                        } else {
                            ToastUtils.show(LoginActivity.this, "登录失败");
                            Log.e(TAG, "*****  null == loginObj *****");
                        }
                    }

                    @Override
                    public void onFailure(Call<Result<LoginObj>> call, Throwable t) {
                        Log.e(TAG, "***** onFailure:" + t.toString());
                        // Unlike the send-code failure path, this leaves the countdown untouched,
                        // since login never started it.
                        mDialog.dismiss();
                        ToastUtils.show(LoginActivity.this, "连接服务器失败");
                    }
                });
    }
}
