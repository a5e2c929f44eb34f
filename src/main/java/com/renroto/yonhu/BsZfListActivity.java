/*
 * Shows a two-column list of service products passed in through the launching Intent, with an
 * auto-advancing advertisement banner above it. findViewById reads the ProductAll extra and pairs
 * its products into ProductDouble rows, which ServiceProductAdapter renders in an XListView.
 * Pull-to-refresh and load-more start AsyncTasks that query one page and rebuild the same
 * productDouble list in place. The advert query result is copied into thismylist, and message 3 to
 * the handler then builds the pager pages, the image URLs and the indicator dots. A background
 * loop posts message 4 every five seconds to advance the pager until onDestroy clears mybl.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.ServiceProductAdapter;
import com.renroto.yonhu.bean.Advertise;
import com.renroto.yonhu.bean.Product;
import com.renroto.yonhu.bean.ProductAll;
import com.renroto.yonhu.bean.ProductDouble;
import com.renroto.yonhu.bean.ServiceType;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 标识医服务产品列表
 *
 */
public class BsZfListActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	
	private ImageView btn_back;
	private TextView titletext;
	private ViewPager view_pager;
	LoadingView pDialog;
	/**
	 * The most recently started list task; the shared loading dialog's cancel listener cancels
	 * whichever task this points to when cancel is pressed.
	 */
	private AsyncTask<String, String, List<Product>> currentTask;
	private RelativeLayout limg;
	private View indicator;
	private LayoutInflater inflater;
	
	/** 广告集合 **/
	List<Advertise> thismylist = new ArrayList<Advertise>();  
	
	/**
	 * Parallel to thismylist index for index; instantiateItem reads urls.get(position), so both
	 * must have as many entries as there are pager pages.
	 */
	List<String> urls = new ArrayList<String>();
	
	/** 底部焦点集合 **/
	private List<ImageView> indicator_imgs= new ArrayList<ImageView>();
	/** 控制图片是否刷新 **/
	private volatile Boolean mybl = true;
	
	/** 放置viewpager的数据集合 **/
	List<View> list = new ArrayList<View>();
	
	/** 每一个viewpager子项 **/
	private View item;
	private ImageView image;
	private MyAdapter adapter;
	
	/**
	 * options is built in findViewById with memory and disk caching, RGB_565 and in-sample
	 * scaling, and is passed to ImageLoader for every banner image.
	 */
	DisplayImageOptions options, options1;
	
	private ProductAll productAll;
	/**
	 * Rows of up to two products. The adapter holds this same list, so it is cleared and refilled
	 * in place and then notified. Every row has a first product, and only the last row may lack a
	 * second.
	 */
	private List<ProductDouble> productDouble = new ArrayList<ProductDouble>();
	private ServiceProductAdapter sp;
	private XListView select_product;
	/**
	 * Products per requested page; also the threshold that decides whether load-more stays
	 * enabled.
	 */
	private int pageSize = 10;
	/**
	 * 1-based page number sent with each list query.
	 */
	private int pageNum = 1;
	
	private String advertiseId;//标识医服务产品类别查询广告用的参数
	
	private ServiceType serviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the views are looked up. findViewById must run before
        // initView, which uses the widgets and productDouble that it fills.
        setContentView(R.layout.activity_bszflist);
        
        findViewById();
        
        initView();
    }
    
    /** 放置轮播广告标识 **/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 4 comes from MyThreadAnim every five seconds; message 3 comes after the
			// advert query succeeds.
			switch (msg.what) {
			case 4:
				// Ticks that arrive before the banner has an adapter and an attached page are
				// ignored.
				if (view_pager.getChildCount() > 0) {
					// 按广告总数循环，而不是按已创建的子视图数
					if ((view_pager.getAdapter().getCount() - 1) > view_pager
							.getCurrentItem()) {
						// With 3 ads, page 1 moves to 2; on page 2, count-1 = 2 is not greater
						// than 2, so it wraps to page 0.
						view_pager.setCurrentItem(view_pager.getCurrentItem() + 1);
					} else {
						view_pager.setCurrentItem(0);
					}
				}
				break;

			case 3:
				// Rebuilt from scratch so its length matches the freshly loaded thismylist.
				urls.clear();
				for (int i = 0; i < thismylist.size(); i++) {
					urls.add("http://www.health-service.example/"+ thismylist.get(i).getAdvertisesrc());
				}
				
				setAp(thismylist.size());//按详情轮播广告集合长度设置viewpager中子项数目
				// A new adapter wraps the shared list of pages that setAp has just refilled.
				adapter = new MyAdapter(list);
				view_pager.setAdapter(adapter);
				// Keeps the indicator dots in step with manual swipes and auto-advance.
				view_pager.setOnPageChangeListener(new MyListener());
				
				initIndicator(thismylist.size());//根据集合长度设置底部焦点数目
				break;
			}
		};
	};
	
	@Override
    protected void findViewById() {
        
        options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
        
        // The Intent must carry a ProductAll whose result list has at least one product, because
        // get(0) is read next.
        productAll = (ProductAll) this.getIntent().getSerializableExtra("ProductAll");
        // The first product's service type stands for the whole screen: the title, the advert
        // category and the id sent with refresh queries.
        serviceType = productAll.getResult().get(0).getServiceType();
        // Bigtype "0" selects advert category "3" and "1" selects "4"; for any other value or a
        // null type, advertiseId stays null and is passed to the advert task as is.
        if(serviceType!=null&&"0".equals(serviceType.getBigtype())){
    		advertiseId = "3";
    	}else if(serviceType!=null&&"1".equals(serviceType.getBigtype())){
    		advertiseId = "4";
    	}

        
        btn_back = (ImageView)this.findViewById(R.id.btn_back);
        titletext = (TextView)this.findViewById(R.id.titletext);
        view_pager = (ViewPager)this.findViewById(R.id.view_pager);
        limg = (RelativeLayout)this.findViewById(R.id.limg);
        select_product = (XListView)this.findViewById(R.id.select_product);
        ComUtil.setSHR3(this, view_pager, limg);
        // This is the Activity's own findViewById(int), not the overridden no-argument method.
        indicator = findViewById(R.id.indicator);
        
        inflater = LayoutInflater.from(this);  // 初始化视图layoutinflater
        
        // Started before any adapter exists; the child-count check in the handler ignores ticks
        // until the banner loads.
        new Thread(new MyThreadAnim()).start();//线程控制底部轮播广告标识
        
        //集合： 2个对象转成一个对象
        int size = productAll.getResult().size();
        
        // Index 0 fills the first slot of the first row, each odd index fills the second slot and
        // commits the row, and each later even index starts a new row. Example with 5 products:
        // rows (0,1) and (2,3) are added in the loop, and the row holding only 4 is added below.
        ProductDouble pd = new ProductDouble();
        for (int i = 0; i < size; i++) {  
			if(i==0){
				pd.setOneProduct(productAll.getResult().get(i));
			}else if(i%2==0){
				pd = new ProductDouble();
				pd.setOneProduct(productAll.getResult().get(i));
			}else{
				pd.setTwoProduct(productAll.getResult().get(i));
				productDouble.add(pd);
			}
		}
        
        // Odd counts leave a half-filled row that has not been added yet. With size 0, (0-1)%2 is
        // -1 in Java, so nothing is added and the list stays empty.
        if((size-1)%2==0){
        	productDouble.add(pd);
        }
        
    }

    @Override
    protected void initView() {
    	btn_back.setOnClickListener(this);
    	
    	if(serviceType!=null){
    		titletext.setText(serviceType.getServiceName());
    	}else{
    		titletext.setText("");
    	}
    	
    	sp = new ServiceProductAdapter(this, productDouble);
    	select_product.setXListViewListener(this);
    	select_product.setAdapter(sp);
		select_product.setPullRefreshEnable(true);
		
		// Compares the product count, not the row count: fewer than 10 products means no further
		// page, so the load-more footer is disabled.
		if(productAll.getResult().size()<pageSize){
    		select_product.setMore(false);
    	}else{
    		select_product.setMore(true);
    	}
    	
    	/** 轮播广告查询 **/
		new MyMsgTask().execute(advertiseId);
    }
    
    private void onLoad() {
		// Both indicators are stopped, so this works whichever gesture started the request.
		select_product.stopRefresh();
		select_product.stopLoadMore();
		select_product.setRefreshTime("刚刚");
	}
    
    /** 初始化viewpager 设置viewpager中子项目 viewpager滑动监听 **/
	public void setAp(int count) {
		// The list is shared by reference with MyAdapter, so it is cleared rather than replaced.
		// Each page holds the image view that instantiateItem later fills.
		list.clear();
		for (int i = 0; i < count; i++) {
			// The field is overwritten on each pass, so after the loop it refers only to the last
			// page.
			item = inflater.inflate(R.layout.item, null);
			TextView txt = (TextView) item.findViewById(R.id.text_view);
			txt.setText("第 " + i + " 个 viewPager");

			list.add(item);
		}
	}
	
	/**
	 * 初始化底部焦点标识 相关设置
	 * **/
	private void initIndicator(int count) {
		// Clearing both the list and the container keeps dots from doubling when message 3 arrives
		// again.
		indicator_imgs.clear();
		((ViewGroup) indicator).removeAllViews();
		// 循环加入底部的导引小圆点
		for (int i = 0; i < count; i++) {
			ImageView imgView = new ImageView(this);
			// LayoutParams sizes are in pixels, so each dot is 10×10 px.
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
					10, 10);
			params_linear.setMargins(7, 10, 7, 10);
			imgView.setLayoutParams(params_linear);
			indicator_imgs.add(imgView);

			// The first dot starts highlighted to match page 0, which is shown right after
			// setAdapter.
			if (i == 0) {
				indicator_imgs.get(i).setBackgroundResource(R.drawable.lan);
			} else {
				indicator_imgs.get(i).setBackgroundResource(R.drawable.bai);
			}
			((ViewGroup) indicator).addView(indicator_imgs.get(i));
		}
	}
    
    public void setSH(LinearLayout ll_x,int w){
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	int width = dm.widthPixels;// 屏幕的宽（像素，如：480px）
    	// Integer division, and w must be non-zero. Example: a 480 px wide screen with w = 2 gives
    	// a 240 px high layout.
    	int height = width / w; // 按宽高比算出的高度
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
    				height);
    	ll_x.setLayoutParams(params);
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
    }
    
    /** viewpager Adapter **/
	private class MyAdapter extends PagerAdapter {
		
		private AsyncImageLoader asyncImageLoader;
		private List<View> mList;

		public MyAdapter(List<View> list) {
			mList = list;
			asyncImageLoader = new AsyncImageLoader();
		}

		/** 获得适配器中的 view 对象个数 **/
		@Override
		public int getCount() {
			// Equals the number of inflated pages; the handler's wrap-around depends on it.
			return mList.size();
		}

		/** destroyItem 从容器中移除某一项 **/
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached; mList keeps it, so instantiateItem can attach the same
			// view again later.
			container.removeView(mList.get(position));
		}

		/**
		 * isViewFromObject 是判断arg0即spitView与object对象是否相等,如果返回Boolean.FALSE, 那么
		 * instantiateItem 后面的View内容就不可见
		 **/
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		/**
		 * 获得position的 view ，实现轮播效果即,当view被滑至当前window时，给view赋值，并显示数据
		 * **/
		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are reused rather than recreated, so the tag, the click listener and the image
			// are set again each time a page is attached.
			View view = mList.get(position);
				image = (ImageView) view.findViewById(R.id.image);

				// The position is stored so the click handler can find the matching advertisement
				// in thismylist.
				image.setTag(position);

				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							int index = Integer.parseInt("" + v.getTag());
							// Only adclass "2" opens WebViewActivity with the ad's url and name;
							// other classes do nothing. Any exception, such as a bad index, is
							// printed and swallowed.
							if ("2".equals(thismylist.get(index).getAdclass())) {// 内部链接H5
								Intent intent = new Intent(BsZfListActivity.this, WebViewActivity.class);
								intent.putExtra("url", thismylist.get(index).getAdurl());
								intent.putExtra("advertiseName", thismylist.get(index).getAdvertisename());
								startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				//载入网络图片
				ImageLoader.getInstance().displayImage(urls.get(position),image, options);
				// The same view is added to the container and returned as the key that
				// isViewFromObject compares.
				container.addView(mList.get(position));
				return mList.get(position);
		}
	}
	
	/**
	 * 根据位置更新焦点标识 位置,提示语和焦点
	 * **/
	private class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// All dots are reset, then the selected one is highlighted. This relies on there being
			// a dot for every page, since both come from thismylist.size().
			for (int i = 0; i < indicator_imgs.size(); i++) {
				indicator_imgs.get(i).setBackgroundResource(R.drawable.bai);
			}

			indicator_imgs.get(arg0).setBackgroundResource(R.drawable.lan);
		}
	}
	
	/** 线程 控制viewpager内容轮播 **/
	public class MyThreadAnim implements Runnable {
		@Override
		public void run() {
			// mybl is volatile, so onDestroy's write is seen here; the loop exits at its next
			// check, up to five seconds later.
			while (mybl) {//该条件控制图片轮播
				try {
					Thread.sleep(5000);// 线程休眠时间间隔
					// Posted to the main-thread handler because the pager may only be changed on
					// the UI thread.
					Message msg = new Message();
					msg.what = 4;
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/** 查询 轮播广告 **/
	class MyMsgTask extends AsyncTask<String, String, List<Advertise>> {
		@Override
		protected List<Advertise> doInBackground(String... params) {
			ServiceApi serviceApi = new ServiceApi(BsZfListActivity.this);
			// Runs on a worker thread; params[0] is the advertiseId passed from initView.
			List<Advertise> mylist = serviceApi.AdvertiseSearch(params[0]);
			return mylist;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<Advertise> mylist) {
			// A null result leaves the current banner untouched; otherwise the contents are
			// replaced and message 3 rebuilds the pages and dots.
			if (mylist != null) {
				thismylist.clear();
				thismylist.addAll(mylist);
				handler.sendEmptyMessage(3);
			}
		}
	}
	
	/** 刷新服务产品列表 **/
	class apiBskyServiceProductList extends AsyncTask<String, String, List<Product>> {
			
		@Override
		protected List<Product> doInBackground(String... params) {
				
			// Parameters are the page number, the page size and the service type id, in the order
			// onRefresh passes them.
			List<Product> result = new ServiceApi(BsZfListActivity.this).apiBskyServiceProductList(params[0], params[1], params[2]);
			return result;
		}
		
		@Override
		protected void onCancelled() {
			// Resets the refresh header and load-more footer when the dialog cancels the task.
			onLoad();
		}
		
		@Override
		protected void onPreExecute() {
			// The dialog is created once and reused by later requests. Its cancel listener cancels
			// the task that is currently running.
			currentTask = this;
			// The dialog is built once; its listener reads currentTask only when cancel is
			// pressed, so it targets the latest task.
			if (pDialog == null) {
				pDialog = new LoadingView(BsZfListActivity.this, "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Product> result) {
			
			// Success requires a non-empty result whose first item's id is not "-11" and whose
			// jsonBean errorcode is "00"; the rows are then rebuilt with the same pairing as
			// findViewById.
			if (result != null && result.size() > 0 && !"-11".equals(""+result.get(0).getId())
					&& (result.get(0).getJsonBean() != null && "00".equals(result.get(0).getJsonBean().getErrorcode()))) {
				
				productDouble.clear();
         	int size = result.size();
 			ProductDouble pd = new ProductDouble();
 			for (int i = 0; i < size; i++) {
 				if(i==0){
 					pd.setOneProduct(result.get(i));
 				}else if(i%2==0){
 					pd = new ProductDouble();
 					pd.setOneProduct(result.get(i));
 				}else{
 					pd.setTwoProduct(result.get(i));
 					productDouble.add(pd);
 				}
 			}
 				
 			if((size-1)%2==0){
 					productDouble.add(pd);
 			}
 				
 			sp.notifyDataSetChanged();
 			// result.size() counts products; a short page means the last page has been reached.
 			if(result.size()<pageSize){
 	    		select_product.setMore(false);
 	    	}else{
 	    		select_product.setMore(true);
 	    	}
			} else if (result != null && result.size() > 0
					&& "-11".equals(""+result.get(0).getId()) && 
					(result.get(0).getJsonBean() != null && !"00".equals(result.get(0).getJsonBean().getErrorcode()))) {
				// This branch needs a first item with id "-11" and a non-"00" errorcode; it shows
				// that bean's message. Any other result, including null or empty, gets the generic
				// toast.
				String msg = result.get(0).getJsonBean().getMsg(BsZfListActivity.this);
				Toast.makeText(BsZfListActivity.this, msg,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(BsZfListActivity.this, "获取相关数据失败",
						Toast.LENGTH_SHORT).show();
			}
			// On every outcome the dialog is dismissed and the list indicators are stopped.
			pDialog.missDalog();
			onLoad();
		}

	}
	
	/** 加载更多服务产品 **/
	class apiBskyServiceProductListMore extends AsyncTask<String, String, List<Product>> {
			
		@Override
		protected List<Product> doInBackground(String... params) {
				
			// Same query as a refresh, but with the page number computed in onLoadMore.
			List<Product> result = new ServiceApi(BsZfListActivity.this).apiBskyServiceProductList(params[0], params[1], params[2]);
			return result;
		}
		
		@Override
		protected void onCancelled() {
			onLoad();
		}
		
		@Override
		protected void onPreExecute() {
			// Registers itself as the task the shared dialog cancels, as the refresh task does.
			currentTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(BsZfListActivity.this, "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Product> result) {
			
			if (result != null && result.size() > 0 && !"-11".equals(""+result.get(0).getId())
					&& (result.get(0).getJsonBean() != null && "00".equals(result.get(0).getJsonBean().getErrorcode()))) {
					
					// Flattens the rows back into a product list in display order.
					List<Product> ppresult = new ArrayList<Product>();
					for (int i = 0; i < productDouble.size(); i++) {
						ppresult.add(productDouble.get(i).getOneProduct());
						if(productDouble.get(i).getTwoProduct()!=null){
							ppresult.add(productDouble.get(i).getTwoProduct());
						}
					}
					
					// 去掉最后一页不满的部分，由新结果替换
					int y = ppresult.size()%pageSize;
					// Example: with 25 loaded products, y = 5, so indexes 24 down to 20 are
					// removed, leaving 20, and the re-requested page 3 replaces them. When the
					// count is a multiple of 10, y is 0 and nothing is removed.
					int sss = ppresult.size();
					for (int i = sss-1; i > sss-y-1; i--) {
						ppresult.remove(i);
					}
					
					// The new page is appended and then repaired into rows with the same odd/even
					// pairing.
					ppresult.addAll(result);
					productDouble.clear();
					int size = ppresult.size();
					
					ProductDouble pd = new ProductDouble();
					for (int i = 0; i < size; i++) {
						if (i == 0) {
							pd.setOneProduct(ppresult.get(i));
						} else if (i % 2 == 0) {
							pd = new ProductDouble();
							pd.setOneProduct(ppresult.get(i));
						} else {
							pd.setTwoProduct(ppresult.get(i));
							productDouble.add(pd);
						}
					}

					if ((size - 1) % 2 == 0) {
							productDouble.add(pd);
					}

					// The literal 10 equals pageSize. A total that is not a multiple of it means
					// the last page was short, so load-more is turned off; otherwise the footer
					// state is left as it was.
					if(ppresult.size()%10!=0){
						select_product.setMore(false);
					}
					
					sp.notifyDataSetChanged();
					
			} else if (result != null && result.size() > 0
					&& "-11".equals(""+result.get(0).getId()) && 
					(result.get(0).getJsonBean() != null && !"00".equals(result.get(0).getJsonBean().getErrorcode()))) {
				String msg = result.get(0).getJsonBean().getMsg(BsZfListActivity.this);
				Toast.makeText(BsZfListActivity.this, msg,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(BsZfListActivity.this, "获取相关数据失败",
						Toast.LENGTH_SHORT).show();
			}
			pDialog.missDalog();
			onLoad();
		}

	}
	
	/**
	 * Loads drawables by URL on a plain thread and caches them under soft references, so cached
	 * images can be reclaimed under memory pressure.
	 */
	static class AsyncImageLoader {
		private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

		public AsyncImageLoader() {
		}

		public Drawable loadDrawable(final String imageUrl,
				final ImageCallback imageCallback) {

			// On a hit whose drawable is still alive, the callback runs at once and the drawable
			// is returned. A reclaimed reference falls through to a fresh download.
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache
						.get(imageUrl);
				Drawable drawable = softReference.get();

				if (drawable != null) {
					imageCallback.imageLoaded(drawable, imageUrl);
					return drawable;
				}
			}

			// Created on the calling thread, so that thread needs a Looper, and the callback later
			// runs on it.
			final Handler handler = new Handler() {

				@Override
				public void handleMessage(Message message) {

					imageCallback.imageLoaded((Drawable) message.obj, imageUrl);

				}
			};

			new Thread() {

				@Override
				public void run() {
					// The drawable is null after a failed download; the null is still cached and
					// delivered to the callback.
					Drawable drawable = loadImageFromUrl(imageUrl);
					imageCache
							.put(imageUrl, new SoftReference<Drawable>(drawable));
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}

			}.start();
			// Null means the image will arrive later through the callback.
			return null;
		}

		public Drawable loadImageFromUrl(String url) {
			InputStream i = null;
			Drawable d = null;

			try {

				HttpClient httpClient = new DefaultHttpClient();

				// Only the connection timeout is set, at 15 seconds; no read timeout is set here.
				httpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);// 设置连接超时
				HttpGet request = new HttpGet(url);
				HttpResponse response = httpClient.execute(request);
				// Any status other than 200 leaves d null.
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity he = response.getEntity();
					i = he.getContent();
					d = Drawable.createFromStream(i, "src");
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return d;
		}

		public interface ImageCallback {
			public void imageLoaded(Drawable imageDrawable, String imageUrl);
		}

		public void clearCache() {
			if (imageCache.size() > 0) {
				this.imageCache.clear();
			}
		}
	}
	
	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1. Without a service type there is no id to query, so
		// only the indicators are reset.
		pageNum = 1;
		if (serviceType == null) {
			onLoad();
			return;
		}
		new apiBskyServiceProductList().execute(""+pageNum,""+pageSize,serviceType.getId());
	}

	@Override
	public void onLoadMore() {
		int size = 0;
		// The product count is two per row, minus one when the last row is half-filled. Example:
		// 13 rows ending in a single product give 25 products, 25/10 = 2, so page 3 is requested.
		if(productDouble.get(productDouble.size()-1).getTwoProduct()==null){
			size = productDouble.size()*2-1;
		}else{
			size = productDouble.size()*2;
		}
		// Integer division rounds down, so a partly filled last page is requested again and its
		// old entries are trimmed in the load-more task.
		pageNum = size/pageSize;
		
		pageNum+=1;
		if (serviceType == null) {
			onLoad();
			return;
		}
		new apiBskyServiceProductListMore().execute(""+pageNum,""+pageSize,serviceType.getId());
	}

	@Override
	protected void onDestroy() {
		// Stops the banner loop and drops any queued ticks before the activity is torn down.
		mybl = false;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
