/*
 * Shows a doctor's profile page built from a Doctor passed in the launching Intent, with a product
 * grid and three consultation areas. onCreate binds the views and builds three identical animation
 * sets. initView then fills the text fields, wires the listeners, starts a staggered wave
 * animation through mHandler, and enables the consult areas only when the doctor is marked online.
 * Each consult area runs an apiCallRecommDoctor task. On success it opens AnyChatNewsActivity with
 * request code 202; otherwise it shows a toast. The loading dialog and the current task are kept
 * in fields so the dialog's cancel can reach the running task.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bussinesscenter.AnyChatNewsActivity;
import com.renroto.R;
import com.renroto.yonhu.adapter.ServiceHyAdapter;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.Product;
import com.renroto.yonhu.bean.UserInterrogation;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XCRoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 进入医生的个人主页面
 *
 * */
public class NewDoctorDateActivity extends BaseActivity implements View.OnClickListener {

	
    /**
     * Message codes that mHandler uses to start the second and third waves; the first wave starts
     * directly and needs no code.
     */
    private static final int MSG_WAVE2_ANIMATION = 0x02;
    private static final int MSG_WAVE3_ANIMATION = 0x03;
 
    // 三个动画的播放间隔，和单个动画的执行时间要协调才能达到连续的效果
    private static final int OFFSET = 600;
    /**
     * Each of mWave1 to mWave3 gets its own AnimationSet so that each keeps its own start time.
     */
    private XCRoundImageView mNormal, mWave1, mWave2, mWave3;
    private TextView no_service;
    private TextView name;
    private TextView look_btn;
    private TextView job;
    private TextView specialty;
    private TextView levelservicetimes;
    private ImageView xc_tx;
    private TextView titletext;
    ImageView btn_back;
    private Doctor doctor;
    private GridView gv_new_date;
    DisplayImageOptions options;
    /**
     * Starts as an empty list so the grid adapter has data when no Doctor is passed; otherwise it
     * is replaced by the doctor's own list.
     */
    List<Product> bskyHosProductList = new ArrayList<Product>();
    private LinearLayout tw_t, dh_t;
    private RelativeLayout sp_t;
    private TextView hy_hy_xq ;
    private TextView isonline;
    private TextView job_hosp;
    
    private AnimationSet mAnimationSet1;
    private AnimationSet mAnimationSet2;
    private AnimationSet mAnimationSet3;
    private LoadingView pDialog;
    /**
     * Set in onPreExecute, so the single shared LoadingView's cancel listener reads this field
     * when cancel is pressed and cancels the latest task, not the one that first created the
     * dialog.
     */
    private apiCallRecommDoctor recommDoctorTask;
    
    /**
     * Built on the thread that constructs the activity, so the delayed wave starts run on the UI
     * thread, where startAnimation is called.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case MSG_WAVE2_ANIMATION:
                mWave2.startAnimation(mAnimationSet2);
                break;
            case MSG_WAVE3_ANIMATION:
                mWave3.startAnimation(mAnimationSet3);
                break;
            }
        }
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_doctor_date_activity);
		// Must run before initView, which reads the bound views and the animation sets.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
        mNormal = (XCRoundImageView) findViewById(R.id.normal);
        mWave1 = (XCRoundImageView) findViewById(R.id.wave1);
        mWave2 = (XCRoundImageView) findViewById(R.id.wave2);
        mWave3 = (XCRoundImageView) findViewById(R.id.wave3);
        no_service = (TextView) findViewById(R.id.no_service);
        name = (TextView) findViewById(R.id.name);
        look_btn = (TextView) findViewById(R.id.look_btn);
        job = (TextView) findViewById(R.id.job);
        specialty = (TextView) findViewById(R.id.specialty);
        levelservicetimes = (TextView) findViewById(R.id.levelservicetimes);
        hy_hy_xq = (TextView) findViewById(R.id.hy_hy_xq);
        gv_new_date = (GridView) findViewById(R.id.gv_new_date);
        tw_t = (LinearLayout) findViewById(R.id.tw_t);
        dh_t = (LinearLayout) findViewById(R.id.dh_t);
        sp_t = (RelativeLayout) findViewById(R.id.sp_t);
        xc_tx = (ImageView) findViewById(R.id.xc_tx);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        titletext = (TextView) findViewById(R.id.titletext);
        isonline  = (TextView) findViewById(R.id.isonline);
        job_hosp = (TextView) findViewById(R.id.job_hosp);
        mAnimationSet1 = initAnimationSet();
        mAnimationSet2 = initAnimationSet();
        mAnimationSet3 = initAnimationSet();
	}

	@Override
	protected void initView() {
		// Null when the Intent has no "doctor" extra; the page then keeps its layout text, an
		// empty grid and disabled consult areas.
		doctor = (Doctor)getIntent().getSerializableExtra("doctor");
		titletext.setText("医生主页");
		// Images are cached in memory and on disk and decoded as RGB_565; the same placeholder
		// drawable shows while loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(
				true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.hy_yy)
				.showImageOnFail(R.drawable.hy_yy).showStubImage(R.drawable.hy_yy).build();
		
		if(doctor!= null){
			bskyHosProductList = doctor.getDoctorProductList();
			// An empty product list reveals the no-service label, and the grid below is still
			// bound to that empty list.
			if(bskyHosProductList.size() == 0){
				no_service.setVisibility(View.VISIBLE);			
			}
			// getIsonlineView is boxed, so it is null-checked before the comparison; null or any
			// value other than 1 reads as offline.
			if(doctor.getIsonlineView() != null && doctor.getIsonlineView() == 1){
				isonline.setText("在线");
			}else{
				isonline.setText("不在线");
			}
			// The stored photo path is relative and is appended to a fixed base URL.
			if(doctor.getPhotourl() != null){
				ImageLoader.getInstance().displayImage(
						"http://www.health-portal.example/" + doctor.getPhotourl(), xc_tx,
						options);
			}else{
				ImageLoader.getInstance().displayImage(
						""	, xc_tx,
						options);
			}
			if(doctor.getName() != null){
				name.setText(doctor.getName());	
			}else{
				name.setText("");
			}
			if(doctor.getJob() != null){
				job.setText(doctor.getJob());
			}else{
				job.setText("");
			}
			
			if(doctor.getSpecialty() != null){
				specialty.setText("擅长:"+doctor.getSpecialty());	
			}else{
				specialty.setText("");
			}			
			// When the hospital itself is null, job_hosp is left as it is, while the other fields
			// are cleared.
			if(doctor.getHospital() !=null){
				if(doctor.getHospital().getName() != null){
					job_hosp.setText(doctor.getHospital().getName());
				}else{
					job_hosp.setText("");
				}
			}
		}
		look_btn.setOnClickListener(this);
		tw_t.setOnClickListener(this);
		dh_t.setOnClickListener(this);
		sp_t.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		// Each animation repeats without end once it starts.
		showWaveAnimation();
		ServiceHyAdapter shya = new ServiceHyAdapter(NewDoctorDateActivity.this,bskyHosProductList);
		gv_new_date.setAdapter(shya);
		gv_new_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//跳转付款订单
				Intent intent = new Intent(NewDoctorDateActivity.this, BsZfMsgActivity.class);
				Bundle bd = new Bundle();
				// Reads the item through the grid's own adapter, so the product passed on matches
				// the tapped position.
				bd.putSerializable("product", ((ServiceHyAdapter) parent.getAdapter()).getItem(position));
				intent.putExtras(bd);
				startActivity(intent);
				
			}
		});
		//在线 
		if(doctor != null && doctor.getIsonlineView() != null && doctor.getIsonlineView() == 1){
			tw_t.setEnabled(true);
        	tw_t.setAlpha(1);
        	dh_t.setEnabled(true);
        	dh_t.setAlpha(1);
        	sp_t.setEnabled(true);
        	sp_t.setAlpha(1);
		} else {//不在线
			tw_t.setEnabled(false);
        	tw_t.setAlpha((float) 0.3);
        	dh_t.setEnabled(false);
        	dh_t.setAlpha((float) 0.3);
        	sp_t.setEnabled(false);
        	sp_t.setAlpha((float) 0.3);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.look_btn: // 查看更多
			Intent intent = new Intent(NewDoctorDateActivity.this, HyMsgActivity.class);
			Bundle bd = new Bundle();
			bd.putSerializable("bean", doctor);
			intent.putExtras(bd);
			startActivity(intent);
			break;
		case R.id.dh_t: // 语音咨询
			// Each consult area sends the doctor id turned into a string by concatenation, its
			// type code 1, 2 or 3, and an empty third argument.
			new apiCallRecommDoctor().execute("" + doctor.getDoctorId(), "2", "");
			break;
		case R.id.sp_t: // 视频咨询
			new apiCallRecommDoctor().execute("" + doctor.getDoctorId(), "3", "");
			break;
		case R.id.tw_t: // 图文咨询
			new apiCallRecommDoctor().execute("" + doctor.getDoctorId(), "1", "");
				break;
		default:
			break;
		}
	}

	/**
	 * Wave 1 starts at once, wave 2 after 600 ms and wave 3 after 1200 ms; with an 1800 ms cycle,
	 * the three rings are spaced a third of a cycle apart.
	 */
	private void showWaveAnimation() {
		mWave1.startAnimation(mAnimationSet1);
		mHandler.sendEmptyMessageDelayed(MSG_WAVE2_ANIMATION, OFFSET);
		mHandler.sendEmptyMessageDelayed(MSG_WAVE3_ANIMATION, OFFSET * 2);// 延时再执行
	}

	/**
	 * Clears all three waves at once; it does not remove wave starts still queued in mHandler.
	 */
	private void clearWaveAnimation() {
		mWave1.clearAnimation();
		mWave2.clearAnimation();
		mWave3.clearAnimation();
	}

	private AnimationSet initAnimationSet() {
		// Passing true makes the child animations share the set's interpolator.
		AnimationSet animationSet = new AnimationSet(true);

		// Scales from 1x to 2.3x around the view's centre (pivot 0.5, 0.5 of its own size) while
		// alpha falls from 1 to 0.1 over the same 1800 ms, so each ring grows and fades together.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.3f, 1.0f,
				2.3f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(1800);// 设置动画持续时间
		scaleAnimation.setRepeatCount(Animation.INFINITE);

		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
		alphaAnimation.setDuration(1800);
		alphaAnimation.setRepeatCount(Animation.INFINITE);


		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);

		return animationSet;
	}
	
	
	/**
	 * Sends the consult request off the UI thread; the three params go straight to
	 * ServiceApi.apiCallRecommDoctor in order.
	 */
	class apiCallRecommDoctor extends

			AsyncTask<String, String, UserInterrogation> {

		@Override
		protected UserInterrogation doInBackground(String... params) {

			ServiceApi serviceApi = new ServiceApi(NewDoctorDateActivity.this);
			return serviceApi.apiCallRecommDoctor(params[0], params[1], params[2]);

		}

		@Override
		protected void onPreExecute() {


			// Recorded before the dialog is shown, so a cancel from the dialog targets this task.
			recommDoctorTask = this;
			// The dialog is created once and reused; later requests only reset its message.
			if (pDialog == null) {
				pDialog = new LoadingView(NewDoctorDateActivity.this, "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {

								recommDoctorTask.cancel(true);

							}
						});
			} else {
				pDialog.setMsg("正在发送请求，请稍等 …");
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(UserInterrogation uan) {

            // An error code of "00" counts as success. Only interrogation types 1, 2 and 3 then
            // open AnyChatNewsActivity with the result and onekey set to 1; any other type just
            // closes the dialog.
            if(uan.getJsonBean() != null && "00".equals(uan.getJsonBean().getErrorcode())){
				//问诊类型 interrogationtype 1图文 2音频 3视频
            	if("1".equals("" + uan.getInterrogationtype()) || "2".equals("" + uan.getInterrogationtype())
            			|| "3".equals("" + uan.getInterrogationtype())){
					Intent intent2 = new Intent(NewDoctorDateActivity.this,  AnyChatNewsActivity.class);
					Bundle bd = new Bundle();
					bd.putSerializable("uan", uan);
					intent2.putExtras(bd);
					intent2.putExtra("onekey", 1);
					startActivityForResult(intent2, 202);

            	}
            		
            }else if(uan.getJsonBean() != null && !"00".equals(uan.getJsonBean().getErrorcode())){
            	
 				// The message text is resolved through getMsg with this activity as context; a
 				// missing JSON bean falls through to the generic failure toast below.
 				Toast.makeText(NewDoctorDateActivity.this, uan.getJsonBean().getMsg(NewDoctorDateActivity.this), Toast.LENGTH_LONG).show();
              
            }else{
            	
  				Toast.makeText(NewDoctorDateActivity.this, "请求数据失败", Toast.LENGTH_LONG).show();
            	
            }
			// Runs after whichever branch was taken, so the dialog closes on success, on server
			// error and on failure alike.
			pDialog.missDalog();
		}

	}
	
	
}
