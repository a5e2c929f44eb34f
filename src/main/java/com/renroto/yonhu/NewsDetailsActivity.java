/*
 * Shows one news article passed in through the intent, and lets the user favourite it, open
 * related doctors and toggle a share panel. initView fills the views from the serialized
 * Newsdetail, bumps the local click count, and starts two background tasks: one reports the click
 * and one loads related doctors. Favouriting runs CollectOrCancel, sending a user id after a login
 * round trip through onActivityResult if none is stored. A server reply of already-favourited
 * opens a confirm dialog that sends the cancel request. Both the back key and the back button
 * return the current click count and favourite flag to the caller as the activity result.
 */
package com.renroto.yonhu;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.DoctorAdapter;
import com.renroto.yonhu.adapter.FxGriviewAdapter;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.FxGriviewBean;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.Newsdetail;
import com.renroto.yonhu.bean.Newsdetailpic;
import com.renroto.yonhu.bean.PhotoBean;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.DataTime;
import com.renroto.yonhu.util.RelativeDateFormat;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.NoScrollGriView;
import com.renroto.yonhu.view.NoScrollListView;
import com.renroto.yonhu.view.ToastView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView btn_back;
	private TextView titletext, newsDetailAuthor, newsDetailTitle,
			newsDetailUpdatetime;
	private WebView newsDetailContent;
	private TextView newsdetailclicked, newsDetailUpdatetime_bian;
	/**
	 * dialog is reused across favourite requests, and pDialog across doctor-list requests, so each
	 * is built once and only shown or hidden later.
	 */
	private LoadingView dialog, pDialog;
	/**
	 * Holds the most recently started favourite task, so the shared loading dialog's cancel
	 * listener always cancels the latest request.
	 */
	private CollectOrCancel collectTask;
	private ToastView toast;
	private ImageView sc_f, sc_u;
	private String neExtra = null;
	/**
	 * 判断是从哪个界面过来的
	 */
	private String qx;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ArrayList<Newsdetailpic> newsdetailpic;
	private Newsdetail newsdetail;
	/**
	 * 判断是否登录
	 */
	private String userId;
	private LinearLayout image_news;
	private View dialogview;
	private TextView yes, no;
	private Dialog dialog_collected;
	private LinearLayout doctor_ll;
	private NoScrollListView select_doctor;
	private LinearLayout item_gra_fx_l;
	private View item_gra_fx_v;
	private NoScrollGriView no_griview;
	private List<FxGriviewBean> fxGriviewBeans = new ArrayList<FxGriviewBean>();
	private FxGriviewAdapter fxGriviewAdapter;
	/**
	 * Images load with no memory or disk caching, and RGB_565 uses 2 bytes per pixel instead of
	 * ARGB_8888's 4. The same placeholder covers an empty URI, a failure and the wait while
	 * loading.
	 */
	private ArrayList<PhotoBean> pba;
	private String videoUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be looked up before initView runs, since initView dereferences them at once.
		setContentView(R.layout.activity_newsdetai);
		inintImageLoader();
		findViewById();
		initView();
	}

	// 初始化imageLoader
	private void inintImageLoader() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisc(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image)
				.showStubImage(R.drawable.default_image).build();
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Any back key event finishes the activity here and consumes it. It sends RESULT_OK with
		// the updated click count and favourite flag, the same extras the on-screen back button
		// sends.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("djApcnt", newsdetail.getDjApcnt());
			intent.putExtra("collectionfag", newsdetail.getCollectionfag());
			setResult(RESULT_OK, intent);
			this.finish();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		newsDetailAuthor = (TextView) findViewById(R.id.newsDetailAuthor);
		newsDetailTitle = (TextView) findViewById(R.id.newsDetailTitle);
		newsDetailUpdatetime = (TextView) findViewById(R.id.newsDetailUpdatetime);
		newsDetailContent = (WebView) findViewById(R.id.newsDetailContent);
		image_news = (LinearLayout) findViewById(R.id.image_news);

		// The confirm dialog's layout is inflated here rather than looked up in the activity,
		// because its buttons live in a separate view that initView later sets as the Dialog's
		// content.
		dialogview = View.inflate(this, R.layout.dialog_del_news, null);
		yes = (TextView) dialogview.findViewById(R.id.del_yes);
		no = (TextView) dialogview.findViewById(R.id.del_no);
		newsdetailclicked = (TextView) findViewById(R.id.newsdetailclicked);
		sc_u = (ImageView) findViewById(R.id.sc_u);
		newsDetailUpdatetime_bian = (TextView) findViewById(R.id.newsDetailUpdatetime_bian);
		sc_f = (ImageView) findViewById(R.id.sc_f);
		select_doctor = (NoScrollListView) findViewById(R.id.select_doctor);
		doctor_ll = (LinearLayout) findViewById(R.id.doctor_ll);
		item_gra_fx_l = (LinearLayout) findViewById(R.id.item_gra_fx_l);
		item_gra_fx_v = findViewById(R.id.item_gra_fx_v);
		no_griview = (NoScrollGriView) findViewById(R.id.no_griview);

	}

	@Override
	protected void initView() {
		titletext.setText("资讯详情");
		qx = getIntent().getStringExtra("qx");
		// An empty userId means not logged in. The favourite button and onActivityResult test for
		// that.
		userId = Dao.getInstance("user").getData(this, "userId");
		dialog_collected = new Dialog(this, R.style.mydialog);
		dialog_collected.setContentView(dialogview);

		((TextView) dialogview.findViewById(R.id.del_tip)).setText("已收藏过,是否取消收藏?");
		((TextView) dialogview.findViewById(R.id.title)).setText("收藏文章");
		// 添加点击监听
		btn_back.setOnClickListener(this);
		sc_f.setOnClickListener(this);
		sc_u.setOnClickListener(this);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		// The Newsdetail extra must be present: later code dereferences it without a check.
		newsdetail = (Newsdetail) getIntent().getExtras().getSerializable(
				"Newsdetail");
		neExtra = getIntent().getStringExtra("Ne");
		// Appending "" turns the flag into a string, so this works whether it is a primitive or a
		// boxed number; 1 shows the favourited icon.
		if ("1".equals(newsdetail.getCollectionfag() + "")) {
			sc_u.setImageResource(R.drawable.sc_zxs);
		} else {
			sc_u.setImageResource(R.drawable.sc_zx);
		}

		// String concatenation turns a null author into "null", so a missing author and the
		// literal text "null" both show as unknown.
		if ("null".equals(newsdetail.getNewsdetailauthor() + "")) {
			newsDetailAuthor.setText("来源:" + "未知");
		} else {
			newsDetailAuthor.setText("来源:" + newsdetail.getNewsdetailauthor());
		}

		if (newsdetail.getNewsdetailtitle() != null) {
			newsDetailTitle.setText(Html.fromHtml(newsdetail.getNewsdetailtitle()));
		}
		newsDetailUpdatetime.setText(DataTime.getYYMMDD(newsdetail
				.getPubtime()));
		newsDetailUpdatetime_bian.setText(RelativeDateFormat.format(newsdetail
				.getPubtime()));
		WebSettings webSettings = newsDetailContent.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		if (newsdetail.getNewsdetailcontent() != null) {
			// The article HTML is loaded against about:blank with UTF-8, and SINGLE_COLUMN layout
			// makes wide content fit the screen width.
			newsDetailContent.loadDataWithBaseURL("about:blank", newsdetail.getNewsdetailcontent(), "text/html", "utf-8", null);
		}
		newsdetailclicked.setText(newsdetail.getDjApcnt() + "");

		// 资讯分类:1 为图片,2 为视频
		newsdetail.setNewsdetailclassify(0);

		switch (newsdetail.getNewsdetailclassify()) {
		// Picture articles keep their picture list, so the default branch of onClick can hand it
		// to the image viewer along with a tapped view's position tag.
		case 1:
			newsdetailpic = (ArrayList<Newsdetailpic>) newsdetail.getPicList();
			break;
		case 2:
			
			LinearLayout.LayoutParams videoparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			videoparams.setMargins(20, 20, 20, 10);

			LinearLayout.LayoutParams videTextoParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			videTextoParams.setMargins(20, 0, 20, 10);
			ImageView video = new ImageView(NewsDetailsActivity.this);
			video.setAdjustViewBounds(true);
			imageLoader.displayImage("http://www.newsapp.example/newsDetailPic/2015/07/14/003b38d0-7c77-4d9b-a4f8-ab5199cb5ee9.jpg",
					video,options);
			
			TextView videoText =new TextView(NewsDetailsActivity.this);
			videoText.setText("点击图片播放视频");
			image_news.addView(video, videoparams);
			image_news.addView(videoText, videTextoParams);
			image_news.setVisibility(View.VISIBLE);
			// Tag -1 marks this image as the video thumbnail; onClick checks the tag before the
			// view id and opens videoUrl in any app that plays video.
			video.setTag(-1);
			videoUrl="http://flv2.jmnews.com.cn/m/2015/epxw/ep20150731-05s.mp4";
			video.setOnClickListener(NewsDetailsActivity.this);
			break;

		}
	
		if (newsdetail != null) {
			// The count is raised locally before the server is told, so the new value shows at
			// once and goes back to the caller. For example, 41 becomes 42.
			newsdetail.setDjApcnt(newsdetail.getDjApcnt() + 1);
			newsdetailclicked.setText(newsdetail.getDjApcnt() + "");
		}

		// 更新资讯点击量
		new NewsClickUpdate().execute(newsdetail.getNewsdetailid() + "");

		// 初始化选择医生的适配器
		doctorAdapter = new DoctorAdapter(NewsDetailsActivity.this,
				doctorList, 0);
		select_doctor.setAdapter(doctorAdapter);
		select_doctor.setOnItemClickListener(this);

		// 获取资讯相关医生列表
		new UpdateAsyn().execute(newsdetail.getNewsdetailid() + "");
		FxGriviewBean fxb = new FxGriviewBean();
		fxb.setName("微信");
		fxb.setPhoto(R.drawable.logo_wechat);
		FxGriviewBean fxb1 = new FxGriviewBean();
		fxb1.setName("朋友圈");
		fxb1.setPhoto(R.drawable.logo_wechatmoments);

		FxGriviewBean fxb2 = new FxGriviewBean();
		fxb2.setName("微博");
		fxb2.setPhoto(R.drawable.logo_sinaweibo);

		FxGriviewBean fxb3 = new FxGriviewBean();
		fxb3.setName("qq");
		fxb3.setPhoto(R.drawable.logo_qq);

		// The share grid is built in this order: WeChat, Moments, Weibo, QQ. Grid taps reach
		// onItemClick, which does nothing for this adapter.
		fxGriviewBeans.add(fxb);
		fxGriviewBeans.add(fxb1);
		fxGriviewBeans.add(fxb2);
		fxGriviewBeans.add(fxb3);
		fxGriviewAdapter = new FxGriviewAdapter(NewsDetailsActivity.this,
				fxGriviewBeans);
		no_griview.setAdapter(fxGriviewAdapter);

		// The share header and the sc_f button both toggle the share panel between GONE and
		// VISIBLE.
		item_gra_fx_v.setOnClickListener(this);
		no_griview.setOnItemClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 正常情况下的返回
		 */
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			// Request code 1 is the login screen started from the favourite button. If a login
			// succeeded, the id is read again and the favourite request is retried.
			case 1:
				userId = Dao.getInstance("user").getData(this, "userId");
				if (!TextUtils.isEmpty(userId)) {
					new CollectOrCancel().execute(userId, newsdetail
							.getNewsdetailid()
							+ "", "1");
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getTag()!=null &&-1==(Integer)v.getTag()){
			Intent intent = new Intent(Intent.ACTION_VIEW);  
		    intent.setDataAndType(Uri.parse(videoUrl), "video/*");  
		    startActivity(intent); 
		}else{
		// These ids come from the activity layout and from the inflated dialog layout, which both
		// route here.
		switch (v.getId()) {
		case R.id.btn_back:
			Intent intent = new Intent();
			intent.putExtra("djApcnt", newsdetail.getDjApcnt());
			intent.putExtra("collectionfag", newsdetail.getCollectionfag());
			setResult(RESULT_OK, intent);
			finish();

			break;
		case R.id.sc_u:
			// Action "1" asks the server to add a favourite; without a user id the login screen
			// opens first.
			if (!TextUtils.isEmpty(userId)) {
				new CollectOrCancel().execute(userId, newsdetail
						.getNewsdetailid()
						+ "", "1");
			} else {
				Intent intent2 = new Intent(NewsDetailsActivity.this,
						LoginTwoActivity.class);
				startActivityForResult(intent2, 1);
			}
			break;

		case R.id.sc_f:
			if (item_gra_fx_l.getVisibility() == View.GONE) {
				item_gra_fx_l.setVisibility(View.VISIBLE);
			} else {
				item_gra_fx_l.setVisibility(View.GONE);
			}
			break;

		// Confirming in the already-favourited dialog sends action "2" to remove the favourite.
		case R.id.del_yes:
			dialog_collected.dismiss();
			new CollectOrCancel().execute(userId, newsdetail.getNewsdetailid()
					+ "", "2");
			break;

		case R.id.del_no:
			dialog_collected.dismiss();
			break;

		case R.id.item_gra_fx_v:
			if (item_gra_fx_l.getVisibility() == View.GONE) {
				item_gra_fx_l.setVisibility(View.VISIBLE);
			} else {
				item_gra_fx_l.setVisibility(View.GONE);
			}
			break;
		default:

			 // Views with no matching id reach here; a picture view's Integer tag gives its
			 // position in newsdetailpic.
			 Intent intent5 = new Intent(NewsDetailsActivity.this,
			 MessageImageActivity.class);
			 intent5.putExtra("newsdetailpic", newsdetailpic);
			 intent5.putExtra("position", (Integer) v.getTag());
			 startActivity(intent5);
		}}

	}

	/**
	 * 更新收藏
	 */
	class CollectOrCancel extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(NewsDetailsActivity.this);
			return sa.apiNewsCollectOrCancel(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			collectTask = this;
			if (dialog == null) {
				dialog = new LoadingView(NewsDetailsActivity.this, "正在收藏，请稍等 …",
						new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								collectTask.cancel(true);
							}
						});
			}
			dialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			if (result != null) {
				if ("00".equals(result.getErrorcode())) {
					if (toast == null) {
						toast = new ToastView(NewsDetailsActivity.this, "");
					}
					sc_u.setImageResource(R.drawable.sc_zxs);
					// The flag is toggled first, then overwritten below from the reply text:
					// "收藏成功" sets 1, and any other success message sets 0.
					if (newsdetail.getCollectionfag() == 1) {
						newsdetail.setCollectionfag(0);
					} else {
						newsdetail.setCollectionfag(1);
					}
					
					toast.setText(result
							.getMsg(NewsDetailsActivity.this));
					toast.showDalog();
					if("收藏成功".equals(result.getMsg(NewsDetailsActivity.this))){
						newsdetail.setCollectionfag(1);
						sc_u.setImageResource(R.drawable.sc_zxs);
					}else{
						newsdetail.setCollectionfag(0);
						sc_u.setImageResource(R.drawable.sc_zx);
					}
					// The result is refreshed after every successful change. When qx is set, the
					// activity also closes at once and returns it.
					Intent intent = new Intent();
					intent.putExtra("djApcnt", newsdetail.getDjApcnt());
					intent.putExtra("collectionfag",
							newsdetail.getCollectionfag());
					setResult(RESULT_OK, intent);
					if (qx != null) {
						NewsDetailsActivity.this.finish();
					}
				} else {
					// A failed add whose message says the article is already a favourite still
					// marks it favourited, then asks whether to remove it.
					if("已收藏!".equals(result.getMsg(NewsDetailsActivity.this))){
						newsdetail.setCollectionfag(1);
						sc_u.setImageResource(R.drawable.sc_zxs);
						dialog_collected.show();
					}
				}
			}
			// The loading dialog is hidden on every outcome, including a null result.
			dialog.missDalog();
		}

	}

	/**
	 * 获取资讯相关医生
	 */

	class UpdateAsyn extends AsyncTask<String, String, List<Doctor>> {

		@Override
		protected List<Doctor> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(NewsDetailsActivity.this);
			return sa.apiNewsdetailDoctorList(params[0]);
		}

		@Override
		protected void onPreExecute() {

			// Built once with its cancel listener. Later runs only reset the message text before
			// showing it again.
			if (pDialog == null) {
				pDialog = new LoadingView(NewsDetailsActivity.this,
						"正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								UpdateAsyn.this.cancel(true);
							}
						});
			} else {
				pDialog.setMsg("正在发送请求，请稍等 …");
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<Doctor> result) {
			// A null list hides the doctors section. A non-null list, even an empty one, replaces
			// the contents and shows it.
			if (result != null) {
				doctorList.clear();
				doctorList.addAll(result);
				doctorAdapter.notifyDataSetChanged();
				doctor_ll.setVisibility(View.VISIBLE);
			} else {
				doctor_ll.setVisibility(View.GONE);

			}
			pDialog.missDalog();
		}

	}

	/**
	 * 更新点击次数
	 * 
	 */
	class NewsClickUpdate extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(NewsDetailsActivity.this);
			return sa.apiNewsClickUpdate(params[0]);
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(JsonBean result) {

		}

	};

	private DoctorAdapter doctorAdapter = null;

	private List<Doctor> doctorList = new ArrayList<Doctor>();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The doctor list and the share grid share this listener, so adapter identity tells them
		// apart. Only doctor rows open a page.
		if (parent.getAdapter() != fxGriviewAdapter) {
			Doctor doctor = doctorList.get(position);
			Intent intent = new Intent(NewsDetailsActivity.this,
					DoctorShouyeActivity.class);
			// The doctor's obj is replaced with an empty list before the doctor is put in the
			// Bundle as Serializable.
			doctor.setObj(new ArrayList<>());
			Bundle bd = new Bundle();
			bd.putSerializable("doctor", doctor);
			intent.putExtras(bd);
			startActivityForResult(intent, 2);
		}
	}

}
