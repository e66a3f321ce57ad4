/*
 * Collects Android device, display and text helpers as static methods that share no instance
 * state. Device identity values and screen size are read once through
 * WeiHuaPaaSInterface.getAppContext() and cached in static fields, so later calls return the first
 * result. The pixel conversions, text coloring, file reading and carrier lookup are worked out
 * fresh on each call. The Context-based helpers need a live Context from the caller, while the
 * cached getters need the app context to be available on their first call.
 */
package com.calmevik.WeihuaPaas.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.calmevik.WeihuaPaas.common.file.AppLogs;
import com.calmevik.WeihuaPaas.common.http.MyCrpty;
import com.calmevik.WeihuaPaas.common.http.NetState;
import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一些通用的工具方法
 * 
 */
public class AppTool {
	/**
	 * 0 marks the width as not yet read; getScreenWidth fills it once.
	 */
	static int screenWidth=0;//屏幕宽度
	/**
	 * 0 marks the height as not yet read; getScreenHeight fills it once.
	 */
	static int screenHeight=0;//屏幕高度
	/**
	 * Caches for GetImei, GetImsi and DeviceId; null means not yet computed.
	 */
	static String Imei, Imsi,appDeviceId;
//	获取系统信息
    public static StringBuilder getSystemInfo(){
        // Builds MANUFACTURER-p:product-m:model-n:network type. Hyphens are stripped from product
        // and model so "-" only separates fields, e.g. model "AB-12" appears as "-m:AB12". A null
        // or empty product or model falls back to Build.BOARD.
        StringBuilder strBuilder=new StringBuilder();
        // 系统
        strBuilder.append(android.os.Build.MANUFACTURER);
        strBuilder.append("-p:"+(android.os.Build.PRODUCT  == null ||"".equals(android.os.Build.PRODUCT)?android.os.Build.BOARD:android.os.Build.PRODUCT).replace("-", ""));
        strBuilder.append("-m:"+(android.os.Build.MODEL==null ||"".equals(android.os.Build.MODEL)?android.os.Build.BOARD:android.os.Build.MODEL).replace("-", ""));
        strBuilder.append("-n:" + NetState.checkPhoneCallNetType());
        return strBuilder;
    }
    /**
     * Same string as getSystemInfo, but without the trailing network-type field.
     */
    public static String GetSystemInfo() {
    	StringBuilder strBuilder=new StringBuilder();
		// 系统
		strBuilder.append(android.os.Build.MANUFACTURER);
		strBuilder.append("-p:"+(android.os.Build.PRODUCT  == null ||"".equals(android.os.Build.PRODUCT)?android.os.Build.BOARD:android.os.Build.PRODUCT).replace("-", ""));
		strBuilder.append("-m:"+(android.os.Build.MODEL==null ||"".equals(android.os.Build.MODEL)?android.os.Build.BOARD:android.os.Build.MODEL).replace("-", ""));
		return strBuilder.toString();
	}
    /**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
	 */
    public static int px2sp(Context context, float pxValue) {
        // Converts px to sp by dividing by scaledDensity, which includes the user's font scale.
        // Adding 0.5 before the int cast rounds to nearest, e.g. 45px at scale 2.0 gives
        // 22.5+0.5=23.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * 根据手机的分辨率从 sp(像素) 转成为 px(像素)
     */
    public static int sp2px(Context context, float pxValue) {
        // Inverse of px2sp with the same rounding: 10sp at scaledDensity 1.5 gives 15+0.5, which
        // casts to 15.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue * scale + 0.5f);
    }
    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * 根据手机的分辨率从 dp(像素) 的单位 转成为 px
     */
    public static int dip2px(Context context, float dpValue) {
        // Converts dp to px by multiplying by density, e.g. 10dp at density 3.0 gives 30.5, which
        // casts to 30.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    
    public static int dip2px2(Context context, float dpValue) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Derives the scale from densityDpi/160, since 160 dpi is the baseline where 1dp equals
        // 1px. At 480 dpi the scale is 3.0.
        int StandarPix =(int) (dpValue * (displayMetrics.densityDpi /160F) + 0.5f);
        return StandarPix;
    }
    //根据手机分辨率 从px 转成dp
    public static int px2dp2(Context context, float pxValue) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Inverse of dip2px2: at 480 dpi, 45px gives 45*160/480=15, plus 0.5, which casts to 15.
        return (int) (pxValue*160F / displayMetrics.densityDpi + 0.5f);
    }
//    获取设备唯一号
    public static String getDevice(){
    	String ret="";
    	// Queries on every call, without caching. Returns "" only when the telephony service is
    	// missing; otherwise it returns whatever getDeviceId gives.
    	TelephonyManager tm = (TelephonyManager)WeiHuaPaaSInterface.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		if(tm != null){
			ret = tm.getDeviceId();
		}
    	return ret;
    }
//    IMEI
    public static String GetImei(){
		// Cached after the first call. A null id is stored as "" so later calls return "" without
		// querying again.
		if(Imei != null){
			return Imei;
		}
		TelephonyManager tm = (TelephonyManager)WeiHuaPaaSInterface.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		Imei = tm.getDeviceId();
		if(Imei == null){
			return Imei="";
		}
		return Imei;
	}
  //SIM卡序列号
  	public static String GetImsi(){
  		if(Imsi != null){
  			return Imsi;
  		}
  		TelephonyManager tm = (TelephonyManager)WeiHuaPaaSInterface.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
  		// Reads the SIM serial number and caches it the same way as GetImei.
  		Imsi = tm.getSimSerialNumber();
  		if(Imsi == null){
  			return Imsi="";
  		}
  		return Imsi;
  	}
//  	获取设备唯一号
  	public static String DeviceId(){
  		if(appDeviceId != null){
  			return appDeviceId;
  		}
  		String androiId =Settings.Secure.getString(WeiHuaPaaSInterface.getAppContext().getContentResolver(),  
                Settings.Secure.ANDROID_ID);  
  		
  		// The id is MD5 of the IMEI followed by ANDROID_ID. With no IMEI only ANDROID_ID is
  		// hashed, and the result is cached for the process.
  		String devieId=GetImei();
  		if(androiId != null)
  			devieId=devieId + androiId;
  		 
  		appDeviceId = MyCrpty.MD5(devieId);
  		return appDeviceId;
  	}
  	public static String getWifiMac(){
		String Macmax="";
		try{
			// Goes through getApplicationContext before asking for the Wi-Fi service.
			WifiManager wifi = (WifiManager) WeiHuaPaaSInterface.getAppContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			// A null address and any exception both give "", so callers never receive null.
			Macmax=info.getMacAddress();
			if(Macmax!=null){
				return Macmax;
			}
		}catch(Exception e){
			AppLogs.printException(e);
			return "";
		}
		return "";
  	}
//  	提取字符串中的第一个数字
  	public static String GetNumberFromString(String str){
  		if(StringUtil.stringEmpty(str)){
  			return "";
  		}
  		// Finds only the first run of digits, e.g. "ab12c34" gives "12". Input that
  		// StringUtil.stringEmpty reports as empty, or that has no digits, gives "".
  		Matcher   matcher   =   Pattern.compile("\\d+").matcher(str);   //   \\d+为所要截取的字符正则表达式  
  		boolean   b   =   matcher.find();
        if   (b)   {
        	return   matcher.group(0);
        }else{
        	return "";
        }
  	}
    /**
     * 以一定的比例缩放图片 
     * @param bitmap
     * @param ratio
     * @return
     */
	public static Bitmap scaleBitmap(Bitmap bitmap, float ratio) {  
        int h = bitmap.getHeight();  
        int w = bitmap.getWidth();  
        Matrix matrix = new Matrix();  
        // Scales both axes by the same ratio with filtering on, e.g. 0.5 turns a 200x100 bitmap
        // into 100x50. The source bitmap is left to the caller.
        matrix.postScale(ratio,ratio); // 长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h,matrix,true);  
        return resizeBmp;  
    }  
	/**
	 * 设置一定字符串颜色
	 * @param color
	 * @param start
	 * @param end
	 * @param content
	 * @return
	 */
	public static SpannableStringBuilder getColorString(int color, int start, int end, String content){
		SpannableStringBuilder style = new SpannableStringBuilder(content);
		// end is exclusive, so start 0 and end 2 color the first two characters. With
		// SPAN_EXCLUSIVE_INCLUSIVE, text later inserted right after end also takes the color, but
		// text inserted at start does not.
		style.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}
	
	/**
	 * 设置一定字符串颜色
	 * @param color 颜色
	 * @param pos   所要改变的字符的位置
	 * @param content
	 * @return
	 */
	public static SpannableStringBuilder getColorString(int color, int[] pos, String content){
		SpannableStringBuilder style = new SpannableStringBuilder(content);
		try {
			if (pos != null && pos.length > 0) {
				for (int i = 0; i < pos.length; i++) {
					// Each position colors a single character, [pos, pos+1), so {0,2} on "abcd"
					// colors a and c. An out-of-range position throws; the exception is logged and
					// the spans set before it are kept.
					style.setSpan(new ForegroundColorSpan(color), pos[i],pos[i] + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			}
		} catch (Exception e) {
			AppLogs.printException("devuser", e);
		}
		return style;
	}
	public static String getFileDataString(InputStream is, String charset) {

		ByteArrayOutputStream byteOut = null;
		// Reads the whole stream into memory in 1 KB chunks, then decodes it with charset. A null
		// or empty charset means utf-8, and any read or decoding error gives null. The stream is
		// not closed here, so the caller keeps ownership of it.
		byte[] buff = new byte[1024];
		int count = 0;

		if (is == null) {
			return null;
		}
		if (charset == null || charset.equals("")) {
			charset = "utf-8";
		}
		try {
			byteOut = new ByteArrayOutputStream();
			while ((count = is.read(buff)) != -1) {
				byteOut.write(buff, 0, count);
			}
			return new String(byteOut.toByteArray(), charset);
		} catch (Exception e) {
			return null;
		} finally {
			if (byteOut != null) {
				try {
					byteOut.close();
					byteOut = null;
				} catch (Exception e) {
					byteOut = null;
				}
			}
		}
	}

	/**
	 * 
	 * 简单读取文件数据(文件较小时,内存足够才调用此方法).
	 * 
	 * @param filepath
	 *            文件路径.
	 * @param charset
	 *            文件编码,null 默认设置为utf-8.
	 * @return 文件字符串, 读取失败时返回null.
	 */

	public static String getFileDataString(String filepath, String charset) {

		// Opens the file, delegates to the stream overload, and closes its own stream in finally.
		// A missing file gives null.
		File file = new File(filepath);

		FileInputStream is = null;
		if (file != null) {
			try {
				is = new FileInputStream(file);
				return getFileDataString(is, charset);
			} catch (Exception e) {
				return null;
			} finally {
				if (is != null) {
					try {
						is.close();
						is = null;
					} catch (IOException e) {
						is = null;
					}
				}
			}
		}
		return null;
	}

	public static String getFileDataString(InputStream is) {
		// Stream overload with the charset fixed to utf-8.
		return getFileDataString(is, "utf-8");
	}
//	 得到手机本身对应的运行商
	public static String getLocalMobileOper(String mobile,Boolean iShort) {
		// Matches the start of mobile against three prefix groups in order and returns that
		// group's carrier name, short or full depending on iShort. An unmatched prefix gives null,
		// and mobile must be non-null.
		if((mobile.startsWith("133")) || (mobile.startsWith("142")) || (mobile.startsWith("144")) || (mobile.startsWith("146")) 
				|| (mobile.startsWith("148")) || (mobile.startsWith("149")) || (mobile.startsWith("153")) 
				|| (mobile.startsWith("180")) || (mobile.startsWith("181")) || (mobile.startsWith("189"))
				|| (mobile.startsWith("173")) || (mobile.startsWith("177")) || (mobile.startsWith("190")) 
				|| (mobile.startsWith("191")) || (mobile.startsWith("193")) || (mobile.startsWith("199"))){
					return iShort==true?"电信":"中国电信";
		}
		
		if((mobile.startsWith("130")) || (mobile.startsWith("131")) || (mobile.startsWith("132")) 
				|| (mobile.startsWith("141")) || (mobile.startsWith("143")) || (mobile.startsWith("145")) 
				|| (mobile.startsWith("155")) || (mobile.startsWith("156")) || (mobile.startsWith("185")) 
				|| (mobile.startsWith("186")) || (mobile.startsWith("166")) || (mobile.startsWith("175")) 
				|| (mobile.startsWith("176")) || (mobile.startsWith("196"))){
					return iShort==true?"联通":"中国联通";
		}
		
		if((mobile.startsWith("134")) || (mobile.startsWith("135")) || (mobile.startsWith("136")) 
				|| (mobile.startsWith("137")) || (mobile.startsWith("138")) || (mobile.startsWith("139")) 
				|| (mobile.startsWith("140")) || (mobile.startsWith("147")) || (mobile.startsWith("151")) 
				|| (mobile.startsWith("152")) || (mobile.startsWith("157")) || (mobile.startsWith("158")) 
				|| (mobile.startsWith("159")) || (mobile.startsWith("182")) || (mobile.startsWith("183")) 
				|| (mobile.startsWith("187")) || (mobile.startsWith("188")) || (mobile.startsWith("150"))
				|| (mobile.startsWith("172")) || (mobile.startsWith("178")) || (mobile.startsWith("184")) 
				|| (mobile.startsWith("195")) || (mobile.startsWith("197")) || (mobile.startsWith("198"))){
					return iShort==true?"移动":"中国移动";
		}
		return null;
	}
	/**
	 * 根据包名，判断是否安装该应用
	 * @param context 环境信息
	 * @param pageName 包名
	 * @return true 为安装，false为未安装
	 */
	public static boolean isAvilible(Context context, String pageName) {
		final PackageManager packageManager = context.getPackageManager();
		// Lists every installed package and checks for an exact, case-sensitive package-name
		// match.
		final List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		final List<String> pagename = new ArrayList<String>();
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				pagename.add(packageInfos.get(i).packageName);
			}
		}
		return pagename.contains(pageName);
	}
//	禁止EditText弹出输入法但保留光标
	public static void setEditViewNoInputCanShowCursor(Activity activity ,final EditText m_centerText){
		// On API 10 and below the input type is set to TYPE_NULL for good, so the keyboard never
		// appears.
		if (Build.VERSION.SDK_INT <= 10) {
			m_centerText.setInputType(InputType.TYPE_NULL);
		} else {
			m_centerText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// On newer versions each touch runs with TYPE_NULL, so the cursor moves
					// without opening the keyboard, and then the original input type is restored.
					// Returning true consumes the event, so the view's default handling does not
					// run it a second time.
					int inType = m_centerText.getInputType();
					m_centerText.setInputType(InputType.TYPE_NULL);
					m_centerText.onTouchEvent(event);
					m_centerText.setInputType(inType);
					return true;
				}
			});
		}
	}
	/**
	 * 增加快捷方式到桌面
	 * @param context
	 * @param drawableId 图标资源ID
	 */
	public static void addShortcut(Context context,int drawableId) {
		/**
		 * 获取应用的启动Intent
		 */
		PackageManager packageManager = context.getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(context
				.getPackageName());
		
		

		// Asks the launcher by broadcast to add a home-screen shortcut. It has a fixed title, uses
		// the given drawable as its icon, and fires this app's launch intent.
		String ACTION_ADD_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
		Intent sender = new Intent(ACTION_ADD_SHORTCUT);

		Intent.ShortcutIconResource resource = Intent.ShortcutIconResource
				.fromContext(context, drawableId);
		// 快捷方式的标题
		sender.putExtra(Intent.EXTRA_SHORTCUT_NAME, "快捷方式");
		// 快捷方式的图标
		sender.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, resource);
		// 快捷方式的动作
		sender.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		context.sendBroadcast(sender);
	}
	public static CharSequence getCopryString(Context context){
		// Uses the older android.text ClipboardManager and returns whatever text the clipboard
		// holds.
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		return cmb.getText();
	}
	public static boolean checkIntArrayContains(int[] ids,int id){
		// Linear scan; ids must not be null.
		for(int i=0;i<ids.length;i++){
			if(ids[i]==id){
				return true;
			}
		}
		return false;
	}
	public static Animation AnimationSetting(Context context, View viewCtrl, int animRes) {
		try {
			// Loads the animation, attaches it and makes the view visible. Any failure, such as a
			// bad resource id, is logged and gives null.
			Animation mAnimation = AnimationUtils.loadAnimation(context, animRes);
			viewCtrl.setAnimation(mAnimation);
			viewCtrl.setVisibility(View.VISIBLE);
			return mAnimation;
		} catch (Exception e) {
			AppLogs.printException(e);
			return null;
		}
	}
	public static int getScreenWidth() {
		// Measured once from the default display and kept for the process, so later size changes
		// such as rotation are not picked up.
		if (screenWidth == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			     ((WindowManager) WeiHuaPaaSInterface.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			        screenWidth = dm.widthPixels;
        }
		return screenWidth;
	}
	public static int getScreenHeight(){
		// Cached once, the same way as getScreenWidth.
		if(screenHeight==0){
			DisplayMetrics dm = new DisplayMetrics();
		    ((WindowManager) WeiHuaPaaSInterface.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		    screenHeight=dm.heightPixels;
		}
		return screenHeight;
		
	}
}
