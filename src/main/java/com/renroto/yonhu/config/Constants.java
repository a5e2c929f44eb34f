/*
 * Shared settings: the server base URL, local paths, an image-host rewrite and static markers
 * passed between pages.
 */
package com.renroto.yonhu.config;

import android.os.Environment;

public class Constants {
	/** 服务器地址（系统属性 yonhu.server，默认本机） */
	public static final String SERVER_URL = System.getProperty("yonhu.server", "http://127.0.0.1:18080/");
	/** 本地文件目录，以 "/" 结尾 */
	public static String BASE_PATH = Environment.getExternalStorageDirectory().getPath() + "/yonhu/";
	/** 图片缓存目录 */
	public static String BASE_IMAGE_CACHE = BASE_PATH + "images/";
	/** 安装包下载地址前缀 */
	public static String BSURL = SERVER_URL + "download/";
	/** 代码里写的图片站点（*.example）由同一设置指向本机的服务器 */
	public static String local(String url) {
		return url == null ? null : url.replaceFirst("^https?://[^/]*\\.example/+", SERVER_URL);
	}
	/** 页面间传递的标记 */
	public static String PONO = "", Leo = "", LeoF = "", Leoone = "", Leotwo = "", Leothree = "";
}
