/*
 * Shows a free-consultation chat with one doctor, who is passed in through the launching Intent,
 * and lets the user send text or a photo. Every server call goes through
 * ServiceApi.apiFreeConsultSave with nine string arguments. UpdateAsyn replaces the list with the
 * first page on load, after sends and on the refresh button. UpdateMore, started from the list's
 * refresh callback, reloads older pages and merges them in. Both tasks change the shared
 * recordList in place and notify MfMsgAdapter, while photos pass from camera or album to a preview
 * and then to upload through onActivityResult request codes.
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
import android.view.inputmethod.InputMethodManager;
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
import com.renroto.yonhu.bean.Doctor;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * 免费问诊消息界面
 *
 */
public class MFMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, FXListView.IXListViewListener {

	private ImageView btn_back;
	private FXListView mf_zx;
	private ImageView add_img;//弹出图标
	private ImageView add_img_cal;//相机
	private LinearLayout add_l;
	private ImageButton take_photo;
	private ImageButton album_photo;
	private Dialog dialog;
	private View dialogview;
	/**
	 * Request codes that route onActivityResult: PZ for the camera capture, XC for the album pick,
	 * FS for the preview screen whose result triggers the upload.
	 */
	public static final int PZ = 200;
	public static final int XC = 300;
	public static final int FS = 400;
	/**
	 * Kept in display order, which is the reverse of the order in which records come back from the
	 * server.
	 */
	private List<UserInterrogationRecord> recordList = new ArrayList<UserInterrogationRecord>();
	private EditText edit_send;
	private Button btn_send;
	private MfMsgAdapter adapter = null;
	private String department_id="-1";
	/**
	 * pageNum is recomputed from recordList.size() in onRefresh, so it only needs resetting to 1
	 * for the full reload.
	 */
	private int pageSize=10;
	private int pageNum=1;
	private String userId="";
	private TextView titletext,righttext,nr_p;
	private LoadingView pDialog;
	/**
	 * The task whose cancel the shared LoadingView calls; every UpdateAsyn.onPreExecute reassigns
	 * it.
	 */
	private UpdateAsyn currentTask;
	private int selected = -1;
	ReLoginRecever reLoginRecever;
	private String gh = "1";
	private Doctor doctor = new Doctor();
	private LinearLayout send_ll;

	/**
	 * Fixed file the camera writes to; each capture overwrites it, and a timestamped copy is what
	 * gets uploaded.
	 */
	private final String pathName = Constants.BASE_PATH+"qkb.png";
	private String userInterrogationId = "";
	private String state = "";//问诊状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mfmsg);
		// Order matters: setDb builds the adapter and reads the doctor, and findViewById binds the
		// views, before initView uses them.
		setDb();
		findViewById();
		initView();
	}

	public void setDb(){
		gh = getIntent().getStringExtra("gh");
		// The adapter holds recordList itself, so the tasks must change that list in place and
		// then notify, never assign a new list.
		adapter = new MfMsgAdapter(this,recordList);
		doctor = (Doctor) getIntent().getSerializableExtra("doctor");
		userInterrogationId = getIntent().getStringExtra("userInterrogationId");
		state = getIntent().getStringExtra("state");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initReLoginReceiver, which runs from onCreate through
		// initView.
		unregisterReceiver(reLoginRecever);
		adapter.clearMemoryCache();
	}


	@Override
	protected void findViewById(){
		btn_back = (ImageView)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		 titletext = (TextView)findViewById(R.id.titletext);

		mf_zx = (FXListView)findViewById(R.id.mf_zx);
		mf_zx.setOnItemClickListener(this);

		righttext = (TextView)findViewById(R.id.righttext);
		righttext.setOnClickListener(this);

		edit_send = (EditText)findViewById(R.id.edit_send);
		btn_send = (Button)findViewById(R.id.btn_send);

		add_img = (ImageView)findViewById(R.id.add_img);
		add_l = (LinearLayout)findViewById(R.id.add_l);
		add_img_cal = (ImageView)findViewById(R.id.add_img_cal);
		send_ll = (LinearLayout)findViewById(R.id.send_ll);
		nr_p = (TextView)findViewById(R.id.nr_p);
	}

	@Override
	protected void initView(){
		righttext.setText("刷新");
		btn_send.setOnClickListener(this);
		add_img.setOnClickListener(this);
		add_img_cal.setOnClickListener(this);


		dialogview = View.inflate(this,R.layout.dialog_upload_photo,null);
		take_photo = (ImageButton) dialogview.findViewById(R.id.take_photo);
		album_photo = (ImageButton) dialogview.findViewById(R.id.album_photo);
		dialog = new Dialog(this, R.style.mydialog);
		dialog.setContentView(dialogview);
		take_photo.setOnClickListener(this);
		album_photo.setOnClickListener(this);
		// The test reduces to state equal to "9", the value for which UpdateMore shows the
		// conversation-ended toast; only then is the input bar hidden.
		if(!"0".equals(state)&&!"1".equals(state)&&"9".equals(state)){
			send_ll.setVisibility(View.GONE);
		}
		// Without a doctor extra the list gets no adapter and no first load is made.
		if(doctor!=null){
			titletext.setText(doctor.getName());
			mf_zx.setAdapter(adapter);
			mf_zx.setXListViewListener(this);
			mf_zx.setPullLoadEnable(false);
			Dao.getInstance("doctor").save(MFMsgActivity.this, "photo", doctor.getPhotourl());
			userId = Dao.getInstance("user").getData(this, "userId");
			// Initial fetch with seventh argument "0" and no text or path; sends pass "1" with the
			// text or "2" with an image path.
			new UpdateAsyn().execute(""+doctor.getDoctorId(),"2","1","10","10","","0","",userInterrogationId);
		}
		add_l.setVisibility(View.GONE);
		initReLoginReceiver();
		nr_p.setText(getIntent().getStringExtra("nr_p"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selected = position-1;
		// the footer row (one past the last record) loads more
		if ((position == 0 || position-1 >= recordList.size()) && position-1 ==recordList.size()){
			mf_zx.startLoadMore();
		}
	}
	private void initReLoginReceiver() {
		reLoginRecever = new ReLoginRecever();
		IntentFilter filter = new IntentFilter(
				"com.renroto.yonhu.remsg");
		registerReceiver(reLoginRecever, filter);
	}
	public void showKeyboard() {
		edit_send.setFocusable(true);
		edit_send.setFocusableInTouchMode(true);
		edit_send.requestFocus();
		final Timer timer = new Timer();
		// The keyboard is shown about a second later on a Timer thread, and the timer cancels
		// itself after its single run.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) edit_send
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edit_send, 0);
				timer.cancel();
			}
		}, 998);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The photo at pathName is copied into a new timestamped file, which ShowImaActivity
		// previews as a one-item list before anything is sent.
		if(resultCode == RESULT_OK&&requestCode==PZ){
			String photoName = ComUtil.getTimeName()+".png";
			String path = Constants.BASE_PATH+photoName;
			try {
				ImageUtils.LcmBit(pathName, path);
				ArrayList<PhotoBean> pba = new ArrayList<PhotoBean>();
				PhotoBean pb = new PhotoBean();
				pb.setPhotoName(path);
				pb.setPhotoPath("file://"+path);
				pba.add(pb);
				Intent intent = new Intent(this, ShowImaActivity.class);
				intent.putExtra("pba", pba);
				intent.putExtra("position", 0);
				startActivityForResult(intent, FS);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
			}
		}else if(resultCode == RESULT_OK&&requestCode==XC){
			// The single-pick album still returns a list; only its first path is used.
			ArrayList<String> paths = data.getStringArrayListExtra("paths");
			String photoName = ComUtil.getTimeName()+".png";
			String namepath = Constants.BASE_PATH+photoName;
			try {
				ImageUtils.LcmBit(paths.get(0), namepath);
				ArrayList<PhotoBean> pba = new ArrayList<PhotoBean>();
				PhotoBean pb = new PhotoBean();
				pb.setPhotoName(namepath);
				pb.setPhotoPath("file://"+namepath);
				pba.add(pb);
				Intent intent = new Intent(this, ShowImaActivity.class);
				intent.putExtra("pba", pba);
				intent.putExtra("position", 0);
				startActivityForResult(intent, FS);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
			}
		}else if(resultCode==RESULT_OK&&requestCode==FS){
			// The preview returns the path to upload, which becomes the eighth argument alongside
			// type "2".
			String path = data.getStringExtra("path");
			new UpdateAsyn().execute(""+doctor.getDoctorId(),"2","1","10","10","","2",path,userInterrogationId);
		}
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_send:
			if("".equals(edit_send.getText().toString().trim())){
				Toast.makeText(this, "输入内容不能为空！", Toast.LENGTH_LONG).show();
			}else if(doctor!=null){
				new UpdateAsyn().execute(""+doctor.getDoctorId(),"2","1","10","10",""+edit_send.getText(),"1","",userInterrogationId);	
			}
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
			// Reloads the first page and replaces the list rather than merging into it.
			pageNum=1;
			if(doctor!=null){
				new UpdateAsyn().execute(""+doctor.getDoctorId(),"2","1","10","10","","0","",userInterrogationId);
			}
			break;
		case R.id.take_photo:
			Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pathName)));
			startActivityForResult(intent1, PZ);
			dialog.dismiss();
			break;
		case R.id.album_photo:
			Intent intent = new Intent(this, PhotoAlbumActivity.class);
			intent.putExtra("isSingle", true);
			startActivityForResult(intent, XC);
			dialog.dismiss();
			break;
		}

	}

	private void onLoad() {
		mf_zx.stopRefresh();
		mf_zx.stopLoadMore();
		mf_zx.setRefreshTime("刚刚");
	}
	
	@Override
	public void onRefresh() {
		// Requests the page after those fully loaded: with 23 records and pageSize 10, i is 2, so
		// page 3 is fetched.
		int i = recordList.size()/pageSize;
		 pageNum=i+1;
		new UpdateMore().execute(""+doctor.getDoctorId(),"2",""+pageNum,""+pageSize,"10","","0","",userInterrogationId);
	}

	@Override
	public void onLoadMore(){}
	
	class UpdateMore extends AsyncTask<String,String,UserInterrogation>{

		@Override
		protected UserInterrogation doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(MFMsgActivity.this);
			UserInterrogation UI = sa.apiFreeConsultSave(params[0],params[1],params[2],params[3],params[4],params[5],params[6],params[7],params[8]);
			return UI;
		}

		@Override
		protected void onPreExecute() {		}

		@Override
		protected void onPostExecute(UserInterrogation result) {
			if(result!=null){
				// The first reverse puts records back in fetch order so the partial page sits at
				// the end for trimming and appending; the second restores display order.
				Collections.reverse(recordList);
				// drop the incomplete last page before appending the reloaded one
				int remainder = recordList.size()%pageSize;
				int size = recordList.size();
				// With 23 records the remainder is 3, and the loop removes indices 22, 21 and 20,
				// leaving 20; with a multiple of 10 it removes nothing.
				for (int i = size-1; i > size-remainder-1; i--) {
					recordList.remove(i);
				}
				recordList.addAll(result.getUserIntRecord());
				Collections.reverse(recordList);
				// A total not divisible by 10 means the last page came back short, which is shown
				// as the end of history.
				if(recordList.size()%10!=0){
					Toast.makeText(MFMsgActivity.this, "没有更多的了", Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
					if(result.getState()==9){
						Toast.makeText(MFMsgActivity.this, "对话已结束", Toast.LENGTH_LONG).show();
					}
			}
			// Runs even on a null result so the list's refresh and load indicators always stop.
			onLoad();
		}
	}
	
	class UpdateAsyn extends AsyncTask<String,String,UserInterrogation>{
		private String type;

		@Override
		protected UserInterrogation doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(MFMsgActivity.this);
			// Stored for onPostExecute, which clears the input box only after a successful text
			// send.
			type = params[6];
			UserInterrogation UI = sa.apiFreeConsultSave(params[0],params[1],params[2],params[3],params[4],params[5],params[6],params[7],params[8]);
			return UI;
		}

		@Override
		protected void onPreExecute() {
			// One LoadingView is built and reused; its cancel callback refers to the task that
			// most recently started.
			currentTask = this;
			if (pDialog == null)
				pDialog = new LoadingView(MFMsgActivity.this,"正在发送请求，请稍等 …",new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						currentTask.cancel(true);
					}
				});
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(UserInterrogation result) {
			if(result!=null){
				// Each successful call replaces the whole list with the returned page, so older
				// pages that UpdateMore added are dropped.
				recordList.clear();
				recordList.addAll(result.getUserIntRecord());
				Collections.reverse(recordList);
				adapter.notifyDataSetChanged();
				if("1".equals(type)){
					edit_send.setText("");
				}
			}
			// Dismissing the dialog, scrolling to the last row and reopening the keyboard all
			// happen even when result is null.
			pDialog.missDalog();
			mf_zx.setSelection(adapter.getCount()-1);
			onLoad();
			showKeyboard();
		}
	}

	// 接收服务推送的信息
	private class ReLoginRecever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String msg = intent.getStringExtra("msg");
			// A missing msg extra shows the text "null" because of the string concatenation.
			new ToastView(MFMsgActivity.this, ""+msg).showDalog();
		}

	}

}
