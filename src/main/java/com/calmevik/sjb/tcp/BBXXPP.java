/*
 * Loads the native library ve04 when the class initializes and exposes its native methods through
 * one shared, lazily created instance.
 */
package com.calmevik.sjb.tcp;

public class BBXXPP{
	static
    {
		System.loadLibrary("ve04");
    }

	public native String CustAmuEncrypt(String input);
	public native  String CustAmuIExt(String typeString,String packagename);
	public native  String CustAmuOExt(String typeString,String packagename);
	public native  String CustAmExt(String typeString,String packagename);
	public native  String Amu(int type);


	/**
	 * Created on the first call to getTest or getInstance and reused afterwards; getTest passes
	 * its id straight to Amu on it.
	 */
	static BBXXPP Instance;
	public static String getTest(int id){

		if(Instance == null){
			Instance = new BBXXPP();
		}
		return Instance.Amu(id);
	}
	public static BBXXPP getInstance(){
		if(Instance == null){
			Instance = new BBXXPP();
		}
		return Instance;
	}
}
