package com.zalvolio.children.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a group's "users" list; role 1 is the group's manager, 0 a member. The member lists
 * are stored as JSON and read back, so the keys serve both ways.
 */
public class UserObj implements Comparable<UserObj> {

    @SerializedName("user_id")
    private Integer userId;

    @SerializedName("name")
    private String userName;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("role")
    private Integer role;

    public Integer getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getRole() {
        return role;
    }

    /**
     * The manager first, then the members in the order they joined (ascending user id).
     */
    @Override
    public int compareTo(UserObj other) {
        if (role.intValue() != other.role.intValue()) {
            return other.role.intValue() - role.intValue();
        }
        return userId.compareTo(other.userId);
    }
}
