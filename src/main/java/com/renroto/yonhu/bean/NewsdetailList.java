/*
 * Pairs an int index, 0 when unset, with a list of Newsdetail items.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class NewsdetailList implements Serializable {
	private int index;
	private List<Newsdetail> ln;
	public int getIndex() { return index; }
	public List<Newsdetail> getLn() { return ln; }
}
