/*
 * Gson-mapped record of one help entry, binding the JSON keys id, name, time, terminal_name and
 * state to its fields.
 */
package com.zalvolio.children.bean;

import com.google.gson.annotations.SerializedName;

public class HelpRecordObj {

	/**
	 * The boxed Integer fields stay null when the JSON omits their key, so callers must check them
	 * before unboxing.
	 */
	@SerializedName("id")
	private Integer helpIndex;
	@SerializedName("name")
	private String helpName;
	/**
	 * The time is kept as the raw string from the JSON and is never parsed here.
	 */
	@SerializedName("time")
	private String time;
	@SerializedName("terminal_name")
	private String terminalName;
	@SerializedName("state")
	private Integer state;
	public Integer getHelpIndex() {
		return helpIndex;
	}
	public void setHelpIndex(Integer helpIndex) {
		this.helpIndex = helpIndex;
	}
	public String getHelpName() {
		return helpName;
	}
	public void setHelpName(String helpName) {
		this.helpName = helpName;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTerminalName() {
		return terminalName;
	}
	public void setTerminalName(String terminalName) {
		this.terminalName = terminalName;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
}
