/*
 * Runs the settings screen, where each tappable row goes to one click handler that either opens
 * another screen or starts one of three AsyncTasks. The message checkbox is filled from the stored
 * receiveFlag. Each time the user toggles it, UpdReceiveFlag sends the new value to the server,
 * and the box is put back from storage if that fails. The update check reads the app version and
 * fetches the server version, then either shows a toast or opens UpdateVesrion. Logout wipes the
 * local stores and goes home. The dialog and receiveFlag fields are shared between the UI methods
 * and the tasks' callbacks.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bussinesscenter.BussinessCenter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renroto.R;
import com.renroto.yonhu.app.BaseApplication;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.UpverBean;
import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.AndroidUtil;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.OperationFileHelper;
import com.renroto.yonhu.view.LoadingView;

import java.io.File;

public class SetUpActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView back;
	private TextView titletext,alter_password,check_update,statement,about,qingchu,banben_txt;
	/**
	 * Mirrors receiveFlag: checked for any stored value except "2".
	 */
	private CheckBox tfmsg;
	private Button zx;
	/**
	 * Created, if missing, on external storage before every update check.
	 */
	private static final String ALBUM_PATH = Environment
	.getExternalStorageDirectory() + "/jqTemp/";
	/**
	 * Filled by updateVer just before UpdateAsyn starts, so chekcupdate compares against the
	 * current app version.
	 */
	private String versionCode;
	/**
	 * Reassigned in every task's onPreExecute, so it points at whichever task started last.
	 */
	private LoadingView dialog;
	private String userId;
	/**
	 * Set by the checkbox listener before the request starts, and only persisted once the server
	 * answers "00".
	 */
	private String receiveFlag;//消息接受标志 1:接受，2：不接受
	/**
	 * True only while restoreReceiveFlag changes the box from code, so the listener skips sending
	 * a request.
	 */
	private boolean restoringFlag;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        // Must come before initView, which uses every view field it assigns.
        findViewById();
        initView();
    }

	@Override
	protected void findViewById() {
		tfmsg=(CheckBox)findViewById(R.id.tfmsg);
		alter_password=(TextView)findViewById(R.id.alter_password);
		check_update=(TextView)findViewById(R.id.check_update);
		statement=(TextView)findViewById(R.id.statement);
		about=(TextView)findViewById(R.id.about);
		zx=(Button)findViewById(R.id.zx);
		back=(ImageView)findViewById(R.id.btn_back);
		titletext=(TextView)findViewById(R.id.titletext);
		qingchu=(TextView)findViewById(R.id.qingchu);
		banben_txt=(TextView)findViewById(R.id.banben_txt);
	}
	
	@Override
	protected void initView() {
		about.setOnClickListener(this);
		statement.setOnClickListener(this);
		check_update.setOnClickListener(this);
		alter_password.setOnClickListener(this);
		banben_txt.setOnClickListener(this);
		qingchu.setOnClickListener(this);
		zx.setOnClickListener(this);
		back.setOnClickListener(this);
		titletext.setText("设置");
		// Sent as the first parameter of each UpdReceiveFlag request.
		userId=Dao.getInstance("user").getData(SetUpActivity.this, "userId");
		// Runs before the listener below is attached, so the first fill never triggers a request.
		restoreReceiveFlag();
		tfmsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(restoringFlag){
					return;
				}
				if(isChecked){
					//消息接受状态：true为接受
					receiveFlag="1";
				}else{
					receiveFlag="2";			
				}
				// Each toggle starts its own task. Its result handler reads the receiveFlag field,
				// which holds the latest toggle.
				new UpdReceiveFlag().execute(userId,receiveFlag);
			}
		});
	}
	/**
	 * Re-reads the stored flag and checks the box unless it is "2". An empty or missing value
	 * therefore checks it. restoringFlag brackets setChecked so that a revert after a failed
	 * request does not send another one.
	 */
	private void restoreReceiveFlag(){
		receiveFlag=Dao.getInstance("user").getData(SetUpActivity.this, "receiveFlag");
		restoringFlag=true;
		tfmsg.setChecked(!"2".equals(receiveFlag));
		restoringFlag=false;
	}
	//检测版本
	private boolean chekcupdate(String string) {
	    boolean flag = true;
	    if (string != null) {
		try {
		    if(!((Double.valueOf(versionCode) >= Double.valueOf(string)))){
				if (!string.equals("0000")) {
				    flag = false;
				}else{
				    flag = true;
				}
		    }else{
			flag = true;
		    }
		
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }else{
		flag = false;
	    }
	
	    return flag;
	}
	/**
	 * Reads versionCode on the UI thread before the task starts, so it is set when onPostExecute
	 * calls chekcupdate.
	 */
	public void updateVer(){
		versionCode = AndroidUtil.getVersionCode(SetUpActivity.this);
			File dirFile = new File(ALBUM_PATH);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			new UpdateAsyn().execute();
	}

	@Override
	public void onClick(View v) {
		// check_update and banben_txt lead to the same update check.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.zx:
			// Logout clears every local store, broadcasts "com.renroto.yonhu", stops the service and
			// logs out of AnyChat before it opens the home screen.
			AndroidUtil.tf = false;
			Dao.getInstance("user").delAll(this);
			Dao.getInstance("new").delAll(this);
			Dao.getInstance("ucpaasUser").delAll(this);
		    Dao.getInstance("userCardsInfo").delAll(this); 
		    Dao.getInstance("apiAnychatFlag").delAll(this);
		    Intent intent2 = new Intent();
		    intent2.setAction("com.renroto.yonhu");
		    sendBroadcast(intent2);
		    if (BussinessCenter.intent != null) {
			stopService(BussinessCenter.intent);
		    }
		    BaseApplication.anyChatSDK.Logout();
		    Intent intent = new Intent(this, HomeActivity.class);
		    // Needed because the home screen is launched while this activity is finishing.
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(intent);
		    Toast.makeText(this, "注销成功", Toast.LENGTH_SHORT).show();
		    // -1 is Activity.RESULT_OK, telling the caller that logout happened.
		    setResult(-1);
		    finish();
			break;
		case R.id.alter_password:
			Intent intent3 = new Intent(this, RePawActivity2.class);
			startActivity(intent3);
			break;
		case R.id.check_update:
			updateVer();
			break;
		case R.id.about:
			Intent intent4 = new Intent(this, SelectOtherActivity.class);
			startActivity(intent4);
			break;
		case R.id.qingchu://清除缓存
			new ClearFlag().execute();
			break;
		case R.id.banben_txt:
			updateVer();
			break;
		case R.id.statement:
			Intent intent5=new Intent(this,SelectSmActivity.class);
			startActivity(intent5);
			break;
		}
	}
	//获取最新版本
	class UpdateAsyn extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi objservice = new ServiceApi(SetUpActivity.this);
			JsonBean strreutn = objservice.apiVersion();
			return strreutn;
		}
	
		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			// The dialog field is shared by all three tasks and each task builds its own
			// instance, so cancel reaches the running task.
				dialog = new LoadingView(SetUpActivity.this, "正在发送请求，请稍等 …",
						new LoadingView.OnCancelListener() {
				
							@Override
							public void onCancel() {
								UpdateAsyn.this.cancel(true);
				    		}
				    	});
			dialog.showDalog();
		}
		@Override
		protected void onPostExecute(JsonBean result) {
			if(result!=null) {
				// "00" is the success code. Any other code shows the server's message instead.
				if("00".equals(result .getErrorcode())){
					Gson gson = new Gson();
					// The response is turned back into text and parsed by Gson into an UpverBean
					// with versionno, versionsrc, versiondesc and versiontype.
					UpverBean upver = gson.fromJson(result.getResponse().toString(),new TypeToken<UpverBean>() {}.getType());
					if (chekcupdate(upver.getVersionno())) {
						Toast.makeText(SetUpActivity.this, "已是最新版本", Toast.LENGTH_LONG).show();
					}else{
						Intent i = new Intent(SetUpActivity.this, UpdateVesrion.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("code", upver.getVersionno());
						i.putExtra("url", upver.getVersionsrc());
						i.putExtra("desc", upver.getVersiondesc());
						i.putExtra("versionType", upver.getVersiontype());
						// No file size is known at this point, so an empty string is passed.
						i.putExtra("fileSize", "");
						startActivity(i);
					}
				}else{
					Toast.makeText(SetUpActivity.this, result.getMsg(SetUpActivity.this), Toast.LENGTH_LONG).show();		
				}
			}	else{
			    Toast.makeText(SetUpActivity.this, "网络异常，检测更新失败", Toast.LENGTH_LONG).show();
			}
			// Runs on every completed path: success, error code or null result.
			dialog.missDalog();
		}
	}
	//清除缓存
	class ClearFlag extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... params) {
			// Every branch below assigns a message, so the result is never null.
			String str=""; 
		    try {
		    	File finalesaillistfile = new File(Constants.BASE_PATH);
		    	// A missing directory counts as already cleared, and nothing is deleted.
		    	if(!finalesaillistfile.exists()){
		    		str="缓存数据已经清除";
		    	}else{
		    		OperationFileHelper.RecursionDeleteFile(finalesaillistfile, 0);
		    		str="清除缓存数据成功";
		    	}
		    }catch (Exception e)  {
		    	e.printStackTrace();
		    	// Any exception during deletion ends in this message instead of crashing the task.
		    	str="缓存数据已经失败";
		    }
			return str;
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
				dialog = new LoadingView(SetUpActivity.this, "正在清除缓存数据，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
		    		    public void onCancel() {
		    		    	cancel(true);
		    		    }
		    	});
			dialog.showDalog();
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(result!=null){
			    Toast.makeText(SetUpActivity.this, result, Toast.LENGTH_LONG).show();
			}
			dialog.missDalog();
		}
	}
	//修改消息设置
	class UpdReceiveFlag extends AsyncTask<String , String, JsonBean>{
		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa=new ServiceApi(SetUpActivity.this);
			return sa.apiUpdReceiveFlag(params[0], params[1]);
		}
		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
				dialog = new LoadingView(SetUpActivity.this, "正在更改消息设置，请稍等 …",new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						cancel(true);
					}
				});
			dialog.showDalog();
		}
		protected void onPostExecute(JsonBean result) {
			if(result!=null){
				if("00".equals(result.getErrorcode())){
					// Stores the new flag only after the server accepts it, so storage keeps the
					// last confirmed value.
					Dao.getInstance("user").save(SetUpActivity.this, "receiveFlag", receiveFlag);
				}else{
					// On an error code the box is reset from storage, undoing the user's toggle
					// without a new request.
					restoreReceiveFlag();
				}
				Toast.makeText(SetUpActivity.this, result.getMsg(SetUpActivity.this), Toast.LENGTH_LONG).show();
			}else{
				// A null result (no response) also reverts the box, but shows no toast.
				restoreReceiveFlag();
			}
			dialog.missDalog();
		}
	}	
}
