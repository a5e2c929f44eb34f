/*
 * Wraps one Newsdetail value, read through its getter.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;

public class CollectArticle implements Serializable {
	private Newsdetail newsdetail;
	public Newsdetail getNewsdetail() { return newsdetail; }
}
