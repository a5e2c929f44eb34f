/*
 * Lists a user's registered patients as rows showing a masked ID number, name, phone, sex and card
 * counts, and lets each row be deleted through one confirmation dialog. When a row's delete
 * control is tapped, getView's listener stores that row's position in po and shows the dialog
 * built in the constructor. The adapter's own onClick handles the dialog's two buttons, and the
 * confirm button starts UserHospitalDelete with that row's ID number. On a success code the task
 * removes the row at po from the backing list and refreshes. The del flag, set from outside,
 * decides whether the delete control shows on every row.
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
import android.widget.TextView;
import android.widget.Toast;

import com.renroto.R;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.UserCardsInfo;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.view.LoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class JzNewAdapter extends ArrayAdapter<UserCardsInfo> implements
		View.OnClickListener {
	private List<UserCardsInfo> arrayList;
	private Context mcontext;
	/**
	 * Zero hides the delete control on every row and any other value shows it; a change only
	 * appears once rows are rebound, for example after notifyDataSetChanged.
	 */
	private int del = 0;
	DisplayImageOptions options;
	private LoadingView pDialog;
	private LayoutInflater mLayoutInflater;
	@SuppressWarnings("deprecation")
	public JzNewAdapter(Context context, List<UserCardsInfo> objects) {
		super(context, 0, objects);
		// ArrayAdapter keeps this same list, so removing from arrayList after a deletion also
		// changes what getCount and getItem return.
		arrayList = objects;
		mcontext = context;
		this.mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.no_doctor)
				.showImageOnFail(R.drawable.no_doctor)
				.showStubImage(R.drawable.no_doctor).build();
		// The dialog is built once and reused for every row; its yes and no views send their
		// clicks to this adapter's onClick.
		dialogview = View.inflate(context, R.layout.dialog_del_news, null);
		dialog_collected = new Dialog(context, R.style.mydialog);
		dialog_collected.setContentView(dialogview);
		TextView del_tip = (TextView) dialogview.findViewById(R.id.del_tip);
		del_tip.setText("就诊人信息删除后相关数据无法恢复，请谨慎操作");
		TextView title = (TextView) dialogview.findViewById(R.id.title);
		title.setText("删除就诊人");
		yes = (TextView) dialogview.findViewById(R.id.del_yes);
		no = (TextView) dialogview.findViewById(R.id.del_no);
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
	}
	public int getDel() {
		return del;
	}
	public void setDel(int del) {
		this.del = del;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.activity_jz_new_item,
					null);
			viewHolder.cardId = (TextView) convertView.findViewById(R.id.cardId);
			viewHolder.sex_tv = (TextView) convertView.findViewById(R.id.sex_tv);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.patienttelephone = (TextView) convertView
					.findViewById(R.id.patienttelephone);
			viewHolder.del = (TextView) convertView.findViewById(R.id.del);
			viewHolder.mr = (TextView) convertView
					.findViewById(R.id.mr);
			viewHolder.jkk_tv = (TextView) convertView
					.findViewById(R.id.jkk_tv);
			viewHolder.jzk_tv = (TextView) convertView
					.findViewById(R.id.jzk_tv);
			convertView.setTag(viewHolder);
		}
		UserCardsInfo ddbean = getItem(position);
		if (del == 0) {
			viewHolder.del.setVisibility(View.GONE);
		} else {
			viewHolder.del.setVisibility(View.VISIBLE);
		}
		// INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not it
		// shows.
		if("1".equals(ddbean.getIsPatient())){
			viewHolder.mr.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mr.setVisibility(View.INVISIBLE);
		}
		// Any sex value other than 1 shows the second label.
		viewHolder.sex_tv.setText(ddbean.getPatientsex()==1?"男":"女");
		List<UserCardsInfo> userCardsInfos = ddbean.getUserHospitalCardList();
		// Only card types "2" and "1" count; for cards of types 1, 2 and 1 the row shows bound and
		// 2 cards, and other types are ignored.
		if(userCardsInfos!=null&&userCardsInfos.size()>0){
			boolean isBangding = false;
			int cardNo = 0;
			for(UserCardsInfo cardsInfo:userCardsInfos){
				if("2".equals(cardsInfo.getCardType())){
					isBangding = true;
				}else 
					if("1".equals(cardsInfo.getCardType())){
					cardNo++;
				}
			}
			viewHolder.jkk_tv.setText(isBangding?"已绑定":"未绑定");
			viewHolder.jzk_tv.setText(cardNo+"张");
		}else{
			viewHolder.jkk_tv.setText("未绑定");
			viewHolder.jzk_tv.setText("0张");
		}
		
		// The listener is set on every bind so it captures the current position, even when the
		// view is recycled; the position goes into the shared field po, which onClick reads later.
		viewHolder.del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				po = position;
				dialog_collected.show();
			}
		});

		// Keeps the first six and last four characters with ten asterisks between, so an
		// 18-character number becomes 6 characters, ten asterisks and 4 characters.
		String bankAccount = ddbean.getPatientidcardno();
		int length = bankAccount.length();
		bankAccount = bankAccount.substring(0, 6) + "**********"
				+ bankAccount.substring(length - 4);
		viewHolder.cardId.setText("身份证:" + bankAccount);
		viewHolder.name.setText(ddbean.getPatientname());
		// A phone value that is null, empty or the literal text "null" shows only the label;
		// equals on a literal accepts a null argument, so this order of checks does not throw.
		if ("null".equals(ddbean.getPatienttelephone())
				|| "".equals(ddbean.getPatienttelephone())
				|| ddbean.getPatienttelephone() == null) {
			viewHolder.patienttelephone.setText("手机号:");
		} else {
			viewHolder.patienttelephone.setText("手机号:"
					+ ddbean.getPatienttelephone());
		}
		return convertView;
	}

	class ViewHolder {
		TextView JzId, cardId, name, del, mr;
		TextView patienttelephone,sex_tv,jkk_tv,jzk_tv;
	}
	/**
	 * Minus one means no row has been chosen for deletion yet.
	 */
	private int po = -1;
	/**
	 * Takes the ID number as its only argument, calls the delete service on a background thread
	 * and handles the returned JsonBean on the UI thread.
	 */
	class UserHospitalDelete extends AsyncTask<String, String, JsonBean> {
		@Override
		protected JsonBean doInBackground(String... arg) {
			@SuppressWarnings("static-access")
			ServiceApi sa = new ServiceApi(mcontext);
			return sa.UserHospitalDelete(arg[0]);
		}
		@Override
		protected void onPreExecute() {
			LoadingView.setShow(true);
			// The loading view is created only on the first run and then kept on the adapter for
			// later deletions.
			if (pDialog == null)
				pDialog = new LoadingView(mcontext, "正在删除就诊人，请稍等 …",
						new LoadingView.OnCancelListener() {
							@Override
							public void onCancel() {
								UserHospitalDelete.this.cancel(true);
							}
						});
			pDialog.showDalog();
		}
		@Override
		protected void onPostExecute(JsonBean result) {
			pDialog.missDalog();
			// Only the "00" code counts as success; only then is the row at po removed and the
			// list refreshed, and any other code just shows a failure message.
			if ("00".equals(result.getErrorcode())) {
				Toast.makeText(mcontext, "删除成功", 300).show();
				if(po!=-1)
				arrayList.remove(po);
				notifyDataSetChanged();
				dialog_collected.dismiss();
			} else {
				Toast.makeText(mcontext, "删除失败", 300).show();
			}
		}
	}
	private Dialog dialog_collected;
	private TextView yes, no;
	private View dialogview;
	@Override
	public void onClick(View v) {
		// Confirm starts the deletion for the row at po and closes the dialog at once, so the
		// result arrives later in onPostExecute; cancel only closes the dialog.
		switch (v.getId()) {
		case R.id.del_yes:
			new UserHospitalDelete().execute(arrayList.get(po)
					.getPatientidcardno());
			dialog_collected.dismiss();
			break;
		case R.id.del_no:
			dialog_collected.dismiss();
			break;
		}
	}
}
