/*
 * Serializable holder for one local notification; fields are package-private so classes in this
 * package read them directly, hour, min, sec and id default to 0, and setTime does no range
 * checks.
 */
package com.norvavo.sg.privoto;

import java.io.Serializable;

/**
 * 本地通知消息：标题、内容、推送时间(时分秒)、编号、是否每天重复
 */
public class NotificationMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	String title = "";
	String message = "";
	int hour;
	int min;
	int sec;
	int id;
	public boolean repeat = false;

	public void setMessage(String title, String message) {
		this.title = title;
		this.message = message;
	}

	public void setTime(int hour, int min, int sec) {
		this.hour = hour;
		this.min = min;
		this.sec = sec;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}
}
