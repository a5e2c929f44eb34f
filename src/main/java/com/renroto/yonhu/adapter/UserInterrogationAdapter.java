/*
 * Binds consultation records into rows showing the doctor's photo and name, a status label derived
 * from the numeric state, and, when the layout has them, the latest message, the update time and
 * the unread count. The layout comes from the layout field, which UserInterrogationWlAdapter
 * replaces with a smaller one. getView recognises that smaller layout by its missing content view
 * and skips the extra fields.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renroto.R;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.UserInterrogation;
import com.renroto.yonhu.bean.UserInterrogationRecord;
import com.renroto.yonhu.config.Constants;

import java.util.List;

/**
 * 免费咨询列表：医生头像和姓名、状态、咨询内容、时间和未读数
 */
public class UserInterrogationAdapter extends ArrayAdapter<UserInterrogation> {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.yy_tx).showImageOnFail(R.drawable.yy_tx).showStubImage(R.drawable.yy_tx).build();
	/**
	 * Read only when a row is first inflated, so a subclass must set it in its constructor, before
	 * the list asks for views.
	 */
	int layout = R.layout.item_my_consult;

	public UserInterrogationAdapter(Context context, List<UserInterrogation> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(layout, null);
			viewHolder = new ViewHolder();
			viewHolder.photourl = (ImageView) convertView.findViewById(R.id.photourl);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.state = (TextView) convertView.findViewById(R.id.state);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.updatetime = (TextView) convertView.findViewById(R.id.updatetime);
			viewHolder.userNotReadCount = (TextView) convertView.findViewById(R.id.userNotReadCount);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserInterrogation ui = getItem(position);
		Doctor doctor = ui.getDoctor();
		viewHolder.name.setText(doctor == null ? "" : doctor.getName());
		// A missing doctor passes a null URI, which makes the loader show yy_tx, the empty-URI
		// image.
		imageLoader.displayImage(doctor == null ? null : Constants.SERVER_URL + doctor.getPhotourl(), viewHolder.photourl, options);
		// 9 对话已结束，8、13 已取消
		int state = ui.getState();
		// For example, state 9 shows 已结束, state 8 or 13 shows 已取消, and any other value, such as 1,
		// shows 咨询中.
		viewHolder.state.setText(state == 9 ? "已结束" : state == 8 || state == 13 ? "已取消" : "咨询中");
		// 网络诊间的横向列表只有头像、姓名和状态
		if (viewHolder.content != null) {
			UserInterrogationRecord record = ui.getUserInterrogationRecord();
			viewHolder.content.setText(record == null ? "" : record.getContent());
			viewHolder.updatetime.setText(ui.getUpdatetime());
			Integer count = ui.getUserNotReadCount();
			viewHolder.userNotReadCount.setText("" + count);
			// A null or zero count hides the badge, so the text set just above is only seen when
			// the count is positive.
			viewHolder.userNotReadCount.setVisibility(count != null && count > 0 ? View.VISIBLE : View.GONE);
		}
		return convertView;
	}

	/**
	 * Clears the memory cache of the shared ImageLoader singleton, so every user of the loader is
	 * affected, not just this adapter.
	 */
	public void clearMemoryCache() {
		imageLoader.clearMemoryCache();
	}

	class ViewHolder {
		ImageView photourl;
		TextView name, state, content, updatetime, userNotReadCount;
	}
}
