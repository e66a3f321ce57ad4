/*
 * Process-wide application object that sets up the QR code library, the push service, four local
 * database helpers and the HTTP client at startup, then keeps the session in memory. onCreate
 * saves the object in a static field, so screens such as AddOlderActivity read the access token
 * through getInstance(); that call returns null before onCreate runs. The session fields are plain
 * getters and setters with no persistence.
 */
package com.zalvolio.children;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.zalvolio.children.download.DownInfoDbUtil;
import com.zalvolio.children.download.NetRequestParamsListener;
import com.zalvolio.children.download.RetrofitClient;
import com.zalvolio.children.download.TimeRecordDbUtil;
import com.zalvolio.children.download.UploadInfoDbUtil;
import com.zalvolio.children.download.UserInfoDbUtil;
import com.zalvolio.children.retrofit.GroupsObj;
import com.zalvolio.children.retrofit.SipInfoObj;
import com.zalvolio.children.util.LoggerUtil;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyApplication extends Application {
    private static final String TAG = "MyApplication";
    private static MyApplication instance;
    /**
     * 手机号
     */
    private String phoneNum = "";
    /**
     * Defaults to 0 rather than null, so getUserId_2 returns 0 until setUserId is called.
     */
    private Integer userId = 0;
    private SipInfoObj sipInfo = null;
    private String accessToken;
    /**
     * Passed to all four database helpers in onCreate, so each is initialised with the same
     * database file name.
     */
    private static final String dbName = "child.db";
    private List<GroupsObj.GroupItem> globleGroupList = new ArrayList<>();
    /**
     * Null until setCurrGroupIndex is called, so unboxing it to an int before then throws a
     * NullPointerException.
     */
    private Integer currGroupIndex;

    public List<GroupsObj.GroupItem> getGlobleGroupList() {
        return globleGroupList;
    }

    /**
     * Stores the caller's list reference itself rather than a copy, so later changes to that list
     * show through the getter.
     */
    public void setGlobleGroupList(List<GroupsObj.GroupItem> globleGroupList) {
        this.globleGroupList = globleGroupList;
    }

    public Integer getCurrGroupIndex() {
        return currGroupIndex;
    }

    public void setCurrGroupIndex(Integer currGroupIndex) {
        this.currGroupIndex = currGroupIndex;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LoggerUtil.d(TAG,"----- onCreate() -----");
        // Assigned before the library and database setup below, so getInstance returns this object
        // from this line onward.
        instance = this;
        //初始化二维码
        ZXingLibrary.initDisplayOpinion(this);
        // 设置开启JPush日志，发布时请关闭日志
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // 数据库初始化
        LoggerUtil.d(TAG,"二维码、数据库、推送初始化");
        DownInfoDbUtil.init(this, dbName);
        UploadInfoDbUtil.init(this, dbName);
        TimeRecordDbUtil.init(this, dbName);
        UserInfoDbUtil.init(this, dbName);

        RetrofitClient
                .init(this)
                .setDebug(true)
                .setBaseUrl("https://service.vendor.example/")
                .setApplictionId("com.zalvolio.children")
                .setDownloadsQueueCount(3)
                .setConnectionTimeout(6)
                .setReadTimeout(6)
                .setDownConnectionTime(6)
                .setNetBufferTime(60)
                .setNoNetBufferTime(7 * 24 * 60 * 60)//7天缓存时间
                .setNetRequestParamsListener(new NetRequestParamsListener() {

                    @Override
                    public HashMap<String, String> getHeaderParams() {
                        //Header中参数
                        return null;
                    }
                })
                .build();
    }


    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public Integer getUserId_2() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public SipInfoObj getSipInfo() {
        return sipInfo;
    }

    public void setSipInfo(SipInfoObj sipInfo) {
        this.sipInfo = sipInfo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
