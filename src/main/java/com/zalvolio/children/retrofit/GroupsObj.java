/*
 * Gson target for the groups answer; each entry pairs a group id with a name the caller may
 * overwrite after parsing.
 */
package com.zalvolio.children.retrofit;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The groups the user belongs to.
 */
public class GroupsObj {

    @SerializedName("groups")
    private List<GroupItem> groupList;

    public List<GroupItem> getGroupList() {
        return groupList;
    }

    public static class GroupItem {

        /**
         * Boxed, so a missing "group_id" reads as null, and unboxing it then throws.
         */
        @SerializedName("group_id")
        private Integer groupId;

        @SerializedName("group_name")
        private String groupName;

        public Integer getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }
    }
}
