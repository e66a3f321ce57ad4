/*
 * Turns a server-list JSON reply into an ordered list of SipServerInfo entries, with list order
 * deciding which server comes first. The reply must carry an "errno" of 0. Entries under "voip"
 * are kept whatever serverRegId is and are flagged true. Entries under "server" are flagged false
 * and kept or dropped according to serverRegId and their "type".
 */
package com.calmevik.WeihuaPaas.common.parseJson;

import com.calmevik.WeihuaPaas.common.file.AppLogs;
import com.calmevik.WeihuaPaas.common.util.OperateJson;
import com.calmevik.WeihuaPaas.common.util.StringUtil;
import com.calmevik.WeihuaPaas.entity.SipServerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseVoipList {

	public List<SipServerInfo> parseVoipList(String strJson, int serverRegId)
	{
		SipServerInfo sipInfo=null;
		List<SipServerInfo> sipServers = new ArrayList<SipServerInfo>();
		try 
        {
            JSONObject jObj = OperateJson.ReadJsonString(strJson, false);
	        // An unparseable reply, like a missing or nonzero "errno" below, gives an empty list
	        // rather than null.
	        if(jObj==null)
			{
				return sipServers;
			}
            if(jObj.has("errno"))
            {
            	if(jObj.getInt("errno")!=0)
            	{
            		return sipServers;
            	}
            }else
            {
            	return sipServers;
            }
            if(jObj.has("voip"))
            {
	            JSONArray mJSONArrayVoip = (JSONArray) jObj.get("voip");
	            if(mJSONArrayVoip!=null&&mJSONArrayVoip.length()>0)
	            {
	            	for(int i=0;i<mJSONArrayVoip.length();i++)
	            	{
	            		sipInfo = new SipServerInfo();
	            		JSONObject mJSONObjectVoip = (JSONObject) mJSONArrayVoip.get(i);
	            		// getString throws JSONException when a key is absent, which ends parsing
	            		// and returns the entries added so far; an empty value only skips its
	            		// setter.
	            		if(!StringUtil.stringEmpty(mJSONObjectVoip.getString("ip")))
	            		{
	            			sipInfo.setSipIp(mJSONObjectVoip.getString("ip"));
	            		}
	            		if(!StringUtil.stringEmpty(mJSONObjectVoip.getString("port")))
	            		{
	            			sipInfo.setSipPort(mJSONObjectVoip.getString("port"));
	            		}
	            		if(!StringUtil.stringEmpty(mJSONObjectVoip.getString("type")))
	            		{
	            			sipInfo.setSipType(mJSONObjectVoip.getString("type"));
	            		}
	            		sipInfo.setVoip(true);
	            		sipServers.add(sipInfo);
	            	}
	            }
            }
            
            if(jObj.has("server"))
            {
            	JSONArray mJSONArrayVoip = (JSONArray) jObj.get("server");
            	if(mJSONArrayVoip!=null&&mJSONArrayVoip.length()>0)
            	{
            		for(int i=0;i<mJSONArrayVoip.length();i++)
            	    {
	            		sipInfo = new SipServerInfo();
	            		sipInfo.setVoip(false);
	            		JSONObject mJSONObjectVoip = (JSONObject) mJSONArrayVoip.get(i);
	            		if(!StringUtil.stringEmpty(mJSONObjectVoip.getString("ip")))
	            		{
	            			sipInfo.setSipIp(mJSONObjectVoip.getString("ip"));
	            		}
	            		if(!StringUtil.stringEmpty(mJSONObjectVoip.getString("port")))
	            		{
	            			sipInfo.setSipPort(mJSONObjectVoip.getString("port"));
	            		}
	            		if(!StringUtil.stringEmpty(mJSONObjectVoip.getString("type")))
	            		{
	            			sipInfo.setSipType(mJSONObjectVoip.getString("type"));
	            		}
	            		// serverRegId 0 keeps both kinds, 1 keeps only "tcp" and 2 keeps only the
	            		// rest, and any other value drops every "server" entry; the match on "tcp"
	            		// is case-sensitive.
	            		if(!StringUtil.stringEmpty(mJSONObjectVoip.getString("type"))&&mJSONObjectVoip.getString("type").equals("tcp"))
	            		{
	            			if(serverRegId == 1 || serverRegId == 0)//尝试用TCP协议
	            			{
	            				// Each "tcp" entry is inserted at the front, so later ones precede
	            				// earlier ones and all precede "voip" entries: with serverRegId 0,
	            				// voip [A] and server [T1 tcp, U udp, T2 tcp], the list becomes
	            				// [T2, T1, A, U].
	            				sipServers.add(0, sipInfo);//添加到首位
	            			}
	            		}else
	            		{
	            			if(serverRegId == 2 || serverRegId == 0)//尝试用非TCP协议
	            			{
	            				sipServers.add(sipInfo);//添加到末尾
	            			}
	            		}
	            	}
            	}
            }
        } catch (JSONException e) {
           e.printStackTrace();
           AppLogs.printException(e);
        }
		
		return sipServers;
	}
}
