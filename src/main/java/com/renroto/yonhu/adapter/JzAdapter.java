/*
 * Lists patient cards, each with a delete button shown or hidden by the del flag. The constructor
 * builds a single confirmation dialog that all rows share, and the adapter itself handles that
 * dialog's yes and no clicks. A row's delete tap stores its position in po and shows the dialog;
 * yes starts UserHCardDelete with that card's hospital id, card number, id card number and "1".
 * The task shows a cancellable loading view and, when the reply reports success, removes the po
 * entry from the shared list, refreshes the rows and closes the dialog.
 */
package com.renroto.yonhu.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.UserCardsInfo;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class JzAdapter extends ArrayAdapter<UserCardsInfo> implements
		View.OnClickListener {

	private LayoutInflater mLayoutInflater;
	DisplayImageOptions options;
	private Context mcontext;

	private View dialogview;
	private Dialog dialog_collected;

	private TextView yes;
	private TextView no;

	/**
	 * 0 hides every delete button and any other value shows them; it is read only while binding,
	 * so a change needs the rows rebound.
	 */
	private int del = 0;
	/**
	 * The row picked for deletion; -1 means none. It is set by a delete tap and read by the yes
	 * button and after the task finishes.
	 */
	private int po = -1;
	private LoadingView pDialog;
	/**
	 * Holds the running task, so the cancel callback of the reused loading view cancels the
	 * current deletion and not the one that first created it.
	 */
	private UserHCardDelete deleteTask;
	/**
	 * The same list handed to the superclass, so removing from it changes the adapter's data
	 * directly.
	 */
	private List<UserCardsInfo> arrayList;

	public JzAdapter(Context context, List<UserCardsInfo> arrayList) {
		super(context, 0, arrayList);
		this.arrayList = arrayList;
		this.mcontext = context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.no_doctor)
				.showImageOnFail(R.drawable.no_doctor)
				.showStubImage(R.drawable.no_doctor).build();

		// Built once and reused for every row; the dialog acts on po, not on the view that opened
		// it.
		dialogview = View.inflate(context, R.layout.dialog_del_news, null);
		dialog_collected = new Dialog(context, R.style.mydialog);
		dialog_collected.setContentView(dialogview);
		((TextView) dialogview.findViewById(R.id.del_tip)).setText("是否删除就诊卡?");
		((TextView) dialogview.findViewById(R.id.title)).setText("删除就诊人");
		yes = (TextView) dialogview.findViewById(R.id.del_yes);
		no = (TextView) dialogview.findViewById(R.id.del_no);
		yes.setOnClickListener(JzAdapter.this);
		no.setOnClickListener(JzAdapter.this);
	}

	public int getDel() {
		return del;
	}

	public void setDel(int del) {
		this.del = del;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.activity_jz_item, null);
			viewHolder.JzId = (TextView) convertView.findViewById(R.id.JzId);
			viewHolder.cardId = (TextView) convertView
					.findViewById(R.id.cardId);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.hospital_name = (TextView) convertView
					.findViewById(R.id.hospital_name);
			viewHolder.patienttelephone = (TextView) convertView
					.findViewById(R.id.patienttelephone);

			viewHolder.jz_k = (LinearLayout) convertView.findViewById(R.id.jz_k);
			viewHolder.del = (TextView) convertView.findViewById(R.id.del);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final UserCardsInfo ddbean = getItem(position);

		// Any exception while binding is swallowed, leaving the rest of the row as it was.
		try {
			viewHolder.cardId.setText(ddbean.getPatientidcardno());
			viewHolder.JzId.setText(ddbean.getMedicareno());
			viewHolder.del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position must be stored before the dialog shows, since the yes click
					// reads po.
					po = position;
					dialog_collected.show();
				}
			});
			viewHolder.name.setText(ddbean.getPatientname());
			viewHolder.hospital_name.setText(ddbean.getHospitalname());
			viewHolder.patienttelephone.setText(ddbean.getPatienttelephone());
			if (del == 0) {
				viewHolder.del.setVisibility(View.GONE);
			} else {
				viewHolder.del.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
		return convertView;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The argument order must match doInBackground's params: hospital id, card number, id card
		// number, then "1".
		case R.id.del_yes:
			// 删除就诊卡
			new UserHCardDelete().execute(arrayList.get(po).getHospitalId(),
					arrayList.get(po).getMedicareno(), arrayList.get(po)
							.getPatientidcardno(), "1");
			break;
		case R.id.del_no:
			// Besides a success, only this button closes the dialog; after a failed deletion it
			// stays open for another try.
			dialog_collected.dismiss();
			break;
		}

	}

	class ViewHolder {// 这只是一个容器，减少资源查找，提高效率的
		TextView name;
		TextView JzId;
		TextView patienttelephone;
		TextView cardId;
		TextView hospital_name;
		TextView del;
		LinearLayout jz_k;
	}

	class UserHCardDelete extends AsyncTask<String, String, JsonBean> {

		@Override
		protected JsonBean doInBackground(String... params) {

			ServiceApi sa = new ServiceApi(mcontext);

			JsonBean jb = sa.UserHCardDelete(params[0], params[1], params[2],
					params[3]);
			return jb;
		}

		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			deleteTask = this;
			// Created on the first deletion and reused afterwards.
			if (pDialog == null)
				pDialog = new LoadingView(mcontext, "正在删除就诊卡，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								deleteTask.cancel(true);
							}
						});
			pDialog.showDalog();
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(JsonBean result) {
			pDialog.missDalog();
			// An error code of "00" counts as success; any other code shows the failure toast and
			// leaves the list unchanged.
			if ("00".equals(result.getErrorcode())) {
				Toast.makeText(mcontext, "删除成功", 300).show();
				// The -1 guard skips removal when no row was picked.
				if (po != -1) {
					arrayList.remove(po);
				}
				JzAdapter.this.notifyDataSetChanged();
				dialog_collected.dismiss();
			} else {
				Toast.makeText(mcontext, "删除失败", 300).show();
			}
		}

	}

}
