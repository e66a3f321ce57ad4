/*
 * Maps numeric failure codes, from 0 down to -11, to message texts; getReasonStr(int) finds the
 * text for a code by scanning every constant.
 */
package com.zalvolio.children.bean;

public enum FailCodeEnum {

	EXIST_GROUD(-11,"已经在该群里面"),
	UNFIND_GROUD(-10,"群不存在"),
	DEL_MEMBER_ERR(-9,"群主不可以删除自己"),
	BIND_ELDER_ERR(-8,"该老人已经绑定"),
	PARAMETER_ERR(-7, "参数错误"),
	NO_ROLE_ERR(-6, "没有权限"),
	ROLE_ERR(-5, "没有对应权限"), 
	CREATE_ACCOUNT_ERR(-4, "创建账号失败"),
	ALREADY_EXIST(-3, "已经存在"),
	UNKONW_ERROR(-2, "未知错误"),
	UNFIND(-1, "不存在"),
	SERVER_FAIL(0, "服务器错误");
	
	private int code;
	
	private String reasonStr;

	private FailCodeEnum(int code, String reasonStr) {
		this.code = code;
		this.reasonStr = reasonStr;
	}
	
	public static String getReasonStr(int code){
		for (FailCodeEnum fce : values()) {
			if (fce.getCode() == code) {
				return fce.getReasonStr();
			}
		}
		// A code that matches no constant, such as 1 or -12, gets this fallback text instead of
		// null.
		return "服务器异常";
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getReasonStr() {
		return reasonStr;
	}

	public void setReasonStr(String reasonStr) {
		this.reasonStr = reasonStr;
	}
	
	
	
}
