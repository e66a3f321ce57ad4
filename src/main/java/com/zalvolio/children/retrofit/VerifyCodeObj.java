package com.zalvolio.children.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * Key returned by getVerifyCode. It is sent back as verify_code_key with the code in userLogin.
 */
public class VerifyCodeObj {

    @SerializedName("verify_code_key")
    private String verifyCodeKey;

    public VerifyCodeObj(String verifyCodeKey) {
        this.verifyCodeKey = verifyCodeKey;
    }

    public String getVerifyCodeKey() {
        return verifyCodeKey;
    }

    public void setVerifyCodeKey(String verifyCodeKey) {
        this.verifyCodeKey = verifyCodeKey;
    }
}
