package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.User;

import java.util.List;

/**
 * 卡号列表Adapter
 * @hide
 */
public class PayTLeoAdapter extends ArrayAdapter<User> {
	private Context Mcontent = null;

	public PayTLeoAdapter(Context context, List<User> objects) {
		super(context, 0, objects);
		Mcontent = context;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.jmk_item, null);
			viewHolder = new ViewHolder();
			viewHolder.no_jmk = (TextView) convertView.findViewById(R.id.no_jmk);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final User productOrder = getItem(position);
		// A null item or null card id leaves the recycled row's card text in place.
		if (productOrder != null) {
			String bankAccount = productOrder.getCardid();
			if (bankAccount != null) {
				
				int length = bankAccount.length();
				// Shows the first 6 and last 4 characters with 10 asterisks between. The id needs
				// no minimum length; ids under 10 characters overlap. A 16-character id
				// becomes 6 + 10 + 4 = 20 characters, so the output length does not match the id
				// length.
				String hideBandNo = bankAccount.substring(0, Math.min(6, length)) + "**********" + bankAccount.substring(Math.max(0, length - 4));
				viewHolder.no_jmk.setText("卡号:" + hideBandNo);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView no_jmk; //就诊卡卡号
	}

}
