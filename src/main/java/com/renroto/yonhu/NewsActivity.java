package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renroto.R;
import com.renroto.yonhu.adapter.NewsAdapter;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.MessageInfo;
import com.renroto.yonhu.bean.MessageInfoUser;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.util.NetUtils;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

@TargetApi(12)
public class NewsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, NewsAdapter.OnDelClickListener,XListView.IXListViewListener{
	private ImageView btn_back;
	private TextView titletext;
	private XListView listview_news;
	private TextView yes, no;
	private NewsAdapter adapter;
	private List<MessageInfoUser> list_news;
	private View dialogview;
	private Dialog dialog;
	private String userId;
	private int selected;
	private int type;
	private ServiceApi api;
	private LoadingView loadDialog;
	private AsyncTask<?, ?, ?> currentTask;
	private List<Integer> read_ids;//本地保存的已经查阅过的消息id,用以最终向服务器请求时更新状态
	private int pageSize=10;
	private int pageNum=1;
	private TextView delall;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Login returns through onActivityResult with request 201.
			case 1:// 没有登陆
				Intent intent = new Intent(NewsActivity.this,
						LoginTwoActivity.class);
				startActivityForResult(intent, 201);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		getDt(); 
		findViewById();
		initView();
	
	}

	private void getDt() {
		userId =Dao.getInstance("user").getData(this,"userId");
		
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		listview_news = (XListView) findViewById(R.id.listview_news);
		dialogview = View.inflate(this, R.layout.dialog_del_news, null);
		yes = (TextView) dialogview.findViewById(R.id.del_yes);
		no = (TextView) dialogview.findViewById(R.id.del_no);
		delall = (TextView) findViewById(R.id.righttext);
	}

	@Override
	protected void initView() {
		titletext.setText("我的消息");
		delall.setText("一键删除");
		delall.setVisibility(View.VISIBLE);
		api=new ServiceApi(this);
		dialog = new Dialog(this, R.style.mydialog);
		dialog.setContentView(dialogview);
		list_news = new ArrayList<MessageInfoUser>();
	
		adapter = new NewsAdapter(this, list_news, this);
		// 设置无数据时显示的图片
		listview_news.setEmptyView(findViewById(R.id.empty));
		listview_news.setAdapter(adapter);
		Gson gson = new Gson();
		//本地获取已经查看过的消息id
		String readIdStr = Dao.getInstance("new").getData(this, "read_ids");
		// Gson gives null when nothing has been saved yet, so the fallback below starts an empty
		// list.
		read_ids = gson.fromJson(readIdStr, new TypeToken<List<Integer>>() {}.getType());
		if(read_ids==null){
			read_ids=new ArrayList<Integer>();
		}
		// 添加点击事件
		btn_back.setOnClickListener(this);
		listview_news.setOnItemClickListener(this);
		listview_news.setOnItemLongClickListener(this);
		 listview_news.setXListViewListener(this);
		listview_news.setPullLoadEnable(false);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		delall.setOnClickListener(this);
	
		LoadingView.setShow(true);
		// Loads page 1 with 10 items, matching pageSize.
		new UpdateAsyn().execute(userId,10+"",1+"");//请求网络，更新页面
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.righttext://一键删除
			if(list_news.isEmpty()){
				Toast.makeText(this, "没有消息可删除哦!", Toast.LENGTH_SHORT).show();
			}else {
				((TextView)dialogview.findViewById(R.id.del_tip)).setText("确定删除所有消息吗?");
				dialogview.setTag("del_all");
				dialog.show();
			}
			break;
		case R.id.del_yes://确定删除消息
			String userId =Dao.getInstance("user").getData(NewsActivity.this,"userId");
			// The tag is set by the one-tap delete button ("del_all") or a long press ("del_sin")
			// and decides what is deleted.
			if(TextUtils.equals((CharSequence) dialogview.getTag(),"del_all")){//清空所有消息
				// An empty message id asks the server to delete all of this user's messages.
				new DeleteNews().execute(userId,"");
			}else if(TextUtils.equals((CharSequence) dialogview.getTag(),"del_sin")){//删除一条
				new DeleteNews().execute(userId,list_news.get(selected).getMessageinfoid()+"");
			}
			dialog.dismiss();
			break;
		case R.id.del_no:
			dialog.dismiss();
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the list header, so list items sit at position - 1. One past the last item
		// is the footer, which starts loading more.
		if (position == 0) {
			return;
		} else if (position - 1 < list_news.size()) {
			if (adapter.getItem(position - 1).getMessageInfo() != null) { // 拿到消息的详细内容
				// 判断一下type
				type = adapter.getItem(position - 1).getMessageInfo()
						.getMessageinfotype();
				// 修改消息状态为已读
				MessageInfo messageInfo = adapter
						.getItem(position - 1).getMessageInfo();
				
				//向服务器请求更新数据
				new ChangeState().execute(userId, adapter.getItem(position - 1).getMessageinfouserid()+"",messageInfo.getMessageinfoid()+"");
				if (1 == type) {
					Intent intent = new Intent(this, NewDetailActivity.class);
					intent.putExtra("messageInfo", messageInfo);
					startActivity(intent);
				} else if (2 == type) {
					new ProductOrderSingle().execute(userId,adapter.getItem(position - 1).getPoid()+"");
				} else if (3 == type) {
					new ProductOrderSingle().execute(userId,adapter.getItem(position - 1).getPoid()+"");
				} else if (4 == type) {
					new ProductOrderSingle().execute(userId,adapter.getItem(position - 1).getPoid()+"");
				} else if (5 == type) {
					new ProductOrderSingle().execute(userId,adapter.getItem(position - 1).getPoid()+"");
				}
				
				//更新已读条目的UI 标识
				if(2!=adapter.getItem(position -1).getState()){
					//记录下已经查阅过的消息id
					if (!read_ids.contains(adapter.getItem(position -1).getMessageinfoid()))
						read_ids.add(adapter.getItem(position -1).getMessageinfoid());
					
					adapter.getItem(position -1).setState(2);
					//通知HomeActivity改变未读消息数量
					//获取当前栏显示的数量
					IntentFilter filter = new IntentFilter("com.renroto.yonhu");
					// Passing a null receiver only returns the last sticky broadcast for this
					// action, so the unread count currently shown is read from its "num" extra.
					Intent i=registerReceiver(null, filter);
					String n = i.getExtras().getString("num", "");
					// The clicked message turns from unread to read, so the shown count drops by
					// one.
					int a = Integer.valueOf(n) - 1;
					Intent intent = new Intent("com.renroto.yonhu"); // 发送广播
					intent.putExtra("num", a+"");
					// cmd 1 carries a new unread count in "num"; cmd 2, sent on back, carries
					// none.
					intent.putExtra("cmd", 1);
					sendBroadcast(intent);
				}

			} else {
				Toast.makeText(this, "消息内容错误！", Toast.LENGTH_LONG).show();
			}
		} else {
			if(position-1==list_news.size()){
				listview_news.startLoadMore();
			}
			
		}
	}
	/**
	 * Reports one message as read to the server; the reply is ignored.
	 */
	class ChangeState extends AsyncTask<String, String, Void>{

		@Override
		protected Void doInBackground(String... string) {
			new ServiceApi(NewsActivity.this).apiMessageInfoState(string[0], string[1], string[2]);
			return null;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 201:
				getDt();
				// With no stored userId the handler opens login again with request 201, so this
				// repeats until a login succeeds.
				if (!"".equals(userId)) {
					// 请求数据
					onRefresh();
				} else {
					handler.sendEmptyMessage(1);
				}
				break;
			case 202: // 删除
				// Request 202 is the order detail opened from a message; on RESULT_OK that
				// message's row is removed.
				list_news.remove(selected);
				break;
			default:
				finish();
				break;
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 向服务器请求数据
	 */
	class UpdateAsyn extends AsyncTask<String, String, List<MessageInfoUser>> {

		@Override
		protected List<MessageInfoUser> doInBackground(String... params) {
			ServiceApi api = new ServiceApi(NewsActivity.this);
			return api.apiMessageInfo(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			currentTask = this;
			if (loadDialog == null) {
				loadDialog = new LoadingView(NewsActivity.this, "正在获取消息，请稍等 …",
						new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								// A cancelled AsyncTask never reaches onPostExecute, so when
								// offline the list's loading state is closed here.
								currentTask.cancel(true);
								if (!NetUtils.hasNetwork(NewsActivity.this)) {
									((TextView) findViewById(R.id.no_net))
											.setHint("当前网络不可用，请检查网络设置!");
									listview_news.onLoad();
								}
							}
						});
			}
			loadDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<MessageInfoUser> result) {
			// Reconciles server state with read_ids. An id the server still marks unread but that
			// is in read_ids is shown as read. An id the server already marks read is dropped from
			// read_ids, so the list only keeps ids the server has not confirmed.
			list_news.clear();
			int unreaded=0;//从服务器请求到的未读数据量
			if (result != null) {
				list_news.addAll(result);
				for (MessageInfoUser messageinfouser : result) {
					if(2!=messageinfouser.getState()){
						if(!read_ids.contains(messageinfouser.getMessageinfoid()))//把服务器获取到的未读数据跟本地保存的已读数据id列表对比，如果发现已经有，则修改该条数据的状态
						unreaded++;
						else {
							messageinfouser.setState(2);
						}
					}else {//服务器反馈该条消息已经读过，那么本地列表里该消息id需要移除
						if(read_ids.contains(messageinfouser.getMessageinfoid())) 
						read_ids.remove(((Integer)messageinfouser.getMessageinfoid()));
					}
					
				}
			}else{
				if (!NetUtils.hasNetwork(NewsActivity.this))
					((TextView) findViewById(R.id.no_net))
							.setHint("当前网络不可用，请检查网络设置!");
			}listview_news.setPullLoadEnable(list_news.size()>=pageSize);
			
			adapter.notifyDataSetChanged();
			loadDialog.missDalog();
			listview_news.onLoad();
		}

	}
	/**
	 * 向服务器请求下一页数据
	 */
	class UpdateMore extends AsyncTask<String, String, List<MessageInfoUser>> {

		@Override
		protected List<MessageInfoUser> doInBackground(String... params) {
			ServiceApi api = new ServiceApi(NewsActivity.this);
			return api.apiMessageInfo(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {}

		@Override
		protected void onPostExecute(List<MessageInfoUser> result) {
			if (result!= null) {//重新区分已读未读
				// Drops a partly filled last page before appending, because that page is requested
				// again. With 23 items and pageSize 10, delNo is 3, indices 22 to 20 are removed
				// and page 3 is appended.
				int delNo=list_news.size()%pageSize;//当前已经显示的数量不满一个页长，则在移除时需要特殊处理
				int len=list_news.size();
				for (int i = len-1; i > len-delNo-1; i--) {//移除不满一页的尾部，该页会被重新请求
					list_news.remove(i);
				}
				list_news.addAll(result);
				for (MessageInfoUser messageinfouser : list_news) {
					if(2!=messageinfouser.getState()){
						if(read_ids.contains(messageinfouser.getMessageinfoid()))//本地已读记录里已有该消息id，则修改该条数据的状态
						messageinfouser.setState(2);
					}else {//服务器反馈该条消息已经读过，那么本地列表里该消息id需要移除
						if(read_ids.contains(messageinfouser.getMessageinfoid())) 
						read_ids.remove(((Integer)messageinfouser.getMessageinfoid()));
					}
				}
				adapter.notifyDataSetChanged();
			}
			listview_news.onLoad();
			// A null or empty reply, or a total that is not a multiple of pageSize, means the last
			// page has been reached, so loading more is turned off.
			if(result==null||result.size()==0||(list_news!=null&&list_news.size()%pageSize!=0)){
				listview_news.setMore(false);
			}
		
		}
			

	}
	/**
	 * 刷新
	 * @see com.renroto.yonhu.view.XListView.IXListViewListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		
		pageNum=1;
		if (!"".equals(userId)) {
			loadDialog.setShow(false);
			new UpdateAsyn().execute(userId,10+"",1+"");
		}else{
			handler.sendEmptyMessage(1);
		}
	}
	@Override
	public void onLoadMore() {
		// The next page follows the last full page: 20 or 23 items both give pageNum 3. This must
		// match the trimming in UpdateMore.
		int i1 = list_news.size()/pageSize;
		pageNum=i1+1;
		if (!"".equals(userId)) {
			new UpdateMore().execute(userId,10+"",pageNum+"");
		}else{
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void OnDelClick(int positon) {
		onItemLongClick(listview_news, null, positon + 1, 0);
	}

	/**
	 * Params are userId and the message's poid; the result opens the screen chosen by type.
	 */
	class ProductOrderSingle extends AsyncTask<String, String, ProductOrder> {

		@Override
		protected ProductOrder doInBackground(String... params) {
			return new ServiceApi(NewsActivity.this).apiProductOrderSingle(
					params[0], params[1]);
		}

		@Override
		protected void onPreExecute() {
			currentTask = this;
			if (loadDialog == null) {
				loadDialog = new LoadingView(NewsActivity.this, "正在获取消息，请稍等 …",
						new LoadingView.OnCancelListener() {

							@Override
							public void onCancel() {
								currentTask.cancel(true);
								if (!NetUtils.hasNetwork(NewsActivity.this))
									Toast.makeText(NewsActivity.this,
											"当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT)
											.show();
							}
						});
			}
			loadDialog.showDalog();
		}

		@Override
		protected void onPostExecute(ProductOrder result) {
			loadDialog.missDalog();
			if (result != null) {
				// type was stored by onItemClick before this task started. Type 2 opens the
				// register record; type 5 the reports of the order's hospital; types 3 and 4 open
				// the order detail, whose RESULT_OK comes back as request 202.
				if (5 == type) {
					if (result.getHospital() != null) {
						Intent it = new Intent(NewsActivity.this, ReportActivity.class);
						it.putExtra("hp", result.getHospital());
						startActivity(it);
					}
				} else if (2 == type) {
					if (result.getRegisterrecord() != null) {
						Intent it = new Intent(NewsActivity.this,
								RrDetailsActivity.class);
						result.getRegisterrecord().setProductOrder(result);
						it.putExtra("RegisterRecord",
								result.getRegisterrecord());
						startActivity(it);
					}
				} else {
					Intent intent = new Intent(NewsActivity.this,
							OrderDetail.class);
					intent.putExtra("productOrder", result);
					startActivityForResult(intent, 202);
					
				}
			} else {
				if (!NetUtils.hasNetwork(NewsActivity.this))
					((TextView) NewsActivity.this.findViewById(R.id.no_net))
							.setHint("当前网络不可用，请检查网络设置!");
				else
					Toast.makeText(NewsActivity.this, "查不到消息内容",
							Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Params are userId and a message id, or an empty id to delete all.
	 */
	class DeleteNews extends AsyncTask<String, String, JsonBean>{

		@Override
		protected JsonBean doInBackground(String... namearr) {
			
			return api.apiMessageUserDelete(namearr[0], namearr[1]);
		}
		@Override
		protected void onPreExecute() {
			loadDialog.setShow(true);
			currentTask = this;
			if (loadDialog == null) {
				loadDialog = new LoadingView(NewsActivity.this, "正在消除消息，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								currentTask.cancel(true);
							}
						});
			}
			loadDialog.showDalog();
		}
		@Override
		protected void onPostExecute(JsonBean result) {
			Toast.makeText(NewsActivity.this, result.getMsg(NewsActivity.this), Toast.LENGTH_SHORT).show();
			if("00".equals(result.getErrorcode())){
				//发送广播通知HomeActivity修改消息的上未读数量
				IntentFilter filter = new IntentFilter("com.renroto.yonhu");
				Intent i=registerReceiver(null, filter);
				String n;
				int a=0;
				// Clearing everything leaves a at 0, so the broadcast sets the unread count to 0.
				if(TextUtils.equals((CharSequence) dialogview.getTag(),"del_all")){//清空所有消息
					list_news.clear();
					read_ids.clear();
				}else if(TextUtils.equals((CharSequence) dialogview.getTag(),"del_sin")){//删除一条
					n=i.getExtras().getString("num", "");
					a=Integer.valueOf(n);
					// Check read state and clear read_ids before the row is removed, since both
					// use the item at selected.
					if(2!=adapter.getItem(selected).getState()){//如果删除的消息还没看过
						adapter.getItem(selected).setState(2);
						a--;
					}
					// The cast to Integer makes this call remove(Object) and drop the id by value;
					// without it remove(int) would treat the id as an index.
					read_ids.remove(((Integer)adapter.getItem(selected).getMessageinfoid()));//同时也从已读消息记录里移除
					list_news.remove(selected);
				}
				i = new Intent("com.renroto.yonhu"); // 发送广播
				i.putExtra("num", a+"");
				i.putExtra("cmd", 1);
				sendBroadcast(i);
				
				adapter.notifyDataSetChanged();
				}loadDialog.missDalog();
		}
		
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		((TextView) dialogview.findViewById(R.id.del_tip))
		.setText("确定删除此消息吗?");
		dialogview.setTag("del_sin");
		dialog.show();
		// Convert the list position to a list_news index by skipping the header.
		selected=position-1;
		
		return true;
	}
	@Override
	public void onBackPressed() {
		//存储已经读过的消息id
		Gson gson = new Gson();
		// Saving read_ids lets the next visit mark messages read before the server has confirmed
		// them.
		String ids = gson.toJson(read_ids, new TypeToken<List<Integer>>() {}.getType());
		Dao.getInstance("new").save(this, "read_ids", ids);
		//通知主界面更新未读数量
		Intent intent = new Intent("com.renroto.yonhu"); // 发送广播
		intent.putExtra("cmd", 2);
		sendBroadcast(intent);
		
		Intent intent1 = new Intent(this, HomeActivity.class);
		intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// HomeActivity is reopened with "to" set to 5.
		intent1.putExtra("to", 5);
		startActivity(intent1);
		super.onBackPressed();
	}
}
