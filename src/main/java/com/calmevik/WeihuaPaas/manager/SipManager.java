/*
 * Process-wide singleton holding call-related state: one listener of each kind, the speaker and
 * mic flags, and device audio tuning. setSpeakerOn and setMicMute record the flag and broadcast it
 * within the app. setNewVoiceAdaper fills MyAudioMng.audioConfig from a JSON string saved in
 * preferences or, when none is saved, from the bundled voiceadaper asset chosen by matching the
 * device product name, then asks the Pjsua helper to reapply sound parameters. The broadcasting
 * and audio methods read the context and Pjsua helper set by WeiHuaPaaSInterface.init, so init has
 * to run first.
 */
package com.calmevik.WeihuaPaas.manager;

import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import com.google.gson.Gson;
import com.calmevik.WeihuaPaas.common.file.AppLogs;
import com.calmevik.WeihuaPaas.common.file.SharePreferenceHelp;
import com.calmevik.WeihuaPaas.common.util.AppTool;
import com.calmevik.WeihuaPaas.common.util.StringUtil;
import com.calmevik.WeihuaPaas.entity.AudioConfigInfo;
import com.calmevik.WeihuaPaas.interfaces.CallIncomingListener;
import com.calmevik.WeihuaPaas.interfaces.CallStateListener;
import com.calmevik.WeihuaPaas.interfaces.LoginListener;
import com.calmevik.WeihuaPaas.interfaces.MessageListener;
import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSInterface;
import com.calmevik.weihua.sua.MyAudioMng;
import com.calmevik.weihua.sua.Pjsua;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SipManager {

    /**
     * Created lazily by getInstance and never reset.
     */
    private static SipManager INSTANCE;
    private SipManager() {
    }
    /**
     * Public, and also set through the setters below; each setter overwrites the previous
     * listener.
     */
    public CallStateListener callStatelister;
    public LoginListener loginListener;
    public CallIncomingListener callIncomingListener;
    public MessageListener messagelister;

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public CallStateListener getCallStatelister() {
        return callStatelister;
    }

    public void setCallStatelister(CallStateListener callStatelister) {
        this.callStatelister = callStatelister;
    }

    public CallIncomingListener getCallIncomingListener() {
        return callIncomingListener;
    }

    public void setCallIncomingListener(CallIncomingListener callIncomingListener) {
        this.callIncomingListener = callIncomingListener;
    }

    public MessageListener getMessagelister() {
        return messagelister;
    }

    public void setMessagelister(MessageListener messagelister) {
        this.messagelister = messagelister;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static SipManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SipManager();
        }
        return INSTANCE;
    }

    /**
     * Returns the helper created by WeiHuaPaaSInterface.init, null before init.
     */
    public static Pjsua getPjSipHelper(){
        return WeiHuaPaaSInterface.m_pjSipHelper;
    }
    /**
     * Last values requested through setSpeakerOn and setMicMute, both false until first set.
     */
    public boolean speakStatus;
    public boolean micStatus;

    
    public  int[] waitNum={2,4};
    void SetAudioConfigByJsonObject(JSONObject jsonObject)
    {
    	try
    	{

    		// Eighteen required keys are applied in order; a missing or non-numeric key throws
    		// JSONException, skipping the rest of this block but keeping setters already run.
    		// Example: an object lacking speakEnabledAEC still sets both sample rates, the speak
    		// mode conf type and the speak route.
    		MyAudioMng.audioConfig.setAudioRecordSampleRate(jsonObject.getInt("audioRecordSampleRate"));
    		MyAudioMng.audioConfig.setAudioPlaySampleRate(jsonObject.getInt("audioPlaySampleRate"));
    		
    		MyAudioMng.audioConfig.setSpeakAudioModeConfType(jsonObject.getInt("speakAudioModeConfType"));
    		MyAudioMng.audioConfig.setSpeakAudioRoute(jsonObject.getInt("speakAudioRoute"));
    		MyAudioMng.audioConfig.setSpeakEnabledAEC(jsonObject.getInt("speakEnabledAEC"));
    		MyAudioMng.audioConfig.setSpeakAECTailLen(jsonObject.getInt("speakAECTailLen"));
    		MyAudioMng.audioConfig.setSpeakEnablePlayAgc(jsonObject.getInt("speakEnablePlayAgc"));
    		MyAudioMng.audioConfig.setSpeakEnableRecordAgc(jsonObject.getInt("speakEnableRecordAgc"));
    		// Amplification values are read as double and narrowed to float.
    		MyAudioMng.audioConfig.setSpeakPlayExtraAmp((float)jsonObject.getDouble("speakPlayExtraAmp"));
    		MyAudioMng.audioConfig.setSpeakRecordExtraAmp((float)jsonObject.getDouble("speakRecordExtraAmp"));
    		
    		MyAudioMng.audioConfig.setInsideAudioModeConfType(jsonObject.getInt("insideAudioModeConfType"));
    		MyAudioMng.audioConfig.setInsideAudioRoute(jsonObject.getInt("insideAudioRoute"));
    		MyAudioMng.audioConfig.setInsideEnabledAEC(jsonObject.getInt("insideEnabledAEC"));
    		MyAudioMng.audioConfig.setInsideAECTailLen(jsonObject.getInt("insideAECTailLen"));
    		MyAudioMng.audioConfig.setInsideEnablePlayAgc(jsonObject.getInt("insideEnablePlayAgc"));
    		MyAudioMng.audioConfig.setInsideEnableRecordAgc(jsonObject.getInt("insideEnableRecordAgc"));
    		MyAudioMng.audioConfig.setInsidePlayExtraAmp((float)jsonObject.getDouble("insidePlayExtraAmp"));
    		MyAudioMng.audioConfig.setInsideRecordExtraAmp((float)jsonObject.getDouble("insideRecordExtraAmp"));

    		
    	} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	try
    	{
    		// Separate try so the two stream types are still applied when the first block failed,
    		// and a missing stream-type key leaves the earlier settings in place.
    		MyAudioMng.audioConfig.setSpeakAudioPlayStreamType(jsonObject.getInt("speakAudioPlayStreamType"));
    		MyAudioMng.audioConfig.setInsideAudioPlayStreamType(jsonObject.getInt("insideAudioPlayStreamType"));
    	}catch(JSONException e) {
			e.printStackTrace();
		}  	
    }
    
    //新的声音调节接口
    public void setNewVoiceAdaper(){
    	SharePreferenceHelp helper = SharePreferenceHelp.getInstance(WeiHuaPaaSInterface.getAppContext());
    	// A saved voice_adapter_new value takes precedence; when stringEmpty reports it empty or
    	// it is exactly {}, the bundled asset is used instead.
    	String VoiceAdapterAll = helper.getStringValue("voice_adapter_new");
    	if(StringUtil.stringEmpty(VoiceAdapterAll) || VoiceAdapterAll.equals("{}")){
    	
	    	InputStream inAsset = null;
			
			try{
		    	String productName = AppTool.GetSystemInfo();
		    	Log.e("SipManager.java", "##### productName："+productName);
		    	
				// The asset is a JSON object whose keys are product-name patterns and whose values
				// are objects in the shape SetAudioConfigByJsonObject reads.
				inAsset = WeiHuaPaaSInterface.getAppContext().getAssets().open("voiceadaper", AssetManager.ACCESS_STREAMING);
				if(null == inAsset)
					throw new Exception();
				
				String szJsonString = AppTool.getFileDataString(inAsset);
				
				JSONObject jObject = new JSONObject(szJsonString);
				
				Iterator<String> ir = jObject.keys();
				while(ir.hasNext())
				{
					String szKey = ir.next();
					// Each key is a regex matched case-insensitively anywhere in the product name,
					// and every matching key is applied in the order keys() yields, so a later
					// match overwrites an earlier one. Example: product "ABC-X1" with keys "abc"
					// and "x1" applies both, ending with the x1 values. Regex metacharacters in a
					// key change the match, and an invalid pattern throws into the catch below.
					if(productName.matches("(?i).*"+szKey+".*"))
					{
						SetAudioConfigByJsonObject(jObject.getJSONObject(szKey));
					}
				}
				inAsset.close();
			}catch(Exception e){
				// Any failure, such as a missing asset, bad JSON or a bad pattern, closes the
				// stream and leaves audioConfig with whatever was applied so far.
				if(null != inAsset)
				{
					try{
						inAsset.close();
					}catch(IOException ex)
					{
						
					}
				}
			}
    	} else {
				AppLogs.printLog("pjsua", "PJ获取适配方法" + VoiceAdapterAll);
	            try {
	                Gson gson = new Gson();
	                // Gson reads the saved JSON into AudioConfigInfo; p1 and p2 are the sample
	                // rates, p3 to p10 the speak settings, p11 to p18 the inside settings and p19
	                // and p20 the stream types, in the same order as the asset keys.
	                AudioConfigInfo info = gson.fromJson(VoiceAdapterAll, AudioConfigInfo.class);
					MyAudioMng.audioConfig.setAudioRecordSampleRate(info.getP1());
			        MyAudioMng.audioConfig.setAudioPlaySampleRate(info.getP2());
			        
			        MyAudioMng.audioConfig.setSpeakAudioModeConfType(info.getP3());
			        MyAudioMng.audioConfig.setSpeakAudioRoute(info.getP4());
			    	MyAudioMng.audioConfig.setSpeakEnabledAEC(info.getP5());
			    	MyAudioMng.audioConfig.setSpeakAECTailLen(info.getP6());
			    	MyAudioMng.audioConfig.setSpeakEnablePlayAgc(info.getP7());
			    	MyAudioMng.audioConfig.setSpeakEnableRecordAgc(info.getP8());
			    	MyAudioMng.audioConfig.setSpeakPlayExtraAmp(info.getP9());
			    	MyAudioMng.audioConfig.setSpeakRecordExtraAmp(info.getP10());
			    	
			    	MyAudioMng.audioConfig.setInsideAudioModeConfType(info.getP11());
			    	MyAudioMng.audioConfig.setInsideAudioRoute(info.getP12());
			    	MyAudioMng.audioConfig.setInsideEnabledAEC(info.getP13());
			    	MyAudioMng.audioConfig.setInsideAECTailLen(info.getP14());
			    	MyAudioMng.audioConfig.setInsideEnablePlayAgc(info.getP15());
			    	MyAudioMng.audioConfig.setInsideEnableRecordAgc(info.getP16());
			    	MyAudioMng.audioConfig.setInsidePlayExtraAmp(info.getP17());
			    	MyAudioMng.audioConfig.setInsideRecordExtraAmp(info.getP18());
			    	
			        MyAudioMng.audioConfig.setSpeakAudioPlayStreamType(info.getP19());
			        MyAudioMng.audioConfig.setInsideAudioPlayStreamType(info.getP20());
	            } catch (Exception e) {
	                // A failure such as malformed JSON keeps the setters already run.
	                e.printStackTrace();
	            }
       }
		
    	
    	// The reset below runs after either branch, even when loading failed, so the Pjsua helper
    	// from init must exist before this method is called.
    	Log.e("SipManager.java", "***** reset sound param *****");
    	
		//设置完参数再重置一明声音参数
		WeiHuaPaaSInterface.m_pjSipHelper.ReSetSoundParam(); 
    }

    public void setSpeakerOn(boolean speakStatus) {
        // The flag is stored before the broadcast, so getSpeakerStatus reports the request even if
        // nothing handles the broadcast.
        this.speakStatus = speakStatus;
        AppLogs.printLog("SipManager.java", "setSpeakerOn()是否打开免提:" + speakStatus);
        Intent intent = new Intent("com.weihua.start.sip.setspeackstatus.action");
        // The isOpen extra carries the flag; setPackage limits delivery to this app's receivers.
        intent.putExtra("isOpen", speakStatus);
        intent.setPackage(WeiHuaPaaSInterface.getAppContext().getPackageName());
        WeiHuaPaaSInterface.getAppContext().sendBroadcast(intent);
    }

    public void setMicMute(boolean micStatus) {
        // Same pattern as setSpeakerOn, using the setmicstatus action.
        this.micStatus = micStatus;
        AppLogs.printLog("SipManager.java", "setMicMute()是否打开静音:" + micStatus);
        Intent intent = new Intent("com.weihua.start.sip.setmicstatus.action");
        intent.putExtra("isOpen", micStatus);
        intent.setPackage(WeiHuaPaaSInterface.getAppContext().getPackageName());
        WeiHuaPaaSInterface.getAppContext().sendBroadcast(intent);
    }


}
