package com.zalvolio.children.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a terminal's "devices" list. The JSON keys differ from the field names, so renaming
 * a field is safe but changing an annotation is not.
 */
public class DeviceObj {

    @SerializedName("index")
    private Integer deviceIndex;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("devices_alias")
    private String devicesAlias;

    @SerializedName("device_type")
    private String deviceType;

    public Integer getDeviceIndex() {
        return deviceIndex;
    }

    public void setDeviceIndex(Integer deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDevicesAlias() {
        return devicesAlias;
    }

    public void setDevicesAlias(String devicesAlias) {
        this.devicesAlias = devicesAlias;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
