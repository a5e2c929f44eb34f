/*
 * Lists the bookable sources of the doctor passed in "doctor", each shown as a formatted time text
 * followed by the fee. Tapping a source builds an OrderBean from the doctor, its department and
 * hospital, and the chosen source, and returns it as "OrderBean". The show method formats the same
 * text for the list rows and for the order's time fields.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.DocNumSourceType;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.OrderBean;
import com.renroto.yonhu.util.Dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择号源：列出医生 obj 中的号源，选中后以 "OrderBean" 返回
 */
public class KsHyDoctorActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private Doctor doctor;
	private List<DocNumSourceType> sources;
	private ListView listv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hydoctor);
		doctor = (Doctor) getIntent().getSerializableExtra("doctor");
		// A doctor with no source list gets an empty list, so the list shows its empty view
		// instead of failing.
		sources = doctor.getObj() == null ? new ArrayList<DocNumSourceType>() : doctor.getObj();
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		listv = (ListView) findViewById(R.id.listv);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.titletext)).setText(doctor.getName() + " 选择号源");
		List<String> rows = new ArrayList<String>();
		for (DocNumSourceType s : sources) {
			rows.add(show(s) + "  ¥" + s.getConsultationfee());
		}
		listv.setEmptyView(findViewById(R.id.empty));
		listv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		listv.setOnItemClickListener(this);
	}

	/** 号别 时段 日期(星期)，空值略去 */
	private String show(DocNumSourceType s) {
		// Index 0 is blank and indexes 1 to 3 are the three parts of the day. The modulo keeps any
		// non-negative sourcetime inside the array; for example, 5 gives index 1.
		String[] sj = { "", "上午", "下午", "晚上" };
		// Example: a null name, sourcetime 2, date D and week W give "null\t下午\tD\t(W)", and
		// removing "null\t" leaves "下午\tD\t(W)". Only fields followed by a tab are dropped this
		// way.
		return (s.getTimestypenoname() + "\t" + sj[s.getSourcetime() % 4] + "\t" + s.getSourcedate() + "\t("
				+ s.getWeek() + ")").replaceAll("null\t", "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DocNumSourceType s = sources.get(position);
		OrderBean ob = new OrderBean();
		// The doctor's own hospital name is the fallback; it is replaced below when the department
		// carries a Hospital.
		ob.setHospital(doctor.getHospitalname());
		if (doctor.getDepartment() != null) {
			ob.setRoom(doctor.getDepartment().getName());
			// Appending "" turns the address into a String, so a null address becomes the text
			// "null".
			ob.setVisitAddress(doctor.getDepartment().getDepartaddr() + "");
			Hospital h = doctor.getDepartment().getHospital();
			if (h != null) {
				ob.setHospital(h.getName());
				ob.setTakeAddress(h.getAddress() + "");
				ob.setPeriodStatus(h.getPeriodstatus());
				ob.setValidateTypeFlg(h.getValidateType());
				ob.setIsmedicalcard(h.getIsmedicalcard());
			}
		}
		// 医院按时段挂号(periodStatus 1)时才带号别
		boolean period = ob.getPeriodStatus() == 1;
		// Without per-period registration, the code "0" and an empty name are stored instead of
		// the source's values. periodStatus is only read from the department's hospital.
		ob.setTimestypeNo(period ? s.getTimestypeno() : "0");
		ob.setTimestypeNoName(period ? s.getTimestypenoname() : "");
		ob.setNumSourceTime(s.getSourcetime() + "");
		ob.setMoney(s.getConsultationfee() + "");
		ob.setPoAllPrice(s.getConsultationfee() + "");
		ob.setObjectId(s.getSourceid());
		ob.setTime(show(s));
		ob.setTimeShow(show(s));
		ob.setName(doctor.getName());
		ob.setJob(doctor.getJob());
		ob.setPhotourl(doctor.getPhotourl());
		ob.setIsCaDoctor(doctor.getIsCaDoctor());
		ob.setType("专家门诊");
		ob.setDoctorId(doctor.getDoctorId() + "");
		ob.setHospitalId(doctor.getHospitalId() + "");
		ob.setDepartmentId(doctor.getDepartmentId() + "");
		ob.setUserId("");
		ob.setHpCount("1");
		ob.setPoState("0");
		ob.setPoPayType("");
		ob.setPoType("3");
		// Age and patient name come from the locally stored "user" data, not from the doctor or
		// the source.
		ob.setAge(Dao.getInstance("user").getData(this, "age"));
		ob.setPeople(Dao.getInstance("user").getData(this, "patientName"));
		setResult(RESULT_OK, new Intent().putExtra("OrderBean", ob));
		finish();
	}
}
