/*
 * One message: id, title, description, content, creation time and an int type, read-only.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class MessageInfo implements Serializable {
	private String messageinfocontent;
	/**
	 * The creation time is a String; no date parsing is done here.
	 */
	private String messageinfocreatetime;
	private String messageinfodesc;
	private String messageinfoid;
	private String messageinfotitle;
	/**
	 * messageinfotype is an int that defaults to 0; its values are not checked here.
	 */
	private int messageinfotype;
	public String getMessageinfocontent() { return messageinfocontent; }
	public String getMessageinfocreatetime() { return messageinfocreatetime; }
	public String getMessageinfodesc() { return messageinfodesc; }
	public String getMessageinfoid() { return messageinfoid; }
	public String getMessageinfotitle() { return messageinfotitle; }
	public int getMessageinfotype() { return messageinfotype; }
}
