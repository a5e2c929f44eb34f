/*
 * Lists the signed-in user's orders in a paged pull-to-refresh list. With a stored user id, page 1
 * loads through SaveProductOrder, which replaces the list; without one, handler message 1 opens
 * the login screen for request 201. onLoadMore works out the next page from the list size, and
 * SaveProductOrderMore drops any trailing partial page before appending the result. Both tasks
 * share arrayList, the adapter ra, the dialog and currentTask, and a response counts as a success
 * only when its first record's JsonBean has error code "00". onActivityResult merges review state
 * back from the detail screen, or reloads after login or after returning from details.
 */
package com.renroto.yonhu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.renroto.R;
import com.renroto.yonhu.adapter.ReservationAdapter;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.bean.RegisterRecord;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.NetUtils;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 订单
 *
 */
public class PayOrder extends Fragment implements  View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener,ReservationAdapter.OnItemChildClickListener{

	private XListView reser_lv;
	private ReservationAdapter ra = null;
	
	private LoadingView dialog;
	private AsyncTask<String, String, List<RegisterRecord>> currentTask;
	/**
	 * pageNum is 1-based and is recomputed by onRefresh and onLoadMore before each request;
	 * pageSize is the paging unit the trimming logic depends on.
	 */
	private int pageSize = 10, pageNum = 1;
	private List<RegisterRecord> arrayList = new ArrayList<RegisterRecord>();
	private String userId,to,keyWord,poType;
	private int selected = -1;
 
	private TextView titletext,no_net;
	private LinearLayout go_reser;
    private boolean positionTip = true;
    /**
     * Only message 1 is acted on: it launches the login screen for request 201. Going through the
     * handler delays the launch to a later pass of the main loop.
     */
    private Handler hd = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(getActivity(), LoginTwoActivity.class);
				startActivityForResult(intent, 201);
				break;
			default:
				break;
			}
		};
	};
    
	 
	/**
	 * 接收预约详情
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is RESULT_OK; any other result code is ignored. For request 11, every list entry
		// whose poid equals the returned record's non-null poid takes over that record's review
		// state, and then the adapter redraws.
		if (-1 == resultCode) {
			switch (requestCode) {
			case 11:
				RegisterRecord ddbean = (RegisterRecord) data.getSerializableExtra("ddbean");
				for (int i = 0; i < arrayList.size(); i++) {
					if(ddbean.getPoid() != null && ddbean.getPoid().equals(arrayList.get(i).getPoid())){
						arrayList.get(i).getProductOrder().setReviewstat(ddbean.getProductOrder().getReviewstat());
					}
				}
				ra.notifyDataSetChanged();
				break;
			case 201:
				userId = Dao.getInstance("user").getData(getActivity(), "userId");

				// After login: a stored id reloads page 1. A "user" flag of "1" closes the host
				// activity. Otherwise the login screen is shown again.
				if (!"".equals(userId)) {
					onRefresh();
				}else if("1".equals(Dao.getInstance("user").getData(getActivity(), "user"))){
					getActivity().finish();
				}else{
					hd.sendEmptyMessage(1);
				}
				break;
			case 202:
				userId = Dao.getInstance("user").getData(getActivity(), "userId");
				onRefresh();
				break;

			// Any other request code that returns RESULT_OK closes the host activity.
			default:
				getActivity().finish();
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_payorder, container, false);
		findViewById();
		initView();
		
		userId = Dao.getInstance("user").getData(getActivity(), "userId");
		if(!"".equals(userId)){
			LoadingView.setShow(true);
			// The arguments are user id, two empty filters, page size, page number and "1".
			// onPreExecute runs inside execute(), before the views below are bound, and
			// onPostExecute is delivered on a later main-thread pass.
			new SaveProductOrder().execute(userId,"","","" + pageSize, "" + pageNum, "1");
		}else{
			hd.sendEmptyMessage(1);
		}
		
		titletext = (TextView) v.findViewById(R.id.titletext);
		reser_lv = (XListView) v.findViewById(R.id.reser_lv);
		go_reser = (LinearLayout) v.findViewById(R.id.go_reser);
		no_net = (TextView) getActivity().findViewById(R.id.no_net);
		
		ra = new ReservationAdapter(getActivity(), arrayList, this);
		reser_lv.setAdapter(ra);
		reser_lv.setOnItemClickListener(this);
		reser_lv.setXListViewListener(this);
		reser_lv.setPullLoadEnable(false);

		to = getActivity().getIntent().getStringExtra("to");
		userId = Dao.getInstance("user").getData(getActivity(), "userId");
		keyWord = "";
		poType="3";
		
		go_reser.setVisibility(View.GONE);
		
		return v;
	}
	
	

	public void findViewById() {

	}

	public void initView() {

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:

			if ("0".equals(to)) {
				Intent intent = new Intent(getActivity(), HomeActivity.class);
				intent.putExtra("to", 3);
				startActivity(intent);
			} else {
				getActivity().finish();
			}
			break;
		
			
		
		default:
			break;
		}
	}

	// 点击一项数据，进入预约详情
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is skipped and the other positions shift down by one, so position 1 maps to
		// arrayList[0]. With 10 items, position 11 gives selected 10, equal to the size, which
		// starts a load-more instead of opening details.
		selected = position - 1;
		if (position != 0 && selected < arrayList.size()) {
			Intent intent = new Intent(getActivity(),
					RrDetailsActivity.class);
			Bundle bd = new Bundle();
			bd.putSerializable("RegisterRecord", arrayList.get(selected));
			intent.putExtra("p", "1");
			intent.putExtras(bd);
			startActivityForResult(intent, 202);
		}else if(selected == arrayList.size()){
			reser_lv.startLoadMore();
		}
	}

	/**
	 * 下拉加载
	 */
	public void onRefresh() {

		pageNum = 1;
		if(!"".equals(userId)){
			LoadingView.setShow(false);
			reser_lv.setPullLoadEnable(false);
			new SaveProductOrder().execute(userId,"","","" + pageSize, "" + pageNum ,"1");
		}else{
			hd.sendEmptyMessage(1);
		}
	}

	/**
	 * 上拉获取
	 */
	public void onLoadMore() {
		// The next page is size / pageSize + 1: 10 items ask for page 2, and 15 items also ask for
		// page 2, which is fetched again in full so the 5 partial entries can be replaced.
		pageNum = arrayList.size() / pageSize;
		pageNum = pageNum + 1;
		if(!"".equals(userId)){
			new SaveProductOrderMore().execute(userId,"","","" + pageSize, "" + pageNum,"1");
		}else{
			hd.sendEmptyMessage(1);
		}
	}

	
	class ComparatorMap implements Comparator {
		// 按距离排序
		public int compare(Object object1, Object object2) {
			Hospital user1 = (Hospital) object1;
			Hospital user2 = (Hospital) object2;
			double u1 = Double.parseDouble(user1.getDistance());
			double u2 = Double.parseDouble(user2.getDistance());
			if (u1 - u2 > 0) {
				return 1;
			} else if (u1 - u2 < 0) {
				return -1;
			} else {
				return 0;
			}

		};
	}

	
	
	@Override
	public void onItemChildClick() {
		LoadingView.setShow(true);
		reser_lv.setPullLoadEnable(true);
		// Reuses the current pageNum without recomputing it, passes "2" as the third argument, and
		// the reply is merged through SaveProductOrderMore's trimming step.
		new SaveProductOrderMore().execute(userId, "", "2",pageSize+"",pageNum+"","1");
	}

	class SaveProductOrderMore extends AsyncTask<String, String, List<RegisterRecord>> {

		@Override
		protected List<RegisterRecord> doInBackground(final String... value) {
			ServiceApi sa = new ServiceApi(getActivity());
			return sa.apiAppointList(value[0], value[1], value[2],
					value[3], value[4], value[5]);
		}

		@Override
		protected void onPreExecute() {
			// currentTask is set here so the shared dialog's cancel listener stops whichever task
			// showed it last.
			currentTask = this;
			if (dialog == null) {
				dialog = new LoadingView(getActivity(), "正在获取数据，请稍等 …",new LoadingView.OnCancelListener() {
			
					@Override
					public void onCancel() {
						currentTask.cancel(true);
						if(!NetUtils.hasNetwork(getActivity())){
							((TextView)getActivity().findViewById(R.id.no_net)).setHint("当前网络不可用，请检查网络设置!");
						}
						
					}
				});
			}
			dialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<RegisterRecord> result) {

			if (result != null && result.size() > 0 && result.get(0).getJsonBean() != null
					 && "00".equals(result.get(0).getJsonBean().getErrorcode())){
				// y is the size of the trailing partial page. With 15 items, y is 5 and the loop
				// removes indices 14 down to 10 before the refetched page is appended; with a
				// multiple of pageSize, y is 0 and nothing is removed.
				int y = arrayList.size()%pageSize;
				int size = arrayList.size();
				for (int i = size-1; i >size-y-1; i--) {
					arrayList.remove(i);
				}
				arrayList.addAll(result);
				ra.notifyDataSetChanged();
			} else {
				if (result != null && result.size() > 0 && result.get(0).getJsonBean() != null
						 && !"00".equals(result.get(0).getJsonBean().getErrorcode())){
					Toast.makeText(getActivity(), result.get(0).getJsonBean().getMsg(getActivity()), Toast.LENGTH_LONG).show();
				}else{
					if(!NetUtils.hasNetwork(getActivity())){
						Toast.makeText(getActivity(), "当前网络不可用，请检查网络设置!", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(getActivity(), "请求数据失败！", Toast.LENGTH_LONG).show();
					}
				}
			}
			 dialog.missDalog();
			reser_lv.onLoad();
			// Paging stops when the reply is empty or the list no longer ends on a page boundary;
			// for example, 10 + 7 = 17 items is not a multiple of 10.
			if (result == null || result.size() == 0 || (arrayList != null && arrayList.size() % pageSize != 0)) {
				reser_lv.setMore(false);
			}
		}
	}
	
	class SaveProductOrder extends AsyncTask<String, String, List<RegisterRecord>> {

		@Override
		protected List<RegisterRecord> doInBackground(String... value) {
			ServiceApi sa = new ServiceApi(getActivity());
			return sa.apiAppointList(value[0], value[1], value[2],
					value[3], value[4], value[5]);
		}

		@Override
		protected void onPreExecute() {
			currentTask = this;
			if (dialog == null) {
				dialog = new LoadingView(getActivity(), "正在获取数据，请稍等 …",new LoadingView.OnCancelListener() {
					
					@Override
					public void onCancel() {
						currentTask.cancel(true);
						if(!NetUtils.hasNetwork(getActivity())){
							((TextView)getActivity().findViewById(R.id.no_net)).setHint("当前网络不可用，请检查网络设置!");
						}
						
					}
				});
			}
			dialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<RegisterRecord> result) {
			
			// The list is cleared before the reply is checked, so a failed reload shows an empty
			// list along with the go_reser panel and a hint.
			arrayList.clear();
			if (result != null && result.size() > 0 && result.get(0).getJsonBean() != null
					 && "00".equals(result.get(0).getJsonBean().getErrorcode())){
				arrayList.addAll(result);
				// More pages are offered only when the first page came back with at least 10
				// entries.
				reser_lv.setMore(arrayList.size() >= 10 ? true : false);
				reser_lv.setPullLoadEnable(true);
				go_reser.setVisibility(View.GONE);
			} else {
				if (result != null && result.size() > 0 && result.get(0).getJsonBean() != null
						 && !"00".equals(result.get(0).getJsonBean().getErrorcode())){
					go_reser.setVisibility(View.VISIBLE);
					no_net.setHint(result.get(0).getJsonBean().getMsg(getActivity()));
				}else{
					go_reser.setVisibility(View.VISIBLE);
					if(!NetUtils.hasNetwork(getActivity())){
						no_net.setHint("当前网络不可用，请检查网络设置!");
					}
				}
			}
			ra.notifyDataSetChanged();
			 dialog.missDalog();
			reser_lv.onLoad();
		}
	}

	/**
	 * GPS坐标转换成百度地图坐标
	 */
	private LatLng convert(LatLng sourceLatLng) {

		CoordinateConverter converter = new CoordinateConverter();
		// The source type must be set before the coordinate is supplied and converted.
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(sourceLatLng);
		return converter.convert();
	}

	@Override
	public void onResume(){
		super.onResume();
		// The "t" flag in the "key" store triggers a single reload and is then deleted, so later
		// resumes do not refresh again.
		if("1".equals(Dao.getInstance("key").getData(getActivity(), "t"))){
			onRefresh();
			Dao.getInstance("key").del(getActivity(), "t");
		}
	}
	
	private class LocationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			hd.sendEmptyMessage(2);
		}
	}
}
