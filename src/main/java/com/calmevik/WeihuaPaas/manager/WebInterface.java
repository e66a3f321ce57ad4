/*
 * Gets the SIP server list and the voice adapter settings over HTTP and caches results in shared
 * preferences. getVoipList fetches the raw server-list response and caches it under voipList. When
 * the fetch fails or the cache is wanted, it falls back on parseVoipList. That method parses the
 * cached text again or, if nothing is stored, builds a two-entry default list from random host
 * names resolved through DNS. getGKInfo fetches the gateway configuration; when its adapter object
 * differs from the stored voice_adapter, it writes the adapter to voice_adapter_new and asks
 * SipManager to apply it, and getGKInfoByZL does that write with an empty object.
 */
package com.calmevik.WeihuaPaas.manager;

import android.util.Log;

import com.calmevik.WeihuaPaas.common.file.AppLogs;
import com.calmevik.WeihuaPaas.common.file.SharePreferenceHelp;
import com.calmevik.WeihuaPaas.common.http.HttpNet;
import com.calmevik.WeihuaPaas.common.http.RequestCallBackInfo;
import com.calmevik.WeihuaPaas.common.parseJson.ParseVoipList;
import com.calmevik.WeihuaPaas.common.util.OperateJson;
import com.calmevik.WeihuaPaas.common.util.StringUtil;
import com.calmevik.WeihuaPaas.entity.SipServerInfo;
import com.calmevik.WeihuaPaas.interfaces.WeiHuaPaaSInterface;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接Web端接口
 */
public class WebInterface {
    /**
     * 1.从服务器获取voip_list
     */
    public List<SipServerInfo> getVoipList(boolean wantCache) {
        // The network is skipped only when a cached list exists and the caller asked for it; an
        // empty cache forces a fetch even when wantCache is true.
        if (StringUtil.stringEmpty(
                SharePreferenceHelp.getInstance(WeiHuaPaaSInterface.getAppContext()).getStringValue("voipList")) || !wantCache) {
            HttpNet httpNet = new HttpNet();
            // Blocking GET; the address goes through stubs.ServerSetting.apply before the request
            // is made.
            RequestCallBackInfo requestCallBack = httpNet.runGetHttp(stubs.ServerSetting.apply("http://203.0.113.10:8080/api/getserverlist.jsp"));
            // Success needs both a completed request and HTTP 200; any other outcome drops to the
            // fallback at the end of the method.
            if (requestCallBack.requestStatus
                    && requestCallBack.serverStatusCode == 200) {
                String serverInfo = requestCallBack.serverCallBackInfo;
                if (!StringUtil.stringEmpty(serverInfo)) {
                    ParseVoipList parseVoipList = new ParseVoipList();
                    // Parsed with transType 1, the same value both fallback paths pass to
                    // parseVoipList.
                    List<SipServerInfo> serverIp = parseVoipList.parseVoipList(serverInfo, 1);
                    if (serverIp != null && serverIp.size() > 0) {
                        AppLogs.printLog("WebInterface.java", "请求服务器列表成功,size: " + serverIp.size());
                        // 缓存list
                        SharePreferenceHelp share = SharePreferenceHelp
                                .getInstance(WeiHuaPaaSInterface.getAppContext());
                        // The raw response text is cached, not the parsed list, so parseVoipList
                        // can parse it again later with any transType; nothing is cached when
                        // parsing gives null or an empty list.
                        share.setStringValue("voipList", serverInfo);
                        return serverIp;
                    }
                }
            }
        } else {
            AppLogs.printLog("WebInterface.java", "缓存读出 parseVoipList(1)");
            return parseVoipList(1);
        }
        // Reached when the request, status, body or parse fails: serves the previously cached list
        // if there is one, otherwise the default servers.
        return parseVoipList(1);
    }

    /**
     * 2.从缓存中 获取voipList并解析
     */
    public List<SipServerInfo> parseVoipList(int transType) {
        // Reads the raw server-list text that getVoipList caches; an empty value means no fetch
        // has succeeded yet.
        SharePreferenceHelp share = SharePreferenceHelp.getInstance(WeiHuaPaaSInterface.getAppContext());
        String voipString = share.getStringValue("voipList");
        if (StringUtil.stringEmpty(voipString)) {
            AppLogs.printLog("WebInterface.java", "缓存中未保存voipList,使用默认服务器列表");
            return getDefaultServerIp(transType);
        } else {
            AppLogs.printLog("WebInterface.java", "从缓存中读出voipList,并保存到列表");
            ParseVoipList parseVoipList = new ParseVoipList();
            return parseVoipList.parseVoipList(voipString, transType);
        }
    }

    /**
     * 服务器默认列表ip
     */
    public List<SipServerInfo> getDefaultServerIp(int transType) {
        // Builds exactly two entries on port 5066; each host is picked and resolved on its own, so
        // both entries may name the same server.
        List<SipServerInfo> serverList = new ArrayList<SipServerInfo>();
        // Each call resolves a random host name through DNS, which blocks until the lookup ends; a
        // failed lookup gives an empty string.
        String ip1 = getHostAdress(getRandromNum());
        String ip2 = getHostAdress(getRandromNum());
        // Failed lookups fall back to fixed addresses, so no entry is left with an empty host.
        if(StringUtil.stringEmpty(ip1)){
        	ip1 = "203.0.113.11";
        }
        if(StringUtil.stringEmpty(ip2)){
        	ip2 = "203.0.113.12";
        }
        // transType 1 selects tcp; every other value, including 0 or a negative number, selects
        // udp.
        if (transType == 1) {
            serverList.add(new SipServerInfo(ip1, "5066", "tcp", false));
            serverList.add(new SipServerInfo(ip2, "5066", "tcp", false));
        } else {
            serverList.add(new SipServerInfo(ip1, "5066", "udp", false));
            serverList.add(new SipServerInfo(ip2, "5066", "udp", false));
        }
        return serverList;
    }

    /**
     * Returns a host name chosen uniformly from the ten below, using a fresh Random on each call.
     */
    public static String getRandromNum() {
        String[] list = new String[]{"sip1.server1.example", "sip2.server1.example",
                "sip1.server2.example", "sip2.server2.example",
                "sip1.server3.example", "sip2.server3.example",
                "sip1.server4.example", "sip2.server4.example",
                "sip1.server5.example", "sip2.server5.example"};
        Random random = new Random();
        return list[random.nextInt(list.length)];
    }

    /**
     * 根据hostname 获取ip地址
     */
    public static String getHostAdress(String hostName) {
        InetAddress inetAddress;
        try {
            // Resolves the name through DNS, or parses it directly if it is already a literal
            // address.
            inetAddress = InetAddress.getByName(hostName);
        } catch (UnknownHostException e) {
            // An unresolvable name returns an empty string, which getDefaultServerIp replaces with
            // a fixed address.
            return "";
        }
        return inetAddress.getHostAddress();

    }

    /**
     * 检测当前是否有效的服务器列表
     */
    public boolean checkVoipInfo() {
        SharePreferenceHelp share = SharePreferenceHelp.getInstance(WeiHuaPaaSInterface.getAppContext());
        String voipString = share.getStringValue("voipList");
        // True as soon as any server-list text is cached; the text itself is not parsed or checked
        // here.
        if (!StringUtil.stringEmpty(voipString)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 从服务器获取网关配置
     */
    public static void getGKInfo() {
        HttpNet httpNet = new HttpNet();
        // Fetches the gateway configuration; a failed request, a non-200 status or an empty body
        // leaves the stored settings untouched.
        RequestCallBackInfo requestCallBack = httpNet.runGetHttp(
                "http://config.example/system/gkconfig.php?mode=noserver");
        if (requestCallBack.requestStatus
                && requestCallBack.serverStatusCode == 200) {
            String serverInfo = requestCallBack.serverCallBackInfo;
            if (!StringUtil.stringEmpty(serverInfo)) {
                Log.e("zl", "gkconfig:" + serverInfo);
                // A parse failure gives null and ends the method with nothing stored.
                JSONObject object = OperateJson.ReadJsonString(serverInfo, false);
                // Stays -1 if errno cannot be read as an int, which then fails the errno == 0
                // check below.
                int errorCode = -1;
                if (object == null) {
                    return;
                }
                if (object.has("errno")) {
                    try {
                        errorCode = object.getInt("errno");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if (errorCode == 0) {
                        if (object.has("adapter")) {
                            try {
                                JSONObject adapter = object.getJSONObject("adapter");
                                if (adapter != null) {
                                    // The adapter is compared as serialized text, so any
                                    // difference in that text counts as a change.
                                    String newAdapterString = adapter.toString();
                                    SharePreferenceHelp psh = SharePreferenceHelp.getInstance(WeiHuaPaaSInterface.getAppContext());
                                    String localAdapterString = psh.getStringValue("voice_adapter");
                                    // Only a difference from voice_adapter triggers an update: the
                                    // new value goes to voice_adapter_new and SipManager is
                                    // notified, while voice_adapter itself is not written here.
                                    if (!localAdapterString.equals(newAdapterString)) {
                                        Log.e("zl", "***** voice_adapter :" + localAdapterString);
                                        Log.e("zl", "***** voice_adapter_new :" + newAdapterString);
                                        psh.setStringValue("voice_adapter_new", newAdapterString);
                                        SipManager.getInstance().setNewVoiceAdaper();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 清空语音适配配置，并通知SipManager更新
     */
    public static void getGKInfoByZL() {
        // No request or comparison is made: an empty JSON object is always written as the pending
        // adapter and SipManager is notified.
        SharePreferenceHelp psh = SharePreferenceHelp.getInstance(WeiHuaPaaSInterface.getAppContext());
        String newAdapterString = "{}";
        psh.setStringValue("voice_adapter_new", newAdapterString);
        SipManager.getInstance().setNewVoiceAdaper();
    }

}
