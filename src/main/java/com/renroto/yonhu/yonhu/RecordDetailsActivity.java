/*
 * Shows the fields of one outpatient record received as the "hc" intent extra on a read-only
 * screen; the back button finishes it.
 */
package com.renroto.yonhu.yonhu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.BaseActivity;
import com.renroto.yonhu.bean.HistoryCase;

public class RecordDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView titletext;
    private ImageView btn_back;
    private HistoryCase hc;
    private TextView visitingName;
    private TextView sex;
    private TextView age;
    private TextView resultTest;
    private TextView doctorName;
    private TextView opinionSecond;
    private TextView departmentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_details);
        findViewById();
        initView();
    }

    @Override
    protected void findViewById() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        titletext = (TextView) findViewById(R.id.titletext);
        visitingName = (TextView) findViewById(R.id.visitingName);
        sex = (TextView) findViewById(R.id.sex);
        age = (TextView) findViewById(R.id.age);
        resultTest = (TextView) findViewById(R.id.resultTest);
        doctorName = (TextView) findViewById(R.id.doctorName);
        opinionSecond = (TextView) findViewById(R.id.opinionSecond);
        departmentName = (TextView) findViewById(R.id.departmentName);
    }

    @Override
    protected void initView() {
        // Without the "hc" extra, hc is null and every field keeps its layout default.
        hc = (HistoryCase) this.getIntent().getSerializableExtra("hc");
        btn_back.setOnClickListener(this);
        titletext.setText("记录详情");
        if (hc != null) {
            visitingName.setText(hc.getVisitingName());
            // Sex code 0 shows female and 1 shows male; any other value shows unknown.
            if (hc.getSex() == 0) {
                sex.setText("女");
            } else if (hc.getSex() == 1) {
                sex.setText("男");
            } else {
                sex.setText("未知");
            }
            // The age is shown with the Chinese "years old" suffix appended.
            age.setText(hc.getAge() + "岁");
            resultTest.setText(hc.getResultTest());
            doctorName.setText(hc.getDoctorName());
            opinionSecond.setText(hc.getOpinionSecond());
            departmentName.setText(hc.getDepartmentName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

}
