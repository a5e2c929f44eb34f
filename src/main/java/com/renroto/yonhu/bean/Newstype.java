/*
 * Describes one type node with name, id, two icons, a description and an int effect, and may hold
 * child Newstype nodes.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class Newstype implements Serializable {
	private String describe;
	private int effect;
	private String newstypeiconbig;
	private String newstypeiconsmall;
	private String newstypeid;
	private String newstypename;
	/**
	 * Self-typed list, so walking it needs recursion or a queue, and serializing one node also
	 * writes its whole subtree.
	 */
	private List<Newstype> nextNewstype;
	public String getDescribe() { return describe; }
	public int getEffect() { return effect; }
	public String getNewstypeiconbig() { return newstypeiconbig; }
	public String getNewstypeiconsmall() { return newstypeiconsmall; }
	public String getNewstypeid() { return newstypeid; }
	public String getNewstypename() { return newstypename; }
	public List<Newstype> getNextNewstype() { return nextNewstype; }
}
