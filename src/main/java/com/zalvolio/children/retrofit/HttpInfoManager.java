package com.zalvolio.children.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvolio.children.util.Const;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.ServerSetting;

/**
 * Builds the Retrofit services on Const's three server addresses. Each call builds a fresh
 * service, so the server setting in force at that moment is used.
 */
public class HttpInfoManager {

    public static HttpUserGroupService userGroupServiceInit(Context context) {
        return create(Const.USER_GROUP_URL).create(HttpUserGroupService.class);
    }

    public static HttpVerifyCodeService verifyCodeRetrofitInit(Context context) {
        return create(Const.VERIFY_CODE_URL).create(HttpVerifyCodeService.class);
    }

    public static TestRetrofitService infoRetrofitInit(Context context) {
        return create(Const.VOICE_INFO_URL).create(TestRetrofitService.class);
    }

    private static Retrofit create(String baseUrl) {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        return new Retrofit.Builder()
                .baseUrl(ServerSetting.apply(baseUrl))
                .addConverterFactory(GsonConverterFactory.create(gson))
                // Callers touch views in onResponse: answers come on the main thread.
                .callbackExecutor(new Executor() {
                    private final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
    }
}
