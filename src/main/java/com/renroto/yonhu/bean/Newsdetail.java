/*
 * Holds one news article with text fields, counters, pictures and a list of follow-on types. Only
 * collectionfag, djApcnt and newsdetailclassify have setters, so those are the only fields other
 * code can change once the object is populated. Both lists are returned by reference, so a caller
 * that edits them edits this object.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class Newsdetail implements Serializable {
	private int collectionfag;
	private int djApcnt;
	/**
	 * The dj counters are ints, so an absent value reads as 0 and cannot be told apart from a real
	 * count of zero.
	 */
	private int djIoscnt;
	private int djWxcnt;
	private int djWzcnt;
	private String newsdetailabstract;
	private String newsdetailauthor;
	private int newsdetailclassify;
	private String newsdetailcontent;
	private int newsdetailid;
	private String newsdetailspicture;
	private String newsdetailtitle;
	private String newsdetailupdatetime;
	/**
	 * Each Newstype in this list can carry its own nextNewstype list, so the structure is a tree
	 * of any depth and serializing the article writes all of it.
	 */
	private List<Newstype> nextNewstype;
	private List<Newsdetailpic> picList;
	/**
	 * pubtime and newsdetailupdatetime are separate strings; nothing here parses them or keeps
	 * them in step.
	 */
	private String pubtime;
	public int getCollectionfag() { return collectionfag; }
	public void setCollectionfag(int collectionfag) { this.collectionfag = collectionfag; }
	public int getDjApcnt() { return djApcnt; }
	public void setDjApcnt(int djApcnt) { this.djApcnt = djApcnt; }
	public int getDjIoscnt() { return djIoscnt; }
	public int getDjWxcnt() { return djWxcnt; }
	public int getDjWzcnt() { return djWzcnt; }
	public String getNewsdetailabstract() { return newsdetailabstract; }
	public String getNewsdetailauthor() { return newsdetailauthor; }
	public int getNewsdetailclassify() { return newsdetailclassify; }
	public void setNewsdetailclassify(int newsdetailclassify) { this.newsdetailclassify = newsdetailclassify; }
	public String getNewsdetailcontent() { return newsdetailcontent; }
	public int getNewsdetailid() { return newsdetailid; }
	public String getNewsdetailspicture() { return newsdetailspicture; }
	public String getNewsdetailtitle() { return newsdetailtitle; }
	public String getNewsdetailupdatetime() { return newsdetailupdatetime; }
	public List<Newstype> getNextNewstype() { return nextNewstype; }
	public List<Newsdetailpic> getPicList() { return picList; }
	public String getPubtime() { return pubtime; }
}
