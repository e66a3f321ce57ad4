package com.zalvolio.children.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a group's help records, with the group's total record count for paging.
 */
public class HelpResponseObj {

    @SerializedName("total_count")
    private int titalCount;

    @SerializedName("records")
    private List<HelpRecordObj> helpRecordList;

    public int getTitalCount() {
        return titalCount;
    }

    public List<HelpRecordObj> getHelpRecordList() {
        return helpRecordList;
    }
}
