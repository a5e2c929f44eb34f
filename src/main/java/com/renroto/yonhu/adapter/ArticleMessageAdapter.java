/*
 * Shows article messages using the rows of NewsdetailAdapterLayout6, passing -1 as its third
 * argument.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;

import com.renroto.yonhu.bean.Newsdetail;

import java.util.List;

/**
 * 文章消息列表，与健康首页的资讯行相同
 */
public class ArticleMessageAdapter extends NewsdetailAdapterLayout6 {
	public ArticleMessageAdapter(Context context, List<Newsdetail> objects) {
		super(context, objects, -1);
	}
}
