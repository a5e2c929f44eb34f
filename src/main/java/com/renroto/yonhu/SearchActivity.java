/*
 * Doctor search screen in two stages: while typing, Search fetches doctors for the text and lists
 * their distinct names as suggestions, and choosing a suggestion or a history entry, or pressing
 * the keyboard search action, runs SearchTest. SearchTest stores the term through SharedPreUtil,
 * fetches a larger doctor list and switches the main ListView from simpleAdapter to DoctorAdapter.
 * showTipList is turned off while a chosen term is set into the box and a full search runs, so
 * that text change starts no suggestion request. Tapping a doctor opens DoctorShouyeActivity for a
 * result, and the returned attention data is written back into the tapped row.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.DoctorAdapter;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.SharedPreUtil;
import com.renroto.yonhu.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher,
		TextView.OnEditorActionListener {

	/**
	 * Also the request code used when opening DoctorShouyeActivity, matched in onActivityResult.
	 */
	public static final int SEARCHDOCTOR = 1;
	public static final int SEARCHHISPITAL = 2;
	private LoadingView pDialog;
	private SearchTest searchTask;
	private ServiceApi serviceApi;
	/**
	 * The field shares its type's name; in expressions such as DoctorAdapter.getItem the name
	 * resolves to this field.
	 */
	private DoctorAdapter DoctorAdapter;
	private List<Doctor> listDoctor;
	private ListView listview;

	private View activity_find_item2;
	private ImageView btn_qx;
	private TextView btn_qc;

	/**
	 * Backs simpleAdapter; listview alternates between simpleAdapter and DoctorAdapter, so the
	 * current adapter shows which stage is on screen.
	 */
	private ArrayList<String> simpleResults;
	private ArrayAdapter<String> simpleAdapter;

	private ListView listview_find_ss;
	private ArrayList<String> historys;
	private ArrayAdapter<String> historyAdapter;

	private int currentSearch = SEARCHDOCTOR;
	private EditText edit_find;
	/**
	 * When false, text changes start no suggestion search; SearchTest sets it back to true when it
	 * finishes.
	 */
	private boolean showTipList = true;
	private String userId = "";
	private ProgressBar progressBar2;

	/**
	 * Row index of the last tapped doctor, used to update that row when DoctorShouyeActivity
	 * returns.
	 */
	private int selected = 0;

	/**
	 * Used as a set of names already added during one suggestion pass.
	 */
	private HashMap<String, String> hm = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sear);
		findViewById();
		initView();
		// 添加自动弹出键盘效果
		showKeyboard();

	}

	@Override
	protected void findViewById() {
		// The stored user id is sent with every doctor query.
		userId = Dao.getInstance("user").getData(this, "userId");
		listview = (ListView) this.findViewById(R.id.list);
		edit_find = (EditText) this.findViewById(R.id.edit_find);
		activity_find_item2 = this.findViewById(R.id.activity_find_item2);
		listview_find_ss = (ListView) this.findViewById(R.id.listview_find_ss);
		btn_qc = (TextView) this.findViewById(R.id.btn_qc);
		btn_qx = (ImageView) this.findViewById(R.id.btn_qx);
		progressBar2 = (ProgressBar) this.findViewById(R.id.progressBar2);
		progressBar2.setVisibility(View.GONE);
	}

	public void showKeyboard() {

		edit_find.setFocusable(true);
		edit_find.setFocusableInTouchMode(true);
		edit_find.requestFocus();

		// The keyboard is shown after a 998 ms delay from the timer's own thread, and the timer
		// cancels itself after one run so its thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) edit_find.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edit_find, 0);
				timer.cancel();
			}

		}, 998);

	}

	@Override
	protected void initView() {
		listview.setOnItemClickListener(this);
		listview_find_ss.setOnItemClickListener(this);
		edit_find.addTextChangedListener(this);
		edit_find.setOnEditorActionListener(this);
		btn_qc.setOnClickListener(this);
		btn_qx.setOnClickListener(this);

		serviceApi = new ServiceApi(this);
		simpleResults = new ArrayList<String>();
		// Both string adapters inflate item_simple_search and put each string into its tip_name
		// view.
		simpleAdapter = new ArrayAdapter<String>(this, R.layout.item_simple_search, R.id.tip_name, simpleResults);
		// While listview has no rows, activity_find_item2 is shown in its place.
		listview.setEmptyView(activity_find_item2);
		listview.setAdapter(simpleAdapter);

		// 历史记录
		new SharedPreUtil(this);
		historys = SharedPreUtil.loadSearchHistory();
		historyAdapter = new ArrayAdapter<String>(this, R.layout.item_simple_search, R.id.tip_name, historys);
		if ("" == historys.get(0)) {
			historys.clear();
			btn_qc.setVisibility(View.GONE);
		}
		listview_find_ss.setAdapter(historyAdapter);

		listDoctor = new ArrayList<Doctor>();
		// Created empty here and attached to listview only when a full search returns.
		DoctorAdapter = new DoctorAdapter(this, listDoctor, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result -1 (RESULT_OK) for SEARCHDOCTOR is handled; the returned IsuserAttention and
		// AttentionNum, default 0, are copied into the row at selected.
		if (-1 == resultCode) {
			switch (requestCode) {
			case SEARCHDOCTOR:
				DoctorAdapter.getItem(selected).setIsuserAttention(data.getStringExtra("IsuserAttention"));
				DoctorAdapter.getItem(selected).setAttentionnum(data.getIntExtra("AttentionNum", 0));
				DoctorAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped list is told apart by its current adapter, since listview may hold either
		// simpleAdapter or DoctorAdapter and listview_find_ss holds historyAdapter.
		if (parent.getAdapter().equals(DoctorAdapter)) {
			selected = position;
			Doctor doctor = DoctorAdapter.getItem(position);

			Intent intent = new Intent(this, DoctorShouyeActivity.class);

			// The doctor's obj is replaced with an empty list before it goes into the bundle, so
			// that field is passed empty.
			doctor.setObj(new ArrayList<>());
			Bundle bd = new Bundle();
			bd.putSerializable("doctor", doctor);
			intent.putExtra("zx", "");
			intent.putExtras(bd);
			startActivityForResult(intent, SEARCHDOCTOR);
		} else if (parent.getAdapter().equals(simpleAdapter)) {

			// setText fires onTextChanged. showTipList is false until the search below answers, so
			// no suggestion search starts.
			showTipList = false;
			String clickItem = simpleResults.get(position);
			edit_find.setText(clickItem);
			edit_find.setSelection(clickItem.length());

			new SearchTest().execute(clickItem);
		} else if (parent.getAdapter().equals(historyAdapter)) {
			// Same sequence as for a suggestion: block suggestion searches, fill the box, move the
			// cursor to the end, run the full search.
			showTipList = false;
			String clickItem = historys.get(position);
			edit_find.setText(clickItem);
			edit_find.setSelection(clickItem.length());

			new SearchTest().execute(clickItem);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_qc:
			new SharedPreUtil(this);
			// Clears the stored history and the in-memory copy, then hides the clear button as
			// there is nothing left.
			SharedPreUtil.clearSearchHistory();
			historys.clear();
			historyAdapter.notifyDataSetChanged();
			btn_qc.setVisibility(View.GONE);
			break;

		case R.id.btn_qx:
			finish();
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
		String searchContent = s.toString().trim();

		// Blank text clears the suggestions without sending a request.
		if (searchContent == null || "".equals(searchContent)) {
			simpleResults.clear();
			simpleAdapter.notifyDataSetChanged();
			return;
		}

		if (showTipList)
			new Search().execute(searchContent);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean flag = false;
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String searchContent = v.getText().toString().trim();
			if (searchContent != null && !"".equals(searchContent)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit_find.getWindowToken(), 0);
				// Unlike typing, the search action runs the full search regardless of showTipList.
				new SearchTest().execute(searchContent);
				flag = true;
			} else {
				Toast.makeText(this, "输入不能为空哦！", Toast.LENGTH_SHORT).show();
			}
		}
		return flag;
	}

	class Search extends AsyncTask<String, Void, List<?>> {

		@Override
		protected List<?> doInBackground(String... args) {
			String searchContent = args[0];
			// Differs from the full search in SearchTest only by "" in place of "0" in the fifth
			// argument and "30" in place of "100" in the seventh.
			List<Doctor> simpleData = serviceApi.apiDoctorList("", "", "", searchContent, "", "1", "30", userId, "0",
					"0", "", null, null);
			return simpleData;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar2.setVisibility(View.VISIBLE);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(List<?> simpleData) {
			if (simpleData != null) {
				simpleResults.clear();
				hm.clear();
				// Example: results named A, B, A give suggestions A and B, since the second A is
				// already in hm.
				for (Doctor d : (List<Doctor>) simpleData) {
					if (hm.get(d.getName()) == null) {
						hm.put(d.getName(), "1");
						simpleResults.add(d.getName());
					}
				}
				// The suggestion adapter is attached again because a finished full search may have
				// left DoctorAdapter on listview.
				listview.setAdapter(simpleAdapter);

			}
			// The spinner is hidden and the adapter notified even when the result is null, leaving
			// the old suggestions visible.
			progressBar2.setVisibility(View.GONE);
			simpleAdapter.notifyDataSetChanged();
		}
	}

	@SuppressWarnings("unchecked")
	class SearchTest extends AsyncTask<String, Void, List<?>> {
		@Override
		protected List<?> doInBackground(final String... args) {
			String searchContent = args[0];
			new SharedPreUtil(SearchActivity.this);
			// The term is stored before the request, so it reaches history even if the request
			// returns nothing.
			SharedPreUtil.saveSearchHistory(searchContent);
			List<Doctor> Data = serviceApi.apiDoctorList("", "", "", searchContent, "0", "1", "100", userId, "0", "0",
					"", null, null);
			return Data;
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			// Stored so the dialog's cancel listener, created only once, cancels the latest full
			// search.
			searchTask = this;
			if (pDialog == null) {
				pDialog = new LoadingView(SearchActivity.this, "正在加载数据，请稍等 …", new LoadingView.OnCancelListener() {

					@Override
					public void onCancel() {
						searchTask.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<?> showData) {
			pDialog.missDalog();
			if (showData != null) {
				listDoctor.clear();
				listDoctor.addAll((List<Doctor>) showData);
				// Switching adapters replaces the suggestion rows with doctor rows.
				listview.setAdapter(DoctorAdapter);
			} else
				Toast.makeText(SearchActivity.this, "查不到相关的信息！", Toast.LENGTH_SHORT).show();
			// AsyncTask calls onCancelled instead of this method after a cancel, so this reset
			// happens only for searches that run to the end.
			showTipList = true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
