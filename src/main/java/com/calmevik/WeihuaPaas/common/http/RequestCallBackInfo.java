package com.calmevik.WeihuaPaas.common.http;

public class RequestCallBackInfo 
{
	public Boolean requestStatus=false;//请求成功状态 true为成功    false为失败 使用此方法的判断时候必须是 if(info.requestStatus)
	public int  serverStatusCode=500;	
	public String m_LastModfied=null;//lastModified
	public String errorInfo="";//错误信息
	public String serverCallBackInfo="";//服务器返回信息	
	public String serverPathFilePath="";//文件存储位置信息
	public Object object;//其它需要返回的数据信息
}
