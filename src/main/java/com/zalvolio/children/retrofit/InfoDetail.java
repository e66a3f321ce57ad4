package com.zalvolio.children.retrofit;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One voice message of a group. userType 0 is an app user (userId a user id), 1 the terminal's
 * elder (userId an elder id). timeLength is in seconds; playTime counts the downloads of the file.
 */
public class InfoDetail {

    @SerializedName("id")
    private Integer infoIndex;

    @SerializedName("group_id")
    private Integer groupId;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("user_type")
    private int userType;

    @SerializedName("time_length")
    private int timeLength;

    @SerializedName("play_time")
    private int playTime;

    @SerializedName("file_name")
    private String fileName;

    @SerializedName("download_url")
    private String downLoadUrl;

    @SerializedName("add_time")
    private Date addTime;

    public Integer getInfoIndex() {
        return infoIndex;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public int getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public int getPlayTime() {
        return playTime;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public Date getAddTime() {
        return addTime;
    }
}
