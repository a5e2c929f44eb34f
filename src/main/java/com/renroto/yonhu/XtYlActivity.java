/*
 * Shows a list of collaborative-care entries and sends the user to LoginTwoActivity when no userId
 * is stored. Both refresh and load-more run UpdateAsyn, which copies the current itemList, adds
 * ten empty maps and swaps the result in. Each call therefore grows the list by ten. Tapping a row
 * opens SfxtylActivity. The login result comes back through onActivityResult with request code
 * 201, and the activity closes unless a userId is now stored.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.NetUtils;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class XtYlActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,
XListView.IXListViewListener{
	private ImageView btn_back;
	private TextView titletext;
	private XListView listview_xt;
	private LinearLayout no_net_ll;
	private int pageSize = 10;
	private SimpleAdapter simpleAdapter=null;
	/**
	 * Rows for the SimpleAdapter. Only onPostExecute changes it, by clearing and refilling it in
	 * place.
	 */
	ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
	/**
	 * 页号
	 */
	private int pageNum = 1;
	/**
	 * Message 1 starts the login screen for a result with request code 201, which onActivityResult
	 * handles.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(XtYlActivity.this,LoginTwoActivity.class);
				XtYlActivity.this.startActivityForResult(intent, 201);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xt);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titletext = (TextView) findViewById(R.id.titletext);
		listview_xt = (XListView) findViewById(R.id.listview_xt);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		no_net_ll = (LinearLayout) findViewById(R.id.no_net_ll);
	}

	@Override
	protected void initView() {
		btn_back.setOnClickListener(this);
		titletext.setText("协同医疗列表");
		// With empty from/to arrays, each row inflates xt_item and no map values are bound to
		// views.
		simpleAdapter = new SimpleAdapter(XtYlActivity.this, itemList, R.layout.xt_item, new String[]{}, new int[]{});
		listview_xt.setAdapter(simpleAdapter);
		listview_xt.setOnItemClickListener(this);
		listview_xt.setXListViewListener(this);
		listview_xt.setPullLoadEnable(false);
		// The first load starts before the login check, so the list fills even when the login
		// screen is then opened.
		onRefresh();
		// Compares the stored userId with the empty string; on a match the login screen is opened
		// through the handler.
		if("".equals(Dao.getInstance("user").getData(this, "userId"))){
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Position 0 is skipped and positions are shifted by one, as in the list's row indexing;
		// any real row opens the same SfxtylActivity, with no extras.
		if(position != 0 && (position-1) <  itemList.size()){
			Intent intent = new Intent(XtYlActivity.this,SfxtylActivity.class);
			startActivity(intent);
		}else if((position-1) ==  itemList.size()){
			
			// The position just past the last item starts a load-more.
			listview_xt.startLoadMore();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 201:
			switch (resultCode) {
			// Login returned OK, but the activity still closes if the store still has no userId.
			case RESULT_OK:
				String userId = Dao.getInstance("user").getData(this, "userId");
				if("".equals(userId)){
					XtYlActivity.this.finish();
				}
				break;
			default:
				// Any other result, such as the user backing out of login, closes this screen too.
				this.finish();
				break;
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh does not clear the list first; like load-more, it adds ten more rows on top of
		// the current ones.
		new UpdateAsyn().execute();
	}

	@Override
	public void onLoadMore() {
		new UpdateAsyn().execute();
	}
	
    /**
     * 刷新操作：更新数据
     */
    class UpdateAsyn extends AsyncTask<String, String, ArrayList<HashMap<String, String>>> {


        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
        	// Starts from a copy of the current rows, so the result is the old rows plus ten new
        	// empty maps; e.g. 20 rows become 30.
        	ArrayList<HashMap<String, String>> loaded = new ArrayList<HashMap<String, String>>(itemList);
        	for (int i = 0; i < 10; i++) {
				loaded.add(new HashMap<String, String>());
			}
            return loaded;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
        	if(result != null){
        		itemList.clear();
        		itemList.addAll(result);
        		// Load-more is enabled once the list holds at least 10 rows.
        		listview_xt.setPullLoadEnable(itemList.size() >= 10);
        		simpleAdapter.notifyDataSetChanged();
        	}
        	// With no rows, the empty-state layout replaces the list, and its hint reports the
        	// network problem when NetUtils finds no network.
        	if(itemList.size() == 0){
        		if (!NetUtils.hasNetwork(XtYlActivity.this)){
        			((TextView)findViewById(R.id.no_net)).setHint("当前网络不可用，请检查网络设置!");
        		}
        		no_net_ll.setVisibility(View.VISIBLE);
        		listview_xt.setVisibility(View.GONE);
        	}else{
        		no_net_ll.setVisibility(View.GONE);
        		listview_xt.setVisibility(View.VISIBLE);
        	}
        	// Called on every completion to end the list's refresh or load-more state.
        	listview_xt.onLoad();
        }

    }
}
