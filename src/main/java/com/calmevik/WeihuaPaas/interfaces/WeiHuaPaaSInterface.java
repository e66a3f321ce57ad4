/*
 * Static entry point of the SDK. init derives an API token from the credentials, stores it in
 * shared preferences, creates the Pjsua helper and starts WeihuaService on a background thread;
 * deinit stops that service. Login, logout, call, answer, refuse and end-call requests become
 * broadcasts limited to the app's own package, while speaker, mic and listener calls go through
 * the SipManager singleton. The static context, isInit flag, serviceintent and m_pjSipHelper are
 * shared state written by init, so init must succeed before the calls that read them.
 */
package com.calmevik.WeihuaPaas.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calmevik.WeihuaPaas.common.file.SharePreferenceHelp;
import com.calmevik.WeihuaPaas.common.http.MyCrpty;
import com.calmevik.WeihuaPaas.manager.SipManager;
import com.calmevik.WeihuaPaas.manager.WebInterface;
import com.calmevik.WeihuaPaas.service.WeihuaService;
import com.calmevik.weihua.sua.Pjsua;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class WeiHuaPaaSInterface {

    public static boolean isDebug = true;
    /**
     * Holds the Activity passed to init and is read by the broadcast, preference and file calls
     * below; it is set as soon as the argument checks pass, even if init then fails on the token.
     */
    private static Context context;
    /**
     * Set by init after the token is stored and cleared by deinit; the startup thread in init
     * reads it under the class lock.
     */
    public static boolean isInit = false;
    /**
     * Copy of the cid given to init; deinit does not clear it.
     */
    public static String account = "";
    /**
     * Created by init and reached by SipManager, which calls ReSetSoundParam on it.
     */
    public static Pjsua m_pjSipHelper = null;
    /**
     * Built by init and reused by deinit, so stopService targets the same WeihuaService component
     * that was started.
     */
    static Intent serviceintent;

    public static Context getAppContext() {
        return context;
    }

    public static WeiHuaPaaSStates init(Activity activity, String cid, String apisecret) {
        // A null argument or either string empty fails here, before any static state changes.
        if (activity == null || cid == null || apisecret == null || cid.equals("")
                || apisecret.equals(""))
            return WeiHuaPaaSStates.ERR_WH_INVALIDARG;
        context = activity;
        MyCrpty.init();
        SharePreferenceHelp helper = SharePreferenceHelp.getInstance(activity);
        // Token source is the bytes of cid followed by apisecret in the platform default charset;
        // both strings are non-empty, so there are at least two bytes and nBytesCount is at least
        // one.
        byte[] bytesTexts = (cid + apisecret).getBytes();
        account = cid;
        int nBytesCount = bytesTexts.length - 1;
        // Bubble sort of the bytes in ascending signed order, so bytes above 0x7F count as
        // negative and sort first. The token depends only on which bytes occur, not on their
        // order: cid "ba" with apisecret "c" gives "bac", sorted to "abc", the same as cid "ab"
        // with apisecret "c".
        for (int i = 0; i < nBytesCount; i++) {
            for (int j = 0; j < nBytesCount; j++) {
                if (bytesTexts[j] > bytesTexts[j + 1]) {
                    byte btMp = bytesTexts[j + 1];
                    bytesTexts[j + 1] = bytesTexts[j];
                    bytesTexts[j] = btMp;
                }
            }
        }
        String tmpTokenString = "";
        {
            try {
                // ISO-8859-1 maps each byte to exactly one char, so no sorted byte is lost or
                // merged before hashing.
                tmpTokenString = new String(bytesTexts, "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // A null digest returns LFSTATE_INVALID_TOKEN after context, account and MyCrpty have
        // already been set up.
        String apitoken = MyCrpty.MD5(tmpTokenString);
        if (apitoken == null) {
            return WeiHuaPaaSStates.LFSTATE_INVALID_TOKEN;
        }
        helper.setStringValue("weihuaPassApitoken", apitoken);
        m_pjSipHelper = new Pjsua();
        // isInit is set before the thread starts, so the thread's check passes unless deinit runs
        // in between.
        isInit = true;
        serviceintent = new Intent(getAppContext(), WeihuaService.class);
        new Thread(new Runnable(){

			@Override
			public void run() {
				// Blocks this thread; the service starts only after it returns, unless deinit
				// came first.
				WebInterface.getGKInfoByZL();
				// Same lock as the static synchronized deinit, so deinit cannot stop the service
				// between this isInit check and startService.
				synchronized (WeiHuaPaaSInterface.class) {
					if (isInit) {
						context.startService(serviceintent);
					}
				}
			}
        	
        }).start();
        // Returns success once the thread is started; the service may not be running yet.
        return WeiHuaPaaSStates.WH_SUCCESS;
    }

    public static synchronized WeiHuaPaaSStates deinit() {
        if (!isInit)
            return WeiHuaPaaSStates.ERR_WH_NOTINIT;
        // Cleared before stopService so a startup thread still inside getGKInfoByZL skips
        // startService when it reaches its check.
        isInit = false;
        context.stopService(serviceintent);
        return WeiHuaPaaSStates.WH_SUCCESS;
    }

    public static WeiHuaPaaSStates userLogin(String cid, String apiusername, String apitoken, String domain) {
        // Arguments are not checked for null or empty; they are stored by position as cid to
        // sip_username, apiusername to sip_password, apitoken to sip_displayname and domain to
        // sip_domain.
        if (!isInit)
            return WeiHuaPaaSStates.ERR_WH_NOTINIT;
        SharePreferenceHelp helper = SharePreferenceHelp.getInstance(getAppContext());
        helper.setStringValue("sip_username", cid);
        helper.setStringValue("sip_password", apiusername);
        helper.setStringValue("sip_displayname", apitoken);
        helper.setStringValue("sip_domain", domain);
        //启动登录
        Intent intent = new Intent("com.weihua.start.sip.login.action");
        // Success only means the broadcast was sent; setPackage keeps it inside this app.
        intent.setPackage(getAppContext().getPackageName());
        getAppContext().sendBroadcast(intent);
        return WeiHuaPaaSStates.WH_SUCCESS;
    }

    public static WeiHuaPaaSStates userLogout() {
        if (!isInit)
            return WeiHuaPaaSStates.ERR_WH_NOTINIT;
        Intent intent = new Intent("com.weihua.start.sip.logout.action");
        intent.setPackage(getAppContext().getPackageName());
        getAppContext().sendBroadcast(intent);
        return WeiHuaPaaSStates.WH_SUCCESS;
    }

    public static WeiHuaPaaSStates call(String remoteUsername) {
        // Unlike login, there is no isInit check; this relies on init having set the context.
        if (remoteUsername == null || remoteUsername.equals(""))
            return WeiHuaPaaSStates.ERR_WH_INVALIDARG;
        Intent intent = new Intent("com.weihua.start.sip.makecall.action");
        intent.putExtra("userName", remoteUsername);
        intent.setPackage(getAppContext().getPackageName());
        getAppContext().sendBroadcast(intent);
        return WeiHuaPaaSStates.WH_SUCCESS;
    }

    public static WeiHuaPaaSStates refuse() {
        // Two broadcasts in order: an answer with SIP code 486 (Busy Here) and mode 0, then an
        // end-call.
        Intent intent = new Intent("com.weihua.start.sip.answercall.action");
        intent.putExtra("code", 486);
        intent.putExtra("mode", 0);
        intent.setPackage(getAppContext().getPackageName());
        getAppContext().sendBroadcast(intent);
        intent = new Intent("com.weihua.start.sip.endcall.action");
        intent.setPackage(getAppContext().getPackageName());
        getAppContext().sendBroadcast(intent);
        return WeiHuaPaaSStates.WH_SUCCESS;
    }

    public static WeiHuaPaaSStates answer(int answer) {
        Intent intent = new Intent("com.weihua.start.sip.answercall.action");
        // Code 200 is the SIP OK answer, and the caller's value goes through unchanged as mode.
        intent.putExtra("code", 200);
        intent.putExtra("mode", answer);
        intent.setPackage(getAppContext().getPackageName());
        getAppContext().sendBroadcast(intent);
        return WeiHuaPaaSStates.WH_SUCCESS;
    }

    public static WeiHuaPaaSStates endCall() {
        Intent intent = new Intent("com.weihua.start.sip.endcall.action");
        intent.setPackage(getAppContext().getPackageName());
        getAppContext().sendBroadcast(intent);
        return WeiHuaPaaSStates.WH_SUCCESS;
    }

    public static WeiHuaPaaSStates setSpeakerStatus(boolean setopen) {
        // SipManager caches the flag and broadcasts it; the mic setter below works the same way.
        SipManager.getInstance().setSpeakerOn(setopen);
        return WeiHuaPaaSStates.WH_SUCCESS;
    }

    public static WeiHuaPaaSStates setMicMute(boolean setopen) {
        SipManager.getInstance().setMicMute(setopen);
        return WeiHuaPaaSStates.WH_SUCCESS;
    }

    public static boolean getSpeakerStatus() {
        // Returns the SipManager field last written by setSpeakerStatus, false by default;
        // getMicMute likewise.
        return SipManager.getInstance().speakStatus;
    }

    public static boolean getMicMute() {
        return SipManager.getInstance().micStatus;
    }

    /**
     * Copies the raw resource to files/notice_snd/ringback.wav, overwriting any earlier copy.
     * Directory errors are swallowed; a failed copy returns UnKnowError.
     */
    public static WeiHuaPaaSStates setRingBackPalyFile(int resourceId) {
        if (!isInit)
            return WeiHuaPaaSStates.ERR_WH_NOTINIT;

        // Target is the app's private files dir, with notice_snd created beneath it when missing.
        String sFilePath = context.getFilesDir().getPath();
        File pathfile;

        try {
            pathfile = new File(sFilePath);


            if (!pathfile.exists()) {
                // When the files dir itself is missing, notice_snd is made only if creating the
                // files dir succeeds.
                if (pathfile.mkdirs()) {
                    pathfile = new File(sFilePath + "/" + "notice_snd");
                    if (!pathfile.exists())
                        pathfile.mkdirs();
                }
            } else {
                pathfile = new File(sFilePath + "/" + "notice_snd");
                if (!pathfile.exists())
                    pathfile.mkdirs();
            }

        } catch (Exception ex) {

        }
        String ringbackFilePath = "";
        {
            ringbackFilePath = sFilePath + "/notice_snd/ringback.wav";
            File ringbackFile = new File(ringbackFilePath);
        }
        try {
            InputStream is = context.getResources().openRawResource(resourceId);
            // FileOutputStream truncates an existing ringback.wav, so each call replaces the
            // previous sound.
            OutputStream os = new BufferedOutputStream(
                    new FileOutputStream(ringbackFilePath));
            int nReadCount = 0;
            byte[] cBuffer = new byte[1024];
            if (is != null && os != null) {
                // Copies in 1024-byte chunks until read returns -1 at the end of the resource.
                while ((nReadCount = is.read(cBuffer)) != -1) {
                    os.write(cBuffer, 0, nReadCount);
                }
                is.close();
                os.close();
            }

        } catch (Exception ex) {
            // Any failure, including an unknown resourceId or an unwritable file, returns here.
            return WeiHuaPaaSStates.UnKnowError;
        }

        return WeiHuaPaaSStates.WH_SUCCESS;
    }

    public static WeiHuaPaaSStates setRingPalyFile(int resourceId) {
        if (!isInit)
            return WeiHuaPaaSStates.ERR_WH_NOTINIT;
        return WeiHuaPaaSStates.WH_SUCCESS;
    }

    public static void addLoginListener(LoginListener loginListener) {

        // Replaces rather than adds: SipManager holds one listener of each kind, so a later call
        // drops the earlier one and null clears it; the three methods below behave the same.
        SipManager.getInstance().setLoginListener(loginListener);

    }

    public static void addCallStateListener(CallStateListener callStateListener) {

        SipManager.getInstance().setCallStatelister(callStateListener);

    }

    public static void addCallIncomingListener(CallIncomingListener callIncomingListener) {

        SipManager.getInstance().setCallIncomingListener(callIncomingListener);

    }

    public static void addMessageListener(MessageListener messageListener) {

        SipManager.getInstance().setMessagelister(messageListener);

    }


    public static String getVersion() {
        return "1.0.0";
    }

}
