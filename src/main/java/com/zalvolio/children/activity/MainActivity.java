/*
 * Hosts four tab fragments in one container and switches between them by hiding three and showing
 * one, with the selected tab kept in currentIndex across recreation. onCreate attaches any
 * fragment not already present under its class-name tag, caches all four in fragmentArray, then
 * shows the saved tab or the first one. It also copies stored login values into the application
 * object. When a SIP username and server IP are stored, it logs in to the call service, resumes
 * push, sets the push alias and registers a receiver that forwards refresh broadcasts to the
 * listeners fragments have set. Incoming calls from the call service open CallingActivity.
 */
package com.zalvolio.children.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.zalvolio.children.MyApplication;
import com.zalvolio.children.R;
import com.zalvolio.children.fragment.MyFourFragment;
import com.zalvolio.children.fragment.MyOneFragment;
import com.zalvolio.children.fragment.MyThreeFragment;
import com.zalvolio.children.fragment.MyTwoFragment;
import com.zalvolio.children.jpush.JPushOperateUtil;
import com.zalvolio.children.retrofit.SipInfoObj;
import com.zalvolio.children.util.PreferencesUtils;
import com.zalvolio.children.util.ToastUtils;
import com.calmevik.WeihuaPaas.common.util.StringUtil;
import com.calmevik.WeihuaPaas.interfaces.CallIncomingListener;
import com.calmevik.WeihuaPaas.interfaces.LoginListener;
import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSInterface;
import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSStates;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";

    public static final String REFRESH_ACTION = "com.zalvolio.children.action.REFRESH_ACTION";// 刷新广播，统一接收
    public static final String REFRESH_INFO_TIME_ACTION = "com.zalvolio.children.action.REFRESH_INFO_TIME_ACTION";

    /**
     * Set to the most recently created instance in onCreate so other classes can reach this
     * activity statically; onDestroy does not reset it.
     */
    public static MainActivity mainActInstance;
    /**
     * -1 means no tab chosen yet; onCreate replaces it with the saved value or MY_ONE_INDEX before
     * anything is shown.
     */
    private int currentIndex = -1;
    /**
     * These indexes are both the keys of fragmentArray and the positions in mView, so the two must
     * stay in the same order.
     */
    public static final int MY_ONE_INDEX = 0;
    public static final int MY_TWO_INDEX = 1;
    public static final int MY_THREE_INDEX = 2;
    public static final int MY_FOUR_INDEX = 3;

    /**
     * Tab buttons, filled by initView in index order; drawButtonsBackground marks exactly one of
     * them selected for a valid index.
     */
    private View[] mView = new View[4];
    /**
     * Cached fragments keyed by tab index, read by the showMy...Page methods; they must be the
     * same instances that initFragments attached, or hide/show would act on fragments the manager
     * does not hold.
     */
    private SparseArray<Fragment> fragmentArray = new SparseArray<>();

    /**
     * Stays null unless the SIP check in onCreate passes, which is what
     * unregisterMyRefreshReceiver tests.
     */
    private MyRefreshReceiver mMyRefreshReceiver;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity reopens on the same tab instead of the first one.
        outState.putInt("currentIndex", currentIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // getInt falls back to 0 when the key is absent, which selects tab one.
            currentIndex = savedInstanceState.getInt("currentIndex");
        }
        setContentView(R.layout.activity_main);
        mainActInstance = this;
        // initView must run before switchCategory because drawButtonsBackground dereferences every
        // mView entry.
        initView();
        // initFragments commits and executes its adds immediately, so the getters used to fill
        // fragmentArray find the attached fragments by tag rather than creating new, detached
        // ones.
        initFragments();
        // 注册四个fragment，放在key-value中,切换fragment的时候直接使用
        fragmentArray.append(MY_ONE_INDEX, getMyOneFragment());
        fragmentArray.append(MY_TWO_INDEX, getMyTwoFragment());
        fragmentArray.append(MY_THREE_INDEX, getMyThreeFragment());
        fragmentArray.append(MY_FOUR_INDEX, getMyFourFragment());
        if (currentIndex == -1) {// 没有保存的页面时默认显示第一页
            currentIndex = MY_ONE_INDEX;
        }
        // isForce is true because currentIndex already equals the target here; without it the show
        // transaction would be skipped and every fragment would stay hidden.
        switchCategory(currentIndex, true);// 相当于默认第一次进入主界面点击了第一个按钮
        callInterfaceInit();

        // Missing preferences fall back to empty strings, and to 0 for user_id, so none of these
        // values is null.
        String phoneNum = PreferencesUtils.getString(this, "phone_num", "");
        Integer userId = PreferencesUtils.getInt(this, "user_id", 0);
        String sipUsername = PreferencesUtils.getString(this, "sip_username", "");
        String sipPassword = PreferencesUtils.getString(this, "sip_password", "");
        String serverIp = PreferencesUtils.getString(this,"server_ip","");
        String serverPort = PreferencesUtils.getString(this,"server_port","");
        String accessToken = PreferencesUtils.getString(this,"access_token","");
        String alias = PreferencesUtils.getString(this,"alias","");
        MyApplication.getInstance().setPhoneNum(phoneNum);
        MyApplication.getInstance().setUserId(userId);
        // Built even when the stored values are empty; only the check below decides whether they
        // are used.
        MyApplication.getInstance().setSipInfo(new SipInfoObj(sipUsername, sipPassword, serverIp, serverPort));
        MyApplication.getInstance().setAccessToken(accessToken);

        //  --  校验数据  --
        if (!StringUtil.stringEmpty(sipUsername) && !StringUtil.stringEmpty(serverIp)) {
            // Only the username and IP are checked, so an empty password or port is still passed
            // on, and an empty port still leaves a trailing colon in the address.
            registerSIPServer(sipUsername, sipPassword, phoneNum, serverIp + ":" + serverPort);
            JPushInterface.resumePush(this);
            JPushOperateUtil.setAlias(this, alias);
            // The receiver is registered only in this branch, so fragments get no refresh
            // callbacks when call data is missing.
            registerMyRefreshReceiver();
        } else {
            // Shown when the login data is incomplete; the tabs still work, but no call-service
            // login, push alias or refresh receiver is set up.
            ToastUtils.show(this, "呼叫功能不能使用");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded inside the method, since the receiver may never have been registered.
        unregisterMyRefreshReceiver();
    }

    /**
     * Each tab view sends its clicks to onClick, which tells them apart by view id.
     */
    private void initView() {
        mView[0] = findViewById(R.id.goto_one_layuot);
        mView[0].setOnClickListener(this);

        mView[1] = findViewById(R.id.goto_two_layuot);
        mView[1].setOnClickListener(this);

        mView[2] = findViewById(R.id.goto_three_layuot);
        mView[2].setOnClickListener(this);

        mView[3] = findViewById(R.id.goto_four_layuot);
        mView[3].setOnClickListener(this);

    }

    /**
     * A fragment is added, hidden, under its class-name tag only if it is not already added. After
     * a recreation the manager restores all four, the transaction stays empty and nothing is
     * committed. executePendingTransactions makes the adds take effect before onCreate looks the
     * fragments up.
     */
    private void initFragments() {
        Fragment firstFragment = getMyOneFragment();
        Fragment secondFragment = getMyTwoFragment();
        Fragment thirdFragment = getMyThreeFragment();
        Fragment fourFragment = getMyFourFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        if (!firstFragment.isAdded()) {
            fragmentTransaction.add(R.id.content, firstFragment,
                    MyOneFragment.class.getName());
            fragmentTransaction.hide(firstFragment);
        }
        if (!secondFragment.isAdded()) {
            fragmentTransaction.add(R.id.content, secondFragment,
                    MyTwoFragment.class.getName());
            fragmentTransaction.hide(secondFragment);
        }
        if (!thirdFragment.isAdded()) {
            fragmentTransaction.add(R.id.content, thirdFragment,
                    MyThreeFragment.class.getName());
            fragmentTransaction.hide(thirdFragment);
        }
        if (!fourFragment.isAdded()) {
            fragmentTransaction.add(R.id.content, fourFragment,
                    MyFourFragment.class.getName());
            fragmentTransaction.hide(fourFragment);
        }
        if (!fragmentTransaction.isEmpty()) {
            fragmentTransaction.commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * An index outside 0..3 changes no fragment, but drawButtonsBackground still runs and clears
     * every button's selection.
     */
    public void switchCategory(int index, boolean isForce) {
        switch (index) {
            case MY_ONE_INDEX:
                showMyOnePage(isForce);
                break;
            case MY_TWO_INDEX:
                showMyTwoPage(isForce);
                break;
            case MY_THREE_INDEX:
                showMyThreePage(isForce);
                break;
            case MY_FOUR_INDEX:
                showMyFourPage(isForce);
                break;
            default:
                break;
        }
        drawButtonsBackground(index);
    }

    /**
     * Returns true and does nothing when tab one is already current and not forced; otherwise it
     * switches and returns false. switchCategory ignores the result. The other three show methods
     * follow the same pattern for their own index.
     */
    private boolean showMyOnePage(boolean isForce) {
        if ((currentIndex == MY_ONE_INDEX) && !isForce) {
            return true;
        } else {
            // The index is updated before the commit; commit is asynchronous, so the visible
            // change happens later on the main thread while currentIndex already reflects the new
            // tab.
            currentIndex = MY_ONE_INDEX;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.hide(fragmentArray.get(MY_TWO_INDEX));
            fragmentTransaction.hide(fragmentArray.get(MY_THREE_INDEX));
            fragmentTransaction.hide(fragmentArray.get(MY_FOUR_INDEX));
            fragmentTransaction.show(fragmentArray.get(MY_ONE_INDEX));
            fragmentTransaction.commit();
            return false;
        }
    }

    private boolean showMyTwoPage(boolean isForce) {
        if ((currentIndex == MY_TWO_INDEX) && !isForce) {
            return true;
        } else {
            currentIndex = MY_TWO_INDEX;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.hide(fragmentArray.get(MY_ONE_INDEX));
            fragmentTransaction.hide(fragmentArray.get(MY_THREE_INDEX));
            fragmentTransaction.hide(fragmentArray.get(MY_FOUR_INDEX));
            fragmentTransaction.show(fragmentArray.get(MY_TWO_INDEX));
            fragmentTransaction.commit();
            return false;
        }
    }

    private boolean showMyThreePage(boolean isForce) {
        if ((currentIndex == MY_THREE_INDEX) && !isForce) {
            return true;
        } else {
            currentIndex = MY_THREE_INDEX;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.hide(fragmentArray.get(MY_ONE_INDEX));
            fragmentTransaction.hide(fragmentArray.get(MY_TWO_INDEX));
            fragmentTransaction.hide(fragmentArray.get(MY_FOUR_INDEX));
            fragmentTransaction.show(fragmentArray.get(MY_THREE_INDEX));
            fragmentTransaction.commit();
            return false;
        }
    }

    private boolean showMyFourPage(boolean isForce) {
        if ((currentIndex == MY_FOUR_INDEX) && !isForce) {
            return true;
        } else {
            currentIndex = MY_FOUR_INDEX;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.hide(fragmentArray.get(MY_ONE_INDEX));
            fragmentTransaction.hide(fragmentArray.get(MY_TWO_INDEX));
            fragmentTransaction.hide(fragmentArray.get(MY_THREE_INDEX));
            fragmentTransaction.show(fragmentArray.get(MY_FOUR_INDEX));
            fragmentTransaction.commit();
            return false;
        }
    }

    /**
     * All buttons are deselected first so that only the chosen one is left selected, whatever was
     * selected before.
     */
    private void drawButtonsBackground(int index) {
        for (int i = 0; i < mView.length; i++) {
            mView[i].setSelected(false);
        }
        switch (index) {
            case MY_ONE_INDEX:
                mView[0].setSelected(true);
                break;
            case MY_TWO_INDEX:
                mView[1].setSelected(true);
                break;
            case MY_THREE_INDEX:
                mView[2].setSelected(true);
                break;
            case MY_FOUR_INDEX:
                mView[3].setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goto_one_layuot:
                Log.e(TAG, "--- ONE ---");
                switchCategory(MY_ONE_INDEX, false);
                break;
            case R.id.goto_two_layuot:
                Log.e(TAG, "--- TWO ---");
                switchCategory(MY_TWO_INDEX, false);
                break;
            case R.id.goto_three_layuot:
                Log.e(TAG, "--- THREE ---");
                switchCategory(MY_THREE_INDEX, false);
                break;
            case R.id.goto_four_layuot:
                Log.e(TAG, "--- FOUR ---");
                switchCategory(MY_FOUR_INDEX, false);
                break;
            default:
                Log.e(TAG, "--- onClick() default ---");
                break;
        }
    }

    /**
     * Returns the fragment the manager holds under the class-name tag, or a new detached instance
     * when none is attached yet; initFragments relies on the second case to create the fragments
     * it adds.
     */
    public MyOneFragment getMyOneFragment() {
        MyOneFragment fragment = (MyOneFragment) getSupportFragmentManager()
                .findFragmentByTag(MyOneFragment.class.getName());
        return (fragment == null) ? MyOneFragment.newInstance() : fragment;
    }

    public MyTwoFragment getMyTwoFragment() {
        MyTwoFragment fragment = (MyTwoFragment) getSupportFragmentManager()
                .findFragmentByTag(MyTwoFragment.class.getName());
        return (fragment == null) ? MyTwoFragment.newInstance() : fragment;
    }

    public MyThreeFragment getMyThreeFragment() {
        MyThreeFragment fragment = (MyThreeFragment) getSupportFragmentManager()
                .findFragmentByTag(MyThreeFragment.class.getName());
        return (fragment == null) ? MyThreeFragment.newInstance() : fragment;
    }

    public MyFourFragment getMyFourFragment() {
        MyFourFragment fragment = (MyFourFragment) getSupportFragmentManager()
                .findFragmentByTag(MyFourFragment.class.getName());
        return (fragment == null) ? MyFourFragment.newInstance() : fragment;
    }

    // 返回键只将应用退到后台
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Back moves the whole task to the background instead of finishing the activity, so the
        // tabs and receiver stay as they are; other keys keep their default handling.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keycode, event);
    }

    /**
     * Adds a login listener and an incoming-call listener to the call service on each onCreate,
     * before registerSIPServer is called; the shown code never removes them.
     */
    private void callInterfaceInit() {
        WeiHuaPaaSInterface.addLoginListener(new LoginListener() {

            @Override
            public void onLoginSuccessful() {
                Log.e(TAG, "*** onLoginSuccessful() ***");
            }

            @Override
            public void onLoginFailed(WeiHuaPaaSStates error) {
                Log.e(TAG, "*** onLoginFailed() ***" + error);
                // The application context is used for the toast.
                ToastUtils.show(getApplicationContext(), "注册sip失败!");
            }
        });
        /********************* 来电回调接口相关 *****************************/
        WeiHuaPaaSInterface.addCallIncomingListener(new CallIncomingListener() {

            @Override
            public void onIncomingCall(String callerSipNum, String callerNum, String incomingNum) {
                Log.e(TAG, "*** onIncomingCall() ***");
                Log.e(TAG, "来电了，来点编号=" + callerSipNum + "  呼叫者编号=" + callerNum + " 呼叫者手机号码=" + incomingNum);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                /**********additional:对端的别名,没有可以不写*****************/
                bundle.putString("name", "");
                bundle.putString("callNum", callerNum);
                bundle.putString("phoneNum", incomingNum);
                bundle.putBoolean("incomming", true);
                intent.setClass(getApplicationContext(), CallingActivity.class);
                // Needed because the activity is started from the application context, which has
                // no task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                getApplicationContext().startActivity(intent);
            }
        });
    }

    /**
     * Static so it can be called without an instance. It only logs the status returned by
     * userLogin and does not report it to the caller.
     */
    public static void registerSIPServer(String sipUsername, String sipPwd, String phoneNumber, String serverAddr) {
        WeiHuaPaaSStates error = WeiHuaPaaSInterface
                .userLogin(sipUsername, sipPwd, phoneNumber, serverAddr);
        if (error != WeiHuaPaaSStates.WH_SUCCESS) {
            Log.e(TAG, "注册sip服务器失败，失败状态码 =" + error);
        } else {
            Log.e(TAG, "注册sip服务器成功");
        }
    }

    /**************************  接口触发刷新  **************************/

    RefreshGroupListener refreshGroupListener;

    /**
     * Only one listener of each kind is held; setting another replaces the previous one, and
     * passing null stops the callbacks.
     */
    public void setRefreshGroupListener(RefreshGroupListener refreshListener) {
        this.refreshGroupListener = refreshListener;
    }

    public interface RefreshGroupListener {
        void onRefreshGroupDel();
    }

    RefreshAlarmListener refreshAlarmListener;

    public void setRefreshAlarmListener(RefreshAlarmListener refreshAlarmListener) {
        this.refreshAlarmListener = refreshAlarmListener;
    }

    public interface RefreshAlarmListener {
        void onRefreshAlarmDel();
    }

    RefreshSipListener refreshSipListener;

    public void setRefreshSipListener(RefreshSipListener refreshSipListener) {
        this.refreshSipListener = refreshSipListener;
    }

    public interface RefreshSipListener {
        void onRefreshSipDel();
    }

    RefreshInfoTimeListener refreshInfoTimeListener;

    public void setRefreshInfoTimeListener(RefreshInfoTimeListener refreshInfoTimeListener) {
        this.refreshInfoTimeListener = refreshInfoTimeListener;
    }

    public interface RefreshInfoTimeListener {
        /**
         * Receives the groupIndex extra from the broadcast, which is always greater than zero when
         * this is called.
         */
        void onRefreshInfoTimeDel(Integer groupIndex);
    }

    /**
     * The field is not reset after unregistering.
     */
    public void unregisterMyRefreshReceiver() {
        if (mMyRefreshReceiver != null) {
            unregisterReceiver(mMyRefreshReceiver);
        }
    }

    /**
     * Creates a new receiver each call and stores it in the single field. The priority only
     * affects the order among receivers of ordered broadcasts.
     */
    public void registerMyRefreshReceiver() {
        mMyRefreshReceiver = new MyRefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(REFRESH_ACTION);
        filter.addAction(REFRESH_INFO_TIME_ACTION);
        registerReceiver(mMyRefreshReceiver, filter);
    }

    private class MyRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "接收到刷新的广播");
            if (REFRESH_ACTION.equals(intent.getAction())) {
                if (refreshGroupListener != null) {
                    refreshGroupListener.onRefreshGroupDel();
                }
                if (refreshAlarmListener != null) {
                    refreshAlarmListener.onRefreshAlarmDel();
                }
                if (refreshSipListener != null) {
                    refreshSipListener.onRefreshSipDel();
                }
            } else if (REFRESH_INFO_TIME_ACTION.equals(intent.getAction())) {
                // A missing extra yields 0. That value, like any negative one, fails the check
                // below, so no callback is made; for example, groupIndex 2 is passed on but 0 is
                // dropped.
                Integer groupIndex = intent.getIntExtra("groupIndex", 0);
                if (refreshInfoTimeListener != null && groupIndex > 0) {
                    refreshInfoTimeListener.onRefreshInfoTimeDel(groupIndex);
                }
            } else {
                // The filter admits only the two actions above, so this branch logs any other
                // action that reaches the receiver.
                Log.e(TAG, "该广播未处理" + intent.getAction());
            }
        }
    }

}
