/*
 * Wraps a list of NetworkMsg entries; the getter hands back the stored list itself, so changes
 * made by a caller change this object.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NetworkAll implements Serializable {
	private ArrayList<NetworkMsg> networkMsgAll;
	public ArrayList<NetworkMsg> getNetworkMsgAll() { return networkMsgAll; }
}
