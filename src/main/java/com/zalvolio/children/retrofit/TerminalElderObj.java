package com.zalvolio.children.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * The elder bound to a terminal, with the name of the group created for it. sex is 1 男, 2 女,
 * 0 not set.
 */
public class TerminalElderObj {

    @SerializedName("elder_id")
    private Integer elderId;

    @SerializedName("group_name")
    private String groupName;

    @SerializedName("name")
    private String elderName;

    @SerializedName("sex")
    private Integer sex;

    @SerializedName("birthday")
    private String birthday;

    @SerializedName("description")
    private String description;

    @SerializedName("image_url")
    private String imageUrl;

    public Integer getElderId() {
        return elderId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getElderName() {
        return elderName;
    }

    public Integer getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
