package com.zalvolio.children.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * SIP account details. The port arrives as a String, so callers must parse it themselves.
 */
public class SipInfoObj {

    @SerializedName("user_name")
    private String sipName;

    @SerializedName("password")
    private String sipPassword;

    @SerializedName("ip")
    private String sipServerIp;

    @SerializedName("port")
    private String sipPort;

    /**
     * Used for building the object in code. Parsing fills the fields through the JSON keys
     * "user_name", "password", "ip" and "port".
     */
    public SipInfoObj(String sipName, String sipPassword, String sipServerIp, String sipPort) {
        this.sipName = sipName;
        this.sipPassword = sipPassword;
        this.sipServerIp = sipServerIp;
        this.sipPort = sipPort;
    }

    public String getSipName() {
        return sipName;
    }

    public void setSipName(String sipName) {
        this.sipName = sipName;
    }

    public String getSipPassword() {
        return sipPassword;
    }

    public void setSipPassword(String sipPassword) {
        this.sipPassword = sipPassword;
    }

    public String getSipServerIp() {
        return sipServerIp;
    }

    public void setSipServerIp(String sipServerIp) {
        this.sipServerIp = sipServerIp;
    }

    public String getSipPort() {
        return sipPort;
    }

    public void setSipPort(String sipPort) {
        this.sipPort = sipPort;
    }
}
