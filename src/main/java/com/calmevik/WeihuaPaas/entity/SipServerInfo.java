/*
 * Plain holder for one SIP server. The port is kept as a String, so no number check happens here,
 * and voip stays false when the empty constructor is used.
 */
package com.calmevik.WeihuaPaas.entity;

/**
 * SIP服务器信息：地址、端口、传输方式（tcp/udp）及是否为voip服务器
 */
public class SipServerInfo {
    private String sipIp;
    private String sipPort;
    private String sipType;
    private boolean voip;

    public SipServerInfo() {
    }

    /**
     * Fills all four fields at once; null strings are stored as given.
     */
    public SipServerInfo(String sipIp, String sipPort, String sipType, boolean voip) {
        this.sipIp = sipIp;
        this.sipPort = sipPort;
        this.sipType = sipType;
        this.voip = voip;
    }

    public void setSipIp(String sipIp) {
        this.sipIp = sipIp;
    }

    public void setSipPort(String sipPort) {
        this.sipPort = sipPort;
    }

    public void setSipType(String sipType) {
        this.sipType = sipType;
    }

    public void setVoip(boolean voip) {
        this.voip = voip;
    }
}
