/*
 * Gson target for the profile answer: five read-only fields filled from the keys in their
 * annotations.
 */
package com.zalvolio.children.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user's profile. sex is 1 男, 2 女, 0 not set.
 */
public class MyAccountObj {

    @SerializedName("name")
    private String name;

    /**
     * Boxed: null when the key is absent, which is not the same as 0.
     */
    @SerializedName("sex")
    private Integer sex;

    /**
     * Kept as the server's text; the date format of the Gson instances does not apply to a String
     * field.
     */
    @SerializedName("birthday")
    private String birthday;

    @SerializedName("address")
    private String address;

    @SerializedName("image_url")
    private String imageUrl;

    public String getName() {
        return name;
    }

    public Integer getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAddress() {
        return address;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
