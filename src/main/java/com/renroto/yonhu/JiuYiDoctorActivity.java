/*
 * Shows the doctors of the hospital and department named in the intent, page by page. initView and
 * pull-to-refresh load page 1 through UpdateAsyn, which replaces the list. Load-more works out the
 * next page from the list size and runs UpdateMore, which drops a partial last page before
 * appending the new one. Tapping a doctor opens DoctorShouyeActivity, and on RESULT_OK its
 * attention state and count are copied back into the tapped entry in lp.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.DoctorAdapter;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.db.DatabaseHelper;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：显示所选医院科室下的医生列表
 */
public class JiuYiDoctorActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener {
    private ImageView btn_back;
    private XListView select_doctor;
    private TextView titletext, num;
    private DatabaseHelper db = null;
    private List<Doctor> lp = new ArrayList<Doctor>();
    private Doctor dbn = new Doctor();
    private DoctorAdapter ha = null;
    private String department_id = "-1";
    private String hospital_id = "-1";
    /**
     * Page size sent to the server; load-more maths also relies on it matching the literal 10 used
     * in the task callbacks.
     */
    private int pageSize = 10;
    private int pageNum = 1;
    private LoadingView pDialog;
    private String userId = "";
    /**
     * Index into lp of the last tapped doctor, used when the doctor page returns a result.
     */
    private int selected = -1;
    /**
     * Sent as the last request argument; "1" keeps load-more switched off when the list first
     * shows.
     */
    private String gh = "1";
    private String doctorType = "0";
    private String zx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_doctor);
        setDb();
        findViewById();
        initView();
    }

    /**
     * Runs before findViewById so the adapter over lp exists by the time initView attaches it.
     */
    public void setDb() {
        hospital_id = getIntent().getStringExtra("hospital_id");
        department_id = getIntent().getStringExtra("department_id");
        try {
            zx = getIntent().getStringExtra("zx");
        } catch (Exception e) {
            e.printStackTrace();
        }
        gh = getIntent().getStringExtra("gh");
        db = new DatabaseHelper(this);
        ha = new DoctorAdapter(this, lp, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the adapter's in-memory cache when the screen goes away.
        ha.clearMemoryCache();
    }

    @Override
    protected void findViewById() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        num = (TextView) findViewById(R.id.num);
        titletext = (TextView) findViewById(R.id.titletext);
        select_doctor = (XListView) findViewById(R.id.select_doctor);
        select_doctor.setOnItemClickListener(this);
    }

    @Override
    protected void initView() {
        titletext.setText("选择医生");
        select_doctor.setAdapter(ha);
        select_doctor.setXListViewListener(this);
        // Load-more stays off until a first page of at least 10 doctors arrives.
        select_doctor.setPullLoadEnable(false);
        if (TextUtils.equals("1", gh)) {
            select_doctor.setPullLoadEnable(false);  // 关闭上拉加载
        }
        userId = Dao.getInstance("user").getData(this, "userId");
        pDialog.setShow(true);
        // Argument order: empty, hospital id, department id, empty, doctorType, page number, page
        // size, user id, gh.
        new UpdateAsyn().execute("", hospital_id + "", department_id + "", "", doctorType, pageNum + "", pageSize + "", userId, gh);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // 跳转到医生主页；列表第 0 项是下拉头
        selected = arg2 - 1;
        // Row 0 is the pull-down header, so doctor i sits at position i + 1.
        if (arg2 != 0 && arg2 - 1 < lp.size()) {
            dbn = lp.get(arg2 - 1);
            Intent intent = new Intent(JiuYiDoctorActivity.this, DoctorShouyeActivity.class);
            dbn.setObj(new ArrayList());
            Bundle bd = new Bundle();
            bd.putSerializable("doctor", dbn);
            intent.putExtra("zx", zx);
            intent.putExtras(bd);
            startActivityForResult(intent, 1);
        } else if (arg2 - 1 == lp.size()) {
            select_doctor.startLoadMore();
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Called after every load to reset the header and footer states and stamp the refresh time.
     */
    private void onLoad() {
        select_doctor.stopRefresh();
        select_doctor.stopLoadMore();
        select_doctor.setRefreshTime("刚刚");
    }

    public void onRefresh() {
        // Refresh always starts again from the first page.
        pageNum = 1;
        pDialog.setShow(false);
        new UpdateAsyn().execute("", hospital_id + "", department_id + "", "", doctorType, pageNum + "", pageSize + "", userId, gh);
    }

    @Override
    public void onLoadMore() {
        // The page is the count of full pages held plus one. With 25 doctors, 25 / 10 = 2, so page
        // 3 is requested; with 20, also page 3.
        int yu = lp.size() / pageSize;
        pageNum = yu + 1;
        new UpdateMore().execute("", hospital_id + "", department_id + "", "", doctorType, pageNum + "", pageSize + "", userId, gh);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK updates the entry at selected, taking AttentionNum as 0
        // when it is missing.
        if (-1 == resultCode) {
            lp.get(selected).setIsuserAttention(data.getStringExtra("IsuserAttention"));
            lp.get(selected).setAttentionnum(data.getIntExtra("AttentionNum", 0));
            ha.notifyDataSetChanged();
        }
    }

    class UpdateAsyn extends AsyncTask<String, String, List<Doctor>> {
        @Override
        protected List<Doctor> doInBackground(String... arg0) {
            ServiceApi sa = new ServiceApi(JiuYiDoctorActivity.this);
            // The nine caller arguments are followed by a fixed "1", an empty string and two
            // nulls.
            return sa.apiDoctorList(arg0[0], arg0[1], arg0[2], arg0[3], arg0[4], arg0[5], arg0[6], arg0[7], arg0[8], "1", "", null, null);
        }

        @Override
        protected void onPreExecute() {
            // The loading view is built once on the first request and reused by later ones.
            if (pDialog == null)
                pDialog = new LoadingView(JiuYiDoctorActivity.this, "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        UpdateAsyn.this.cancel(true);
                    }
                });
            pDialog.showDalog();
        }

        @Override
        protected void onPostExecute(List<Doctor> result) {
            // A null result leaves lp unchanged but still shows a count of 0.
            if (result != null) {
                lp.clear();
                lp.addAll(result);

                // Fewer than 10 results means a single short page, so load-more is switched off.
                select_doctor.setPullLoadEnable(lp.size() >= 10);

                ha.notifyDataSetChanged();
                if (result.size() > 0) {
                    // The total comes from the first doctor's getSize, not from the number of rows
                    // loaded.
                    num.setText("共" + result.get(0).getSize() + "位医生");
                } else {
                    num.setText("共0位医生");
                }
            } else {
                num.setText("共0位医生");
            }
            pDialog.missDalog();
            onLoad();
        }
    }

    class UpdateMore extends AsyncTask<String, String, List<Doctor>> {
        @Override
        protected List<Doctor> doInBackground(String... arg0) {
            ServiceApi sa = new ServiceApi(JiuYiDoctorActivity.this);
            return sa.apiDoctorList(arg0[0], arg0[1], arg0[2], arg0[3], arg0[4], arg0[5], arg0[6], arg0[7], arg0[8], "1", "", null, null);
        }

        /**
         * Load-more shows no loading view; progress is shown only by the list footer.
         */
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(List<Doctor> result) {
            if (result != null) {
                // 去掉上一页不足一页的部分，再追加新加载的这一页
                int y = lp.size() % pageSize;
                int size = lp.size();
                for (int i = size - 1; i > size - y - 1; i--) {
                    lp.remove(i);
                }
                lp.addAll(result);
                // A total that is not a multiple of 10 means the last page was short, so the user
                // is told there are no more doctors.
                if (lp.size() % 10 != 0) {
                    Toast.makeText(JiuYiDoctorActivity.this, "没有更多的了", Toast.LENGTH_SHORT).show();
                }
                ha.notifyDataSetChanged();
                if (result.size() > 0) {
                    num.setText("共" + result.get(0).getSize() + "位医生");
                }
            }
            // Footer and header states are reset even when the request returned null.
            onLoad();
        }
    }

}
