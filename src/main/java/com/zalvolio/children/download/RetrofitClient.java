/*
 * Builds one process-wide pair of Retrofit instances from the settings gathered in Builder.
 * build() runs the private constructor, which wires an OkHttp client with two interceptors: a
 * request interceptor (headers, cache policy by network state, debug logs) and a network
 * interceptor that rewrites the cache headers of answers. It then derives a second, cache-less
 * client for downloads from that client. Both Retrofits are kept in the static mInstance, which
 * the static accessors read, so build() must run before any of them.
 */
package com.zalvolio.children.download;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvolio.children.util.NetUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.ServerSetting;

/**
 * The app's Retrofit (RxJava 1 call adapter, Gson with dates as "yyyy-MM-dd HH:mm:ss"), set up once
 * by MyApplication through init(context)...build(); getService() may be used only after that.
 * The base URL goes through the server setting. Every request gets the User-Agent of the
 * application id and the listener's headers. With a network a request always goes to the server
 * and a GET answer is kept in the HTTP cache for netBufferTime s; without one, a kept answer up to
 * noNetBufferTime s stale is used. Downloads use their own client, with the download connection
 * time and no cache.
 */
public class RetrofitClient {
    private static final String TAG = "RetrofitClient";
    /**
     * 10 * 1024 * 1024 = 10485760 bytes, the most the http_cache folder may hold before OkHttp
     * evicts older entries.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Written only by Builder.build() and read without synchronization by the accessors; until
     * build() runs it is null and every accessor throws NullPointerException.
     */
    private static RetrofitClient mInstance;

    private final Retrofit mRetrofit;
    private final Retrofit mDownRetrofit;
    /**
     * Becomes the thread pool size in RetrofitDownloadManager, so it must be at least 1:
     * Executors.newFixedThreadPool rejects 0, the value left when setDownloadsQueueCount is never
     * called.
     */
    private final int mDownloadsQueueCount;

    private RetrofitClient(final Builder builder) {
        Interceptor requestInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder requestBuilder = chain.request().newBuilder()
                        .header("User-Agent", builder.mApplictionId);
                // The listener is asked on each request, not once at build time, so headers it
                // changes later apply to later requests; header() replaces a same-named header, so
                // a "User-Agent" from the listener wins over the application id.
                HashMap<String, String> headers = builder.mNetRequestParamsListener == null
                        ? null : builder.mNetRequestParamsListener.getHeaderParams();
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        requestBuilder.header(entry.getKey(), entry.getValue());
                    }
                }
                // Checked per request at send time; FORCE_NETWORK skips reading the cache, but the
                // answer is still written to it.
                if (NetUtils.isNetworkAvailable(builder.mContext)) {
                    requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
                } else {
                    // Offline, a cached answer is accepted while its age is at most max-age plus
                    // maxStale: with netBufferTime 60 and noNetBufferTime 3600 that is 3660 s.
                    // Past that, or with nothing cached, OkHttp returns a 504 without touching the
                    // network.
                    requestBuilder.cacheControl(new CacheControl.Builder()
                            .onlyIfCached()
                            .maxStale(builder.mNoNetBufferTime, TimeUnit.SECONDS)
                            .build());
                }
                Request request = requestBuilder.build();
                if (builder.mDebug) {
                    Log.e(TAG, request.method() + " " + request.url());
                }
                Response response = chain.proceed(request);
                if (builder.mDebug) {
                    Log.e(TAG, response.code() + " " + request.url());
                }
                return response;
            }
        };
        Interceptor cacheInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(chain.request()).newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=" + builder.mNetBufferTime)
                        .build();
            }
        };
        // Timeouts left at 0 mean no timeout in OkHttp.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(builder.mConnectionTimeout, TimeUnit.SECONDS)
                .readTimeout(builder.mReadTimeout, TimeUnit.SECONDS)
                .cache(new Cache(new File(builder.mContext.getCacheDir(), "http_cache"), CACHE_SIZE))
                .addInterceptor(requestInterceptor)
                .addNetworkInterceptor(cacheInterceptor)
                .build();
        // newBuilder keeps both interceptors and shares the connection pool; with cache(null),
        // offline download requests get only-if-cached with no cache behind it and so fail with
        // 504. The read timeout reuses the download connection time.
        OkHttpClient downClient = client.newBuilder()
                .cache(null)
                .connectTimeout(builder.mDownConnectionTime, TimeUnit.SECONDS)
                .readTimeout(builder.mDownConnectionTime, TimeUnit.SECONDS)
                .build();

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Retrofit requires the resulting base URL to end in "/", or build() throws
        // IllegalArgumentException.
        String baseUrl = ServerSetting.apply(builder.mBaseUrl);
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // The copy keeps the Gson converter and RxJava adapter, swapping only the client.
        mDownRetrofit = mRetrofit.newBuilder().client(downClient).build();
        mDownloadsQueueCount = builder.mDownloadsQueueCount;
    }

    public static Builder init(Context context) {
        // The application context outlives activities, so neither the builder nor the interceptors
        // hold an activity.
        return new Builder(context.getApplicationContext());
    }

    public static <T> T getService(Class<T> service) {
        // Each call makes a new service proxy over the current instance; services made before a
        // later build() keep using the earlier Retrofit.
        return mInstance.mRetrofit.create(service);
    }

    static <T> T getDownService(Class<T> service) {
        return mInstance.mDownRetrofit.create(service);
    }

    /**
     * How many files RetrofitDownloadManager downloads at once.
     */
    static int getDownloadsQueueCount() {
        return mInstance.mDownloadsQueueCount;
    }

    /**
     * Times are in seconds.
     */
    public static class Builder {
        private final Context mContext;
        private boolean mDebug;
        private String mBaseUrl;
        private String mApplictionId;
        private int mDownloadsQueueCount;
        private int mConnectionTimeout;
        private int mReadTimeout;
        private int mDownConnectionTime;
        /**
         * 0, the default, gives "max-age=0", so answers are stale at once and offline use rests
         * wholly on noNetBufferTime.
         */
        private int mNetBufferTime;
        private int mNoNetBufferTime;
        private NetRequestParamsListener mNetRequestParamsListener;

        private Builder(Context context) {
            mContext = context;
        }

        /**
         * Logs every request and its answer code.
         */
        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            mBaseUrl = baseUrl;
            return this;
        }

        public Builder setApplictionId(String applictionId) {
            mApplictionId = applictionId;
            return this;
        }

        public Builder setDownloadsQueueCount(int downloadsQueueCount) {
            mDownloadsQueueCount = downloadsQueueCount;
            return this;
        }

        public Builder setConnectionTimeout(int connectionTimeout) {
            mConnectionTimeout = connectionTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            mReadTimeout = readTimeout;
            return this;
        }

        public Builder setDownConnectionTime(int downConnectionTime) {
            mDownConnectionTime = downConnectionTime;
            return this;
        }

        public Builder setNetBufferTime(int netBufferTime) {
            mNetBufferTime = netBufferTime;
            return this;
        }

        public Builder setNoNetBufferTime(int noNetBufferTime) {
            mNoNetBufferTime = noNetBufferTime;
            return this;
        }

        public Builder setNetRequestParamsListener(NetRequestParamsListener listener) {
            mNetRequestParamsListener = listener;
            return this;
        }

        /**
         * Makes the client getService() uses, replacing any earlier one.
         */
        public void build() {
            mInstance = new RetrofitClient(this);
        }
    }
}
