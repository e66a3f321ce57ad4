package com.zalvolio.children.bean;

/**
 * Database row holding one group's member list (the JSON of GroupMemberObj) as cached for one
 * user. Only id can be null.
 */
public class UserInfo {

	private Long id;			//主键id

	private int userId;			//用户编号

	private int groupId;		//群编号

	private String userList;	//群成员(json)

	public UserInfo(int userId, int groupId, String userList) {
		this.userId = userId;
		this.groupId = groupId;
		this.userList = userList;
	}

	public UserInfo(Long id, int userId, int groupId, String userList) {
		this.id = id;
		this.userId = userId;
		this.groupId = groupId;
		this.userList = userList;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getUserList() {
		return userList;
	}

	public void setUserList(String userList) {
		this.userList = userList;
	}
}
