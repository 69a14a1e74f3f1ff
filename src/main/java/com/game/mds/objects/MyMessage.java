/*
 * Result of a server call: a success flag, false by default, and its message text.
 */
package com.game.mds.objects;

public class MyMessage {
	private String msg;
	private boolean flag;

	public String getMsg() {
		return msg;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
