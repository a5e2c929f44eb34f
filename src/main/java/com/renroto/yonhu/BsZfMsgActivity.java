/*
 * Shows one product taken from the launching Intent's "product" extra: its name, supplier line,
 * price, an HTML introduction in a WebView, a swipeable picture pager with dot indicators, and a
 * list of reviews fetched in the background. initView splits the product's pipe-separated picture
 * field into thismylist. Message 3 on the main-thread handler then builds the URLs, page views,
 * adapter and dots from that list. A background thread posts message 4 every five seconds to
 * advance the pager, wrapping to the first page, until onDestroy clears the volatile flag. The
 * review request runs as an AsyncTask that shows a loading dialog, fills lu and switches between
 * the list and the empty-state text.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.ReviewAdapter;
import com.renroto.yonhu.bean.Product;
import com.renroto.yonhu.bean.Review;
import com.renroto.yonhu.bean.ServiceType;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.NoScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BsZfMsgActivity extends BaseActivity implements View.OnClickListener {
	private TextView name;
	private TextView totalPrice;
	private WebView introduction;
	private ImageView btn_back;
	private ViewPager view_pager;
	private RelativeLayout limg;
	private TextView supplier;
	private ImageView image;
	private View indicator;
	private MyAdapter adapter;
	private TextView btn_yz;
	private ServiceType serviceType;
	private Product product;
	private NoScrollListView sear_reviewSearch;
	private TextView zw;
	private LayoutInflater inflater;
	private View item;
	DisplayImageOptions options;
	DisplayImageOptions options1;
	// 传过来的图片
	private List<String> thismylist = new ArrayList<String>();
	/**
	 * Full image URLs, index-aligned with thismylist and with the pager's pages; rebuilt on
	 * message 3 and read by position in MyAdapter.instantiateItem.
	 */
	List<String> urls = new ArrayList<String>();
	// 小蓝点
	private List<ImageView> indicator_imgs = new ArrayList<ImageView>();
	/**
	 * Loop condition of MyThreadAnim. It is volatile so the timer thread sees the write made in
	 * onDestroy on the main thread; the loop ends at its next check after the current sleep.
	 */
	private volatile Boolean mybl = true;
	/**
	 * Page views for the pager, one per picture; cleared and refilled by setAp.
	 */
	List<View> list = new ArrayList<View>();
	private ReviewAdapter ha = null;
	/**
	 * The same list instance is handed to ReviewAdapter, so onPostExecute changes it in place and
	 * then calls notifyDataSetChanged.
	 */
	private List<Review> lu = new ArrayList<Review>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bszfmsg);
		// Must run before initView, which reads product and the views assigned here.
		findViewById();
		initView();
	}

	@Override
	protected void onDestroy() {
		mybl = false;
		// Drops queued auto-advance messages so none reach the pager after the activity is
		// destroyed.
		handler.removeMessages(4);
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		// Used by MyAdapter.instantiateItem; images are cached in memory and on disc and decoded
		// as RGB_565, which uses half the memory per pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)    
		.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		// The launching Intent must carry a Serializable Product under "product"; without it the
		// next line throws a NullPointerException.
		product = (Product) this.getIntent().getSerializableExtra("product");
		serviceType = product.getServiceType();
		name = (TextView) findViewById(R.id.name);
		totalPrice = (TextView) findViewById(R.id.totalPrice);
		introduction = (WebView) findViewById(R.id.introduction);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		limg = (RelativeLayout) this.findViewById(R.id.limg);
		sear_reviewSearch = (NoScrollListView) findViewById(R.id.sear_reviewSearch);
		zw=(TextView)findViewById(R.id.zw);
		ComUtil.setSHR4(this, view_pager, limg);
		indicator = findViewById(R.id.indicator);
		btn_yz = (TextView) findViewById(R.id.btn_yz);
		supplier = (TextView) findViewById(R.id.supplier);
		inflater = LayoutInflater.from(this);
		// The timer starts before any adapter exists; case 4 ignores its messages until message 3
		// has set the adapter.
		new Thread(new MyThreadAnim()).start();
	}

	@Override
	protected void initView() {
		ha = new ReviewAdapter(this, lu,true);
		sear_reviewSearch.setAdapter(ha);
		btn_back.setOnClickListener(this);
		btn_yz.setOnClickListener(this);
		if (null != product.getProductPicUrl()) {
			// The bar is escaped because split takes a regex. For example "a.jpg||b.jpg" gives
			// ["a.jpg", "", "b.jpg"]; the empty entry is skipped, leaving two pages.
			String[] picurl = product.getProductPicUrl().split("\\|");
			for (int i = 0; i < picurl.length; i++) {
				if (!"".equals(picurl[i]) && null != picurl[i]) {
					thismylist.add(picurl[i]);
				}
			}
		}
		// Pager setup goes through the handler, so it runs on the main thread after initView
		// returns.
		handler.sendEmptyMessage(3);
		name.setText(product.getName());
		if (product.getSupplier() != null && !"".equals(product.getSupplier())) {
			supplier.setText("该服务由" + product.getSupplier() + "提供");
		} else {
			supplier.setVisibility(View.GONE);
		}
		totalPrice.setText("￥" + product.getTotalPrice());
		if (product.getIntroduction() != null) {
			WebSettings webSettings = introduction.getSettings();
			webSettings
					.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			// The HTML is loaded as a UTF-8 string with about:blank as the base URL, laid out in a
			// single column.
			introduction.loadDataWithBaseURL("about:blank", product.getIntroduction(),
					"text/html", "utf-8", null);
		}
		// The product id, as a string, becomes params[0] of the review request.
		new apiBskyProductReviewList().execute(""+product.getId());
	}
	
	
	
	/**
	 * Inflates count pages, each with a label showing its index. The image inside each page is
	 * filled later by MyAdapter; item ends up holding the last page inflated.
	 */
	public void setAp(int count) {
		list.clear();
		for (int i = 0; i < count; i++) {
			item = inflater.inflate(R.layout.item, null);
			TextView textView = (TextView) item.findViewById(R.id.text_view);
			textView.setText("第 " + i + " 个 viewPager");
			list.add(item);
		}
	}

	/**
	 * Builds one 10x10 pixel dot per page with margins of 7 pixels on the sides and 10 on top and
	 * bottom. The first dot is lan and the rest bai, matching the pager's initial page 0. Old dots
	 * are removed first so repeated calls don't pile up.
	 */
	private void initIndicator(int count) {
		indicator_imgs.clear();
		((ViewGroup) indicator).removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView imgView = new ImageView(this);
			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(10, 10);
			params_linear.setMargins(7, 10, 7, 10);
			imgView.setLayoutParams(params_linear);
			indicator_imgs.add(imgView);
			if (i == 0) {
				indicator_imgs.get(i).setBackgroundResource(R.drawable.lan);
			} else {
				indicator_imgs.get(i).setBackgroundResource(R.drawable.bai);
			}
			((ViewGroup) indicator).addView(indicator_imgs.get(i));
		}
	}

	/**
	 * Sets the layout's height to the screen width divided by w, truncated; for example a width of
	 * 1080 with w = 3 gives 360. A w of 0 throws ArithmeticException.
	 */
	public void setSH(LinearLayout ll_x, int w) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = width / w;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				height);
		ll_x.setLayoutParams(params);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// A serviceWay of "1" opens BsOrderInfoActivity and "0" or "2" opens
		// BsOrderInfoTwoActivity. Any other value does nothing, and a null service type shows a
		// toast.
		case R.id.btn_yz:
			if (null != product.getServiceType()) {
				if ("1".equals(product.getServiceType().getServiceWay())) {
					Intent intent = new Intent(this, BsOrderInfoActivity.class);
					Bundle bd = new Bundle();
					bd.putSerializable("product", product);
					intent.putExtras(bd);
					startActivity(intent);
				} else if ("0".equals(product.getServiceType().getServiceWay())
						|| "2".equals(product.getServiceType().getServiceWay())) {
					Intent intent = new Intent(this,
							BsOrderInfoTwoActivity.class);
					Bundle bd = new Bundle();
					bd.putSerializable("product", product);
					intent.putExtras(bd);
					startActivity(intent);
				}
			} else {
				Toast.makeText(getApplicationContext(), "服务类型为空", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	// 异步加载图片
	static class AsyncImageLoader {
		/**
		 * Keyed by URL. SoftReference lets the garbage collector reclaim drawables under memory
		 * pressure; a cleared reference counts as a miss and triggers a reload.
		 */
		private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

		/**
		 * On a cache hit this calls the callback at once and returns the drawable. Otherwise it
		 * returns null and downloads on a new thread, delivering the result through a Handler
		 * bound to the calling thread, so that thread needs a Looper. The callback also fires with
		 * null when the download fails.
		 */
		public Drawable loadDrawable(final String imageUrl,
				final ImageCallback imageCallback) {
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				Drawable drawable = softReference.get();
				if (drawable != null) {
					imageCallback.imageLoaded(drawable, imageUrl);
					return drawable;
				}
			}
			final Handler handler = new Handler() {
				public void handleMessage(Message message) {
					imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
				}
			};
			new Thread() {
				@Override
				public void run() {
					Drawable drawable = loadImageFromUrl(imageUrl);
					imageCache.put(imageUrl, new SoftReference<Drawable>(
							drawable));
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}.start();
			return null;
		}

		/**
		 * Blocking HTTP GET with a 15-second connection timeout. It returns the decoded drawable
		 * on status 200, and null on any other status or on an I/O error.
		 */
		public Drawable loadImageFromUrl(String url) {
			Drawable drawable = null;
			try {
				HttpClient client = new DefaultHttpClient();
				client.getParams().setParameter("http.connection.timeout",
						15000);
				HttpGet get = new HttpGet(url);
				HttpResponse response = client.execute(get);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					drawable = Drawable.createFromStream(entity.getContent(),
							"src");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return drawable;
		}

		public void clearCache() {
			if (imageCache.size() > 0) {
				imageCache.clear();
			}
		}

		public AsyncImageLoader() {

		}

		public interface ImageCallback {
			public void imageLoaded(Drawable imageDrawable, String imageUrl);
		}
	}

	// 监听图片滚动小点的变化
	private class MyListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Resets every dot and then highlights the selected one; this relies on indicator_imgs
			// having one dot per page.
			for (int i = 0; i < indicator_imgs.size(); i++) {
				indicator_imgs.get(i).setBackgroundResource(R.drawable.bai);
			}
			indicator_imgs.get(arg0).setBackgroundResource(R.drawable.lan);
		}
	}

	// 创建ViewPager的适配器
	private class MyAdapter extends PagerAdapter {
		private List<View> mList;
		private AsyncImageLoader asyncImageLoader;

		// 构造函数
		// 初始化View的集合类
		public MyAdapter(List<View> list) {
			this.mList = list;
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in mList and instantiateItem adds it again.
			container.removeView(mList.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity comparison is enough.
			return view == object;
		}

		@SuppressLint("NewApi")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = mList.get(position);
			// Overwrites the image field on each instantiation. urls.get(position) works because
			// urls and mList are both sized from thismylist in message 3.
			image = (ImageView) view.findViewById(R.id.image);
			image.setTag(position);
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				}
			});

			ImageLoader.getInstance().displayImage(urls.get(position), image,options);
			container.addView(mList.get(position));
			return mList.get(position);
		}
	}

	public class MyThreadAnim implements Runnable {
		public void run() {
			// Sleeps before each post, so the first advance comes after five seconds; an
			// interruption is only logged and the loop goes on.
			while (mybl) {
				try {
					Thread.sleep(5000);
					Message message = new Message();
					message.what = 4;
					handler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Prefixes each stored file name with the media host, then builds pages, adapter,
			// listener and dots, all of the same length.
			case 3:
				urls.clear();
				for (int i = 0; i < thismylist.size(); i++) {
					urls.add("http://media.example/" + thismylist.get(i));
				}

				setAp(thismylist.size());
				adapter = new MyAdapter(list);
				view_pager.setAdapter(adapter);
				view_pager.setOnPageChangeListener(new MyListener());
				initIndicator(thismylist.size());
				break;
			case 4:
				// An empty pager is left alone. Otherwise the pager steps forward and wraps to
				// item 0 after the last page.
				if (adapter != null && adapter.getCount() > 0) {
					// With 3 pages, item 0 goes to 1 and 1 goes to 2; at item 2, count - 1 is not
					// greater than 2, so it wraps to 0.
					if (adapter.getCount() - 1 > view_pager
							.getCurrentItem())
						view_pager
								.setCurrentItem(view_pager.getCurrentItem() + 1);
					else
						view_pager.setCurrentItem(0);
				}
				break;
			}
		}
	};
	
	/**
	 * Created on the first request and reused by later ones.
	 */
	LoadingView pDialog;
	class apiBskyProductReviewList extends AsyncTask<String, String, List<Review>> {
		/**
		 * Runs the ServiceApi request off the main thread; params[0] is the product id.
		 */
		@Override
		protected List<Review> doInBackground(String... params) {
			// request API
			List<Review> result = new ServiceApi(BsZfMsgActivity.this).apiBskyProductReviewList(params[0]);
			return result;
		}
		@Override  
		protected void onPreExecute() {
			// Cancelling the dialog cancels this task, and AsyncTask then skips onPostExecute, so
			// the list is left as it was.
			if (pDialog == null) {
				pDialog = new LoadingView(BsZfMsgActivity.this, "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
					public void onCancel() {
						apiBskyProductReviewList.this.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}
		@Override
		protected void onPostExecute(List<Review> result) {
			// Success needs a non-empty result whose first item's id is not "-11" and whose
			// JsonBean errorcode is "00". If the id is "-11" and the errorcode isn't "00", getMsg
			// receives the activity. Every other case leaves lu empty.
			lu.clear();
			if (null != result && result.size() > 0
					&&!"-11".equals("" + result.get(0).getId()) && result.get(0).getJsonBean()!=null
					&& "00".equals(result.get(0).getJsonBean()
					.getErrorcode())) {//查询成功
				lu.addAll(result);
			} else if (null!=result && result.size() > 0 && "-11".equals("" + result.get(0).getId())&& result.get(0).getJsonBean()!=null
					&& !"00".equals(result.get(0).getJsonBean().getErrorcode())) {
				result.get(0).getJsonBean().getMsg(BsZfMsgActivity.this);
			}
			// Shows the review list when there are reviews and the zw text when there are none.
			if(null!=lu && lu.size()>0){
				zw.setVisibility(View.GONE);
				sear_reviewSearch.setVisibility(View.VISIBLE);
			}else{
				zw.setVisibility(View.VISIBLE);
				sear_reviewSearch.setVisibility(View.GONE);
			}
			ha.notifyDataSetChanged();
			// Runs after the list is refreshed, on both the success and the failure path.
			pDialog.missDalog();
		}
	}

}
