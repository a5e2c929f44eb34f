/*
 * Shows one hospital's home page. onCreate reads a Hospital object from the launching intent,
 * fills the header views with its name, level, type, counts and service flags, and loads its logo
 * asynchronously. It also builds a three-page ViewPager whose fragments each receive the same
 * Hospital. The three tab strips (channel1–3) and the pager stay in step both ways: a tab tap
 * moves the pager with slide animations, and every page change recolours the tabs and updates
 * mCurTabId, the field both paths share to know which tab is current.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.app.AppManager;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.net.AsyncImageTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class HomeHospitalActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ImageView btn_back;
	    /**
	     * Directory handed to AsyncImageTask for caching downloaded images; iniView creates it
	     * before the logo load starts.
	     */
	    private File cache;
        /**
         * Set once from the intent in getDt; iniView and the pager's getItem both read it, so it
         * must be non-null before either runs.
         */
        private Hospital hospital;
	private TextView titletext;
	private ViewPager viewpager;
	private FragmentPagerAdapter fpAdapter;
	private List<Fragment> listData;
	private LinearLayout channel1, channel2,channel3;
	private TextView	mCateText1;
	private TextView	mCateText2;
	private TextView	mCateText3;
	private TextView	mTextLine1;
	private TextView	mTextLine2;
	private TextView	mTextLine3;
	/**
	 * Resource id of the highlighted tab, not a page index; it starts at channel1 to match the
	 * initial blue colouring done in onCreate.
	 */
	int mCurTabId = R.id.channel1;
	/**
	 * Loaded in prepareAnim and played on the pager in onClick: an out animation before the page
	 * switch and the matching in animation after it.
	 */
	private Animation left_in, left_out, right_in, right_out;
    private TextView    name;
    private TextView    hasRegConfirm;
    private TextView    hosconsultnum;
    private TextView    hosregnum;
    private TextView    isinterrogation;
    private TextView    level;
    private TextView    payonlinestat;
    private TextView    reportstat;
    private TextView    waitstat;
    private TextView    hostype;
    private ImageView  yy_image;
	private TextView  yy_mz;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(HomeHospitalActivity.this, "请先进行登录", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};
	
	
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_home_hospital);
		// Order matters: getDt must run before setViewPager and iniView because both read
		// hospital, and findViewById must fill the header fields before iniView writes to them.
		getDt();
		prepareAnim();
		findViewById();
		 channel1 = (LinearLayout) findViewById(R.id.channel1);
	        channel2 = (LinearLayout) findViewById(R.id.channel2);
	        channel3 = (LinearLayout) findViewById(R.id.channel3);
	        channel1.setOnClickListener(this);
	        channel2.setOnClickListener(this);
	        channel3.setOnClickListener(this);
	        mCateText1 = (TextView) findViewById(R.id.textView1);
	        mCateText2 = (TextView) findViewById(R.id.textView2);
	        mCateText3 = (TextView) findViewById(R.id.textView3);
	        mTextLine1 = (TextView) findViewById(R.id.Line1);
	        mTextLine2 = (TextView) findViewById(R.id.Line2);
	        mTextLine3 = (TextView) findViewById(R.id.Line3);
	        // Tab one starts highlighted; onPageSelected later recolours all three tabs whenever
	        // the page changes.
	        mCateText1.setTextColor(getResources().getColor(R.color.color_blue));
	        mTextLine1.setBackgroundColor(getResources().getColor(R.color.color_blue));
	        setViewPager();
	        iniView();
		getControl();
	}

	/**
	 * Both the down and up events of the back key call finish() and return false without reaching
	 * super.dispatchKeyEvent, so onBackPressed is not invoked through this path; other keys
	 * dispatch normally.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                finish();
                return false;
        } else
                return super.dispatchKeyEvent(event);
	}

	public void getDt(){
		// If the intent has no "hospital" extra this stays null, and the first getter call on it
		// in iniView would throw.
		hospital = (Hospital)getIntent().getSerializableExtra("hospital");
	}
	
	public void iniView(){
		cache = null;
		cache = new File(Constants.BASE_IMAGE_CACHE, "cache");
		if (!cache.exists()) {
			cache.mkdirs();
		}
		hosregnum.setText(hospital.getHosregnum());
		hosconsultnum.setText(hospital.getHosconsultnum());
         // Each service flag is made visible only when it equals "1"; any other value, including
         // null, leaves the view's visibility unchanged and swaps its background to the gh_wx
         // drawable.
         if(hospital.getHasRegConfirm()!=null&&"1".equals(hospital.getHasRegConfirm())){
             hasRegConfirm.setVisibility(View.VISIBLE);
         }
        else{
        	hasRegConfirm.setBackgroundResource(R.drawable.gh_wx);
        }
         // Concatenating with an empty string turns a non-string flag into its text form, so a
         // value of 1 becomes "1" and matches.
         if(hospital.getWaitstat() !=null&& "1".equals(""+hospital.getWaitstat())){
             waitstat.setVisibility(View.VISIBLE);
         }
        else{
        	waitstat.setBackgroundResource(R.drawable.gh_wx);
        }
         if(hospital.getIsinterrogation()!=null&&"1".equals(""+hospital.getIsinterrogation())){
             isinterrogation.setVisibility(View.VISIBLE);
         }
        else{
        	isinterrogation.setBackgroundResource(R.drawable.gh_wx);
        }
         if(hospital.getReportstat()!=null&&"1".equals(""+hospital.getReportstat())){
             reportstat.setVisibility(View.VISIBLE);
         }
        else{
        	reportstat.setBackgroundResource(R.drawable.gh_wx);
        }
         if(hospital.getPayonlinestat()!=null&&"1".equals(""+hospital.getPayonlinestat())){
             payonlinestat.setVisibility(View.VISIBLE);
         }
        else {
        	payonlinestat.setBackgroundResource(R.drawable.gh_wx);
        }
         if(hospital.getPayonlinestat()!=null&&"1".equals(""+hospital.getPayonlinestat())){
        	 yy_mz.setVisibility(View.VISIBLE);
         }
         else {
       	yy_mz.setBackgroundResource(R.drawable.gh_wx);
        }
              name.setText(hospital.getName());
              // Level and type are nested beans that may be absent; when one is null, its text
              // view keeps the text from the layout.
              if(hospital.getHospitalLevelBean()!=null){
                level.setText(hospital.getHospitalLevelBean().getHospitalLevelName());
              }
              if(hospital.getHospitalTypeBean()!=null){
            hostype.setText(hospital.getHospitalTypeBean().getHospitalTypeName());
              }
       // The logo URL is the fixed host prefix plus the relative path from the bean; the task
       // downloads into cache and sets yy_image, with defImage false.
       asyncloadImage(yy_image, false,"http://www.hospital-portal.example/"+hospital.getHospitallogurl());
	}
	
	private void getControl() {
		// Runs after the adapter is set, so moving from page 0 to 1 fires onPageSelected(1), which
		// highlights tab two and sets mCurTabId to channel2; the page therefore opens on its
		// second tab.
		viewpager.setCurrentItem(1);
	}



	/**
	 * A no-argument overload of the framework findViewById that binds the back button, title and
	 * header views; it must run before iniView.
	 */
	public void findViewById() {

		btn_back =(ImageView)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		titletext =(TextView)findViewById(R.id.titletext);
		titletext.setText("医院主页");
		
		
		
        name=(TextView)findViewById(R.id.name);
        level=(TextView)findViewById(R.id.level);
        yy_image=(ImageView)findViewById(R.id.yy_image);
        
        hosregnum=(TextView)findViewById(R.id.hosregnum);
        hosconsultnum=(TextView)findViewById(R.id.hosconsultnum);
        hasRegConfirm=(TextView)findViewById(R.id.hasRegConfirm);
        waitstat=(TextView)findViewById(R.id.waitstat);
        isinterrogation=(TextView)findViewById(R.id.isinterrogation);
        reportstat=(TextView)findViewById(R.id.reportstat);
        payonlinestat=(TextView)findViewById(R.id.payonlinestat);
        hostype=(TextView)findViewById(R.id.hostype);
        yy_mz=(TextView)findViewById(R.id.yy_mz);

		

	}
	

	/**
	 * Each call starts a new AsyncImageTask, passing the path as its single execute argument.
	 */
	private void asyncloadImage(ImageView iv_header,boolean defImage,  String path) {
		AsyncImageTask atask1 = new AsyncImageTask(iv_header, defImage, cache);
		atask1.execute(path);
	}
	private void setViewPager() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		listData = new ArrayList<Fragment>();
		// The order of additions defines page indexes 0–2, which onPageSelected and onClick map to
		// channel1–3.
		HsProfileActivity dtProfileActivity = new HsProfileActivity();
		HsRoomActivity dnDoctorActivity = new HsRoomActivity();
		HsPjActivity dnDoctorPbActivity = new HsPjActivity();
		listData.add(dtProfileActivity);
		listData.add(dnDoctorActivity);
		listData.add(dnDoctorPbActivity);

		fpAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				return listData.size();
			}

			@Override
			public Fragment getItem(int pos) {
				// Each time the adapter asks for a page, a fresh Bundle carrying hospital under
				// the key "hospital" is attached before the fragment is returned.
				Bundle data =new Bundle();
				data.putSerializable("hospital", hospital);
				listData.get(pos).setArguments(data);
				return listData.get(pos);

			}
		};

		viewpager.setAdapter(fpAdapter);

		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// All tabs are first reset to grey text and transparent underlines, so exactly one
				// tab is blue after any page change; mCurTabId is updated here too, which keeps
				// swipes and taps agreeing on the current tab.
				mCateText1.setTextColor(Color.parseColor("#ABABAB"));
				mCateText2.setTextColor(Color.parseColor("#ABABAB"));
				mCateText3.setTextColor(Color.parseColor("#ABABAB"));
				mTextLine1.setBackgroundColor(Color.parseColor("#00000000"));
				mTextLine2.setBackgroundColor(Color.parseColor("#00000000"));
				mTextLine3.setBackgroundColor(Color.parseColor("#00000000"));
				switch (arg0) {
				case 0:
					mCateText1.setTextColor(getResources().getColor(
							R.color.color_blue));
					mTextLine1.setBackgroundColor(getResources().getColor(
							R.color.color_blue));
					mCurTabId = R.id.channel1;
					
					break;
				case 1:
					mCateText2.setTextColor(getResources().getColor(
							R.color.color_blue));
					mTextLine2.setBackgroundColor(getResources().getColor(
							R.color.color_blue));
					mCurTabId = R.id.channel2;
					break;
				case 2:
					mCateText3.setTextColor(getResources().getColor(
							R.color.color_blue));
					mTextLine3.setBackgroundColor(getResources().getColor(
							R.color.color_blue));
					mCurTabId = R.id.channel3;
					break;
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
	}
	
	
    /**
     * All four animations are loaded once up front so onClick can replay them on every tab change.
     */
    private void prepareAnim() {
        left_in = AnimationUtils.loadAnimation(this, R.anim.left_in);
        left_out = AnimationUtils.loadAnimation(this, R.anim.left_out);
        right_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
        right_out = AnimationUtils.loadAnimation(this, R.anim.right_out);
}
	
	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
		// btn_back closes the activity; every other registered click comes from a tab strip, whose
		// view id is compared with mCurTabId.
		switch (arg0.getId()) {

		case R.id.btn_back:
			
			finish();
			
			break;
		default:

			// Tapping the tab that is already current does nothing, so no animation is replayed.
			if (mCurTabId == arg0.getId()) {
				break;
			}
			mTextLine1.setBackgroundColor(Color.parseColor("#00000000"));
			mTextLine2.setBackgroundColor(Color.parseColor("#00000000"));
			mTextLine3.setBackgroundColor(Color.parseColor("#00000000"));
			int checkedId = arg0.getId();
			// Direction comes from comparing the two resource ids numerically. For example, with
			// channel1 current and channel3 tapped, isLeft is true when channel1's id is the
			// smaller one, which selects left_out and then left_in.
			boolean isLeft = mCurTabId < checkedId;
			if (isLeft) {
				viewpager.startAnimation(left_out);
			} else {
				viewpager.startAnimation(right_out);
			}
			// Only the underlines are cleared above; text colours are reset by onPageSelected,
			// which setCurrentItem triggers when the page actually changes.
			switch (checkedId) {
			case R.id.channel1:
				mCateText1.setTextColor(getResources().getColor(
						R.color.color_blue));
				mTextLine1.setBackgroundColor(getResources().getColor(
						R.color.color_blue));
				viewpager.setCurrentItem(0);
				break;
			case R.id.channel2:
				mCateText2.setTextColor(getResources().getColor(
						R.color.color_blue));
				mTextLine2.setBackgroundColor(getResources().getColor(
						R.color.color_blue));
				viewpager.setCurrentItem(1);
				break;
			case R.id.channel3:
				mCateText3.setTextColor(getResources().getColor(
						R.color.color_blue));
				mTextLine3.setBackgroundColor(getResources().getColor(
						R.color.color_blue));
				viewpager.setCurrentItem(2);
				break;

			}
			if (isLeft) {
				viewpager.startAnimation(left_in);
			} else {
				viewpager.startAnimation(right_in);
			}
			// Recorded after the switch so the next tap's same-tab check and direction use this
			// tab.
			mCurTabId = checkedId;
			break;
		}
	}

}
