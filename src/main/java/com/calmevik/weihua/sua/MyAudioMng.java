/*
 * Holds process-wide audio state for calls and switches the platform AudioManager between
 * ringtone, in-call and speaker setups. Init must run first, because it stores the application
 * context and the AudioManager that the mode, route, focus and Bluetooth methods use. Modes,
 * routes and stream types come from the shared audioConfig. A route value of 0 goes through the
 * public speakerphone call, and any other value through a reflective call to the hidden
 * AudioSystem force-use method. Entering call or speaker setup ends with the SIP helper reapplying
 * its record and play parameters, and resetAudioMode undoes mode, focus, Bluetooth SCO and any
 * pending receiver.
 */
package com.calmevik.weihua.sua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import com.calmevik.WeihuaPaas.common.file.AppLogs;
import com.calmevik.WeihuaPaas.entity.AudioConfig;
import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSInterface;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class MyAudioMng{
	protected final static String TAG ="MyAudioMng";
	public static boolean IsAiliaoModel = false;
	/**
	 * Non-null only while waiting for a Bluetooth SCO connection; cleared when the connection
	 * arrives or on reset.
	 */
	public static BroadcastReceiver m_BroadcastReceiver;
	public static AudioManager m_am;
	public static Context m_Ctx;
	public static final boolean use8kinnerSampleRate = true;
	/**
	 * Supplies the modes, routes, stream types and sample rates read by the methods below.
	 */
	public static AudioConfig audioConfig = new AudioConfig();
	public static int test_g729pkgnum = 2;
	public static int test_pkgnum=2;
	public static boolean test_openFec = true;
	/**
	 * Both recorder listeners only log the codes they receive.
	 */
	static MediaRecorder.OnErrorListener recordlister=new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder recorder, int what, int extra) {
        	AppLogs.printLog("VHua", "what="+what+"extra="+extra);
        }
     };
     static MediaRecorder.OnInfoListener infolister=new MediaRecorder.OnInfoListener() {
         @Override
         public void onInfo(MediaRecorder recorder, int what, int extra) {
        	 AppLogs.printLog("VHua", "what="+what+"extra="+extra);
        }
     };
	/**
	 * Builds MANUFACTURER-p:PRODUCT-m:MODEL, removing dashes from product and model so the only
	 * dashes left in those parts are separators; BOARD replaces an empty or null product or model.
	 * For example, Acme, ab-1 and X-2 give Acme-p:ab1-m:X2.
	 */
	public static StringBuilder GetSystemInfo(){
		StringBuilder headdata =  new StringBuilder();
		headdata.append(Build.MANUFACTURER).append("-");
		String productName = Build.PRODUCT;
		if(productName == null || "".equals(productName)){
			productName = Build.BOARD;
		}
		headdata.append("p:").append(productName.replace("-", "")).append("-");
		
		String modelName = Build.MODEL;
		if(modelName == null || "".equals(modelName)){
			modelName = Build.BOARD;
		}
		headdata.append("m:").append(modelName.replace("-", ""));
		
		String displayversion = Build.DISPLAY;
		if(displayversion == null || "".equals(displayversion)){
			
			displayversion = Build.ID;
		}
		return headdata;
	}
	/**
	 * Counts entries under /sys/devices/system/cpu named cpu plus one digit; if the listing
	 * throws, including when listFiles returns null, the runtime processor count is returned
	 * instead.
	 */
	public static final int getNumCores() {
	    /**
	     * Private Class to display only CPU devices in the directory listing
	     */
	    class CpuFilter implements FileFilter {
	        @Override
	        public boolean accept(File pathname) {
	            // Check if filename is "cpu", followed by a single digit number
	            if(Pattern.matches("cpu[0-9]", pathname.getName())) {
	                    return true;
	            }
	            return false;
	        }     
	    }
	    try {
	        //Get directory containing CPU info
	        File dir = new File("/sys/devices/system/cpu/");
	        //Filter to only list the devices we care about
	        File[] files = dir.listFiles(new CpuFilter());
	        //Return the number of cores (virtual CPU devices)
	        return files.length;
	    } catch(Exception e) {
	        //Return default cores
	         return Runtime.getRuntime().availableProcessors();
	    }    
	}
	public static void Init(Context context){
		InitAudioModes(context);
	}
	public static void InitAudioModes(Context context) {
		// Keeping the application context, not the caller, lets the later receiver registration
		// outlive any single activity.
		m_Ctx = context.getApplicationContext();
		// The AudioManager is fetched only once; later Init calls keep the first one.
		if(m_am == null) m_am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
	/**
	 * Reads the maximum frequency of cpu0 by running cat on its cpufreq file; an IOException or
	 * empty output gives 0.
	 */
	private static int getMaxCpuFreq() throws IOException {
    int result = 0;
    ProcessBuilder cmd;
    String data = "";
 
    try {
            String[] args = { "/system/bin/cat",
                            "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
            cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                    data = data + (new String(re));
            }
            in.close();
    } catch (IOException e) {
            e.printStackTrace();
            data = "N/A";
    }
    
    if (data.equals("") || data.equals("N/A")) {
            result = 0;
    } else {
            result = Integer.parseInt(data.trim());
    }
 
    AppLogs.printLog("VHua", "max cpu freq: "+result);
    return result;
}
		
    /**
     * Focus changes are only logged; a single static instance is kept because resetAudioMode must
     * pass this same listener to abandonAudioFocus to release the focus requested in setAudioMode.
     */
    private static AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener()
    {
        @Override
        public void onAudioFocusChange(int focusChange)
        {
            switch (focusChange)
            {
            case AudioManager.AUDIOFOCUS_GAIN:
                Log.i(TAG, "onAudioFocusChange: AUDIOFOCUS_GAIN");

                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                Log.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS");

                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Log.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT");


                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Log.i(TAG, "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");

                break;

            default:
                Log.i(TAG, "onAudioFocusChange: " + focusChange);
            }	
        }
    };

	/**
	 * MODE_IN_CALL requests focus for both the speak and inside stream types, enters the in-call
	 * setup, then raises both streams to maximum volume; MODE_RINGTONE goes to the ringtone setup,
	 * and any other value is set directly.
	 */
	public static void setAudioMode(int type) {
		AppLogs.printLog("VHua","setAudioMode: "+type);
		switch (type) {
		case AudioManager.MODE_IN_CALL:
            int audioFocusRet = m_am.requestAudioFocus(audioFocusChangeListener,
                    audioConfig.getSpeakAudioPlayStreamType(), AudioManager.AUDIOFOCUS_GAIN);

            if (audioFocusRet == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            {
                Log.i(TAG, "audioFocusRet: AUDIOFOCUS_REQUEST_GRANTED");
            }else{
                Log.i(TAG, "audioFocusRet: AUDIOFOCUS_REQUEST_FAILED");
            }
			// Second request, for the inside stream type; a refused grant is only logged and does
			// not stop the switch.
			audioFocusRet = m_am.requestAudioFocus(audioFocusChangeListener,
					audioConfig.getInsideAudioPlayStreamType(), AudioManager.AUDIOFOCUS_GAIN);

			if (audioFocusRet == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
			{
				Log.i(TAG, "audioFocusRet: AUDIOFOCUS_REQUEST_GRANTED");
			}else{
				Log.i(TAG, "audioFocusRet: AUDIOFOCUS_REQUEST_FAILED");
			}

			setIntoInCallMode();

            // Flags 0 sets the volume without showing the volume panel or playing a sound.
            m_am.setStreamVolume(audioConfig.getSpeakAudioPlayStreamType(),
                    m_am.getStreamMaxVolume(audioConfig.getSpeakAudioPlayStreamType()), 0);

			m_am.setStreamVolume(audioConfig.getInsideAudioPlayStreamType(),
					m_am.getStreamMaxVolume(audioConfig.getInsideAudioPlayStreamType()), 0);

			break;
		case AudioManager.MODE_RINGTONE:
			setIntoRingtoneMode();
			break;
		default:setMode(type);
			break;
		}
	}

    /**
     * AudioSystem.setForceUse is a hidden static method, so it is looked up by name and invoked
     * with a null receiver. Returns false if the class or method is missing, access is refused or
     * the call throws; true only means the call returned.
     */
    public static boolean setForceUseWrapper(int usage, int config) {
        Class audioSystemClass = null;
        try {
            audioSystemClass = Class.forName("android.media.AudioSystem");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        Method setForceUseV = null;
        try {
            setForceUseV = audioSystemClass.getMethod("setForceUse", int.class, int.class);
        } catch (SecurityException e1) {
            e1.printStackTrace();
            return false;
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
            return false;
        }

        try {
            setForceUseV.invoke(null, usage, config);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    static public void startBlueToothScoSurpport(){
        // Runs only below Android 5.0 (API 21), reading the level from the SDK string; on newer
        // versions this method does nothing.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.LOLLIPOP)//5.0
        {
            // A receiver still waiting for SCO from an earlier call is replaced, not kept.
            if (m_BroadcastReceiver != null) {
                m_Ctx.unregisterReceiver(m_BroadcastReceiver);
            }
            m_BroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                    AppLogs.printLog("VHua", "Audio SCO state: " + state);

                    // On the first connected state the receiver removes itself and only then turns
                    // SCO on and forces the route, so it acts once per start; every other state is
                    // only logged.
                    if (AudioManager.SCO_AUDIO_STATE_CONNECTED == state) {
                        m_Ctx.unregisterReceiver(this);
                        m_BroadcastReceiver = null;

                        m_am.setBluetoothScoOn(true);

                        // 通话用途强制走蓝牙SCO
                        setForceUseWrapper(0, 3);
                        AppLogs.printLog("VHua", "setForceUseWrapper for bluetooth");
                    }
                }
            };
            // The receiver is registered before SCO is started, so a connected broadcast that
            // arrives quickly is not missed.
            m_Ctx.registerReceiver(m_BroadcastReceiver,
                    new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED));
            m_am.startBluetoothSco();
        }
    }

    public static boolean CheckCanConvertAudioStream(){
        return true;
    }
	
	public static void setSoundParam(){
	}
	
	
	public static boolean setIntoInCallMode(){

		// The inside mode is set first, then route 0 just turns the speakerphone off, and any
		// other route forces the usage through setForceUseWrapper.
		setMode(MyAudioMng.audioConfig.getInsideAudioModeConfType());
        if (audioConfig.getInsideAudioRoute() == 0) {
            m_am.setSpeakerphoneOn(false);
        } else {
                setForceUseWrapper(0, 0);
        }

        // Bluetooth SCO is started on every entry into this setup, though only below Android 5.0.
        startBlueToothScoSurpport();

		// The SIP helper reapplies its record and play parameters only after the mode and route
		// are set.
		WeiHuaPaaSInterface.m_pjSipHelper.setRecordParam();
		WeiHuaPaaSInterface.m_pjSipHelper.setPlayParam();
		AppLogs.printLog("VHua","setIntoInCallMode mode="+audioConfig.getInsideAudioModeConfType()
                +", route="+audioConfig.getInsideAudioRoute());
		
        return true;
    }
	public static boolean setIntoSpeakMode() {
		
		// Mirrors setIntoInCallMode with the speak mode and route: route 0 turns the speakerphone
		// on, any other forces the usage, and there is no Bluetooth step.
		setMode(MyAudioMng.audioConfig.getSpeakAudioModeConfType());
		if (audioConfig.getSpeakAudioRoute() == 0) {
            m_am.setSpeakerphoneOn(true);
        } else {
            setForceUseWrapper(0, 1);
        }
		WeiHuaPaaSInterface.m_pjSipHelper.setRecordParam();  
		WeiHuaPaaSInterface.m_pjSipHelper.setPlayParam();
		
        return true;
    }
	public static void setMode(int mode){
		// The mode is changed only when it differs from the current one.
		if(m_am.getMode()!=mode) m_am.setMode(mode);
	}
	public static void setIntoRingtoneMode() {
		// MI 2 机型不切换到铃声模式
		if(!Build.MODEL.equalsIgnoreCase("MI 2")){
			setMode(AudioManager.MODE_RINGTONE);
		}
	}

	public static boolean setSpeakerOn(boolean newSpeakOn){	
		// The flag is recorded before switching; the method returns false only if the chosen setup
		// reports failure.
		Pjsua.speakerOnFlag = newSpeakOn;
		AppLogs.printLog("VHua", "setSpeakerOn called with SpeakOn = "+(newSpeakOn?"ON":"OFF"));
	    if (newSpeakOn) {
	        if(!setIntoSpeakMode()) return false;
	    }else{
	    	if(!setIntoInCallMode()) return false;
	    }
       return true;
	}


	/**
	 * Clears the speaker flag and undoes the forced route only for inside route 1. It then returns
	 * to normal mode, releases focus, turns off and stops SCO, and drops any receiver still
	 * waiting for SCO.
	 */
	public static void resetAudioMode() {
		Pjsua.speakerOnFlag = false;
        if (audioConfig.getInsideAudioRoute() == 1) {
            setForceUseWrapper(0, 0);
        }
		
		if(m_am != null){
			AppLogs.printLog("VHua", "Reset audio mode to normal!");	 	
			setMode(AudioManager.MODE_NORMAL);
		}


        m_am.abandonAudioFocus(audioFocusChangeListener);

        m_am.setBluetoothScoOn(false);
        m_am.stopBluetoothSco();

        // Unregistering here stops a late SCO connection from forcing the route after the call has
        // ended.
        if (m_BroadcastReceiver != null) {
            m_Ctx.unregisterReceiver(m_BroadcastReceiver);
            m_BroadcastReceiver = null;
        }
	}
	
	/**
	 * Both sample rates are read straight from audioConfig fields, with no fallback.
	 */
	public static int getRecordSample(){
		return audioConfig.audioRecordSampleRate;
	}
	public static int getPlaySample(){ 
		return audioConfig.audioPlaySampleRate;
	}

    public static int getRecordSource() {

        // VOICE_COMMUNICATION is used only when the inside mode is MODE_IN_COMMUNICATION; every
        // other mode records from DEFAULT.
        if (audioConfig.getInsideAudioModeConfType() == AudioManager.MODE_IN_COMMUNICATION) {
            return MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        }

        return MediaRecorder.AudioSource.DEFAULT;
    }

}
