/*
 * Stand-in for the JPush client (cn.jpush.android.api), which can't be had: it holds the members the app
 * calls. While started with an alias set, a background thread pulls `push/pull?alias=<alias>` from the
 * push server about once a second and delivers each message string it gets as the broadcast
 * cn.jpush.android.intent.MESSAGE_RECEIVED (extra cn.jpush.android.MESSAGE) to the app's package, as the
 * real client does. The push server is the backend stand-in named by the setting (stubs.ServerSetting);
 * with no server set there is nothing to pull from, so it stays quiet.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import stubs.ServerSetting;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    /** The client's own server address; the setting replaces its scheme, host and port. */
    private static final String PUSH_URL = "https://push.jpush.invalid/push/pull";
    private static final long PULL_INTERVAL = 1000;

    private static volatile boolean sDebug;
    private static volatile Context sContext;
    private static volatile String sAlias;
    private static volatile Thread sPuller;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        start(context);
    }

    public static void resumePush(Context context) {
        start(context);
    }

    public static synchronized void stopPush(Context context) {
        if (sPuller != null) {
            sPuller.interrupt();
            sPuller = null;
        }
    }

    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        sAlias = null;
    }

    private static synchronized void start(Context context) {
        sContext = context.getApplicationContext();
        if (sPuller != null) {
            return;
        }
        sPuller = new Thread("jpush-pull") {
            @Override
            public void run() {
                while (sPuller == this) {
                    String alias = sAlias;
                    String url = ServerSetting.apply(PUSH_URL);
                    if (alias != null && !PUSH_URL.equals(url)) {
                        try {
                            deliver(pull(url + "?alias=" + URLEncoder.encode(alias, "UTF-8")));
                        } catch (Exception e) {
                            Log.e(TAG, "pull failed: " + e);
                        }
                    }
                    try {
                        Thread.sleep(PULL_INTERVAL);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        sPuller.setDaemon(true);
        sPuller.start();
    }

    private static JSONArray pull(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new JSONArray(out.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }

    private static void deliver(JSONArray messages) throws Exception {
        Context context = sContext;
        for (int i = 0; i < messages.length(); i++) {
            String message = messages.getString(i);
            if (sDebug) {
                Log.d(TAG, "message: " + message);
            }
            Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
            intent.addCategory(context.getPackageName());
            intent.setPackage(context.getPackageName());
            intent.putExtra("cn.jpush.android.MESSAGE", message);
            context.sendBroadcast(intent);
        }
    }
}
