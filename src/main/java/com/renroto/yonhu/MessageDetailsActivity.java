/*
 * Displays one news item passed in the launching Intent, with its picture gallery or a video entry
 * point, and lets the user collect it or cancel a collection. initView reads the Newsdetail extra,
 * fills the text fields and builds image or video views according to the item's classify value.
 * onClick routes clicks by view tag first and by view id second. Collecting runs CollectOrCancel
 * with action "1"; a reply carrying the already-collected message opens a confirmation dialog
 * whose yes button sends action "2". If no user id is stored, the login screen starts first, and
 * onActivityResult retries the collect when it returns RESULT_OK.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.Newsdetail;
import com.renroto.yonhu.bean.Newsdetailpic;
import com.renroto.yonhu.bean.PhotoBean;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.ToastView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 文章详情页面
 */
public class MessageDetailsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView titletext;
	private TextView newsDetailAuthor; // 资讯作者
	private TextView newsDetailTitle; // 资讯标题
	private TextView newsDetailUpdatetime; // 资讯发布时间
	private TextView newsDetailContent;// 资讯内容
	private LinearLayout image_news;

	/**
	 * Read from the launching Intent in initView; every collect request takes its id from this
	 * object.
	 */
	private Newsdetail newsdetail;// 资讯对象
	private String userId;
	private ArrayList<PhotoBean> pba;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Dialog dialog_collected;

	private View dialogview;
	private TextView yes;
	private TextView no;
	private TextView righttext;
	private LoadingView dialog;
	private CollectOrCancel collectTask;
	private ToastView toast;

	/**
	 * Picture list of a classify-1 item; MessageImageActivity receives it together with the tapped
	 * index.
	 */
	private ArrayList<Newsdetailpic> newsdetailpic;

	/**
	 * Non-null when the launcher passed an "Ne" extra, and in that case the collect button is
	 * hidden.
	 */
	private String ne = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		inintImageLoader();
		findViewById();
		initView();
	}

	/** 初始化imageLoader */
	private void inintImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// Images are cached neither in memory nor on disk and decode as RGB_565, two bytes per
		// pixel, trading colour depth for memory; empty URIs, failures and loading all show the
		// same placeholder.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.default_image)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_image) // 设置图片加载或解码过程中发生错误显示的图片
				.showStubImage(R.drawable.default_image)// 设置图片下载期间显示的图片
				.build();
	}

	@Override
	public void onClick(View v) {
		Intent intent;

		if (v.getTag() != null) {

			int key = (Integer) v.getTag();

			if (-1 == key) {// 视频

				Intent intentVideo = new Intent(Intent.ACTION_VIEW);
				intentVideo.setDataAndType(Uri.parse(videoUrl), "video/*");
				startActivity(intentVideo);
				return;
			}

		}

		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.righttext:// 收藏
			// An empty or missing user id sends the user to log in first; on return only the
			// result code is checked, not request code 1.
			if (!TextUtils.isEmpty(userId)) {
				new CollectOrCancel().execute(userId,
						newsdetail.getNewsdetailid() + "", "1");

			} else {

				intent = new Intent(this, LoginTwoActivity.class);
				startActivityForResult(intent, 1);

			}
			break;

		// The yes button of the already-collected dialog sends action "2" for the same item.
		case R.id.del_yes:

			dialog_collected.dismiss();
			new CollectOrCancel().execute(userId,
					newsdetail.getNewsdetailid() + "", "2");

			break;
		case R.id.del_no:
			dialog_collected.dismiss();
			break;

		default:
			// Reached by picture views, whose tag is their index in newsdetailpic and is passed on
			// as the start position.
			intent = new Intent(this, MessageImageActivity.class);
			intent.putExtra("newsdetailpic", newsdetailpic);
			intent.putExtra("position", (Integer) v.getTag());
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		righttext = (TextView) findViewById(R.id.righttext);

		newsDetailAuthor = (TextView) findViewById(R.id.newsDetailAuthor);
		newsDetailTitle = (TextView) findViewById(R.id.newsDetailTitle);
		newsDetailUpdatetime = (TextView) findViewById(R.id.newsDetailUpdatetime);
		newsDetailContent = (TextView) findViewById(R.id.newsDetailContent);
		image_news = (LinearLayout) findViewById(R.id.image_news);

		dialogview = View.inflate(this, R.layout.dialog_del_news, null);
		yes = (TextView) dialogview.findViewById(R.id.del_yes);
		no = (TextView) dialogview.findViewById(R.id.del_no);

	}

	@Override
	protected void initView() {
		titletext.setText("资讯详情");
		righttext.setText("收藏");
		righttext.setVisibility(View.VISIBLE);

		userId = Dao.getInstance("user").getData(this, "userId");

		// One dialog is built here and reused for every already-collected reply; its texts are set
		// only once.
		dialog_collected = new Dialog(this, R.style.mydialog);
		dialog_collected.setContentView(dialogview);
		TextView del_tip = (TextView) dialogview.findViewById(R.id.del_tip);
		del_tip.setText("已收藏过,是否取消收藏?");
		TextView title = (TextView) dialogview.findViewById(R.id.title);
		title.setText("收藏文章");
		btn_back.setOnClickListener(this);
		righttext.setOnClickListener(this);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);

		// getExtras() must be non-null, so this screen cannot open without the Newsdetail extra.
		newsdetail = (Newsdetail) getIntent().getExtras().getSerializable("Newsdetail");

		ne = getIntent().getStringExtra("Ne");
		if (null != ne) {
			righttext.setVisibility(View.INVISIBLE);
		}

		newsDetailAuthor.setText("来源:" + newsdetail.getNewsdetailauthor());
		newsDetailTitle.setText(newsdetail.getNewsdetailtitle());
		newsDetailUpdatetime.setText("时间:"
				+ newsdetail.getNewsdetailupdatetime());
		newsDetailContent.setText(Html.fromHtml(newsdetail.getNewsdetailcontent()));

		// Classify 1 adds one picture and caption pair per entry of the pic list, and 2 adds a
		// single video preview. Any other value adds nothing, and image_news keeps the visibility
		// the layout gives it.
		switch (newsdetail.getNewsdetailclassify()) {
		case 1:

			newsdetailpic = (ArrayList<Newsdetailpic>) newsdetail.getPicList();

			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			imageParams.setMargins(20, 20, 20, 10);

			LinearLayout.LayoutParams textView = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			textView.setMargins(20, 0, 20, 10);

			pba = new ArrayList<PhotoBean>();
			PhotoBean pb;
			for (int i = 0; i < newsdetailpic.size(); i++) {
				ImageView image = new ImageView(this);
				image.setAdjustViewBounds(true);
				// The tag is the index into newsdetailpic, so onClick can pass the tapped
				// position; the third picture carries 2.
				image.setTag(i);
				image.setOnClickListener(this);

				pb = new PhotoBean();
				pb.setPhotoPath(newsdetailpic.get(i).getNewsdetailpicsrc());
				pba.add(pb);

				// Picture paths are relative and are joined to a fixed host.
				imageLoader.displayImage("http://www.newsportal.example/"
						+ newsdetailpic.get(i).getNewsdetailpicsrc(), image,
						options);
				TextView text = new TextView(this); // 图片描述
				text.setText(Html.fromHtml(newsdetailpic.get(i)
						.getNewsdetaildescribe()
						+ ""));
				image_news.addView(image, imageParams);
				image_news.addView(text, textView);

			}
			image_news.setVisibility(View.VISIBLE);
			break;

		case 2:// 视频

			LinearLayout.LayoutParams videoView = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			videoView.setMargins(20, 20, 20, 10);

			LinearLayout.LayoutParams videTextoParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			videTextoParams.setMargins(20, 0, 20, 10);

			ImageView video = new ImageView(this);
			video.setAdjustViewBounds(true);
			// The preview image and the video address are fixed values, not taken from newsdetail.
			imageLoader.displayImage(
					"http://www.newsportal.example/newsDetailPic/2015/07/14/003b38d0-7c77-4d9b-a4f8-ab5199cb5ee9.jpg",
					video, options);

			TextView videoText = new TextView(this);
			videoText.setText("点击图片播放视频");
			image_news.addView(video, videoView);
			image_news.addView(videoText, videTextoParams);
			image_news.setVisibility(View.VISIBLE);
			// Tag -1 routes clicks on this view to the video branch of onClick, which reads the
			// videoUrl set on the next line.
			video.setTag(-1);
			videoUrl = "http://video.example/m/2015/epxw/ep20150731-05s.mp4";
			video.setOnClickListener(this);
			break;

		default:
			break;
		}

	}

	/**
	 * Set only for classify-2 items and read only by the video branch of onClick.
	 */
	private String videoUrl;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. After a login, the user id is read again from storage and the
		// interrupted collect request is sent.
		if (-1 == resultCode) {
			userId = Dao.getInstance("user").getData(this, "userId");
			new CollectOrCancel().execute(userId,
					newsdetail.getNewsdetailid() + "", "1");

		}
	}

	class CollectOrCancel extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(MessageDetailsActivity.this);
			return sa
					.apiNewsCollectOrCancel(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {

			dialog.setShow(true);

			// Stored so that the loading view's cancel callback, created only once, cancels the
			// task running now.
			collectTask = this;
			if (dialog == null) {
				dialog = new LoadingView(MessageDetailsActivity.this,
						"正在收藏，请稍等 …", new LoadingView.OnCancelListener() {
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

				// "00" is treated as success: the server's message is shown in a reused toast, and
				// RESULT_OK is set for whoever started this screen.
				if ("00".equals(result.getErrorcode())) {
					if (toast == null) {
						toast = new ToastView(MessageDetailsActivity.this, "");
					}

					toast.setText(result.getMsg(MessageDetailsActivity.this));
					toast.showDalog();
					setResult(-1);
				} else if ("已收藏!".equals(result
						.getMsg(MessageDetailsActivity.this))) {
					dialog_collected.show();
				}
			}

			dialog.missDalog();

		}

	}

}
