/*
 * Holds one message record tied to a MessageInfo object; setState is the only writer, so the other
 * fields get their values only from deserialization or reflective binding.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class MessageInfoUser implements Serializable {
	private MessageInfo messageInfo;
	/**
	 * Boxed Integer rather than int, so it reads null when absent, and unboxing it at that point
	 * throws NullPointerException.
	 */
	private Integer messageinfoid;
	private String messageinfouserid;
	private String poid;
	private int state;
	public MessageInfo getMessageInfo() { return messageInfo; }
	public Integer getMessageinfoid() { return messageinfoid; }
	public String getMessageinfouserid() { return messageinfouserid; }
	public String getPoid() { return poid; }
	public int getState() { return state; }
	public void setState(int state) { this.state = state; }
}
