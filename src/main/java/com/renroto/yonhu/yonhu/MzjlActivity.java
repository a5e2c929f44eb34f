/*
 * Lists outpatient records for the hospital id passed in the intent, in pages of 10, with
 * pull-to-refresh and load-more. If no user id is stored, LoginTwoActivity is opened with request
 * 201; after a successful login the first page is fetched, otherwise the screen closes. UpdateAsyn
 * replaces the list behind a loading view, and UpdateMore appends the next page computed from the
 * list size. Tapping a record opens RecordDetailsActivity with that HistoryCase.
 */
package com.renroto.yonhu.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.BaseActivity;
import com.renroto.yonhu.LoginTwoActivity;
import com.renroto.yonhu.adapter.PatientRecordAdapter;
import com.renroto.yonhu.bean.HistoryCase;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MzjlActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener {
    private ImageView btn_back;
    private TextView titletext;
    private XListView PatientRecord;
    private TextView empty;
    private List<HistoryCase> lp = new ArrayList<>();
    private PatientRecordAdapter ha = null;
    private LoadingView pDialog;
    /**
     * Overwritten in setDb from the "hospital_id" intent extra and sent as the first API argument.
     */
    private String hospital_id = "-1";
    private int pageSize = 10;
    private int pageNum = 1;
    private String gh = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mzjl);
        // setDb must run first because it creates the adapter that initView attaches to the list.
        setDb();
        findViewById();
        initView();
    }

    public void setDb() {
        hospital_id = getIntent().getStringExtra("hospital_id");
        gh = getIntent().getStringExtra("gh");
        ha = new PatientRecordAdapter(MzjlActivity.this, lp);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's memory cache is released when the activity is destroyed.
        ha.clearMemoryCache();
    }

    @Override
    protected void findViewById() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        titletext = (TextView) findViewById(R.id.titletext);
        PatientRecord = (XListView) findViewById(R.id.PatientRecord);
        empty = (TextView) findViewById(R.id.empty);
        PatientRecord.setOnItemClickListener(this);
    }

    @Override
    protected void initView() {
        titletext.setText("门诊记录");
        PatientRecord.setAdapter(ha);
        PatientRecord.setXListViewListener(this);
        PatientRecord.setPullLoadEnable(true);
        // The list shows the empty TextView whenever the adapter has no rows.
        PatientRecord.setEmptyView(empty);
        String userId = Dao.getInstance("user").getData(MzjlActivity.this, "userId");
        // An empty stored user id means no one is logged in, so login is requested before any
        // fetch.
        if ("".equals(userId)) {
            Intent i = new Intent(MzjlActivity.this,LoginTwoActivity.class);
            startActivityForResult(i, 201);
        } else {
            pDialog.setShow(true);
            // Arguments here are hospital id, page number and page size, the order apiHistoryCase
            // receives in params.
            new UpdateAsyn().execute("" + hospital_id, "" + pageNum, "" + pageSize);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201) {
            switch (resultCode) {
                // RESULT_OK from login: the stored id is read again, and the screen closes if it
                // is still empty; any other result also closes it.
                case -1:
                    String userId = Dao.getInstance("user").getData(MzjlActivity.this, "userId");
                    if (!"".equals(userId)) {
                        new UpdateAsyn().execute("" + hospital_id, "" + pageNum, "" + pageSize);
                    } else {
                        finish();
                    }
                    break;
                default:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Row 0 is the header, so data index is position minus one; the position just past the
        // data is the footer and triggers load-more.
        if (position != 0 && position - 1 < lp.size()) {
            HistoryCase dbn = lp.get(position - 1);
            Intent in = new Intent(MzjlActivity.this, RecordDetailsActivity.class);
            Bundle bd = new Bundle();
            bd.putSerializable("hc", dbn);
            in.putExtras(bd);
            // onActivityResult acts only on request code 201, so nothing happens when this detail
            // screen returns.
            startActivityForResult(in, 1);
        } else if ((position - 1) == lp.size()) {
            PatientRecord.startLoadMore();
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

    /**
     * Ends both the refresh and the load-more indicators and sets the refresh time label to "just
     * now".
     */
    private void onLoad() {
        PatientRecord.stopRefresh();
        PatientRecord.stopLoadMore();
        PatientRecord.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        //加载网络数据
        pageNum = 1;
        pDialog.setShow(false);
        new UpdateAsyn().execute("" + hospital_id, "" + pageNum, "" + pageSize);

    }

    @Override
    public void onLoadMore() {
        // For example, 27 held items with pageSize 10 request page 27/10+1 = 3.
        pageNum = lp.size() / pageSize + 1;
        new UpdateMore().execute("" + hospital_id, "" + pageNum, "" + pageSize);
    }

    class UpdateMore extends AsyncTask<String, String, List<HistoryCase>> {
        @Override
        protected List<HistoryCase> doInBackground(String... params) {
            ServiceApi sa = new ServiceApi(MzjlActivity.this);
            return sa.apiHistoryCase(params[0], params[1], params[2]);
        }

        @Override
        protected void onPreExecute() {
        }

        protected void onPostExecute(List<HistoryCase> result) {
            if (result != null) {
                // Drops the trailing partial page before appending, because the fetched page
                // starts with those items; 27 items give y = 7, leaving 20.
                int y = lp.size() % pageSize;
                int size = lp.size();
                for (int i = size - 1; i > size - y - 1; i--) {
                    lp.remove(i);
                }
                lp.addAll(result);
                ha.notifyDataSetChanged();
                // A total that is not a multiple of 10 means the last page was partial, so a "no
                // more" toast is shown.
                if (lp.size() % 10 != 0) {
                    Toast.makeText(MzjlActivity.this, "没有更多的了", Toast.LENGTH_SHORT).show();
                }
            }
            MzjlActivity.this.onLoad();

        }
    }

    class UpdateAsyn extends AsyncTask<String, String, List<HistoryCase>> {

        @Override
        protected List<HistoryCase> doInBackground(String... params) {
            ServiceApi sa = new ServiceApi(MzjlActivity.this);
            return sa.apiHistoryCase(params[0], params[1], params[2]);
        }

        @Override
        protected void onPreExecute() {
            if (pDialog == null) {
                pDialog = new LoadingView(MzjlActivity.this, "正在发送请求，请稍等 …",
                        new LoadingView.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                UpdateAsyn.this.cancel(true);
                            }
                        });
            }
            pDialog.showDalog();
        }

        protected void onPostExecute(List<HistoryCase> result) {
            if (result != null) {
                lp.clear();
                lp.addAll(result);
                // Load-more is enabled only when the first page came back full.
                PatientRecord.setPullLoadEnable(lp.size() >= 10);
                ha.notifyDataSetChanged();
            }
            // The loading view is dismissed and the indicators reset even when the result is null,
            // which keeps the previous list.
            pDialog.missDalog();
            MzjlActivity.this.onLoad();
        }
    }
}
