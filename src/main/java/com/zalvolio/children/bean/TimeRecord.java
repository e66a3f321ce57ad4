/*
 * Per-user, per-group record holding the latest message and state request marks, an unread count
 * and the latest push time, plus an id that can be null. The six-argument constructor leaves id
 * null, while the seven-argument one sets every field. The no-argument constructor leaves each
 * field at its default, null or 0.
 */
package com.zalvolio.children.bean;

public class TimeRecord {

	/**
		主键id；用户编号；群编号；最新的消息请求标志；最新的状态请求标志；未读消息数；最新的推送消息的时间
	 */
	private Long id;			//主键id

	private int userId;			//用户编号
	
	private int groupId;		//群编号
	
	/**
	 * Stored as an opaque string; this class never parses or compares it.
	 */
	private String infoRequestMark;		//最新的消息请求标志

	private String stateRequestMark;		//最新的状态请求标志
	
	/**
	 * A primitive int, so it defaults to 0 and can never be null.
	 */
	private int unreadNumber;		//未读消息数
	
	private String lastestTime;			//最新的推送消息的时间

	public TimeRecord() {
	}

	/**
	 * Same as the full constructor except for id, which stays null.
	 */
	public TimeRecord(int userId, int groupId, String infoRequestMark, String stateRequestMark,int unreadNumber,
			String lastestTime) {
		super();
		this.userId = userId;
		this.groupId = groupId;
		this.infoRequestMark = infoRequestMark;
		this.stateRequestMark = stateRequestMark;
		this.unreadNumber = unreadNumber;
		this.lastestTime = lastestTime;
	}

	public TimeRecord(Long id, int userId, int groupId, String infoRequestMark, String stateRequestMark,int unreadNumber,
			String lastestTime) {
		super();
		this.id = id;
		this.userId = userId;
		this.groupId = groupId;
		this.infoRequestMark = infoRequestMark;
		this.stateRequestMark = stateRequestMark;
		this.unreadNumber = unreadNumber;
		this.lastestTime = lastestTime;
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

	public String getInfoRequestMark() {
		return infoRequestMark;
	}

	public void setInfoRequestMark(String infoRequestMark) {
		this.infoRequestMark = infoRequestMark;
	}

	public String getStateRequestMark() {
		return stateRequestMark;
	}

	public void setStateRequestMark(String stateRequestMark) {
		this.stateRequestMark = stateRequestMark;
	}

	public int getUnreadNumber() {
		return unreadNumber;
	}

	public void setUnreadNumber(int unreadNumber) {
		this.unreadNumber = unreadNumber;
	}

	public String getLastestTime() {
		return lastestTime;
	}

	public void setLastestTime(String lastestTime) {
		this.lastestTime = lastestTime;
	}

	
	
}
