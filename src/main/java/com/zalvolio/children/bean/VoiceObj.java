/*
 * Describes one voice clip: its file path, its duration, whether it is local, and an upload state
 * taken from the three constants declared here.
 */
package com.zalvolio.children.bean;

public class VoiceObj {
	/*
	 * 上传语音的状态
	 */
	public static final int FAIL_STATE = 1;			//1：上传失败

	public static final int PROGRESS_STATE = 2;		//2：上传中

	public static final int SUCCESS_STATE = 3;		//3：上传成功


	/*
	 * 语音对象：localFlag表示是否是本地音频；uploadState表示音频上传状态
	 */
	private boolean localFlag;

	private int uploadState;

	private String filePath;		//音频文件路径

	private int timeLength;			//音频时长

	/**
	 * All four fields are taken directly from the arguments, with no checks on path, duration or
	 * state.
	 */
	public VoiceObj(boolean localFlag, int uploadState, String filePath, int timeLength) {
		super();
		this.localFlag = localFlag;
		this.uploadState = uploadState;
		this.filePath = filePath;
		this.timeLength = timeLength;
	}

	public boolean isLocalFlag() {
		return localFlag;
	}

	public void setLocalFlag(boolean localFlag) {
		this.localFlag = localFlag;
	}

	public int getUploadState() {
		return uploadState;
	}

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(int timeLength) {
		this.timeLength = timeLength;
	}

}
