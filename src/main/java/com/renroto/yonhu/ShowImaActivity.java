package com.renroto.yonhu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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

public class ShowImaActivity extends BaseActivity implements
		View.OnClickListener {

	private static File cache;
	/**
	 * Static so that the static SamplePagerAdapter can read it. initView replaces it with the
	 * intent's "pba" list, which must be present because getCount reads its size.
	 */
	private static ArrayList<PhotoBean> pba = new ArrayList<PhotoBean>();
	/**
	 * Name of the first photo, sent back under "path" by the confirm button; it stays "" if the
	 * list has no first item.
	 */
	private String path = "";
	private Button btn_sure;
	private ViewPager mViewPager;
	private static final String ISLOCKED_ARG = "isLocked";
	/**
	 * Page to open on, or -1 when the intent carries no "position" extra, in which case the pager
	 * stays on its first page.
	 */
	private static int receivePosition;

	private static DisplayImageOptions options;
	private static final ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_activity);
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		// Must come before initView, which attaches the click listener to btn_sure.
		findViewById();
		initView();
        // The adapter is set only after initView, so pba, options and the loader are ready when
        // pages are built.
        mViewPager.setAdapter(new SamplePagerAdapter());
        if(-1!=receivePosition){
        	mViewPager.setCurrentItem(receivePosition);
        }
        // Restores the lock flag written by onSaveInstanceState; it defaults to unlocked.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            ((HackyViewPager) mViewPager).setLocked(isLocked);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	
		// Returns the first photo's name to the caller with RESULT_OK.
		case R.id.btn_sure:
			Intent it = new Intent();
			it.putExtra("path", path);
			setResult(Activity.RESULT_OK, it);

			finish();
			break;
		// Every page view carries this id, so tapping the shown image closes the gallery without a
		// result.
		case R.id.photo:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the bitmaps held by the shared ImageLoader singleton when the gallery closes.
		imageLoader.clearMemoryCache();
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		btn_sure = (Button) findViewById(R.id.btn_sure);
	}

	private static void asyncloadImage(ImageView iv_header,String path) {
		// Downloads into the cache folder built in initView, so initView must have run first.
		AsyncImageTask task = new AsyncImageTask(iv_header,
				cache,1);
		
		task.execute(path);
	}

	@Override
	protected void initView() {
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		pba = (ArrayList<PhotoBean>) getIntent().getSerializableExtra("pba");
		// An empty list makes get(0) throw, and the catch leaves path as "".
		try {
			path = pba.get(0).getPhotoName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		receivePosition = getIntent().getIntExtra("position", -1);
		cache=null;
		// Folder for downloaded images, created under Constants.BASE_IMAGE_CACHE when missing.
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

			// Configures the ImageLoader singleton with three worker threads and a weakly held
			// memory cache.
			ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
					this);
			config.threadPoolSize(3);
			config.memoryCache(new WeakMemoryCache());
			imageLoader.init(config.build());
		

		btn_sure.setOnClickListener(this);
	}

	static class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pba.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			// The id and the listener route a tap on the image to onClick's R.id.photo case. The
			// cast requires the page's context to be this activity.
			photoView.setId(R.id.photo);
			photoView.setOnClickListener((View.OnClickListener) container.getContext());
			
			String fileurl=pba.get(position).getPhotoPath();
			// 本地文件直接显示，其余按服务器相对路径下载
			if (fileurl.indexOf("file://") != -1) {
				imageLoader.displayImage(fileurl,
						photoView, options);
			} else {
			asyncloadImage(photoView,
					"http://www.clinic-images.example/"
					+pba.get(position).getPhotoPath());
			}
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// The view itself is the page key, which is why isViewFromObject compares by identity.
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

	/**
	 * True only once the pager has been found and is a HackyViewPager, the one kind whose lock
	 * flag is read and saved.
	 */
	private boolean isViewPagerActive() {
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the lock flag under ISLOCKED_ARG for onCreate to restore.
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }
}
