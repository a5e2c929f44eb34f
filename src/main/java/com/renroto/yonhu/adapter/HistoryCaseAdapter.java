/*
 * Shows a list of past visit records, one CaseBean per row, copying five of its text values into
 * an item_history_case row.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.CaseBean;

import java.util.List;

public class HistoryCaseAdapter extends ArrayAdapter<CaseBean> {


    public HistoryCaseAdapter(Context context, List<CaseBean> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_history_case, null);
            viewHolder = new ViewHolder();
            viewHolder.visitingName = (TextView) convertView.findViewById(R.id.visitingName);
            viewHolder.visitingTime = (TextView) convertView.findViewById(R.id.visitingTime);
            viewHolder.hospitalName = (TextView) convertView.findViewById(R.id.hospitalName);
            viewHolder.departmentName = (TextView) convertView.findViewById(R.id.departmentName);
            viewHolder.doctorName = (TextView) convertView.findViewById(R.id.doctorName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CaseBean caseBean = getItem(position);
        viewHolder.visitingName.setText(caseBean.getVisitingName());
        viewHolder.visitingTime.setText(caseBean.getVisitingTime());
        viewHolder.hospitalName.setText(caseBean.getHospitalName());
        viewHolder.departmentName.setText(caseBean.getDepartmentName());
        viewHolder.doctorName.setText(caseBean.getDoctorName());
        return convertView;
    }

    /**
     * Cached view lookups for one row; kept in that row's tag and private to this adapter.
     */
    private class ViewHolder {
        private TextView visitingName;
        private TextView visitingTime;
        private TextView hospitalName;
        private TextView departmentName;
        private TextView doctorName;
    }
}
