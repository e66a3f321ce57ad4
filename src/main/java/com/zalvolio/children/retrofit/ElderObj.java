package com.zalvolio.children.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a group's "elders" list. The member lists are stored as JSON and read back, so the
 * keys serve both ways. elderId is an int so that == compares values.
 */
public class ElderObj {

    @SerializedName("elder_id")
    private int elderId;

    @SerializedName("name")
    private String name;

    @SerializedName("image_url")
    private String imageUrl;

    public int getElderId() {
        return elderId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
