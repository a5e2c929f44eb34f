/*
 * Uses the same binding as UserInterrogationAdapter but inflates item_my_consult_wl, which has no
 * content view, so only the photo, name and state are filled.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;

import com.renroto.R;
import com.renroto.yonhu.bean.UserInterrogation;

import java.util.List;

/**
 * 网络诊间的咨询列表（横向）：医生头像、姓名和状态
 */
public class UserInterrogationWlAdapter extends UserInterrogationAdapter {
	public UserInterrogationWlAdapter(Context context, List<UserInterrogation> objects) {
		super(context, objects);
		layout = R.layout.item_my_consult_wl;
	}
}
