/*
 * Loads a bitmap on a background thread through ImageUtils.getImageURI, using the cache directory
 * and a size value, then shows it in the given ImageView and also stores it as the view's tag.
 * When loading yields null, the view gets a fallback drawable chosen by the constructor options.
 */
package com.renroto.yonhu.net;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.renroto.R;
import com.renroto.yonhu.image.ImageUtils;

import java.io.File;

public class AsyncImageTask extends AsyncTask<String, Integer, Bitmap> {
	private ImageView iv_header;
	//图片的缓存地址
	private File cache;
	/**
	 * Defaults to 2 and is passed unchanged to ImageUtils.getImageURI; only the constructor that
	 * takes an int size changes it.
	 */
	private int size = 2;
	private boolean defImage = false;
	private int pic_id = 0;

	public  AsyncImageTask(int pic_id,ImageView iv_header, File cache){
		this.pic_id = pic_id;
		this.iv_header = iv_header;
		this.cache = cache;
	}
	public  AsyncImageTask(ImageView iv_header, File cache){
		this.iv_header = iv_header;
		this.cache = cache;
	}

	public AsyncImageTask(ImageView iv_header, File cache, int size) {
		super();
		this.iv_header = iv_header;
		this.cache = cache;
		this.size = size;
	}

	public AsyncImageTask(ImageView iv_header, boolean defImage, File cache) {
		super();
		this.iv_header = iv_header;
		this.cache = cache;
		this.defImage = defImage;
	}

	@Override
	protected Bitmap doInBackground(String[] params) {
		Bitmap bitmap = null;
		try {
			// Only params[0] is used; any exception leaves bitmap null, which sends onPostExecute
			// to the fallback branch.
			bitmap = ImageUtils.getImageURI(params[0], cache, size);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (iv_header != null && result != null) {
			iv_header.setTag(result);
			iv_header.setImageBitmap(result);
		} else {
			// A non-zero pic_id wins, else defImage picks R.drawable.tx, else R.drawable.yy_tht;
			// here the tag is an Integer resource id rather than a Bitmap. If iv_header is null,
			// the first call throws and the empty catch ends with nothing shown.
			try {
				// 异步图片未下载好的默认图片
				if(pic_id !=0){
					 iv_header.setTag(pic_id);
					iv_header.setImageResource(pic_id);
				}else if (defImage) {
					iv_header.setTag(R.drawable.tx);
					iv_header.setImageResource(R.drawable.tx);
				} else {
					iv_header.setTag(R.drawable.yy_tht);
					iv_header.setImageResource(R.drawable.yy_tht);
				}
			} catch (Exception e) {
			}
		}
	}
}
