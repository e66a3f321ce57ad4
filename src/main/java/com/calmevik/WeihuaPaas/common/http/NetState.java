/*
 * Answers network questions for the app from ConnectivityManager and WifiManager: whether a
 * network is usable, a local IP and MAC, and a numeric connection type. checkPhoneCallNetType maps
 * the active network to codes 0 to 5, using the "3g_state" preference to split mobile links.
 * netWorkChange and checkNowNetWork cache that code in PhoneCurrentNetType, which
 * getPhoneCallNetType turns into a label. Two methods set the system Wi-Fi sleep policy to never
 * and back, keeping the earlier value in default shared preferences between the calls.
 */
package com.calmevik.WeihuaPaas.common.http;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.calmevik.WeihuaPaas.common.file.SharePreferenceHelp;
import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSInterface;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetState 
{
	public static final Uri APN_URI = Uri.parse("content://telephony/carriers");
	public static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	
	public static String getWifiIp(Context context)
	{  
		  
        String ipAddress = null; 
        ConnectivityManager conMan = (ConnectivityManager)   
                context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo netInfo = conMan.getActiveNetworkInfo();
        if(netInfo==null)
        {
        	return "";
        }
        // Mobile networks and any type other than Wi-Fi return an empty string; only Wi-Fi goes on
        // to scan the interfaces.
        if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE)
        {  
        	return "";
        }else if(netInfo.getType() == ConnectivityManager.TYPE_WIFI)
        {  
            
            try
    		{    		    	
    			for (Enumeration<NetworkInterface> en = NetworkInterface  
                        .getNetworkInterfaces(); en.hasMoreElements();)
    			{  
                    NetworkInterface intf = en.nextElement();  
                    for (Enumeration<InetAddress> enumIpAddr = intf  
                            .getInetAddresses(); enumIpAddr.hasMoreElements();)
                    {  
                        InetAddress inetAddress = enumIpAddr.nextElement();  
                        // The first non-loopback address on any interface is returned, so it need
                        // not belong to the Wi-Fi interface and may be IPv6; when none is found or
                        // the scan throws, ipAddress is still null and null is returned.
                        if (!inetAddress.isLoopbackAddress())
                        {  
                           
                            return inetAddress.getHostAddress().toString();  
                        }  
                    }  
                } 
    		}catch(SocketException e)
    		{
    		}	    		 
            return ipAddress;  
        }  
        return "";  
    }  
	/**
	 *判断网络是否连接
	 *
	 */	
	 public static boolean checkNetConnection()
	 {	
		
		 return checkNetConnection(false);
	 }
	 /**
		 *判断网络是否连接
	 * @param WifieState 当手机 网络存在 ,但是不一定有数据网络时 WifieState 确定 是否必须WIFI是连接的  true 表示 wifi时必须要连接数据网络有效.　
		 *
		 */
	 public static boolean checkNetConnection(boolean WifieState)
	 {		 
		ConnectivityManager con=(ConnectivityManager) WeiHuaPaaSInterface.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo activeNetInfo = con.getActiveNetworkInfo();
		
		if (activeNetInfo != null && activeNetInfo.isAvailable())
		{
			// With false, an available network is enough; with true, it must also report itself
			// connected.
			if(WifieState)
			{
			return ( activeNetInfo != null
					&& activeNetInfo.isConnected()
					&& activeNetInfo.getState() == NetworkInfo.State.CONNECTED );
			}else{
				return true;
			}
		}else
		{
			return false;
		}
	 }
	 
	 static public int PhoneCurrentNetType;
	 public static int netWorkChange()
	 {		
		 // Caches the code that checkNowNetWork compares against and getPhoneCallNetType reads;
		 // the field is 0 before the first call.
		 PhoneCurrentNetType=checkPhoneCallNetType();
		 return PhoneCurrentNetType;
	 }
	 /**
	  * 判断网络状态是否改变
	  */
	 public static boolean checkNowNetWork()
	 {
		 // Queries the system afresh and stores the new code only when it differs, so a single
		 // change is reported as true once and then as false.
		 if(PhoneCurrentNetType==checkPhoneCallNetType())
		 {
			 return false;
		 }else
		 {
			 PhoneCurrentNetType=checkPhoneCallNetType();
			 return true;
		 }
	 }
	 /**检测网络
	 * 0 无网络 1 WIFI 2 3G 3 2G 4 未开启3G 5手机未连接 
	 */
	public static int checkPhoneCallNetType()
	{
		// Stays 0 when there is no context, no manager, or no available active network.
		int type=0;
	    if (WeiHuaPaaSInterface.getAppContext() != null)
	    {    	
	        ConnectivityManager manager = (ConnectivityManager) WeiHuaPaaSInterface.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	        if(manager!=null)
	        {
		        NetworkInfo networkinfo = manager.getActiveNetworkInfo();    
		        if(networkinfo!=null&&networkinfo.isAvailable())
		        {
		        	if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI)
		            {  
		        	  type=1;
		            }else if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE)
		            {  
		         	   // These four mobile subtypes give 4 when "3g_state" is true and 3
		         	   // otherwise, and all other subtypes give 2 or 3 the same way, so with the
		         	   // flag false every mobile link reads as 3; an LTE link with the flag true
		         	   // gives 2.
		         	   if(networkinfo.getSubtype()==TelephonyManager.NETWORK_TYPE_GPRS||networkinfo.getSubtype()==TelephonyManager.NETWORK_TYPE_EDGE
		        			   ||networkinfo.getSubtype()==TelephonyManager.NETWORK_TYPE_CDMA||networkinfo.getSubtype()==TelephonyManager.NETWORK_TYPE_UNKNOWN)
		        	   {
		        		   if(SharePreferenceHelp.getInstance(WeiHuaPaaSInterface.getAppContext()).getBoolValue("3g_state"))
		        		   {
		        			   type=4;//3G网络没有打开
		        		   }else
		        		   {
		        			   type=3;
		        		   }
		        	   }else
		        	   {
		        		   if(SharePreferenceHelp.getInstance(WeiHuaPaaSInterface.getAppContext()).getBoolValue("3g_state"))
		        		   {
		        			   type=2;//3G网络
		        		   }else
		        		   {
		        			   type=3;//3G网络没有打开
		        		   }
		        	   }
		            }else
		            {
		            	// Any available network that is neither Wi-Fi nor mobile ends here.
		            	type=5;//手机未连接到基站
		            }
		        }
	        }
	    }
	    return type;
	}
	/**
	 * 获得网络状态
	 */
	public static String getPhoneCallNetType() 
	{
		// The field defaults to 0, so this refresh runs only if something has set it negative;
		// otherwise call netWorkChange first to get a current label.
		if(PhoneCurrentNetType<0)
		{
			netWorkChange();
		}
		switch(PhoneCurrentNetType)
		{
		case 0:
			return "";
		case 1:
			return "WIFI";
		case 2:
			return "3G";
		// Codes 3 and 4 share one label, 0 and 5 give an empty string, and any code outside 0 to 5
		// falls through to "WIFI".
		case 3:
		case 4:
			return "2G";
		case 5:
			return "";
		}
		return "WIFI";
	}
	
	static int  LastNetType=-10;
	/**
	 * 获得WIFI MAC地址
	 */
	public static String getWifiMac()
	{		
		  try
	      {
			  WifiManager wifi = (WifiManager) WeiHuaPaaSInterface.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);			
		      WifiInfo info = wifi.getConnectionInfo(); 
		      // A null MAC from the system or any exception gives an empty string.
		      if(info.getMacAddress()!=null)
		      {
		    	  return info.getMacAddress(); 
		      }
	      }catch(Exception e)
	      {	    	 
	      }    
		 return "";
	}
	
	//wifi防止休眠
	public static void WifiNeverDormancy(Context context) {
	    ContentResolver resolver = context.getContentResolver();
	    int defValue = Settings.System.getInt(resolver, Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
	    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
	    // The current policy is saved before it is overwritten so restoreWifiDormancy can write it
	    // back; if it is already never, nothing is saved and a restore uses an earlier saved value
	    // or the platform default.
	    if(Settings.System.WIFI_SLEEP_POLICY_NEVER != defValue){
	    	editor.putInt("WIFI_SLEEP_POLICY_DEFAULT", defValue);
	    	editor.commit();
	    	Settings.System.putInt(resolver, Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
	    }
	}
	//恢复wifi正常休眠
	public static void restoreWifiDormancy(Context context){
	    // The saved value is read but not removed, so repeated restores write the same value.
	    int defValue = PreferenceManager.getDefaultSharedPreferences(context).getInt("WIFI_SLEEP_POLICY_DEFAULT", Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
	    Settings.System.putInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, defValue);
	}
}
