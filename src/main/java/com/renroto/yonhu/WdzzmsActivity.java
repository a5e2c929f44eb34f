/*
 * Lets a logged-in patient write a complaint, attach photos from the camera or an album, and
 * submit the text with all saved photos. onCreate binds views and listeners, then initHostory
 * loads the saved text and photo paths. If no userId is stored, the handler opens LoginTwoActivity
 * with request code 201 instead. Photos live in two lists, pbl for the current session and
 * historypbl for saved ones, and each list backs its own adapter and horizontal list. Commit
 * merges pbl into historypbl, saves both, and starts MyUpload; results from the camera, album,
 * preview and login screens return through onActivityResult, keyed by request code.
 */
package com.renroto.yonhu;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.ZxSqPhotoAdapter;
import com.renroto.yonhu.bean.PhotoBean;
import com.renroto.yonhu.bean.User;
import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.image.ImageUtils;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.ComUtil;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.SharedPreUtil;
import com.renroto.yonhu.view.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的主诉描述页面
 * 
 */
public class WdzzmsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView titletext;
	private ImageView btn_back;
	private TextView btn_commit;
	private TextView shuZhu_name;
	private EditText zhuSu_Desp;
	private ImageView add_pz;
	private View dialogview;
	private Dialog dialog;
 
	private ImageButton take_photo;
	private ImageButton album_photo;
	//拍照输出的临时图片路径
	private final String pathName =Constants.BASE_PATH+ "qkb.png"; 
	//主诉历史
	private ArrayList<String> shuZuHistory;
	private HorizontalListView show_iv;// 显示当前的照片
	private HorizontalListView show_history;// 显示历史的照片
	// 拍照照片
	private List<PhotoBean> pbl = new ArrayList<PhotoBean>();
	//主诉、建议页面病人显示的病人姓名
	private String patientName;
	//选择图片
	private int selectedPosition;
	//拍照、相册常量
	public static final int PZ =200;
	/**
	 * Request codes for startActivityForResult; onActivityResult branches on them, and the login
	 * screen uses the separate literal 201.
	 */
	public static final int XC =300;
	public static final int DP_CRRENT =400;
	public static final int DP_HISTORY =500;
	//历史照片
	private List<PhotoBean> historypbl = new ArrayList<PhotoBean>();
	// 当前的适配器
	private ZxSqPhotoAdapter apa = null;
	// 历史的适配器
	private ZxSqPhotoAdapter historyadapter = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wdzzms);
		findViewById();
		initView();
		//主诉历史
		initHostory();
	}


	/**
	 * An empty userId in the "user" store means not logged in, so message 1 opens the login screen
	 * and nothing is loaded. Otherwise the saved list holds the complaint text first and photo
	 * paths after it. Paths whose file no longer exists are dropped, so fewer photos can show than
	 * were saved. This also runs again after a successful login returns code 201.
	 */
	private void initHostory() {
		// 判断当前用户是否已经登录，如果没有登录，跳转至登录窗口
		if ("".equals(Dao.getInstance("user").getData(this,"userId"))) {
			handler.sendEmptyMessage(1);
		} else {
			//获取用户的姓名
			patientName = Dao.getInstance("user").getData(this, "patientName");
			shuZhu_name.setText(patientName);
			SharedPreUtil sp = new SharedPreUtil(this);
			shuZuHistory=sp.loadZhusuHistory();
			//设置病人描述
			zhuSu_Desp.setText(shuZuHistory.get(0));
			// 由于第一位是文字描述，所以删除第一个位置的内容
			shuZuHistory.remove(0);
			// 如果历史上传图片路径为空，说明没有历史
			if(!"".equals(shuZuHistory.get(0))){
				for (String path : shuZuHistory) {
					PhotoBean pb = new PhotoBean();
					File photo = new File(path);
					// 判断是否存在,存在后才去初始化
					if(photo.exists()){
						pb.setPhotoName(photo.getName());
						pb.setPhotoPath(path);
						historypbl.add(pb);	
					}
				}
				show_history.setVisibility(View.VISIBLE);
			}
			// The adapter is attached in both cases, but the list is only made visible when a
			// history path was stored.
			show_history.setAdapter(historyadapter);
		}
	}

	@Override
	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_commit = (TextView) findViewById(R.id.btn_commit);
		shuZhu_name=(TextView) findViewById(R.id.shuZhu_name);
		zhuSu_Desp=(EditText) findViewById(R.id.zhuSu_Desp);
		add_pz=(ImageView) findViewById(R.id.add_pz);
		// The dialog layout is inflated here so its two buttons can be found before initView wraps
		// it in the Dialog.
		dialogview=View.inflate(this, R.layout.dialog_upload_photo,null);
		take_photo=(ImageButton) dialogview.findViewById(R.id.take_photo);
		album_photo=(ImageButton) dialogview.findViewById(R.id.album_photo);
		
		show_iv = (HorizontalListView) findViewById(R.id.show_iv);
		show_history = (HorizontalListView) findViewById(R.id.show_history);
		
		// Each adapter wraps the list field itself, so code elsewhere mutates pbl or historypbl
		// and calls notifyDataSetChanged rather than replacing the lists.
		apa = new ZxSqPhotoAdapter(this, pbl);
		historyadapter = new ZxSqPhotoAdapter(this, historypbl);
	}

	@Override
	protected void initView() {
		titletext.setText("我的主诉");
		
		dialog=new Dialog(this, R.style.mydialog);
		dialog.setContentView(dialogview);
		
		btn_back.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		add_pz.setOnClickListener(this);	
		// 拍照和相册设置点击监听
		take_photo.setOnClickListener(this);
		album_photo.setOnClickListener(this);

		// 设置各自的适配器
		show_iv.setAdapter(apa);
		show_iv.setOnItemClickListener(this);
		show_history.setOnItemClickListener(this);

	}

	/**
	 * Compresses the picture at srcPath into a new time-named file under BASE_PATH and adds it to
	 * pbl. A picture that can't be decoded is skipped.
	 */
	private void addCompressedPhoto(String srcPath) {
		// The compressed copy gets a time-based name under BASE_PATH, so later camera shots into
		// pathName don't touch it.
		String photoName = ComUtil.getTimeName() + ".png";
		String photoPath = Constants.BASE_PATH + photoName;
		PhotoBean pb = new PhotoBean();
		pb.setPhotoName(photoName);
		pb.setPhotoPath(photoPath);
		// 压缩图片
		try {
			ImageUtils.LcmBit(srcPath, photoPath);
			// Added only after LcmBit returns, so a failed compression leaves pbl unchanged.
			pbl.add(pb);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every branch requires RESULT_OK, so a cancelled camera, album, preview or login screen
		// changes nothing.
		if (resultCode == RESULT_OK && requestCode == PZ) {//拍照
			addCompressedPhoto(pathName);
			apa.notifyDataSetChanged();
		} else if (resultCode == RESULT_OK && requestCode == XC) {//相册
			 // The album screen returns the chosen paths in the "paths" extra; each is compressed
			 // in order and the adapter is refreshed once after the loop.
			 ArrayList<String> paths=data.getStringArrayListExtra("paths");
			 for(String path:paths){
				 addCompressedPhoto(path);
			 }
			 apa.notifyDataSetChanged();
		}else if(resultCode==RESULT_OK && requestCode==DP_CRRENT){//大图预览(当前)
			// RESULT_OK from the preview means delete: selectedPosition, set by onItemClick, picks
			// the entry, whose file is removed from disk before the entry leaves the list.
			PhotoBean photobean = pbl.get(selectedPosition);
			//删除文件
			File file=new File(photobean.getPhotoPath());
			file.delete();
			pbl.remove(selectedPosition);
			apa.notifyDataSetChanged();
		}else if(resultCode==RESULT_OK && requestCode==DP_HISTORY){//大图预览(历史)
			PhotoBean photobean = historypbl.get(selectedPosition);
			//删除文件
			File file=new File(photobean.getPhotoPath());
			file.delete();
			historypbl.remove(selectedPosition);
			historyadapter.notifyDataSetChanged();

			// Hides the history row once its last photo is deleted; the next commit with photos
			// shows it again.
			if (historypbl.size() == 0) {
				show_history.setVisibility(View.GONE);
			}
		}else if(resultCode==RESULT_OK && requestCode==201){//登录返回后，登录成功则初始化主诉历史
			// After login, a stored userId loads the history. Without one, a "user" value other
			// than "1" reopens the login screen, and "1" closes this activity.
			String userId = Dao.getInstance("user").getData(this,"userId");
			if(!"".equals(userId)){
				initHostory();
			}else{
				if(!"1".equals(Dao.getInstance("user").getData(this,"user"))){
					handler.sendEmptyMessage(1);
				}else{
					finish();
				}	
			}
		}
	}
	/**
	 * Created as a field on the main thread, so message 1 sent from MyUpload's background thread
	 * still starts the login screen on the main thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(WdzzmsActivity.this, LoginTwoActivity.class);
				startActivityForResult(intent, 201);
				break;

			}
		}
	};



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.add_pz:			
			dialog.show();
			break;
		case R.id.btn_commit:	
			//先保存当前界面的，再保存历史界面的
			historypbl.addAll(pbl);
			historyadapter.notifyDataSetChanged();
			pbl.clear();
			if ( (show_history.getVisibility() == View.GONE)&&(historypbl.size() != 0)) {
				show_history.setVisibility(View.VISIBLE);
			}
			apa.notifyDataSetChanged();
			String zhuSuDesp = zhuSu_Desp.getText().toString();
			//保存病人主诉历史数据
			SharedPreUtil sp=new SharedPreUtil(this);
			// The text and the full history list are saved together; initHostory reads them back
			// with the text as the first entry.
			sp.saveZhusu(zhuSuDesp,historypbl);
			//上传主诉到服务器
			new MyUpload().execute(); 
			break;
		case R.id.take_photo://拍照
			// EXTRA_OUTPUT makes the camera write to pathName; the dialog closes once the camera
			// starts.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(pathName)));
			startActivityForResult(intent, PZ);
			dialog.dismiss();
			break;
		case R.id.album_photo://选择相册
			Intent intent2 = new Intent(this, PhotoAlbumActivity.class);
			startActivityForResult(intent2, XC);
			dialog.dismiss();
			break;		
		}
	}

	// 当前和历史照片的点击事件监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// One field serves both lists; the request code sent below tells onActivityResult which
		// list the index belongs to.
		selectedPosition = position;
		// 判断是否当前项
		if (apa.equals(parent.getAdapter())) {
			PhotoBean photobean = apa.getItem(position);
			Intent intent = new Intent(this, ShowBigPicture.class);
			intent.putExtra("photobean", photobean);
			startActivityForResult(intent, DP_CRRENT);
		}
		// 判断是否历史项
		if (historyadapter.equals(parent.getAdapter())) {
			PhotoBean photobean = historyadapter.getItem(position);
			Intent intent = new Intent(this, ShowBigPicture.class);
			intent.putExtra("photobean", photobean);
			startActivityForResult(intent, DP_HISTORY);
		}

	}
	// 上传主诉到服务器
	private class MyUpload extends AsyncTask<Void, Void, User> {
		// 在主线程创建任务时复制历史照片列表
		private final List<PhotoBean> photos = new ArrayList<PhotoBean>(historypbl);
		@Override
		protected User doInBackground(Void... params) {
			// Keys are photo names, so two photos with the same name leave a single entry in the
			// map.
			Map<String,File>map=new HashMap<String,File>();
			
			for (PhotoBean photoBean : photos) {
				map.put(photoBean.getPhotoName(), new File(photoBean.getPhotoPath()));
			}
			User user = null;
			//判断当前用户是否已经登录，没有登录的话跳转至登录窗口
			if(!"".equals(Dao.getInstance("user").getData(WdzzmsActivity.this,"userId"))){
				ServiceApi serviceApi=new ServiceApi(WdzzmsActivity.this);
			   user = serviceApi.apiUploadZhusu(Dao.getInstance("user").getData(WdzzmsActivity.this,"userId"), zhuSu_Desp.getText().toString(), map);		
			}else{
				// When not logged in, this posts the login message and returns null, so
				// onPostExecute shows nothing.
				handler.sendEmptyMessage(1);
			}
			return user;
		}
		@Override
		protected void onPostExecute(User result) {
			super.onPostExecute(result);
			// A null result means no upload was made or no response came back; otherwise the
			// server's message is shown.
			if (result!=null) {
				Toast.makeText(WdzzmsActivity.this, result.getJsonBean().getMsg(WdzzmsActivity.this), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
