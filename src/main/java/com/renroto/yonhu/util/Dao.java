/*
 * Wraps one private SharedPreferences file per name with string put, get, remove and clear.
 * getInstance builds a new object on each call, but objects with the same name use the same file,
 * so they see the same data.
 */
package com.renroto.yonhu.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储：每个名字一个 SharedPreferences 文件，值都是字符串
 */
public class Dao {
	private final String name;

	private Dao(String name) {
		this.name = name;
	}

	public static Dao getInstance(String name) {
		return new Dao(name);
	}

	private SharedPreferences sp(Context context) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void save(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	/** 没有该键时返回 "" */
	public String getData(Context context, String key) {
		return sp(context).getString(key, "");
	}

	public void del(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}

	public void delAll(Context context) {
		sp(context).edit().clear().commit();
	}
}
