/*
 * Collects a condition description and photos for a consultation with the doctor named in the
 * "OrderBean" extra, then submits them and creates the order. The photo grid is backed by pbl,
 * whose last entry is always the add-photo placeholder. Picked paths are inserted before it, and
 * tapping any other cell removes that photo. Submit uploads the text and photo files first and
 * creates the order only if the upload returns a result. It then opens RrDetailsThreeActivity with
 * the first order returned.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.adapter.ZxSqPhotoAdapter;
import com.renroto.yonhu.bean.OrderBean;
import com.renroto.yonhu.bean.PhotoBean;
import com.renroto.yonhu.bean.ProductOrder;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.renroto.yonhu.view.LoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 咨询申请："OrderBean" 的医生与咨询方式，填写病情、附照片，提交主诉并下单后到 RrDetailsThreeActivity 支付
 */
public class ZxsqActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Request code for the photo picker, matched in onActivityResult.
	 */
	public static final int XC = 300;
	/**
	 * Name given to the add-photo placeholder entry.
	 */
	private static final String ADD = "0+0_0_0_0";
	private ImageView btn_back;
	private TextView titletext, doctorName, hospitalName, people, submit;
	private EditText edittext;
	private GridView gv;
	private OrderBean ob;
	/**
	 * Invariant: the placeholder stays last. Submit skips it through subList(0, size - 1).
	 */
	private List<PhotoBean> pbl = new ArrayList<PhotoBean>();
	private ZxSqPhotoAdapter apa;
	private LoadingView pDialog;
	private Submit submitTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxsq);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		titletext = (TextView) findViewById(R.id.titletext);
		doctorName = (TextView) findViewById(R.id.doctorName);
		hospitalName = (TextView) findViewById(R.id.hospitalName);
		people = (TextView) findViewById(R.id.people);
		submit = (TextView) findViewById(R.id.submit);
		edittext = (EditText) findViewById(R.id.edittext);
		gv = (GridView) findViewById(R.id.gv);
	}

	@Override
	protected void initView() {
		ob = (OrderBean) getIntent().getSerializableExtra("OrderBean");
		// The extra is required: without an OrderBean, getType throws here.
		titletext.setText(ob.getType());
		doctorName.setText(ob.getName() + "  ￥" + ob.getMoney());
		hospitalName.setText(ob.getHospital() + " " + ob.getRoom());
		Dao dao = Dao.getInstance("user");
		people.setText(dao.getData(this, "patientName") + "  " + dao.getData(this, "age") + "岁");
		PhotoBean add = new PhotoBean();
		add.setPhotoName(ADD);
		pbl.add(add);
		apa = new ZxSqPhotoAdapter(this, pbl);
		gv.setAdapter(apa);
		gv.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 最后一格是“添加照片”，点其他照片则移除
		if (position == pbl.size() - 1) {
			startActivityForResult(new Intent(this, PhotoAlbumActivity.class), XC);
		} else {
			pbl.remove(position);
			apa.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == XC && resultCode == RESULT_OK) {
			// Each path becomes a photo named by its file name and inserted before the
			// placeholder. With [a, +] and paths b and c, the list becomes [a, b, c, +].
			for (String path : data.getStringArrayListExtra("paths")) {
				PhotoBean pb = new PhotoBean();
				pb.setPhotoName(new File(path).getName());
				pb.setPhotoPath(path);
				pbl.add(pbl.size() - 1, pb);
			}
			apa.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Any click other than back comes from the submit button.
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (edittext.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "请描述您的病情", Toast.LENGTH_SHORT).show();
		} else {
			new Submit().execute(edittext.getText().toString().trim());
		}
	}

	class Submit extends AsyncTask<String, String, List<ProductOrder>> {
		@Override
		protected List<ProductOrder> doInBackground(String... params) {
			ServiceApi sa = new ServiceApi(ZxsqActivity.this);
			Map<String, File> files = new HashMap<String, File>();
			// Files are keyed by file name, so two picked photos with the same name keep only the
			// later file.
			for (PhotoBean pb : pbl.subList(0, pbl.size() - 1)) {
				files.put(pb.getPhotoName(), new File(pb.getPhotoPath()));
			}
			// 病情与照片作为主诉上传，再下咨询订单
			if (sa.apiUploadZhusu(Dao.getInstance("user").getData(ZxsqActivity.this, "userId"), params[0], files) == null) {
				// A null upload result stops before any order is created. onPostExecute treats
				// null the same as an empty list.
				return null;
			}
			return sa.apiSaveProductOrder(ob);
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			submitTask = this;
			// The dialog is built once. Its listener cancels whichever Submit submitTask holds at
			// that moment.
			if (pDialog == null) {
				pDialog = new LoadingView(ZxsqActivity.this, "正在提交，请稍等 …", new LoadingView.OnCancelListener() {
					@Override
					public void onCancel() {
						submitTask.cancel(true);
					}
				});
			}
			pDialog.showDalog();
		}

		@Override
		protected void onPostExecute(List<ProductOrder> result) {
			pDialog.missDalog();
			if (result == null || result.isEmpty()) {
				Toast.makeText(ZxsqActivity.this, "提交失败，请检查网络或先登录", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(ZxsqActivity.this, RrDetailsThreeActivity.class);
			// Only the first returned order is used.
			intent.putExtra("ProductOrder", result.get(0));
			intent.putExtra("uan", result.get(0).getUserInterrogation()); // 账单上的咨询方式
			intent.putExtra("p", "2");
			startActivity(intent);
			// Finishing removes the form, so back from the payment screen does not return to it.
			finish();
		}
	}
}
