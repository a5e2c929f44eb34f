/*
 * Bitmap helpers: a download-once file cache whose file names come from ComUtil.getMD5Str of the
 * URL, power-of-two downscaling of photos, and dropping an ImageView's drawable.
 */
package com.renroto.yonhu.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.util.ComUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageUtils {
	/** 下载图片到缓存目录（已有则直接读），按 size 缩小后返回 */
	public static Bitmap getImageURI(String url, File cacheDir, int size) throws IOException {
		cacheDir.mkdirs();
		File file = new File(cacheDir, ComUtil.getMD5Str(url));
		if (!file.exists()) {
			// Writing to a .tmp file and renaming it afterwards keeps a half-downloaded image from
			// counting as cached on the next call.
			File tmp = new File(cacheDir, file.getName() + ".tmp");
			InputStream in = new URL(Constants.local(url)).openStream();
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			tmp.renameTo(file);
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		// inSampleSize 2 decodes at half width and height, 4 at a quarter; values below 1 act as
		// 1.
		o.inSampleSize = size;
		return BitmapFactory.decodeFile(file.getPath(), o);
	}

	/** 压缩照片：长边不超过 800 像素，存为 JPEG */
	public static void LcmBit(String srcPath, String dstPath) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, o);
		int longSide = Math.max(o.outWidth, o.outHeight);
		o.inSampleSize = 1;
		// Rounded-up division: a 3000-pixel long side gives 3000, 1500 and 750 for sizes 1, 2 and
		// 4, so the loop stops at 4.
		while ((longSide + o.inSampleSize - 1) / o.inSampleSize > 800) {
			o.inSampleSize *= 2;
		}
		o.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(srcPath, o);
		try (FileOutputStream out = new FileOutputStream(dstPath)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 放开 ImageView 持有的图片 */
	public static void releaseImageView(ImageView iv) {
		if (iv != null) {
			iv.setImageDrawable(null);
		}
	}
}
