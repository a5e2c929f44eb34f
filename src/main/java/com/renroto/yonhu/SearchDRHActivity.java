/*
 * Keyword search screen for hospitals, doctors and departments, backed by a locally stored search
 * history. Typing calls getData, which filters the saved history and shows it in place of the
 * results scroll view. Submitting from the keyboard's search key or the search button runs the
 * Search task and calls save(), which appends the keyword to a JSON array stored through Dao.
 * Search results fill three lists whose headers toggle them open or shut, and whose "more" rows
 * open DRHListActivity with a section index. A "1" tag on the input field makes the next text
 * change skip history filtering once.
 */
package com.renroto.yonhu;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renroto.R;
import com.renroto.yonhu.adapter.DoctorAdapter;
import com.renroto.yonhu.adapter.HospitalAdapter;
import com.renroto.yonhu.adapter.SelectDepAdter;
import com.renroto.yonhu.bean.Dep;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.HdrBean;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchDRHActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher, TextView.OnEditorActionListener {
	private ImageView btn_ss;
	private EditText edit_find;
	private ImageView btn_qx;
	private ScrollView src;
	private LoadingView pDialog;
	private ProgressBar progressBar2;
	/******医院********************/
	private NoScrollListView hospitalList ;
	/**
	 * The _l layouts wrap a whole result section; onPostExecute shows one only when its list is
	 * non-empty. The _more rows open the full list.
	 */
	private LinearLayout hospitalList_l,hospitalList_more;
	private ImageView back_xx;
	/**
	 * These lists are handed to the adapters in initView, so onPostExecute refills them in place
	 * and then notifies the adapters.
	 */
	private List<Hospital> hospitals=new ArrayList<Hospital>();
	private HospitalAdapter hospitalAdapter; 
	/*********医生*******************/
	private DoctorAdapter doctorAdapter = null;
	private NoScrollListView doctorList ;
	private LinearLayout doctorList_l,doctorList_more;
	private ImageView back_xxx;
	private List<Doctor> doctors = new ArrayList<Doctor>();
	/*********科室*******************/
	private SelectDepAdter depAdapter = null;
	private NoScrollListView depList ;
	private LinearLayout depList_l,depList_more;
	private ImageView back_xxxx;
	private List<Dep> deps = new ArrayList<Dep>();
	
	private ListView SearchHistory;
	private LinearLayout SearchHistory_l;
	private SimpleAdapter historyAdapter = null;
	/**
	 * Each history row is a one-entry map under "key", which the SimpleAdapter binds to R.id.name.
	 */
	private List<HashMap<String, String>> historyItems = new ArrayList<HashMap<String, String>>();
	private LinearLayout clearSearchHistory;
	private LinearLayout cx_no_l;
	/**
	 * Used as the request code when opening a doctor's page from the results.
	 */
	public static final int SEARCHDOCTOR=1;//查找医生
	public static final int SEARCHHISPITAL=2;//查找医院
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sear_drh);
		// View lookup has to run before initView, which uses every field found here.
		findViewById();
		initView();
		// Called last, once the views and listeners are set up.
		showKeyboard();
	}
	@Override
	protected void findViewById() {
		btn_ss = (ImageView) findViewById(R.id.btn_ss);
		edit_find = (EditText) findViewById(R.id.edit_find);
		btn_qx = (ImageView) findViewById(R.id.btn_qx);
		progressBar2=(ProgressBar) findViewById(R.id.progressBar2);
		progressBar2.setVisibility(View.GONE);
		/***************************医院************************************/
		hospitalList =(NoScrollListView) findViewById(R.id.hospitalList);
		hospitalList_l =(LinearLayout) findViewById(R.id.hospitalList_l);
		back_xx =(ImageView) findViewById(R.id.back_xx);
		hospitalList_more = (LinearLayout) findViewById(R.id.hospitalList_more);
		/***************************医生************************************/
		doctorList =(NoScrollListView) findViewById(R.id.doctorList);
		doctorList_l =(LinearLayout) findViewById(R.id.doctorList_l);
		back_xxx =(ImageView) findViewById(R.id.back_xxx);
		doctorList_more = (LinearLayout) findViewById(R.id.doctorList_more);
		/***************************科室************************************/
		depList =(NoScrollListView) findViewById(R.id.depList);
		depList_l =(LinearLayout) findViewById(R.id.depList_l);
		back_xxxx =(ImageView) findViewById(R.id.back_xxxx);
		depList_more = (LinearLayout) findViewById(R.id.depList_more);
		/***************************历史************************************/
		SearchHistory =(ListView) findViewById(R.id.SearchHistory);
		SearchHistory_l =(LinearLayout) findViewById(R.id.SearchHistory_l);
	
		src =(ScrollView) findViewById(R.id.src);
		
		clearSearchHistory = (LinearLayout) findViewById(R.id.clearSearchHistory);
		cx_no_l=(LinearLayout) findViewById(R.id.cx_no_l);
	}
	/**
	 * 	显示软键盘
	 */
	public void showKeyboard(){
		// Focus is requested first so the keyboard shown later attaches to this field.
		edit_find.setFocusable(true);
		edit_find.setFocusableInTouchMode(true);
		edit_find.requestFocus();
		// The keyboard is shown on a timer thread after 998 ms. The timer cancels itself inside
		// run, so it fires once and its thread then ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) edit_find
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edit_find, 0);
				timer.cancel();
			}
		}, 998);
	}
	@Override
	protected void initView() {
		// The activity is the text, editor-action, click and item-click listener for every view
		// here; the handlers tell sources apart by view id or adapter.
		edit_find.addTextChangedListener(this);
		edit_find.setOnEditorActionListener(this);
		btn_qx.setOnClickListener(this);
		/***************************医院************************************/
		hospitalAdapter = new HospitalAdapter(this, hospitals,"0");
		hospitalList.setAdapter(hospitalAdapter);
		hospitalList_l.setVisibility(View.GONE);
		back_xx.setOnClickListener(this);
		hospitalList_more.setOnClickListener(this);
		hospitalList.setOnItemClickListener(this);
		btn_ss.setOnClickListener(this);
		/***************************医生************************************/
		doctorAdapter = new DoctorAdapter(this, doctors,0);
		doctorList.setAdapter(doctorAdapter);
		doctorList_l.setVisibility(View.GONE);
		back_xxx.setOnClickListener(this);
		doctorList_more.setOnClickListener(this);
		doctorList.setOnItemClickListener(this);
		/***************************科室************************************/
		depAdapter = new SelectDepAdter(this, deps);
		depList.setAdapter(depAdapter);
		depList_l.setVisibility(View.GONE);
		back_xxxx.setOnClickListener(this);
		depList_more.setOnClickListener(this);
		depList.setOnItemClickListener(this);
		/***************************历史************************************/
		
		clearSearchHistory.setOnClickListener(this);
		historyAdapter = new SimpleAdapter(this, historyItems,
				R.layout.item_sear, new String[] { "key" },
				new int[] { R.id.name });
		SearchHistory.setAdapter(historyAdapter);
		SearchHistory.setOnItemClickListener(this);
		clearSearchHistory.setOnClickListener(this);
		cx_no_l.setVisibility(View.GONE);
		// An empty key matches every entry, because indexOf("") is 0, so the whole history shows
		// on open.
		getData("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list is identified by comparing adapter instances, so each list must keep its own
		// adapter object.
		if (parent.getAdapter() == hospitalAdapter) {
			Intent intent = new Intent(this, SelectRoomNewActivity.class);
			intent.putExtra("hospital_id", hospitalAdapter.getItem(position).getHospitalId()+"");
			intent.putExtra("gh", "1");
			startActivity(intent);
		} else if (parent.getAdapter() == doctorAdapter) {
			Doctor dbn = doctorAdapter.getItem(position);
			Intent intent = new Intent(this, DoctorShouyeActivity.class);
			// The doctor's obj list is replaced with an empty one before the doctor is put in the
			// Bundle, so the Serializable extra carries no entries in it.
			dbn.setObj(new ArrayList<>());
			Bundle bd=new Bundle();
			bd.putSerializable("doctor", dbn);
			intent.putExtra("zx", "0");
			intent.putExtras(bd);
			// The result comes back to onActivityResult, which only calls the superclass.
			startActivityForResult(intent,SEARCHDOCTOR);
		}else if (parent.getAdapter() == depAdapter) {
			// 科室项点击不做处理
		}else if (parent.getAdapter() == historyAdapter) {
			String longitude = Dao.getInstance("lastLocation").getData(this, "longitude");
			String latitude =  Dao.getInstance("lastLocation").getData(this, "latitude");
			String key = (String) ((HashMap) historyAdapter.getItem(position)).get("key");
			// The tag is set before setText so the onTextChanged call that setText fires clears
			// the tag and skips getData. Without it, the history panel would reopen over the
			// results. The keyword is not saved again because it already comes from the history.
			edit_find.setTag("1");
			edit_find.setText(key);
			src.setVisibility(View.VISIBLE);
			SearchHistory_l.setVisibility(View.GONE);
			new Search().execute(key,latitude,longitude);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ss://搜索
			String longitude = Dao.getInstance("lastLocation").getData(this, "longitude");
			String latitude = Dao.getInstance("lastLocation").getData(this, "latitude");
			// Unlike onEditorAction, this path neither trims the text nor rejects an empty
			// keyword.
			new Search().execute(edit_find.getText().toString(),latitude,longitude);
			save(edit_find.getText().toString());
			break;
		case R.id.clearSearchHistory://清空历史记录
			// Only the stored history is deleted. historyItems keeps its rows until the next
			// getData call, and the panel is simply hidden here.
			Dao.getInstance("SearchHistory").delAll(this);
			src.setVisibility(View.VISIBLE);
			SearchHistory_l.setVisibility(View.GONE);
			break;
		case R.id.btn_qx://取消搜索
			finish();
			break;
		case R.id.back_xx:
			// The section's state is read from its "more" row. If the row is hidden, the list and
			// the row are shown; otherwise both are hidden. The header stays visible either way.
			if(hospitalList_more.getVisibility()==View.GONE){
				hospitalList.setVisibility(View.VISIBLE);
				hospitalList_more.setVisibility(View.VISIBLE);
			}else{
				hospitalList.setVisibility(View.GONE);
				hospitalList_more.setVisibility(View.GONE);
			}
			break;
		case R.id.hospitalList_more:
			// 更多医院
			Intent intent = new Intent(this, DRHListActivity.class);
			// DRHListActivity gets the current text and a section index "i": 0 for hospitals, 1
			// for departments and 2 for doctors, as in the other two "more" cases.
			intent.putExtra("hasNumsource", "0");
			intent.putExtra("key", edit_find.getText().toString());
			intent.putExtra("i", 0);
			startActivity(intent);
			break;
		case R.id.back_xxxx:
			if(depList_more.getVisibility()==View.GONE){
				depList.setVisibility(View.VISIBLE);
				depList_more.setVisibility(View.VISIBLE);
			}else{
				depList.setVisibility(View.GONE);
				depList_more.setVisibility(View.GONE);
			}
			break;
		case R.id.depList_more:
			// 更多科室
			 intent = new Intent(this, DRHListActivity.class);
			intent.putExtra("hasNumsource", "0");
			intent.putExtra("key", edit_find.getText().toString());
			intent.putExtra("i", 1);
			startActivity(intent);
			break;
		case R.id.back_xxx:
			if(doctorList_more.getVisibility()==View.GONE){
				doctorList.setVisibility(View.VISIBLE);
				doctorList_more.setVisibility(View.VISIBLE);
			}else{
				doctorList.setVisibility(View.GONE);
				doctorList_more.setVisibility(View.GONE);
			}
			break;
		case R.id.doctorList_more:
			// 更多医生
			intent = new Intent(this, DRHListActivity.class);
			intent.putExtra("key", edit_find.getText().toString());
			intent.putExtra("hasNumsource", "0");
			intent.putExtra("i", 2);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Fires on every edit, so history filtering tracks each keystroke.
		String searchContent = s.toString().trim();
		if ("1".equals(edit_find.getTag() + "")) {
			// 标签为1时，为点击历史记录进行搜索，弹起软键盘不操作
			edit_find.setTag("");
		} else {
			getData(searchContent);
		}
	}

	private void save(String key) {
		// History is stored as one JSON array string under the key "SearchHistory" in the
		// "SearchHistory" Dao store.
		String SearchHistory = Dao.getInstance("SearchHistory").getData(this,"SearchHistory");
		if (!"".equals(SearchHistory)) {
			try {
				JSONArray ja = new JSONArray(SearchHistory);
				int length = ja.length();
				// The array is written back only when the loop reaches the last index without a
				// match. Example: with ["a","b"], key "c" finds no match at index 0 or 1, so it is
				// appended at i == 1 and saved. Key "b" matches at i == 1 and breaks, so nothing
				// is written.
				for (int i = 0; i < length; i++) {
					if (key.equals(ja.getString(i))) {
						break;
					}
					if (i == length - 1) {
						ja.put(key);
						Dao.getInstance("SearchHistory").save(this,
								"SearchHistory", ja.toString());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			JSONArray ja = new JSONArray();
			ja.put(key);
			Dao.getInstance("SearchHistory").save(this, "SearchHistory", ja.toString());
		}
		// After saving, the results view replaces the history panel, which may have been opened by
		// typing.
		src.setVisibility(View.VISIBLE);
		SearchHistory_l.setVisibility(View.GONE);
	}

	private void getData(String key) { 
		try {
			historyItems.clear();
			String SearchHistory = Dao.getInstance("SearchHistory").getData(this, "SearchHistory");
			Gson gson = new Gson();
			// Gson turns the stored JSON array into strings. If the value can't be read as a list,
			// the catch below empties and hides the history panel.
			List<String> objlist = gson.fromJson(SearchHistory,new TypeToken<List<String>>() {}.getType());
			for (int i = 0; i < objlist.size(); i++) {
				// An entry is kept when either string contains the other. Example: key "hos" keeps
				// "hospital", since "hospital".indexOf("hos") is 0, and also keeps "h", since
				// "hos".indexOf("h") is 0.
				if (key.indexOf(objlist.get(i)) != -1 || objlist.get(i).indexOf(key) != -1) {
					HashMap<String, String> gm = new HashMap<String, String>();
					gm.put("key", objlist.get(i));
					historyItems.add(gm);
				}
			}
			historyAdapter.notifyDataSetChanged();
			// The history panel and the results scroll view take turns: matches hide the results
			// and no matches show them.
			if (historyItems.size() > 0) {
				SearchHistory_l.setVisibility(View.VISIBLE);
				src.setVisibility(View.GONE);
			} else {
				SearchHistory_l.setVisibility(View.GONE);
				src.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			historyItems.clear();
			historyAdapter.notifyDataSetChanged();
			SearchHistory_l.setVisibility(View.GONE);
		}
	}
	//搜索按钮监听
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returns true only when a search was started. An empty input shows a toast and returns
		// false.
		boolean isInput=false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String searchContent =v.getText().toString().trim();
			if(searchContent==null||"".equals(searchContent)){
				Toast.makeText(SearchDRHActivity.this, "输入不能为空哦！", Toast.LENGTH_SHORT).show();
			}else{
				isInput=true;
				 // The keyboard is hidden before the search so the results area is not covered.
				 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				  imm.hideSoftInputFromWindow(edit_find.getWindowToken(), 0);
				  String longitude = Dao.getInstance("lastLocation").getData(this, "longitude");
				  String latitude =  Dao.getInstance("lastLocation").getData(this, "latitude");
				  new Search().execute(searchContent,latitude,longitude);
				  // save() runs right after execute(), so the keyword is stored while the request
				  // is still in flight.
				  save(searchContent);
			}
		}
		return isInput;
	}
	class Search extends AsyncTask<String, Void, HdrBean> {

		@Override
		protected HdrBean doInBackground(String... params) {
			// Only params[0], the keyword, is passed to apiKeySearchList, along with the fixed
			// arguments "1" and "2".
			HdrBean hdrBean=new ServiceApi(SearchDRHActivity.this).apiKeySearchList("1","2",params[0]);
			return hdrBean;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown until onPostExecute hides it again.
			progressBar2.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(HdrBean list) {
			// All three lists are cleared first, so old results disappear even when the response
			// reports an error.
			hospitals.clear();
			doctors.clear();
			deps.clear();
			// Only an error code of "00" fills the lists; any other code or a missing JSON bean
			// hides all three sections.
			if(list.getJsonBean()!=null && "00".equals(list.getJsonBean().getErrorcode())){
				if(list.getHospitalList()!=null && list.getHospitalList().size()>0){
					hospitals.addAll(list.getHospitalList());
					hospitalList_l.setVisibility(View.VISIBLE);
				}else{
					hospitalList_l.setVisibility(View.GONE);
				}
				if(list.getDoctorList()!=null && list.getDoctorList().size()>0){
					doctors.addAll(list.getDoctorList());
					doctorList_l.setVisibility(View.VISIBLE);
				}else{
					doctorList_l.setVisibility(View.GONE);
				}
				if(list.getDepList()!=null && list.getDepList().size()>0){
					deps.addAll(list.getDepList());
					depList_l.setVisibility(View.VISIBLE);
				}else{
					depList_l.setVisibility(View.GONE);
				}
			}else{
				hospitalList_l.setVisibility(View.GONE);
				doctorList_l.setVisibility(View.GONE);
				depList_l.setVisibility(View.GONE);
			}
			// The no-results layout appears only when all three sections ended up hidden, whether
			// from empty lists or an error.
			if(hospitalList_l.getVisibility()==View.GONE && doctorList_l.getVisibility()==View.GONE && depList_l.getVisibility()==View.GONE){
				cx_no_l.setVisibility(View.VISIBLE);
			}else{
				cx_no_l.setVisibility(View.GONE);
			}
			// The adapters are notified only after every list has been refilled.
			doctorAdapter.notifyDataSetChanged();
			hospitalAdapter.notifyDataSetChanged();
			depAdapter.notifyDataSetChanged();
			progressBar2.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
