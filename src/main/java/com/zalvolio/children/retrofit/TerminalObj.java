package com.zalvolio.children.retrofit;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of a group's "terminals" list. The wrapper types stay null when their keys are absent
 * from the response.
 */
public class TerminalObj {
    @SerializedName("index")
    private Integer terminalIndex;

    /**
     * "online" is kept as an Integer and is null when missing. Unboxing it without a check throws.
     */
    @SerializedName("online")
    private Integer onlineStatus;

    @SerializedName("terminal_id")
    private String terminalId;

    @SerializedName("terminal_sn")
    private String terminalSn;

    @SerializedName("terminal_alias")
    private String terminalAlias;

    /**
     * Nested DeviceObj entries from "devices". Null, not empty, when the key is missing.
     */
    @SerializedName("devices")
    private List<DeviceObj> deviceList;

    public Integer getTerminalIndex() {
        return terminalIndex;
    }

    public void setTerminalIndex(Integer terminalIndex) {
        this.terminalIndex = terminalIndex;
    }

    public Integer getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(Integer onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTerminalSn() {
        return terminalSn;
    }

    public void setTerminalSn(String terminalSn) {
        this.terminalSn = terminalSn;
    }

    public String getTerminalAlias() {
        return terminalAlias;
    }

    public void setTerminalAlias(String terminalAlias) {
        this.terminalAlias = terminalAlias;
    }

    public List<DeviceObj> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceObj> deviceList) {
        this.deviceList = deviceList;
    }
}
