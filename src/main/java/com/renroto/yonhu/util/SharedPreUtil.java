/*
 * Stores search history and the latest zhusu entry as newline-joined strings in the sharedPre file
 * through Dao. The context is a static field set by the constructor, so an instance must be
 * created before any static method runs.
 */
package com.renroto.yonhu.util;

import android.content.Context;
import android.text.TextUtils;

import com.renroto.yonhu.bean.PhotoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索历史和主诉历史，一行一条
 */
public class SharedPreUtil {
	private static Context context;

	public SharedPreUtil(Context context) {
		SharedPreUtil.context = context.getApplicationContext();
	}

	private static Dao dao() {
		return Dao.getInstance("sharedPre");
	}

	private static ArrayList<String> load(String key) {
		String s = dao().getData(context, key);
		ArrayList<String> list = new ArrayList<String>();
		// An empty store gives a one-item list holding "", not an empty list.
		if ("".equals(s)) {
			list.add("");
		} else {
			list.addAll(Arrays.asList(s.split("\n")));
		}
		return list;
	}

	/** 最近的在前；没有历史时只有一条 "" */
	public static ArrayList<String> loadSearchHistory() {
		return load("search");
	}

	public static void saveSearchHistory(String text) {
		ArrayList<String> list = load("search");
		// Removing an existing copy and the placeholder before inserting keeps the newest first;
		// saving b over the list a, b stores b then a.
		list.remove(text);
		list.remove("");
		list.add(0, text);
		dao().save(context, "search", TextUtils.join("\n", list));
	}

	public static void clearSearchHistory() {
		dao().del(context, "search");
	}

	/** 第一条是主诉文字，其后是图片路径；没有图片时第二条为 "" */
	public ArrayList<String> loadZhusuHistory() {
		ArrayList<String> list = load("zhusu");
		if (list.size() < 2) {
			list.add("");
		}
		return list;
	}

	public void saveZhusu(String text, List<PhotoBean> photos) {
		// Newlines in the text become spaces so it stays on the first line, ahead of one photo
		// path per line.
		StringBuilder sb = new StringBuilder(text.replace("\n", " "));
		for (PhotoBean pb : photos) {
			sb.append("\n").append(pb.getPhotoPath());
		}
		dao().save(context, "zhusu", sb.toString());
	}
}
