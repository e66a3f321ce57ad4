package com.zalvolio.children.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * The access token string parsed as JSON. Only the user id is read; the token's other keys are
 * ignored.
 */
public class AccessTokenObj {

    @SerializedName("user_id")
    private Integer userId;

    public Integer getUserId() {
        return userId;
    }
}
