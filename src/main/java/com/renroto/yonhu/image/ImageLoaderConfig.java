/*
 * Builds the process-wide image loader configuration and installs it: three download threads, a
 * weak-reference memory cache, and an unbounded disk cache in the given directory. Memory and disk
 * caching are on by default, and each network URL passes through Constants.local before it is
 * fetched.
 */
package com.renroto.yonhu.image;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.renroto.yonhu.config.Constants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * universal-image-loader 的全局配置
 */
public class ImageLoaderConfig {
	public static void initImageLoader(Context context, String cacheDir) {
		File dir = new File(cacheDir);
		// The directory is created before the disk cache is built; mkdirs does nothing if it
		// already exists.
		dir.mkdirs();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.threadPoolSize(3)
				.memoryCache(new WeakMemoryCache())
				.diskCache(new UnlimitedDiskCache(dir))
				.imageDownloader(new BaseImageDownloader(context) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						// Only network fetches pass through here, so file, content and other URI
						// schemes the downloader handles are not rewritten.
						return super.getStreamFromNetwork(Constants.local(imageUri), extra);
					}
				})
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build())
				.build();
		ImageLoader.getInstance().init(config);
	}
}
