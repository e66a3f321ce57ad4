/*
 * Keeps a process-wide logging level and log type in static fields, which initLogs sets from the
 * debug flag. checkCanWriteLog compares a message's type code against a threshold chosen by that
 * level. The printLog overloads send text to Android's Log only in debug builds, with WARN used
 * when no level is given. The two nested enums map fixed integer codes to levels and types, and
 * can turn a code back into a value.
 */
package com.calmevik.WeihuaPaas.common.file;

import android.annotation.SuppressLint;
import android.util.Log;

import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSInterface;

/**
 * 日志类
 * 
 */
public class AppLogs {

	/**
	 * These defaults allow everything until initLogs calls setDefault, which overwrites both
	 * fields.
	 */
	static LogsLevel m_level = LogsLevel.All;
	static LogsType m_logType = LogsType.Normal;
	/**
	 * 1024 * 1024 * 5 is 5,242,880 bytes, which is 5 MiB.
	 */
	static final long m_maxFileLength = 1024 * 1024 * 5;
	
	/**
	 * Outside debug, both fields become NONE, so checkCanWriteLog returns false for every type.
	 */
	static void setDefault(){
		if(WeiHuaPaaSInterface.isDebug){
			m_level = LogsLevel.All;
			m_logType = LogsType.Normal;
		}else{
			m_level = LogsLevel.NONE;
			m_logType = LogsType.NONE;
		}
	}
	
	public static void initLogs(){
		setDefault();
	}

	/**
	 * 检查是否可写
	 */
	public static boolean checkCanWriteLog(LogsType type) {
		// If either field is NONE, the method rejects at once. Past this point, only m_level picks
		// the threshold.
		if (m_level.getCode() == LogsLevel.NONE.getCode() || m_logType.getCode() == LogsType.NONE.getCode() ) {
			return false;
		}
		boolean isAllow = false;
		// For example, level Comm with type UI gives 3 >= 2, so it is allowed, while Socket_comm
		// gives 1 < 2, so it is denied. Level Program admits every type except NONE, and level
		// Normal admits only Normal.
		switch (m_level) {
		case All:
			isAllow = true;
			break;
		case Program:
			if (type.getCode() >= LogsType.Socket_comm.getCode()) {
				isAllow = true;
			}
			break;
		case Comm:
			if (type.getCode() >= LogsType.Comm.getCode()) {
				isAllow = true;
			}
			break;
		case UI:
			if (type.getCode() >= LogsType.UI.getCode()) {
				isAllow = true;
			}
			break;
		case Normal:
			if (type.getCode() >= LogsType.Normal.getCode()) {
				isAllow = true;
			}
			break;

		default:
			break;
		}

		return isAllow;
	}
	
	
	public static void writeLog(LogsType type, String msg) {
	}

	public static void writeLog(LogsType type, String title, String msg) {
	}

	@SuppressLint("SimpleDateFormat") 
	public static void writeLog(LogsType type, String title, String msg, Exception err) {
	}

	public static void printWeihuaLog(String msg){
	}
	
	public static void printLog(String msg){
	}
	
	/**
	 * The result is FileManager.LOG_PATH followed by "/vLog.x".
	 */
	public static String getLogPath(){
		return FileManager.LOG_PATH + "/vLog.x";
	}
	
	public static void printLog(String title, String msg) {
		printLog(Log.WARN, title, msg);
	}
	
	public static void printLog(int level, String title, String msg) {
		// Nothing is printed outside debug or when msg is null. The title becomes the Log tag.
		if(WeiHuaPaaSInterface.isDebug && msg !=null){
			switch (level) {
	        case Log.VERBOSE:
	            Log.v(title, msg);
	            break;
	        case Log.DEBUG:
	            Log.d(title, msg);
	            break;
	        case Log.INFO:
	            Log.i(title, msg);
	            break;
	        case Log.WARN:
	            Log.w(title, msg);
	            break;
	        case Log.ERROR:
	            Log.e(title, msg);
	            break;
	        // Any other int, such as Log.ASSERT, is printed as a warning.
	        default:
	             Log.w(title, msg);
	            break;
	        }
		}
	}
	
	public static void printException(Exception ex){
	}
	
	public static void printException(String title, Exception ex){
	}
	
	public static void uploadLog() {
	}
	
	
	public static void uploadErrorMsg(String content){
	}
	
	public enum LogsLevel{
		NONE(0),
		Program(1),
		Comm(2),
		UI(3),
		Normal(4),
		All(5);
		
		private int code = 0;
		
		private LogsLevel(int code){
			this.code = code;
		}
		
		public int getCode(){
			return code;
		}
		
		/**
		 * This is a linear search over values(). An unknown code, such as 9, gives NONE rather
		 * than null.
		 */
		public static LogsLevel valueOfDefault(int code){
			for (LogsLevel type:values()) {
				if (type.getCode() == code) {
					return type;
				}
			}
			return LogsLevel.NONE;
		}
	}
	
	public enum LogsType{
		NONE(0),
		Socket_comm(1),
		Comm(2),
		UI(3),
		Normal(4);
		
		private int code = 0;
		
		private LogsType(int code){
			this.code = code;
		}
		
		public int getCode(){
			return code;
		}
		
		/**
		 * Works the same as the level lookup: unmatched codes return NONE, never null.
		 */
		public static LogsType valueOfDefault(int code){
			for (LogsType type: LogsType.values()) {
				if (type.getCode() == code) {
					return type;
				}
			}
			return LogsType.NONE;
		}
	}


}
