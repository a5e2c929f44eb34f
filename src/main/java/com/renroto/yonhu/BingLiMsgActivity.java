/*
 * Shows the details of one medical record, which the caller passes as the serializable extra
 * "HistoryCase" holding a CaseBean. onCreate sets the layout, looks up the fields, then fills them
 * from the bean. The back button closes the screen.
 */
package com.renroto.yonhu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.CaseBean;

public class BingLiMsgActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titletext;
	private ImageView btn_back;

	private TextView visitingName;
	private TextView visitingTime;
	private TextView hospitalName;
	private TextView departmentName;
	private TextView doctorName;
	private TextView sex;
	private TextView age;
	private TextView resultTest;
	private TextView opinionSecond;
	private TextView adviceProcess;
	
	private CaseBean cb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before findViewById, because the lookups search this layout.
		setContentView(R.layout.activity_binglimsg);

		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		btn_back = (ImageView) findViewById(R.id.btn_back);

		visitingName = (TextView) findViewById(R.id.visitingName);
		visitingTime = (TextView) findViewById(R.id.visitingTime);
		hospitalName = (TextView) findViewById(R.id.hospitalName);
		departmentName = (TextView) findViewById(R.id.departmentName);
		doctorName = (TextView) findViewById(R.id.doctorName);
		sex = (TextView) findViewById(R.id.sex);
		age = (TextView) findViewById(R.id.age);
		resultTest = (TextView) findViewById(R.id.resultTest);
		opinionSecond = (TextView) findViewById(R.id.opinionSecond);
		adviceProcess = (TextView) findViewById(R.id.adviceProcess);
	}

	@Override
	protected void initView() {
		// If the extra is missing, cb is null and only the title and back button are set up.
		cb = (CaseBean) getIntent().getSerializableExtra("HistoryCase");

		titletext.setText("病历详情");
		btn_back.setOnClickListener(this);
		
		if(cb != null){
			visitingName.setText(cb.getVisitingName());
			visitingTime.setText(cb.getVisitingTime());
			hospitalName.setText(cb.getHospitalName());
			departmentName.setText(cb.getDepartmentName());
			doctorName.setText(cb.getDoctorName());
			// The value is turned into a string before comparing, so only "0" gives 女. Every other
			// value, including "null", shows 男.
			if("0".equals(""+cb.getSex())){
				sex.setText("女");
			}else{
				sex.setText("男");
			}
			// Concatenating with an empty string hands setText a CharSequence, whatever type
			// getAge returns.
			age.setText(""+cb.getAge());
			resultTest.setText(cb.getResultTest());
			opinionSecond.setText(cb.getOpinionSecond());
			adviceProcess.setText(cb.getAdviceProcess());
		}
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Closing this activity returns to whichever screen opened it.
			finish();
			break;
		default:
			break;
		}
	}
}
