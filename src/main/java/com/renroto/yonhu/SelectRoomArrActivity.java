/*
 * Lets the user pick one department of a hospital from a pull-to-refresh list with a letter
 * indicator, in one of two modes chosen by the "xz" extra: with "1" the pick is returned to the
 * caller through setResult, otherwise it opens HomeRoomActivity. onRefresh reloads page 1 through
 * UpdateAsyn, which replaces the shared list ld, while onLoadMore uses UpdateMore to append the
 * next page of 200 after trimming a partial last page. When the "type" extra is "0", each pick is
 * also saved as JSON under the key "room_id". An optional "all departments" row returns an empty
 * Department.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.SelectRoomAdter;
import com.renroto.yonhu.bean.Department;
import com.renroto.yonhu.db.DatabaseHelper;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.ListViewLetterIndicator;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectRoomArrActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener {
    private TextView titletext,righttext;
    private ImageView btn_back,rightimg;
    private DatabaseHelper db = null;
    /**
     * One list shared by the adapter ha and the letter indicator; it is changed in place, and
     * indicator.setData is called again after each change.
     */
    private List<Department> ld = new ArrayList<Department>();
    private XListView select_room;
    private SelectRoomAdter ha = null;
    private LoadingView dialog;
    private String hospital_id = "-1";
    private int pageSize = 200;
    private int pageNum = 1;
    private String gh = "1";
    private RelativeLayout go_home_doctor;
    private  EditText edit_find;
    private  ListViewLetterIndicator indicator;
    private LinearLayout qb_l,sear_l;
    private String zx;
    private String qb;
    /**
     * "1" makes a pick a returned result; any other value, including null when the extra is
     * missing, opens HomeRoomActivity instead.
     */
    private String xz = "2";
    
	private String type= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_arr_activity);
        setDb();
        findViewById();
        initView();
    }

    /**
     * Runs before findViewById and initView so that the adapter exists when initView attaches it;
     * each extra read here is null if the caller left it out.
     */
    public void setDb() {
    	qb= getIntent().getStringExtra("qb");
        hospital_id = getIntent().getStringExtra("hospital_id");
        db = new DatabaseHelper(this);
        ha = new SelectRoomAdter(this, ld);
        gh = getIntent().getStringExtra("gh");
        try{
        	 zx = getIntent().getStringExtra("zx");
        }catch(Exception e){
        	e.printStackTrace();
        }
        xz = getIntent().getStringExtra("xz");
    }

    @Override
    protected void findViewById() {
    	
        go_home_doctor = (RelativeLayout)findViewById(R.id.go_home_doctor);
        titletext = (TextView)findViewById(R.id.titletext);
        righttext = (TextView)findViewById(R.id.righttext);
        edit_find = (EditText)findViewById(R.id.edit_find);
        select_room = (XListView)findViewById(R.id.select_room);
        btn_back = (ImageView)findViewById(R.id.btn_back);
        rightimg = (ImageView)findViewById(R.id.rightimg);
        titletext = (TextView)findViewById(R.id.titletext);
        select_room.setOnItemClickListener(this);
        btn_back.setOnClickListener(this);
        indicator=(ListViewLetterIndicator) findViewById(R.id.indicator);
        
        qb_l = (LinearLayout)findViewById(R.id.qb_l);
        sear_l = (LinearLayout)findViewById(R.id.sear_l);
    }

    @Override
    protected void initView() {
    	// The "all departments" row shows only when the qb extra is exactly "1".
    	if("1".equals(qb)){
    		qb_l.setVisibility(View.VISIBLE);
    	}
    	else{
    		qb_l.setVisibility(View.GONE);
    	}
    	type = getIntent().getStringExtra("type");
    	qb_l.setOnClickListener(this);
    	go_home_doctor.setOnClickListener(this);
    	rightimg.setOnClickListener(this);
    	
        titletext.setText("选择科室");
        select_room.setAdapter(ha);
        indicator.setData(select_room, ld);
        select_room.setXListViewListener(this);
        // With pull loading off, the tap on the row just past the last department in onItemClick
        // is where this class calls startLoadMore.
        select_room.setPullLoadEnable(false);
        LoadingView.setShow(true);
        // The first load goes through onRefresh, so it also sets pageNum to 1.
        onRefresh();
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
                
            case R.id.go_home_doctor:
                Intent intent1 = new Intent(this, HospitalActivity.class);
                // The extra key here is "hospitalId", not the "hospital_id" used in the other
                // intents built here; this screen closes after starting it.
                intent1.putExtra("hospitalId", ""+hospital_id);
                startActivity(intent1);
                finish();
                break;
                
                case R.id.qb_l:
                	// "all departments": return an empty department
                	Intent intent = new Intent();
                    intent.putExtra("department_id", "");
                    intent.putExtra("department_name", "");
                    // The plain extras and the Serializable Department both carry an empty id and
                    // name, so the caller gets the same empty values from either.
                    Department bs = new Department();
                    bs.setName("");
                    bs.setDepartmentId("");
                    Bundle bd = new Bundle();
                    bd.putSerializable("department", bs);
                    intent.putExtras(bd);
                    setResult(RESULT_OK, intent);
                    finish();
                	break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    	
    	// Position 0 is not a department, and each later position p maps to ld index p-1: with 5
    	// departments, positions 1 to 5 pick ld.get(0) to ld.get(4), and position 6 (ld.size()+1)
    	// goes to the load-more branch below.
    	if(arg2!=0&&arg2-1<ld.size()){
    		if(!"1".equals(xz))
    	    {
    		String department_id = ""+ha.getItem(arg2-1).getDepartmentId();
    	    Intent intent = new Intent(this, HomeRoomActivity.class);
    	    intent.putExtra("hospital_id", ""+hospital_id);
    	    intent.putExtra("gh", gh);
    	    intent.putExtra("zx", zx);
    	    intent.putExtra("department_id", department_id);
    	    intent.putExtra("room",department_id);
    	    // Only when type is "0" is the pick also stored, as a JSON string with hospital_id,
    	    // department_id and department_name under key "room_id" in the "room" Dao; a
    	    // JSONException only skips that save, and the navigation still happens.
    	    if("0".equals(type)){
    	    	 JSONObject jo = new JSONObject();
    	    	try {
					jo.put("hospital_id", hospital_id);
					jo.put("department_id",department_id);
					jo.put("department_name",ha.getItem(arg2-1).getName());
					Dao.getInstance("room").save(this, "room_id",jo.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
    	    }
    	    Bundle bd = new Bundle();
    	    bd.putSerializable("department", ha.getItem(arg2-1));
    	    intent.putExtras(bd);
    	    startActivity(intent);
    	    }
    	else{
    		String department_id = ""+ha.getItem(arg2-1).getDepartmentId();
    		// Result mode: besides the fields sent in navigation mode, the intent carries
    		// department_name as a plain extra, and RESULT_OK is set before finish so the caller
    		// receives it.
    		Intent intent = new Intent();
    	    intent.putExtra("hospital_id", ""+hospital_id);
    	    intent.putExtra("gh", gh);
    	    intent.putExtra("zx", zx);
    	    intent.putExtra("department_id", department_id);
    	    intent.putExtra("department_name", ha.getItem(arg2-1).getName());
    	    intent.putExtra("room",department_id);
    	    if("0".equals(type)){
   	    	 JSONObject jo = new JSONObject();
   	    	try {
					jo.put("hospital_id", hospital_id);
					jo.put("department_id",department_id);
					jo.put("department_name",ha.getItem(arg2-1).getName());
					Dao.getInstance("room").save(this, "room_id",jo.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
   	    }
    	    Bundle bd = new Bundle();
    	    bd.putSerializable("department", ha.getItem(arg2-1));
    	    intent.putExtras(bd);
    	    setResult(RESULT_OK, intent);
    	    finish();
    		
    		
    	}
    	
    	    
    	}else if(arg2-1==ld.size()){
    		// The row at index ld.size()+1 asks the list to start loading more.
    		select_room.startLoadMore();
    	}
    	
    }

    class UpdateAsyn extends AsyncTask<String, String, List<Department>> {
        @Override
        protected List<Department> doInBackground(String... params) {

            ServiceApi serviceApi = new ServiceApi(SelectRoomArrActivity.this);
            List<Department> list = serviceApi.apiDepartmentList(params[0],
                    params[1], params[2], params[3], params[4]);
            return list;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is created once and reused by every later refresh.
            if (null == dialog) {
                dialog = new LoadingView(SelectRoomArrActivity.this, "正在发送请求，请稍等 …",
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
            // A null or empty response keeps the current departments, so a failed refresh does not
            // clear the list.
            if (result != null&&result.size()>0) {
                ld.clear();
                ld.addAll(result);
                ha.notifyDataSetChanged();
                indicator.setData(select_room, ld);
            }
            // onLoad is called on every completion, with or without data, and the loading flag set
            // true in initView is turned off after the first load completes.
            select_room.onLoad();
            dialog.missDalog();
            
            LoadingView.setShow(false);
        }
    }
    
    @Override
	public void onRefresh() {
    	// Each refresh fetches page 1 again, and UpdateAsyn.onPostExecute replaces ld in full.
    	pageNum = 1;
    	  new UpdateAsyn().execute(new String[] {
    	            hospital_id, pageNum + "", pageSize + "", gh, "" });
	}

	@Override
	public void onLoadMore() {
		// The next page number comes from the count held: with 450 departments, i is 450/200 = 2,
		// so page 3 is requested; with exactly 400, i is also 2, and page 3 is new data.
		int i = ld.size()/pageSize;
		pageNum = i+1;
		  new UpdateMore().execute(new String[] {
	                hospital_id, pageNum + "", pageSize + "", gh, "" });
	}
	
	  class UpdateMore extends AsyncTask<String, String, List<Department>> {
	        @Override
	        protected List<Department> doInBackground(String... params) {

	            ServiceApi serviceApi = new ServiceApi(SelectRoomArrActivity.this);
	            List<Department> list = serviceApi.apiDepartmentList(params[0],
	                    params[1], params[2], params[3], params[4]);
	            return list;
	        }

	        @Override
	        protected void onPreExecute() {
	        	
	        }

	        @Override
	        protected void onPostExecute(List<Department> result) {
	            // A null response leaves the list and the page count untouched.
	            if (result != null) 
	            {
	            	// drop the partial last page; it was requested again
	            	int y = ld.size()%pageSize;
	            	int size = ld.size();
	            	// Counts down from the last index and removes y items: with 450 departments y
	            	// is 50, so indices 449 to 400 are removed before page 3 is appended; with
	            	// 400, y is 0 and nothing is removed.
	            	for(int i = size-1;i>size-y-1;i--){
	            		ld.remove(i);
	            	}
	            	ld.addAll(result);
	            	ha.notifyDataSetChanged();
	            	indicator.setData(select_room, ld);
	            }
	            select_room.onLoad();
	        }
	    }

}
