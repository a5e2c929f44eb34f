/*
 * Shows a hospital's departments as two side-by-side lists: one background request fetches the
 * department tree for the hospital named in the launch intent, the left list holds the top-level
 * departments and the right list the children of the chosen one. Both adapters are built over the
 * shared lists ld and lnd, so each update changes those lists in place and then notifies the
 * matching adapter. Picking a child department opens DoctorActivity and passes on the hospital id,
 * the department and the gh value.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.RoomAdapter;
import com.renroto.yonhu.adapter.RoomNextAdapter;
import com.renroto.yonhu.bean.Department;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class SelectRoomActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private TextView titletext;
    private ImageView btn_back;
    /**
     * Top-level departments behind ha; filled in place with clear/addAll and never reassigned once
     * the adapters are built over it.
     */
    private List<Department> ld = new ArrayList<Department>();
    /**
     * Children of the currently selected top-level department, behind hna.
     */
    private List<Department> lnd = new ArrayList<Department>();
    private ListView select_room,select_room_next;
    private RoomAdapter ha = null;
    private RoomNextAdapter hna = null;
    private LoadingView dialog;
    private String hospital_id = "-1";
    private int pageSize = 200;
    private int pageNum = 1;
    private String gh = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_room);
        setDb();
        findViewById();
        initView();
    }

    /**
     * Must run before initView, which gives these adapters to the list views; hospital_id and gh
     * are passed on unchanged to the request and to DoctorActivity.
     */
    public void setDb() {
        hospital_id = getIntent().getStringExtra("hospital_id");
        ha = new RoomAdapter(this, ld);
        hna = new RoomNextAdapter(this,lnd);
        gh = getIntent().getStringExtra("gh");
    }

    @Override
    protected void findViewById() {
        titletext = (TextView)findViewById(R.id.titletext);
        select_room = (ListView)findViewById(R.id.select_room);
        select_room_next = (ListView)findViewById(R.id.select_room_next);
        select_room_next.setOnItemClickListener(this);
        btn_back = (ImageView)findViewById(R.id.btn_back);
        titletext = (TextView)findViewById(R.id.titletext);
        select_room.setOnItemClickListener(this);
        btn_back.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        titletext.setText("科室列表");
        select_room.setAdapter(ha);
        select_room_next.setAdapter(hna);
        
        LoadingView.setShow(true);
        // The five request arguments are the hospital id, page 1, page size 200, gh and an empty
        // string; this single page is the only load this screen makes.
        new UpdateAsyn()
                .execute(new String[] {
                        hospital_id, pageNum + "", pageSize + "", gh, "" });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    	
    	// Both lists share this listener, so comparing the adapter tells which list was tapped.
    	if(arg0.getAdapter()==ha){
    		// a top-level department was picked: show its sub-departments
    		ha.setPosition(arg2);
    		ha.notifyDataSetChanged();
    		
    		lnd.clear();
    		lnd.addAll(ha.getItem(arg2).getDepartmentChildList());
    		hna.notifyDataSetChanged();
    		
    	}else{
	        Intent intent = new Intent(this, DoctorActivity.class);
			intent.putExtra("hospital_id",hospital_id);
			intent.putExtra("department_id",hna.getItem(arg2).getDepartmentId());
			// zx and zj are fixed at "1" and "0" on this path, and the chosen Department also
			// travels as a Serializable extra.
			intent.putExtra("zx", "1");
			intent.putExtra("zj", "0");
			intent.putExtra("gh", gh);
			Bundle bd = new Bundle();
			bd.putSerializable("department", hna.getItem(arg2));
			intent.putExtras(bd);
			startActivity(intent);
    	}
    }

    class UpdateAsyn extends AsyncTask<String, String, List<Department>> {
        @Override
        protected List<Department> doInBackground(String... params) {

            ServiceApi serviceApi = new ServiceApi(SelectRoomActivity.this);
            List<Department> list = serviceApi.apiDepartmentList(params[0],
                    params[1], params[2], params[3], params[4]);
            return list;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is built on first use; cancelling it cancels this task, so onPostExecute
            // does not fill the lists.
            if (null == dialog) {
                dialog = new LoadingView(SelectRoomActivity.this, "正在发送请求，请稍等 …",
                        new LoadingView.OnCancelListener() {
                            @Override
                            public void onCancel() {
                                UpdateAsyn.this.cancel(true);
                            }
                        });
            }
            dialog.showDalog();
        }

        @Override
        protected void onPostExecute(List<Department> result) {
            // A null or empty result leaves both lists as they were; size()>0 makes sure
            // result.get(0) exists, and its children fill the right list by default.
            if (result != null&&result.size()>0) {
                ld.clear();
                ld.addAll(result);
                ha.notifyDataSetChanged();
                lnd.clear();
                lnd.addAll(result.get(0).getDepartmentChildList());
                hna.notifyDataSetChanged();
                
            }
            dialog.missDalog();
        }
    }

}
