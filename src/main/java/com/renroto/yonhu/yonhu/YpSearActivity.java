/*
 * Searches the drug library for the text typed into editText, lists the matches, and opens
 * YpMsgActivity for a tapped row. Tapping the search icon starts UpdateAsyn, which calls
 * ServiceApi.apiDrugLibrarySearch off the UI thread. Back on the UI thread it replaces the shared
 * list dbl, shows the match count in newNum and refreshes YpSearAdapter. The adapter is created in
 * findViewById and attached in initView, so onCreate must call them in that order. The XListView
 * callbacks have empty bodies, and the list is a plain ListView with no header row.
 */
package com.renroto.yonhu.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.BaseActivity;
import com.renroto.yonhu.YpMsgActivity;
import com.renroto.yonhu.adapter.YpSearAdapter;
import com.renroto.yonhu.bean.Druglibrary;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;
import com.renroto.yonhu.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class YpSearActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, XListView.IXListViewListener
{	private ImageView btn_back;
	private TextView titletext;
	private TextView newNum;
	private ImageView search;
	private EditText editText;
	private ListView listView;
	private List<Druglibrary> dbl=new ArrayList<Druglibrary>();
	private YpSearAdapter ysa;
	private LoadingView pDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView( R.layout.yp_sear_activity );
        findViewById();
        initView();
	}
    @Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	// 控件的响应绑定
    protected void findViewById()
	{
		btn_back = (ImageView) findViewById( R.id.btn_back );
		btn_back.setOnClickListener( this );
		
		titletext = (TextView) findViewById( R.id.titletext );
		search = (ImageView) findViewById( R.id.search );
		editText = (EditText) findViewById( R.id.editText );
		listView = (ListView) findViewById( R.id.listView );
		newNum = (TextView) findViewById( R.id.newNum );
		// The adapter holds dbl itself, so the task's clear and addAll calls reach it through
		// notifyDataSetChanged.
		ysa=new YpSearAdapter(YpSearActivity.this, dbl);
	}
    // 初始化控件。最终落到的是各个控件的内容赋值上。
    protected void initView()
	{
		titletext.setText( "药品查询" );
		search.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(ysa);
	}
    // 绑定控件的点击事件的一些行为。
    @Override
	public void onClick( View v )
	{
		switch ( v.getId() )
		{
			case R.id.btn_back:
				finish();
				break;
			case R.id.search:
				LoadingView.setShow(true);
				// The query text is read on the UI thread when the task starts, and each tap
				// starts a new task, even with an empty query.
				new UpdateAsyn().execute( new String[] { editText.getText().toString() } );
				break;
		}

	}
    
    
    class UpdateAsyn extends AsyncTask<String, String, List<Druglibrary>>{
    	
		@Override
		protected List<Druglibrary> doInBackground( String... params )
		{
			ServiceApi sa = new ServiceApi( YpSearActivity.this );
			return sa.apiDrugLibrarySearch( params[0] );
		}

		@Override
		protected void onPreExecute() {
			// The dialog is built once and reused for later searches, and its cancel callback is
			// bound to the task that first created it.
			if(null == pDialog){
				pDialog = new LoadingView(YpSearActivity.this, "正在搜索，请稍等 …",new LoadingView.OnCancelListener() {
					public void onCancel() {
						UpdateAsyn.this.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}
		
		@Override
		protected void onPostExecute( List<Druglibrary> result )
		{
			// The count starts at "0", so a null result shows zero; a non-null list, even an empty
			// one, shows its size, so 7 matches show "7".
			newNum.setText("0");
			if(null != result){
				newNum.setText(""+result.size());
				dbl.clear();
				dbl.addAll(result);
				ysa.notifyDataSetChanged();
			}else {
				// A null result also clears the earlier matches, so rows from a previous search do
				// not stay on screen.
				dbl.clear();
				ysa.notifyDataSetChanged();
			}
			pDialog.missDalog();
		}
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent gm = new Intent(this, YpMsgActivity.class);
		Bundle bd = new Bundle();

		// The row comes from the adapter by raw position, since this ListView has no header
		// offset, and goes to YpMsgActivity as a Serializable under "Druglibrary".
		bd.putSerializable("Druglibrary", (Druglibrary) parent.getAdapter().getItem(position));
		gm.putExtras(bd);
		startActivity(gm);
		
	}
}
