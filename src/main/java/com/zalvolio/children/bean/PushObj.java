package com.zalvolio.children.bean;

import com.google.gson.annotations.SerializedName;

/**
 * First pass over a push message: only its type is read, to choose the bean the message is then
 * parsed into (1 = PushInfoObj). type is boxed, so an absent key yields null.
 */
public class PushObj {

	@SerializedName("type")				//消息推送类型
	private Integer type;

	public Integer getType() {
		return type;
	}
}
