package com.zalvolio.children.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of userLogin. The access token is itself a JSON string (see AccessTokenObj); the alias
 * is the push alias of this user.
 */
public class LoginObj {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("sip_info")
    private SipInfoObj sipInfoObj;

    @SerializedName("alias")
    private String alias;

    public String getAccessToken() {
        return accessToken;
    }

    public SipInfoObj getSipInfoObj() {
        return sipInfoObj;
    }

    public String getAlias() {
        return alias;
    }
}
