/*
 * Shows the chat records of one consultation, fetched from ServiceApi in pages of ten. initView
 * starts UpdateAsyn for the first page behind a loading dialog. It stores the rows in reverse of
 * the returned order and scrolls to the last row. Pulling down calls onRefresh, whose UpdateMore
 * task asks for the next page and places it above the rows already shown. Both tasks share lp,
 * which backs the NewsSystemAdapter, and both end with onLoad to stop the list's indicators.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.NewsSystemAdapter;
import com.renroto.yonhu.bean.UserInterrogationRecord;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.FXListView;
import com.renroto.yonhu.view.LoadingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 * 聊天记录视图显示类
 */
public class UcpaasUserQueryActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener, FXListView.IXListViewListener {
    /**
     * 标题文本框
     */
    private TextView titletext;
    private NewsSystemAdapter ha = null;
    private ImageView btn_back;
    private FXListView select_ucpaasuserquery;
    /**
     * Backing list of the adapter. UpdateAsyn replaces its contents and UpdateMore grows it, both
     * in onPostExecute on the main thread.
     */
    private List<UserInterrogationRecord> lp = new ArrayList<UserInterrogationRecord>();
    private LoadingView pDialog;
    /**
     * Consultation whose records are queried; it is 0 when the intent has no "userinterrogationid"
     * extra.
     */
    private int userinterrogationid = 0;
    //分别代表页长度、页码
    private int pageSize = 10;
    private int pageNum = 1;



    /**
     * 初始化信息
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_ucpaasuserquery);
        setDb();
        findViewById();
        initView();
    }

    public void setDb() {
        userinterrogationid = getIntent().getIntExtra("userinterrogationid", 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the adapter's cached images; ha exists only after initView has run.
        ha.clearMemoryCache();
    }

    /**
     * 实例化控件
     */
    @Override
    protected void findViewById() {
        btn_back=(ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        titletext = (TextView) findViewById(R.id.titletext);
        select_ucpaasuserquery = (FXListView) findViewById(R.id.select_ucpaasuserquery);
        select_ucpaasuserquery.setOnItemClickListener(this);
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        ha = new NewsSystemAdapter(UcpaasUserQueryActivity.this, lp);
        titletext.setText("聊天记录");
        select_ucpaasuserquery.setAdapter(ha);
        select_ucpaasuserquery.setXListViewListener(this);
        // Load-more is off, so older records arrive through pull-to-refresh instead.
        select_ucpaasuserquery.setPullLoadEnable(false);
        pDialog.setShow(true);
        // Sends the consultation id, page number and page size as strings, so the first request
        // asks for page "1" of size "10".
        new UpdateAsyn().execute(userinterrogationid + "", pageNum + "", pageSize + "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    }

    /**
     * 监听点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

        }
    }

    /**
     * Called after every fetch, successful or not, to end the pull animation and label the refresh
     * time.
     */
    private void onLoad() {
        select_ucpaasuserquery.stopRefresh();
        select_ucpaasuserquery.stopLoadMore();
        select_ucpaasuserquery.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // The number of full pages already held picks the next page. With 23 rows, 23 / 10 = 2, so
        // page 3 is requested, which refetches the 3 rows of the partial page along with any
        // further ones.
        int i = lp.size() / pageSize;
        pageNum = i + 1;
        new UpdateMore().execute(userinterrogationid + "", pageNum + "", pageSize + "");
    }

    @Override
    public void onLoadMore() {
    }

    class UpdateMore extends AsyncTask<String, String, List<UserInterrogationRecord>> {

        @Override
        protected List<UserInterrogationRecord> doInBackground(String... params) {
            ServiceApi sa = new ServiceApi(UcpaasUserQueryActivity.this);
            return sa.apiUserInterrogationQuery(params[0], params[1], params[2]);
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(List<UserInterrogationRecord> result) {
            // A null result keeps the current rows and only stops the refresh indicator.
            if (result != null) {
                // 去掉未满一页的旧记录，再接上新取的一页
                Collections.reverse(lp);
                // After the reverse, the rows of the partial last page sit at the end. With 23
                // rows y is 3, so the loop removes indices 22, 21 and 20 before the refetched page
                // is appended and the list is reversed back for display.
                int y = lp.size() % pageSize;
                int size = lp.size();
                for (int i = size - 1; i > size - y - 1; i--) {
                    lp.remove(i);
                }
                lp.addAll(result);
                Collections.reverse(lp);
                // Uses the literal 10, which equals pageSize. A row count that is not a multiple
                // of ten means the last page came back short.
                if (lp.size() % 10 != 0) {
                    Toast.makeText(UcpaasUserQueryActivity.this, "没有更多的了", Toast.LENGTH_SHORT).show();
                }
                ha.notifyDataSetChanged();
            }
            onLoad();
        }
    }

    class UpdateAsyn extends AsyncTask<String, String, List<UserInterrogationRecord>> {


        @Override
        protected List<UserInterrogationRecord> doInBackground(String... params) {
            ServiceApi sa = new ServiceApi(UcpaasUserQueryActivity.this);
            return sa.apiUserInterrogationQuery(params[0], params[1], params[2]);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is created once and reused by later runs of this task, and cancelling it
            // cancels the task.
            if (pDialog == null) {
                pDialog = new LoadingView(UcpaasUserQueryActivity.this,
                        "正在发送请求，请稍等 …", new LoadingView.OnCancelListener() {

                    @Override
                    public void onCancel() {
                        UpdateAsyn.this.cancel(true);

                    }
                });
            }
            pDialog.showDalog();
        }

        @Override
        protected void onPostExecute(List<UserInterrogationRecord> result) {
            if (result != null) {
                // A fresh load replaces all rows, and reversing puts the query's first record at
                // the bottom.
                lp.clear();
                lp.addAll(result);
                Collections.reverse(lp);

                ha.notifyDataSetChanged();
            } else {
                // A null result leaves the list as it was.
                Toast.makeText(UcpaasUserQueryActivity.this, "没有相关数据！",
                        Toast.LENGTH_LONG).show();
            }
            pDialog.missDalog();
            onLoad();
            // Scrolls to the bottom row, where the first returned record sits.
            select_ucpaasuserquery.setSelection(ha.getCount() - 1);
        }

    }
}
