/*
 * Shows a swipeable, zoomable PhotoBean gallery as a view-only screen that a back button closes,
 * and it returns nothing. onCreate wires btn_back, and then initView fills the static list, start
 * page, cache folder and loader settings. Only then is the static SamplePagerAdapter attached,
 * since it reads those static fields. Each page picks one of three loading routes from the photo
 * path: local files go through the shared ImageLoader, full web addresses go straight to
 * AsyncImageTask, and anything else goes under a fixed server prefix. The pager's lock flag is
 * saved and restored across recreation.
 */
package com.renroto.yonhu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renroto.R;
import com.renroto.yonhu.bean.PhotoBean;
import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.net.AsyncImageTask;
import com.renroto.yonhu.view.photoview.HackyViewPager;
import com.renroto.yonhu.view.photoview.PhotoView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;

public class ShowImaDialog extends BaseActivity implements
		View.OnClickListener {

	private static File cache;
	/**
	 * Static so the static adapter can read it. initView sets it from the intent's "pba" extra,
	 * which must be present because getCount reads its size.
	 */
	private static ArrayList<PhotoBean> pba = new ArrayList<PhotoBean>();
	private ViewPager mViewPager;
	private static final String ISLOCKED_ARG = "isLocked";
	private ImageView btn_back;
	/**
	 * -1 when no "position" extra was sent, which leaves the pager on its first page.
	 */
	private static int receivePosition;

	private static DisplayImageOptions options;
	private static final ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_show);
		btn_back=(ImageView) findViewById(R.id.btn_back);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		// The back button is found and wired here rather than in findViewById, which is empty.
		btn_back.setOnClickListener(this);
		findViewById();
		initView();
        // Set after initView so the list and loader settings exist before any page is built.
        mViewPager.setAdapter(new SamplePagerAdapter());
        if(-1!=receivePosition){
        	mViewPager.setCurrentItem(receivePosition);
        }
        // Brings back the lock flag saved by onSaveInstanceState, unlocked by default.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            ((HackyViewPager) mViewPager).setLocked(isLocked);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;	
			
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the bitmaps held in the shared ImageLoader's memory cache.
		imageLoader.clearMemoryCache();
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
	}

	private static void asyncloadImage(ImageView iv_header,String path) {
		// Saves downloads into the folder that initView creates.
		AsyncImageTask task = new AsyncImageTask(iv_header,
				cache,1);
		
		task.execute(path);
	}

	@Override
	protected void initView() {
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		pba = (ArrayList<PhotoBean>) getIntent().getSerializableExtra("pba");
		receivePosition = getIntent().getIntExtra("position", -1);
		cache=null;
		// Download folder under Constants.BASE_IMAGE_CACHE, created when missing.
		cache = new File(Constants.BASE_IMAGE_CACHE, "cache");
		if(!cache.exists())
			cache.mkdirs();

			/**
			 * 缩放
			 */

			options = new DisplayImageOptions.Builder()
					.cacheInMemory(false).cacheOnDisc(false)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

			// Gives the ImageLoader singleton three loader threads and a weakly held memory cache.
			ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
					this);
			config.threadPoolSize(3);
			config.memoryCache(new WeakMemoryCache());
			imageLoader.init(config.build());
		

	}

	static class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pba.size();
		}
		

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Pages get no id or click listener, so tapping an image does nothing and only the
			// back button closes the screen.
			PhotoView photoView = new PhotoView(container.getContext());
			
			String fileurl=pba.get(position).getPhotoPath();
			// 本地文件直接显示，完整网址直接下载，其余按服务器相对路径下载
			if (fileurl.indexOf("file://") != -1) {
				imageLoader.displayImage(fileurl,
						photoView, options);
			} else if(fileurl.indexOf("http:") != -1 || fileurl.indexOf("https:") != -1){
			asyncloadImage(photoView,pba.get(position).getPhotoPath());
			}
			else{
			asyncloadImage(photoView,
					"http://www.clinic-images.example/"+pba.get(position).getPhotoPath());
			}
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Returning the view as the page key matches the identity test in isViewFromObject.
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	private boolean isViewPagerActive() {
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        if (isViewPagerActive()) {
            // Keeps the pager's lock state under ISLOCKED_ARG.
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }
}
