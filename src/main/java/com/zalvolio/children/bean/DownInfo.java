package com.zalvolio.children.bean;

import com.zalvolio.children.download.DownState;

import java.util.Date;

/**
 * One voice message of a group chat, stored in the database: the sender, the file on the server
 * (url) and on the phone (savePath), its download state (a DownState code) and its upload state
 * (0 failed, 1 uploading, 2 uploaded). position is not stored: it is the row the chat list last
 * bound this message to.
 */
public class DownInfo {

	private Long id;				//主键id

	private String url;				//下载地址

	private String savePath;		//本地保存路径

	private Integer infoIndex;		//消息编号,上传成功前为null

	private int userType;			//发送者类型:0成员,1末端用户

	private int userId;				//发送者编号

	private int groupId;			//群编号

	private int timeLength;			//语音时长(秒)

	private Date addTime;			//消息时间

	private Integer playTime;		//服务器记录的播放(下载)次数

	private int countLength;		//文件大小

	private int readLength;			//已下载大小

	private int downState;			//下载状态,见DownState

	private int uploadState;		//上传状态

	private boolean readInfoFlag;	//已读标识

	private int position;			//列表中的位置,不存库

	/**
	 * A recording made on this phone: the file is complete at savePath, so it counts as downloaded.
	 * It is not uploaded yet, so it has no url, index or time.
	 */
	public DownInfo(String savePath, int userId, int groupId, int timeLength, int countLength, int readLength) {
		this.savePath = savePath;
		this.userId = userId;
		this.groupId = groupId;
		this.timeLength = timeLength;
		this.countLength = countLength;
		this.readLength = readLength;
		this.downState = DownState.FINISH.getCode();
	}

	public DownInfo(Long id, String url, String savePath, Integer infoIndex, int userType, int userId, int groupId,
			int timeLength, Date addTime, Integer playTime, int countLength, int readLength, int downState,
			int uploadState, boolean readInfoFlag) {
		this.id = id;
		this.url = url;
		this.savePath = savePath;
		this.infoIndex = infoIndex;
		this.userType = userType;
		this.userId = userId;
		this.groupId = groupId;
		this.timeLength = timeLength;
		this.addTime = addTime;
		this.playTime = playTime;
		this.countLength = countLength;
		this.readLength = readLength;
		this.downState = downState;
		this.uploadState = uploadState;
		this.readInfoFlag = readInfoFlag;
	}

	/**
	 * Text of the download state, for logs.
	 */
	public String getStateText() {
		DownState state = DownState.of(downState);
		return state == null ? "" + downState : state.getText();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public Integer getInfoIndex() {
		return infoIndex;
	}

	public void setInfoIndex(Integer infoIndex) {
		this.infoIndex = infoIndex;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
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

	public int getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(int timeLength) {
		this.timeLength = timeLength;
	}

	public Date getAddTime() {
		return addTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public Integer getPlayTime() {
		return playTime;
	}

	public void setPlayTime(Integer playTime) {
		this.playTime = playTime;
	}

	public int getCountLength() {
		return countLength;
	}

	public void setCountLength(int countLength) {
		this.countLength = countLength;
	}

	public int getReadLength() {
		return readLength;
	}

	public void setReadLength(int readLength) {
		this.readLength = readLength;
	}

	public int getDownState() {
		return downState;
	}

	public void setDownState(int downState) {
		this.downState = downState;
	}

	public int getUploadState() {
		return uploadState;
	}

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}

	public boolean getReadInfoFlag() {
		return readInfoFlag;
	}

	public void setReadInfoFlag(boolean readInfoFlag) {
		this.readInfoFlag = readInfoFlag;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
