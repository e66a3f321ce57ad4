/*
 * Call screen for one incoming or outgoing call placed through the call SDK. onCreate reads the
 * name, caller number and direction from the intent extras, wakes and unlocks the display, and
 * wires the answer, hang-up, mic and speaker controls. It also registers SDK call-state and
 * message listeners. An answer, from the button or the SDK's onAnswer callback, sets talkingFlag
 * and starts a one-second timer that shows mm:ss. Remote hang-up, dial failure or the hang-up
 * button finishes the screen, and onDestroy stops the timer and removes the SDK listeners only
 * while they are still this screen's.
 */
package com.zalvolio.children.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvolio.children.R;
import com.zalvolio.children.view.DrawableVerticalButton;
import com.calmevik.WeihuaPaas.interfaces.CallStateListener;
import com.calmevik.WeihuaPaas.interfaces.MessageListener;
import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSInterface;
import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSStates;
import com.calmevik.WeihuaPaas.manager.SipManager;

import java.util.Timer;
import java.util.TimerTask;

public class CallingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CallingActivity";

    private String mNameStr;
    private String mCallerStr;
    private String mPhoneNumStr;
    private TextView mNameTV;
    private TextView mSipTV;
    private TextView mStatusTV;
    private RelativeLayout mAnswerRL;
    private DrawableVerticalButton mAnswerBT;
    private DrawableVerticalButton mHangupBT;
    /**
     * Read with getBoolean, so a missing "incomming" extra means outgoing; decides the status
     * text, whether the answer row shows and whether hang-up rejects.
     */
    private Boolean mIncomming;

    /**
     * 0 until the call is answered, then 1; together with mIncomming it picks reject over hang-up.
     */
    private int talkingFlag = 0;
    private long callTime;//呼叫开始时间
    private String timeLongth = "";
    /**
     * Screen-bright lock created in onCreate, acquired in onResume and released in onPause, so it
     * is held only while this screen is in the foreground.
     */
    PowerManager.WakeLock wakeLock;

    private Timer mRunTimer;
    /** Mic和扬声器开关属性 */
    private CheckBox mMicCheckBox, mSpeakerCheckBox;
    /**
     * Elapsed talk time; the timer thread increments these while the UI thread reads them to
     * format the display.
     */
    private int timeMin;
    private int timeSec;
    /** The SDK listeners this screen added; removed at destroy unless a newer call screen replaced them. */
    private CallStateListener mCallStateListener;
    private MessageListener mMessageListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Lets the call screen light up and appear over the lock screen, and keeps the display on
        // during the call.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "WakeLockActivity");

        Bundle nameBundle = new Bundle();
        // The new Bundle is replaced at once; the extras must be present, as they are dereferenced
        // directly.
        nameBundle = this.getIntent().getExtras();
        mNameStr = nameBundle.getString("name");
        mCallerStr = nameBundle.getString("callNum");
        mPhoneNumStr = nameBundle.getString("phoneNum");
        mIncomming = nameBundle.getBoolean("incomming");
        callTime = System.currentTimeMillis();

        setContentView(R.layout.activity_calling);
        mAnswerBT = (DrawableVerticalButton) findViewById(R.id.button_answer);
        mAnswerBT.setOnClickListener(this);
        mHangupBT = (DrawableVerticalButton) findViewById(R.id.button_hangup);
        mHangupBT.setOnClickListener(this);
        mAnswerRL = (RelativeLayout) findViewById(R.id.rl_answer);
        mSipTV = (TextView) findViewById(R.id.sip_tv);
        mNameTV = (TextView) findViewById(R.id.name_tv);
        mStatusTV = (TextView) findViewById(R.id.status_tv);
        mSipTV.setText("" + mCallerStr);
        mNameTV.setText("" + mNameStr);

        // Outgoing calls hide the answer row, leaving only hang-up.
        if (mIncomming) {
            mStatusTV.setText("呼入...");
        } else {
            mStatusTV.setText("呼出...");
            mAnswerRL.setVisibility(View.GONE);
        }
        talkingFlag = 0;

        mMicCheckBox = (CheckBox) findViewById(R.id.mic_checkbox);
        mMicCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the SDK's current mute state, not from the checkbox's own state.
                WeiHuaPaaSStates states = WeiHuaPaaSInterface.setMicMute(!WeiHuaPaaSInterface.getMicMute());
                if (states != WeiHuaPaaSStates.WH_SUCCESS) {
                    Log.e("CallingActivity", "设置Mic状态失败，失败状态码 =" + states);
                } else {
                    Log.e("CallingActivity", "设置Mic成功");
                }
                // Re-reads the SDK state afterwards so the checkbox shows the real mute setting
                // even when the set call failed.
                mMicCheckBox.setChecked(WeiHuaPaaSInterface.getMicMute());
            }
        });

        mSpeakerCheckBox = (CheckBox) findViewById(R.id.speaker_checkbox);
        mSpeakerCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeiHuaPaaSStates states = WeiHuaPaaSInterface.setSpeakerStatus(!WeiHuaPaaSInterface.getSpeakerStatus());
                if (states != WeiHuaPaaSStates.WH_SUCCESS) {
                    Log.e("CallingActivity", "设置Speaker状态失败，失败状态码 =" + states);
                } else {
                    Log.e("CallingActivity", "设置Speaker成功");
                }
                // Same re-read as the mic box, so a failed switch leaves the box showing the
                // actual speaker state.
                mSpeakerCheckBox.setChecked(WeiHuaPaaSInterface.getSpeakerStatus());
            }
        });
        callInterfaceInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRunTimer();
        // If a later call screen registered its own listener before this one is destroyed, this
        // check fails and the newer listener stays in place.
        if (SipManager.getInstance().getCallStatelister() == mCallStateListener) {
            WeiHuaPaaSInterface.addCallStateListener(null);
        }
        if (SipManager.getInstance().getMessagelister() == mMessageListener) {
            WeiHuaPaaSInterface.addMessageListener(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_answer:
                /** 接听 */
                WeiHuaPaaSStates states = WeiHuaPaaSInterface.answer(0);
                if (states != WeiHuaPaaSStates.WH_SUCCESS) {
                    Log.e("CallingActivity", "接听电话失败，失败状态码 =" + states);
                    return;
                } else {
                    mAnswerRL.setVisibility(View.GONE);
                    talkingFlag = 1;
                    Log.e("CallingActivity", "接听电话成功");
                    startRunTimer();
                }
                break;
            case R.id.button_hangup:

                /** 挂机或拒接 */
                if (talkingFlag == 0 && mIncomming) {
                    refuseCall();
                } else {
                    hangupCall();
                }
                // The screen closes whether or not the SDK call succeeded; failures are only
                // logged.
                finish();
                break;
            default:
                Log.e("CallingActivity", "--- onClick() default ---");
                break;
        }
    }

    private void hangupCall() {
        WeiHuaPaaSStates states = WeiHuaPaaSInterface.endCall();
        if (states != WeiHuaPaaSStates.WH_SUCCESS) {
            Log.e("CallingActivity", "挂断电话失败，失败状态码 =" + states);
            return;
        } else {
            Log.e("CallingActivity", "挂断电话成功");
        }
    }

    private void refuseCall() {
        WeiHuaPaaSStates states = WeiHuaPaaSInterface.refuse();
        if (states != WeiHuaPaaSStates.WH_SUCCESS) {
            Log.e("CallingActivity", "拒接电话失败，失败状态码 =" + states);
            return;
        } else {
            Log.e("CallingActivity", "拒接电话成功");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {

        //   重写此方法  return true 处理 返回键，return false 不处理 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e("CallingActivity", "按下了back键   onKeyDown()");
            return false;
        } else {
            Log.e("CallingActivity", "** onKeyDown() **");
            return super.onKeyDown(keyCode, msg);
        }
    }

    private void callInterfaceInit() {
        /** PaasSDK：添加呼叫状态回调 */
        WeiHuaPaaSInterface.addCallStateListener(mCallStateListener = new CallStateListener() {

            @Override
            public void onHangUp() {
                Log.e("CallingActivity", "*** onHangUp() ***");
                Log.e("CallingActivity", "远端挂断");
                // Any end of call signalled by the SDK closes this screen.
                finish();
            }

            @Override
            public void onDialFailed(WeiHuaPaaSStates reason) {
                Log.e("CallingActivity", "*** onDialFailed() ***");
                Log.e("CallingActivity", "呼叫失败" + reason);
                finish();
            }

            @Override
            public void onAnswer() {
                Log.e("CallingActivity", "*** onAnswer() ***");
                Log.e("CallingActivity", "接听");
                // Same state change as a successful answer tap; this is how outgoing calls, whose
                // answer row is hidden, start the timer.
                talkingFlag = 1;
                startRunTimer();
            }

            @Override
            public void onAlting() {
                Log.e("CallingActivity", "*** onAnswer() ***");
                Log.e("CallingActivity", "被叫开始振铃");
                // The status text is set through runOnUiThread so the view is touched on the UI
                // thread whichever thread the SDK calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mStatusTV.setText("等待远端接听...");
                    }
                });
            }
        });

        /** PaasSDK：添加消息回调 */
        WeiHuaPaaSInterface.addMessageListener(mMessageListener = new MessageListener() {
            @Override
            public void onReceiveTextMessage(String msgId, String text) {
                Log.e("CallingActivity", "*** onReceiveTextMessage() ***");
                Log.e("CallingActivity", "收到了文本消息，消息id=" + msgId + "  消息内容=" + text);
            }

            @Override
            public void onReceiveMissCallNotice(String msgId, String dialTime, String callerId, String callerPhone, String text) {
                Log.e("CallingActivity", "*** onReceiveMissCallNotice() ***");
                Log.e("CallingActivity", "收到了未接来电消息，消息id=" + msgId + " 拨打时间=" + dialTime + " 呼叫者id=" + callerId + " 呼叫者电话=" + callerPhone + "  消息内容=" + text);
            }

            @Override
            public void onReceiveNewFriendNotice(String msgid, String friendid, String o_p, String n_p, String p) {
                Log.e("CallingActivity", "*** onReceiveNewFriendNotice() ***");
                Log.e("CallingActivity", "收到了新好友通知，消息id=" + msgid + " 好友id=" + friendid + " 格式1电话号码=" + o_p + "  格式2电话号码=" + n_p + "  格式2电话号码=" + p);
            }

            @Override
            public void onReportcallingNetState(int netState) {
                Log.e("CallingActivity", "通话中网络状态上报，通话稳定值为=" + netState);
            }
        });
    }

    /** 开始通话计时，每秒刷新一次显示 */
    private void startRunTimer() {
        // Each tick adds a second and rolls 60 seconds into a minute. After the 60th tick timeSec
        // resets to 0 and timeMin becomes 1, shown as 01:00, and the 61st shows 01:01. Values of
        // 10 or more are not padded, so 100 minutes shows as 100:00.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timeSec++;
                if (timeSec == 60) {
                    timeSec = 0;
                    timeMin++;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String min = (timeMin < 10) ? ("0" + timeMin) : (timeMin + "");
                        String sec = (timeSec < 10) ? ("0" + timeSec) : (timeSec + "");
                        mStatusTV.setText(min + ":" + sec);
                    }
                });
            }
        };
        mRunTimer = new Timer();
        // First tick after one second, then every second, on the Timer's own background thread.
        mRunTimer.schedule(task, 1000, 1000);
    }

    /** 停止计时，记录通话时长并清零 */
    private void stopRunTimer() {
        // Cancels the timer if one is running, stores the final mm:ss in timeLongth, then zeroes
        // the counters so a later start counts from 00:00.
        if (mRunTimer != null) {
            mRunTimer.cancel();
            mRunTimer = null;
        }
        String min = (timeMin < 10) ? ("0" + timeMin) : (timeMin + "");
        String sec = (timeSec < 10) ? ("0" + timeSec) : (timeSec + "");
        timeLongth = min + ":" + sec;
        timeSec = 0;
        timeMin = 0;
    }

}
