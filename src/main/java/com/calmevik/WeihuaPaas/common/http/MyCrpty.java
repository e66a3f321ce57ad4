/*
 * Holds one shared static server key and passes string data through it, alongside hex MD5 digests
 * and a reversible XOR scramble. The one-argument encrypt and decrypt calls hand the current key
 * to BBXXPP's CustAmuIExt and CustAmuOExt, and the two-argument forms take the key from the
 * caller. m_serverKey starts empty, init sets it to the sixteen key fields joined, and any
 * getServerKey(false) overwrites it with the MD5 of the stored username and password. Each
 * one-argument call uses whichever value was set last, including the null left by resetSeverCrpty.
 */
package com.calmevik.WeihuaPaas.common.http;

import com.calmevik.WeihuaPaas.common.file.AppLogs;
import com.calmevik.WeihuaPaas.common.file.SharePreferenceHelp;
import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSInterface;
import com.calmevik.sjb.tcp.BBXXPP;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MyCrpty
{
	static String key1="P";
	static String key2="L";
	static String key3="A";
	static String key4="C";
	static String key5="E";
	static String key6="H";
	static String key7="O";
	static String key8="L";
	static String key9="D";
	static String key10="E";
	static String key11="R";
	static String key12="_";
	static String key13="K";
	static String key14="E";
	static String key15="Y";
	static String key16="_";
	static String m_serverKey="";
	static String m_serverKey1="23234234";
	static String m_serverKey2="346456567657";
	static String m_serverKey3="223423423334";
	static String m_serverKey4="346456567657";
	static String m_serverKey5="346456567657";
	public static void init()
	{		
		m_serverKey=key1+key2+key3+key4+key5+key6+key7+key8+key9+key10+key11+key12+key13+key14+key15+key16;
	}
	/**获得服务器秘钥
	 * @param initDefaultSeverKey true 为默认 false为对账户计算符生成秘钥
	 */
	static String getServerKey(boolean initDefaultSeverKey)
	{
		// Passing false replaces the shared key for every later caller, including
		// getServerKey(true), until init or resetSeverCrpty runs again.
		if(!initDefaultSeverKey)
		{
			m_serverKey=MD5(SharePreferenceHelp.getInstance(WeiHuaPaaSInterface.getAppContext()).getStringValue("username")+SharePreferenceHelp.getInstance(WeiHuaPaaSInterface.getAppContext()).getStringValue("password"));
		}
		return m_serverKey;
	}
	public static void resetSeverCrpty()
	{
		m_serverKey=null;
	}
	/**服务器解密
	 * @param data
	 */
	public static String serverCrptyDecryp(String data)
	{
		// Reads the current shared key without recomputing it, so call init or getServerKey(false)
		// first; otherwise the initial empty value or null is passed on.
		return BBXXPP.getInstance().CustAmuOExt(getServerKey(true), data);
	}
	
	/**服务器解密
	 * @param data
	 */
	public static String serverCrptyDecryp(String data,String serverKey)
	{
		return BBXXPP.getInstance().CustAmuOExt(serverKey, data);
	}
	
	public static String MD5(String md5) 
	{
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(md5.getBytes("UTF-8"));
			byte[] b=md.digest();
			StringBuffer buf=new StringBuffer();
			for(int i=0;i<b.length;i++)
			{
				// Masking with 0xFF turns a negative byte into 0..255, and one-digit values get a
				// leading zero, so each byte yields exactly two hex characters: 0x0A becomes "0a",
				// -1 becomes "ff", and the whole digest is 32 characters.
				if(Integer.toHexString(0xFF & b[i]).length()==1)
				{
					buf.append("0").append(Integer.toHexString(0xFF & b[i]));
				}else{
					buf.append(Integer.toHexString(0xFF & b[i]));
				}
			}
			md5=buf.toString().toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			// Algorithm or encoding failures yield an empty string instead of an exception; a null
			// argument still throws from getBytes.
			return "";
		} catch (UnsupportedEncodingException e) {
			return "";
		} 
		return md5;
	}
	
	/**服务器加密来进行加密,加密秘钥为给定的秘钥
	 * @param data
	 */
	public static String serverCrptyEncrypt(String data,String serverkey)
	{
		return BBXXPP.getInstance().CustAmuIExt(serverkey, data);
	}
	
	
	
	/**服务器加密来进行加密,加密秘钥为当前的服务器秘钥
	 * @param data
	 */
	public static String serverCrptyEncrypt(String data)
	{
		return BBXXPP.getInstance().CustAmuIExt(getServerKey(true), data);
	}
	/**对账号与密码的MD5值拼接内容后再做MD5
	 * @param src
	 */
	public static String crptyHttpResonseParmesItem(String src)
	{
		// Both preferences are read on every call, so the result follows any change to the stored
		// username or password.
		return MD5(MD5(SharePreferenceHelp.getInstance(WeiHuaPaaSInterface.getAppContext()).getStringValue("username")+SharePreferenceHelp.getInstance(WeiHuaPaaSInterface.getAppContext()).getStringValue("password"))+src);
	}
	
	
	
	
	/**对内容的MD5值拼接key后再做MD5
	 * @param src
	 */
	public static String crptyHttpResonseParmesItem(String src,String key)
	{
		return MD5(MD5(src)+key);
	}
	
	/**
	 * 简易加密
	 * @param data
	 */
	public static String simpleCrpty(String data)
	{
		return simpleCrpty(data,(byte)0x56);
	}
	
	/**
	 * 简易加密
	 * @param data
	 */
	public static String simpleCrpty(String data,byte key)
	{
		String value = null;
		try {
			byte[] dataBytes = data.getBytes("UTF-8");
			// Only ASCII bytes are changed, so the result stays valid UTF-8 and a second pass
			// gives the input back.
			for(int index=0, len=dataBytes.length;index<len;index++)
			{
				// Both tests keep the byte in 0..127: with the default 0x56 every ASCII byte
				// flips, e.g. 'A' 0x41 becomes 0x17 and back again, while a negative key leaves
				// the data unchanged.
				if(dataBytes[index] >= 0 && (dataBytes[index] ^ key) >= 0)
				{
					dataBytes[index] ^= key;
				}
			}
			value = new String(dataBytes,"UTF-8");
		} catch (Exception e) {
			// Any failure, including a null argument, is logged and null is returned.
			AppLogs.printException(e);
		}
		return value;
		
	}
}
