/*
 * Pairs a count string with a list of Review items; nothing ties count to the list's size.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class ReviewCount implements Serializable {
	private String count;
	private List<Review> item;
	public String getCount() { return count; }
	public List<Review> getItem() { return item; }
}
