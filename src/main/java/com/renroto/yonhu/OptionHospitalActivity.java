/*
 * Lets the user pick a hospital from the full list. It shows the hospital passed in as the "hp"
 * extra, loads all hospitals in the background, sorts them by the first pinyin letter of their
 * names, and binds them to the list and a letter indicator. A tap returns the chosen Hospital as
 * "hp" with RESULT_OK and closes the screen.
 */
package com.renroto.yonhu;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.OptionHospitalAdapter;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.PinyinUtil;
import com.renroto.yonhu.view.GridViewHopitalLetterIndicator;
import com.renroto.yonhu.view.LoadingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OptionHospitalActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private ImageView btn_back;
    private TextView titletext, hospital_d;
    private ListView gridview_f;
    private OptionHospitalAdapter releaseda;
    private LoadingView pDialog;
    private Hospital hospital;
    private GridViewHopitalLetterIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_hospital);
        findViewById();
        initView();
    }

    /**
     * The adapter is built on the hospitals field, which is initialised before onCreate runs, so
     * the list is non-null but still empty here.
     */
    @Override
    protected void findViewById() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        titletext = (TextView) findViewById(R.id.titletext);
        gridview_f = (ListView) findViewById(R.id.gridview_f);
        releaseda = new OptionHospitalAdapter(this, hospitals);
        indicator = (GridViewHopitalLetterIndicator) findViewById(R.id.indicator);
        hospital_d = (TextView) findViewById(R.id.hospital_d);
    }

    @Override
    protected void initView() {
        gridview_f.setAdapter(releaseda);
        gridview_f.setOnItemClickListener(this);
        btn_back.setOnClickListener(this);
        titletext.setText("\u9009\u62e9\u533b\u9662");
        // The caller must supply an "hp" extra; its name is read without a null check.
        hospital = (Hospital) getIntent().getSerializableExtra("hp");
        hospital_d.setText(hospital.getName());
        // The indicator is bound to the still-empty list here and bound again once the data is
        // loaded.
        indicator.setData(gridview_f,hospitals);
        new GetCityAsyn().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    private List<Hospital> hospitals = new ArrayList<Hospital>();

    /**
     * The tapped position is passed to the adapter unchanged, since this list has no header
     * offset.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent();
        Bundle bd = new Bundle();
        bd.putSerializable("hp", releaseda.getItem(position));
        intent.putExtras(bd);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Fetches every hospital, then sorts and publishes the list on the main thread.
     */
    class GetCityAsyn extends AsyncTask<String, String, List<Hospital>> {
        @Override
        protected List<Hospital> doInBackground(String... params) {
            ServiceApi sa = new ServiceApi(OptionHospitalActivity.this);
            List<Hospital> result=sa.apiHospitalAllList();
            return result;
        }

        @Override
        protected void onPreExecute() {
            LoadingView.setShow(true);
            if (pDialog == null) {
                pDialog = new LoadingView(OptionHospitalActivity.this,
                        "\u6b63\u5728\u53d1\u9001\u8bf7\u6c42\uff0c\u8bf7\u7a0d\u7b49 \u2026",
                        new LoadingView.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                GetCityAsyn.this.cancel(true);
                            }
                        });
            }
            pDialog.showDalog();
        }

        /**
         * A null result leaves the previous list untouched and shows a toast. The dialog is
         * dismissed on both paths.
         */
        @Override
        protected void onPostExecute(List<Hospital> result) {
            if(result!=null)
            {
                hospitals.clear();
                hospitals.addAll(result);
                // Only the lowercased first head character is compared, so "b" sorts after "a".
                // Names with the same initial compare equal, and Collections.sort, being stable,
                // keeps their server order.
                Collections.sort(hospitals, new Comparator<Hospital>() {
                    @Override
                    public int compare(Hospital o1, Hospital o2) {
                        int isGreater = 0;
                        int a = PinyinUtil.getHeadChar(o1.getName()).toLowerCase().charAt(0);
                        int b = PinyinUtil.getHeadChar(o2.getName()).toLowerCase().charAt(0);
                        if (a > b)
                            isGreater = 1;
                        else if (a != b)
                            isGreater = -1;
                        return isGreater;
                    }
                });

                releaseda.notifyDataSetChanged();
                indicator.setData(gridview_f,hospitals);
                releaseda.setsize();
            }else{
                Toast.makeText(OptionHospitalActivity.this,"\u65e0\u6cd5\u83b7\u53d6\u76f8\u5173\u6570\u636e\uff01",Toast.LENGTH_SHORT).show();
            }
            pDialog.missDalog();
        }
    }
}
