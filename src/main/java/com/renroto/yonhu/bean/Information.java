/*
 * Feed payload holding two lists, ad_data and article_list, whose entries are the static nested
 * classes below. Both entry types carry id, title, typename and url, and articles add click count,
 * list icon and publish date. Everything is read through getters only.
 */
package com.renroto.yonhu.bean;

import java.io.Serializable;
import java.util.List;

public class Information implements Serializable {
	private List<AdDataEntity> ad_data;
	private List<ArticleListEntity> article_list;
	public List<AdDataEntity> getAd_data() { return ad_data; }
	public List<ArticleListEntity> getArticle_list() { return article_list; }

	/**
	 * Ad entry: id, picture url, title, typename and target url.
	 */
	public static class AdDataEntity implements Serializable {
		private String id;
		private String picurl;
		private String title;
		private String typename;
		private String url;
		public String getId() { return id; }
		public String getPicurl() { return picurl; }
		public String getTitle() { return title; }
		public String getTypename() { return typename; }
		public String getUrl() { return url; }
	}

	/**
	 * Article entry with the same id, title, typename and url as an ad, plus click, list icon and
	 * publish date.
	 */
	public static class ArticleListEntity implements Serializable {
		/**
		 * click is a String, so sorting or comparing by it needs parsing.
		 */
		private String click;
		private String id;
		private String list_ico;
		private String pubdate;
		private String title;
		private String typename;
		private String url;
		public String getClick() { return click; }
		public String getId() { return id; }
		public String getList_ico() { return list_ico; }
		public String getPubdate() { return pubdate; }
		public String getTitle() { return title; }
		public String getTypename() { return typename; }
		public String getUrl() { return url; }
	}
}
