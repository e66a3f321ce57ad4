/*
 * Gson-mapped push message made of an integer type and a nested PushInfo payload, which Gson fills
 * from the JSON object under the key object.
 */
package com.zalvolio.children.bean;

import com.google.gson.annotations.SerializedName;

public class PushInfoObj {
	
	/**
	 * Boxed, so a missing type stays null instead of defaulting to 0.
	 */
	@SerializedName("type")				//消息推送类型
	private Integer type;

	@SerializedName("object")
	private PushInfo object;
	
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public PushInfo getObject() {
		return object;
	}

	public void setObject(PushInfo object) {
		this.object = object;
	}

	/**
	 * Static, so it can be created without an outer PushInfoObj instance. Its fields come from the
	 * keys groupIndex, infoIndex, infoTime, userID and userType, and any missing key leaves its
	 * field null.
	 */
	public static class PushInfo{
		@SerializedName("groupIndex")
		private Integer groupIndex;     	//群编号
		
		@SerializedName("infoIndex")
		private Integer infoIndex; 			// 消息编号
		
		@SerializedName("infoTime")
		private String infoTime;       		//时间
		
		@SerializedName("userID")
		private Integer userID; 			//用户编号
		
		@SerializedName("userType")
		private Integer userType;       	//用户类型

		public Integer getGroupIndex() {
			return groupIndex;
		}

		public void setGroupIndex(Integer groupIndex) {
			this.groupIndex = groupIndex;
		}

		public Integer getInfoIndex() {
			return infoIndex;
		}

		public void setInfoIndex(Integer infoIndex) {
			this.infoIndex = infoIndex;
		}

		public String getInfoTime() {
			return infoTime;
		}

		public void setInfoTime(String infoTime) {
			this.infoTime = infoTime;
		}

		public Integer getUserID() {
			return userID;
		}

		public void setUserID(Integer userID) {
			this.userID = userID;
		}

		public Integer getUserType() {
			return userType;
		}

		public void setUserType(Integer userType) {
			this.userType = userType;
		}
	}
}
