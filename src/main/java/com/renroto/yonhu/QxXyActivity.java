/*
 * Confirms cancellation of an appointment order passed as the "optione_u" intent extra. Tapping
 * the confirm text runs Deleted, which calls apiAppointDelete off the main thread with the stored
 * userId, the order's poid and type "2". On success the screen returns RESULT_OK to its caller and
 * closes. On any other reply it shows the server's message and stays open.
 */
package com.renroto.yonhu;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.UserInterrogation;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;

public class QxXyActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btn_back;
	private TextView titletext,ok_qx;
	private LoadingView dialog;
	private UserInterrogation optione_u;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qx_xy);
		findViewById();
		initView();
	}
	@Override
	protected void findViewById() {
		 // The order is read here, before initView, and the confirm click dereferences it with no
		 // null check.
		 optione_u=(UserInterrogation) getIntent().getSerializableExtra("optione_u");
		 titletext=(TextView) findViewById(R.id.titletext);
		 btn_back=(ImageView) findViewById(R.id.btn_back); 
		 ok_qx=(TextView) findViewById(R.id.ok_qx);
	}
	@Override
	protected void initView() {
		btn_back.setOnClickListener(this);
		titletext.setText("取消订单");
		ok_qx.setOnClickListener(this);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ok_qx:
			String userId = Dao.getInstance("user").getData(this, "userId");
			String type = "2";
			// Adding "" turns whatever getPoid returns into a String, because the task takes only
			// Strings. The three values must be passed in the order apiAppointDelete expects.
			new Deleted().execute(userId, optione_u.getPoid()+"", type);
			break;
		default:
			break;
		}
	}
	class Deleted extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(QxXyActivity.this);
			return sa.apiAppointDelete(params[0], params[1], params[2]);
		}

		protected void onPreExecute() {
			// The loader is built once and reused. Its cancel listener calls cancel(true), after
			// which AsyncTask skips onPostExecute, so the listener dismisses the loader itself.
			if (dialog == null) {

				dialog = new LoadingView(QxXyActivity.this, "正在取消预约，请稍等 …",
						new LoadingView.OnCancelListener() {

					@Override
					public void onCancel() {
						Deleted.this.cancel(true);
						dialog.missDalog();
						
					}
				});

			}
			dialog.showDalog();
		}

		@Override
		protected void onPostExecute(JsonBean jsonBean) {
			// A null reply just hides the loader with no message and leaves the screen open.
			if (jsonBean == null) {
				dialog.missDalog();
				return;
			}
			// Only errorcode "00" counts as success. Any other response shows the server's message and
			// keeps this screen open.
			if ("00".equals(jsonBean.getErrorcode())) {
				Toast.makeText(QxXyActivity.this, "已取消", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();

			} else {
				Toast.makeText(QxXyActivity.this, jsonBean.getMsg(QxXyActivity.this), Toast.LENGTH_SHORT).show();
			}
			// Reached only for a non-null reply, whether it succeeded or failed.
			dialog.missDalog();
		}

	}
	
}
