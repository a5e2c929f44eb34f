/*
 * Runs a paged question-and-answer conversation with one department: it reads the department,
 * conversation id and state from the launching intent, loads the records, and lets the user send
 * text or a photo. Every load and send goes through ServiceApi.apiDepartmentConsultSave with nine
 * string arguments, where index 6 selects the action ("0" load, "1" text from index 5, "2" image
 * path from index 7). UpdateAsyn replaces the whole record list with the reply, while UpdateMore,
 * started by pull-down refresh, merges one older page into it. Photos pass through camera or
 * album, are copied to a timestamped file, shown in ShowImaActivity, and sent once that screen
 * returns a path.
 */
package com.renroto.yonhu.yonhu;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.BaseActivity;
import com.renroto.yonhu.PhotoAlbumActivity;
import com.renroto.yonhu.ShowImaActivity;
import com.renroto.yonhu.adapter.MfMsgAdapter;
import com.renroto.yonhu.bean.PhotoBean;
import com.renroto.yonhu.bean.UserInterrogation;
import com.renroto.yonhu.bean.UserInterrogationRecord;
import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.image.ImageUtils;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.FXListView;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.ToastView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @ClassName: MFMsgKsActivity 
 * @Description: 提供与医生问答
 *
 */
public class MFMsgKsActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener, FXListView.IXListViewListener{

	/**
	 * Request codes for startActivityForResult: PZ for the camera, XC for the album picker, and FS
	 * for the preview screen whose result triggers the image send.
	 */
	public static final int FS = 400;
	public static final int PZ = 200;
	public static final int XC = 300;

	private ImageView btn_back;//返回
	private FXListView mf_zx;//ListView
	private TextView righttext;//刷新
	/**
	 * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged
	 * rather than reassigned; after each load it holds records in the reversed order of the server
	 * reply.
	 */
	private List<UserInterrogationRecord> records = new ArrayList<UserInterrogationRecord>();
	private MfMsgAdapter adapter = null;
	private EditText edit_send;//编辑框
	private TextView titletext;
	private Button btn_send;//发送
	private LinearLayout add_l;
	private ImageView add_img;
	private ImageView add_img_cal;
	private LinearLayout send_ll;
	ReLoginRecever reLoginRecever;
	private String department_id = "-1";
	private String department_name = "";
	private String userInterrogationId = "";
	private String state = "";
	private int pageSize = 10;
	private int pageNum = 1;
	private String userId = "";
	/**
	 * Data index of the last tapped row, one less than the list position because row 0 is the
	 * header.
	 */
	private int selected = -1;//ListView点击那个条目
	private String workNo = "1";
	private ImageButton take_photo;
	private ImageButton album_photo;
	private View dialogview;
	private Dialog dialog;
	private LoadingView pDialog;
	private UpdateAsyn currentTask;
	/**
	 * Fixed file the camera writes into; the PZ result reads it back, so each capture overwrites
	 * the previous one.
	 */
	private final String pathName = Constants.BASE_PATH+"qkb.png";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mfmsg);
		setDb();
		findViewById();
		initView();
	}

	/**
	 * Must run before initView, which uses department_name, state and the adapter created here.
	 */
	public void setDb(){
		workNo = getIntent().getStringExtra("gh");
		adapter = new MfMsgAdapter(this, records);
		department_id = getIntent().getStringExtra("departmentId");
		department_name = getIntent().getStringExtra("department_name");
		userInterrogationId = getIntent().getStringExtra("userInterrogationId");
		state = getIntent().getStringExtra("state");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initReceiver, reached from initView; onCreate always gets
		// that far before any destroy.
		unregisterReceiver(reLoginRecever);
		adapter.clearMemoryCache();
	}
	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		righttext = (TextView) findViewById(R.id.righttext);
		righttext.setOnClickListener(this);
		titletext = (TextView) findViewById(R.id.titletext);
		mf_zx = (FXListView) findViewById(R.id.mf_zx);
		mf_zx.setOnItemClickListener(this);
		edit_send = (EditText) findViewById(R.id.edit_send);
		btn_send = (Button) findViewById(R.id.btn_send);
		add_img = (ImageView) findViewById(R.id.add_img);
		add_l = (LinearLayout) findViewById(R.id.add_l);
		add_img_cal = (ImageView) findViewById(R.id.add_img_cal);
		send_ll = (LinearLayout) findViewById(R.id.send_ll);
	}

	@Override
	protected void initView() {
		righttext.setText("刷新");
		btn_send.setOnClickListener(this);
		add_img.setOnClickListener(this);
		add_img_cal.setOnClickListener(this);
		dialogview = View.inflate(this, R.layout.dialog_upload_photo, null);
		take_photo = (ImageButton) dialogview
				.findViewById(R.id.take_photo);
		album_photo = (ImageButton) dialogview
				.findViewById(R.id.album_photo);
		dialog = new Dialog(this, R.style.mydialog);
		dialog.setContentView(dialogview);
		take_photo.setOnClickListener(this);
		album_photo.setOnClickListener(this);
		titletext.setText(department_name);
		// Only state "9" hides the send bar; "0", "1" and any other value leave it visible.
		if(!"0".equals(state)&&!"1".equals(state)){
			if("9".equals(state)){
				// 对话已结束，隐藏发送栏
				send_ll.setVisibility(View.GONE);
			}
		}
		mf_zx.setAdapter(adapter);
		mf_zx.setXListViewListener(this);
		// Loading older pages happens only through pull-down refresh (onRefresh), not by pulling
		// up.
		mf_zx.setPullLoadEnable(false);
		userId = Dao.getInstance("user").getData(this, "userId");
		LoadingView.setShow(true);
		// Initial load: page "1", action "0", no text and no image path.
		new UpdateAsyn().execute(""+department_id,"2","1","10","10","","0","",userInterrogationId);
		add_l.setVisibility(View.GONE);
		initReLoginReceiver();
	}
	/**
	 * ListView点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position 0 is the header, and position records.size()+1 is the footer, which starts a
		// load-more when tapped.
		selected = arg2-1;
		if(arg2!=0){
			if(arg2-1>=records.size()){
				if(arg2-1==records.size()){
					mf_zx.startLoadMore();
				}
			}
		}
	}
	/**
	 * 初始化广播
	 */
	private void initReLoginReceiver() {
		reLoginRecever = new ReLoginRecever();
		IntentFilter filter = new IntentFilter("com.renroto.yonhu.remsg");
		registerReceiver(reLoginRecever, filter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera result carries no data intent; the picture is read from pathName and copied
		// to a new timestamped file so the next capture cannot overwrite what is being sent.
		if (resultCode == RESULT_OK && requestCode == PZ) {
			String photoName = ComUtil.getTimeName() + ".png";
			String path = Constants.BASE_PATH + photoName;
			try {
				ImageUtils.LcmBit(pathName, path);
				ArrayList<PhotoBean> pba = new ArrayList<PhotoBean>();
				PhotoBean pb = new PhotoBean();
				pb.setPhotoName(path);
				pb.setPhotoPath("file://" + path);
				pba.add(pb);
				Intent intent = new Intent(MFMsgKsActivity.this,
						ShowImaActivity.class);
				intent.putExtra("pba", pba);
				intent.putExtra("position", 0);
				startActivityForResult(intent, FS);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(MFMsgKsActivity.this, "图片处理失败", Toast.LENGTH_SHORT).show();
			}
		} else if (resultCode == RESULT_OK && requestCode == XC) {
			ArrayList<String> paths = data.getStringArrayListExtra("paths");
			String photoName = ComUtil.getTimeName() + ".png";
			String namepath = Constants.BASE_PATH + photoName;
			try {
				// The album was opened with isSingle, so only the first path is used. An empty
				// list throws inside the try and is logged and reported.
				ImageUtils.LcmBit(paths.get(0), namepath);
				ArrayList<PhotoBean> pba = new ArrayList<PhotoBean>();
				PhotoBean pb = new PhotoBean();
				pb.setPhotoName(namepath);
				pb.setPhotoPath("file://" + namepath);
				pba.add(pb);
				Intent intent = new Intent(MFMsgKsActivity.this,
						ShowImaActivity.class);
				intent.putExtra("pba", pba);
				intent.putExtra("position", 0);
				startActivityForResult(intent, FS);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(MFMsgKsActivity.this, "图片处理失败", Toast.LENGTH_SHORT).show();
			}
		} else if(resultCode == RESULT_OK && requestCode == FS){
			// The preview screen returns the path to upload; action "2" sends it as an image and
			// the reply reloads the whole list.
			String path = data.getStringExtra("path");
			new UpdateAsyn().execute(""+department_id,"2","1","10","10","","2",path,userInterrogationId);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_send:
			// Action "1" sends the box text; the box is cleared only if the reply is non-null.
			new UpdateAsyn().execute(""+department_id,"2","1","10","10",""+edit_send.getText(),"1","",userInterrogationId);
			break;
		case R.id.add_img:
			if(add_l.getVisibility()==View.GONE){
				add_l.setVisibility(View.VISIBLE);
			}else{
				add_l.setVisibility(View.GONE);
			}
			break;
		case R.id.add_img_cal:
			dialog.show();
			break;
		case R.id.righttext:
			// Refresh reloads the first page with a literal "1" argument, so the pageNum reset
			// only affects later paging arithmetic.
			pageNum=1;
			new UpdateAsyn().execute(""+department_id,"2","1","10","10","","0","",userInterrogationId);
			break;
		case R.id.take_photo:
			Intent intent1 = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera save full-size into pathName instead of returning a
			// thumbnail.
			intent1.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(pathName)));
			startActivityForResult(intent1, PZ);
			dialog.dismiss();
			break;
		case R.id.album_photo:
			Intent intent2 = new Intent(this,
					PhotoAlbumActivity.class);
			// Asks the album for a single choice, which the XC branch relies on by reading only
			// the first path.
			intent2.putExtra("isSingle", true);
			startActivityForResult(intent2, XC);
			dialog.dismiss();
			break;
		}

	}
	/***
	 * 加载完毕
	 */
	private void onLoad() {
		mf_zx.stopRefresh();
		mf_zx.stopLoadMore();
		mf_zx.setRefreshTime("刚刚");
	}
	/***
	 * 刷新对话记录
	 */
	@Override
	public void onRefresh() {
		// Requests the page after the last complete one; with 23 records and pageSize 10, i is 2
		// and page 3 is asked for.
		int i = records.size()/pageSize;
		pageNum = i+1;
		new UpdateMore().execute(""+department_id,"2",""+pageNum,""+pageSize,"10","","0","",userInterrogationId);
	}
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
	}
	/**
	 * 广播 
	 * @ClassName: ReLoginRecever 
	 *
	 */
	private class ReLoginRecever extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows any message broadcast on com.renroto.yonhu.remsg while this screen is alive.
			String msg = intent.getStringExtra("msg");
			new ToastView(MFMsgKsActivity.this, ""+msg).showDalog();
		}
	}


	/*分页获取对话 异步任务
	 * 
	 * 
	 */
	class UpdateMore extends AsyncTask<String, String, UserInterrogation>{
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected UserInterrogation doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(MFMsgKsActivity.this);
			return sa.apiDepartmentConsultSave(params[0],params[1],params[2],params[3],params[4],params[5],params[6],params[7],params[8]);
			
		}
		@Override
		protected void onPostExecute(UserInterrogation result) {
			if(result!=null){
				// Trims the trailing partial page before appending the fresh one: with 23 records,
				// y is 3, indices 22, 21 and 20 are removed, 20 remain, and the new page is
				// appended before the list is reversed back. When y is 0 the loop removes nothing.
				Collections.reverse(records);
				int y = records.size()%pageSize;
				int size = records.size();
				for(int i = size-1;i>size-y-1;i--){
					records.remove(i);
				}
				records.addAll(result.getUserIntRecord());
				Collections.reverse(records);
				// The literal 10 must match pageSize. A count that is not a multiple is taken as
				// the last page reached.
				adapter.notifyDataSetChanged();
				if (records.size()%10!=0) {
					Toast.makeText(MFMsgKsActivity.this, "没有更多的了", Toast.LENGTH_SHORT).show();
				}
				// A conversation state of 9 is reported as ended, matching the "9" check that
				// hides the send bar.
				if(result.getState()==9){
					Toast.makeText(MFMsgKsActivity.this, "对话已结束", Toast.LENGTH_LONG).show();
				}
			}
			// Runs even on a null reply so the refresh header never stays spinning.
			onLoad();
		}

	}
	/**
	 * 提交数据 异步任务
	 * @ClassName: UpdateAsyn 
	 *
	 */
	class UpdateAsyn extends AsyncTask<String, String, UserInterrogation>{
		private String type;
		@Override
		protected void onPreExecute() {
			// Stored so the cancel listener, created once with the shared dialog, always cancels
			// the task that is currently running rather than the first one.
			currentTask = this;
			// The loading dialog is built lazily on the first task and reused by all later ones.
			if(pDialog == null){
				pDialog = new LoadingView(MFMsgKsActivity.this, "正在发送请求，请稍等 …",new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						currentTask.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected UserInterrogation doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(MFMsgKsActivity.this);
			// Saved for onPostExecute, which clears the input only after a text send.
			type = params[6];
			return sa.apiDepartmentConsultSave(params[0],params[1],params[2],params[3],params[4],params[5],params[6],params[7],params[8]);
		}
		@Override
		protected void onPostExecute(UserInterrogation result) {
			if(result!=null){
				// The reply list is reversed before it replaces records; the adapter keeps the
				// same list object.
				Collections.reverse(result.getUserIntRecord());
				records.clear();
				records.addAll(result.getUserIntRecord());
				adapter.notifyDataSetChanged();
				if("1".equals(type)){
					edit_send.setText("");
				}
			}
			pDialog.missDalog();
			// Scrolls to the last row so the newest loaded or sent message is visible.
			mf_zx.setSelection(adapter.getCount()-1);
			onLoad();
		}

	}



}
