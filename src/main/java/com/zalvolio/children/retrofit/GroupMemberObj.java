package com.zalvolio.children.retrofit;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Members of one group, split by kind, as returned by getGroupMember. A list missing from the JSON
 * stays null, not empty.
 */
public class GroupMemberObj {

    @SerializedName("elders")
    List<ElderObj> elderList;

    @SerializedName("terminals")
    List<TerminalObj> terminalList;

    @SerializedName("users")
    List<UserObj> userList;

    public List<ElderObj> getElderList() {
        return elderList;
    }

    public void setElderList(List<ElderObj> elderList) {
        this.elderList = elderList;
    }

    public List<TerminalObj> getTerminalList() {
        return terminalList;
    }

    public void setTerminalList(List<TerminalObj> terminalList) {
        this.terminalList = terminalList;
    }

    public List<UserObj> getUserList() {
        return userList;
    }

    public void setUserList(List<UserObj> userList) {
        this.userList = userList;
    }

}
