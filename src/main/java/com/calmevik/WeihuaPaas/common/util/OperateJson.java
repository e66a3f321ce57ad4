/*
 * Parses JSON text into org.json objects and reads values with fallbacks. A null object or a
 * missing key yields the given default, or null, instead of throwing.
 */
package com.calmevik.WeihuaPaas.common.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将JSON字符串转换成JSONObject或JSONObject对象
 * 
 */
public class OperateJson {
	public static JSONObject ReadJsonString(String jsonString,boolean iDefalt){
        try {
        	// Keeps only the text from the first "{" to the last "}", so 'x{"a":1}y' parses as
        	// {"a":1}. With no brace, null input or bad JSON, the exception is caught and iDefalt
        	// chooses between an empty object and null.
        	int p1 = jsonString.indexOf("{");
    		int p2= jsonString.lastIndexOf("}");
    		jsonString=jsonString.substring(p1, p2+1);
            return new JSONObject(jsonString);
        } catch (Exception e) {
        	if(iDefalt==true){
        		return new JSONObject();
        	}
            return null;
        }
  	}
//	获取双精度浮点类型
	public static double getDouble(JSONObject dataJson,String name,double defaultValue){
		if(dataJson != null){
			return dataJson.optDouble(name,defaultValue);
		}
		return defaultValue;
	}
	//	获取整型数
	public static int getInt(JSONObject dataJson,String name,int defaultValue){
		if(dataJson != null){
			return dataJson.optInt(name,defaultValue);
		}
		return defaultValue;
	}
	//	获取长整型数
	public static long getLong(JSONObject dataJson,String name,long defaultValue){
		if(dataJson != null){
			return dataJson.optLong(name,defaultValue);
		}
		return defaultValue;
	}
	public static String getString(JSONObject dataJson,String name){
		// A missing key or a null object gives null.
		return getString(dataJson,name,null);
	}
	public static String getString(JSONObject dataJson,String name,String defaultString){
		if(dataJson != null){
			return dataJson.optString(name,defaultString);
		}
		return defaultString;
	}
// 获取JSONArray对象
	public static JSONArray getJSONArray(JSONObject dataJson,String name){
		if(dataJson != null){
			return dataJson.optJSONArray(name);
		}
		return null;
	}
//	获取JSONObject对象
	public static JSONObject getJSONObject(JSONObject dataJson,String name){
		if(dataJson != null){
			return dataJson.optJSONObject(name);
		}
		return null;
	}
	//	获取JSONObject对象
	public static JSONObject getJSONObject(JSONArray jsonArr,int index){
		if(jsonArr != null){
			return jsonArr.optJSONObject(index);
		}
		return null;
	}
}
