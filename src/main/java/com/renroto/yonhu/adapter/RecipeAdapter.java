/*
 * Shows hospital fee records in an expandable list, where each group row is one record (time,
 * doctor, settled amount and a numbered list of item names) and each child row is one fee item.
 * The last child row of a group also shows the group total. The checkbox state for each group is
 * kept in selectedState, keyed by hospital id, with an inner map keyed by group position.
 * getGroupView creates that inner map lazily, so a group has a stored state only after its row has
 * been drawn. Clicks go to the inner listner class, which updates ids (the hifeeno values of
 * checked groups) and reports each amount change to OnReFreshListener. Checking a group whose
 * reservation differs from the last one clears every stored state first, so selections stay within
 * one reservation.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.HospitalFee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecipeAdapter extends BaseExpandableListAdapter{
    public List<HospitalFee> group;
    /**
     * Holds the inner map that getGroupView used most recently. The click handler falls back to it
     * when selectedState has no entry for a group's hospital id.
     */
    private HashMap<Integer,Boolean> isSelected;  
    private Context context;
    private OnReFreshListener listener;
    public ArrayList<String> ids;
    private String reservation;
    /**
     * Maps a hospital id to a map of group position to checked flag. Groups that share a hospital
     * id share one inner map.
     */
    private HashMap<Integer, HashMap<Integer,Boolean>> selectedState;
	public RecipeAdapter(Context context,List<HospitalFee> group,OnReFreshListener listener)  {  
        this.context =context;  
        this.group = group;  
        this.listener = listener;
        isSelected = new HashMap<Integer, Boolean>();
        selectedState = new HashMap<Integer, HashMap<Integer,Boolean>>();
        ids = new ArrayList<String>();
    }  
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return group.get(groupPosition).getHospitalFeeItem().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return group.get(groupPosition).getHospitalFeeItem().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The first time a hospital id is seen, its map is seeded with false for positions 0 to
		// group.size()-1 (with 3 groups, keys 0, 1 and 2). This is needed because the checkbox
		// line below unboxes isSelected.get(groupPosition), and a missing key would give null.
		if(selectedState.containsKey(group.get(groupPosition).getHospitalId())){
			isSelected = selectedState.get(group.get(groupPosition).getHospitalId());
		}else {
			isSelected = new HashMap<Integer, Boolean>();
			selectedState.put(group.get(groupPosition).getHospitalId(), isSelected);
			int groupSize = group.size();  
			for (int i = 0; i < groupSize; i++) {  
				isSelected.put(i, false);  
			}
		}
		GroupHolder viewHolder=null;
		if (convertView == null) {
			viewHolder=new GroupHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_recipe, null);
			viewHolder.time=(TextView)convertView.findViewById(R.id.time);
			viewHolder.doctor=(TextView)convertView.findViewById(R.id.doctor);
			viewHolder.money=(TextView)convertView.findViewById(R.id.money);
			viewHolder.recipe_desp=(TextView)convertView.findViewById(R.id.recipe_desp);
			viewHolder.down=(ImageView)convertView.findViewById(R.id.down_expand);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(GroupHolder)convertView.getTag();
		}
		viewHolder.time.setText(group.get(groupPosition).getCreatetime());
		viewHolder.doctor.setText(group.get(groupPosition).getDoctorname());
		viewHolder.money.setText("￥ "+group.get(groupPosition).getSettleamount());
		// Each item name is appended straight after its number, with no separator between entries.
		StringBuilder recipe_desp=new StringBuilder("处方摘要:");
		// each item is numbered with a circled digit (U+2460 onwards)
		for (int i = 0; i < group.get(groupPosition).getHospitalFeeItem().size(); i++) {
			recipe_desp.append((char)(9312+i));
			recipe_desp.append(group.get(groupPosition).getHospitalFeeItem().get(i).getFeeitemname());
		}
		viewHolder.recipe_desp.setText(recipe_desp.toString());
		// The checkbox is looked up on every call rather than kept in GroupHolder. A new listener
		// carrying this position is attached each time, because a recycled row may have shown
		// another group before.
		CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);  
        checkbox.setOnClickListener(new listner(groupPosition));
        // The down arrow is hidden while the group is expanded and shown while it is collapsed.
        if(isExpanded&&!group.isEmpty()){
        	viewHolder.down.setVisibility(View.GONE);
        }else {
        	viewHolder.down.setVisibility(View.VISIBLE);
        }
        checkbox.setChecked(isSelected.get(groupPosition));
		return convertView;
	}
	class GroupHolder{
		public TextView time,doctor,money,recipe_desp;
		public ImageView down;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildHolder viewHolder=null;
		if (convertView == null) {
			viewHolder=new ChildHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_recipe_child, null);
			viewHolder.name=(TextView)convertView.findViewById(R.id.name);
			viewHolder.unit=(TextView)convertView.findViewById(R.id.unit);
			viewHolder.standard=(TextView)convertView.findViewById(R.id.standard);
			viewHolder.price=(TextView)convertView.findViewById(R.id.price);
			viewHolder.num=(TextView)convertView.findViewById(R.id.num);
			viewHolder.sum=(TextView)convertView.findViewById(R.id.sum);
			viewHolder.toptip =(LinearLayout)convertView.findViewById(R.id.toptip);
			viewHolder.up_expand =(LinearLayout) convertView.findViewById(R.id.up_expand);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ChildHolder)convertView.getTag();
		}
		viewHolder.name.setText(group.get(groupPosition).getHospitalFeeItem().get(childPosition).getFeeitemname());
		viewHolder.unit.setText(group.get(groupPosition).getHospitalFeeItem().get(childPosition).getFeeitemunit());
		viewHolder.standard.setText(group.get(groupPosition).getHospitalFeeItem().get(childPosition).getFeeitemstandard());
		viewHolder.price.setText(group.get(groupPosition).getHospitalFeeItem().get(childPosition).getFeeitemamount()+"元");
		viewHolder.num.setText(""+group.get(groupPosition).getHospitalFeeItem().get(childPosition).getFeeitemnum());
		String all_sum = group.get(groupPosition).getHospitalFeeItem().get(childPosition).getFeeitemallamount()+"元";
		viewHolder.sum.setText(all_sum);
		// Only the last child shows the footer with the group's settled amount. Every other child
		// hides it, which also resets rows recycled from a last position.
		if(childPosition==group.get(groupPosition).getHospitalFeeItem().size()-1){
			viewHolder.toptip.setVisibility(View.VISIBLE);
			viewHolder.up_expand.setVisibility(View.VISIBLE);
			TextView all_sumTV = (TextView) convertView.findViewById(R.id.all_sum);
			all_sumTV.setText(group.get(groupPosition).getSettleamount()+"元");
		}else {
			viewHolder.toptip.setVisibility(View.GONE);
			viewHolder.up_expand.setVisibility(View.GONE);
		}
		return convertView;
	}
	class ChildHolder{
		public TextView name,unit,standard,price,num,sum;
		public LinearLayout toptip;
		public LinearLayout up_expand;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * Click handler for one group's checkbox. Field i is the group index that was captured when
	 * the row was bound.
	 */
	private class listner implements View.OnClickListener{  
        int i;  
        public listner(int position){  
            i = position;
        }
		@Override
		public void onClick(View v) {
			HashMap<Integer,Boolean> isSelected = selectedState.get(group.get(i).getHospitalId());
			if (isSelected == null) isSelected = RecipeAdapter.this.isSelected;
			// reservation starts as null, so the first click resets state unless that group's
			// reservation is also null. A reset sets every stored flag to false, reports -1.00
			// with false to the listener, empties ids and redraws the list.
			if(!TextUtils.equals(reservation, group.get(i).getReservation())){
				int groupSize = group.size();  
				for (HashMap<Integer,Boolean> state : selectedState.values()) {
					// This loop variable i shadows the field i only inside the loop. The line
					// after the loop reads the field again.
					for (int i = 0; i < groupSize; i++) {  
						state.put(i, false);  
					}
				}
				reservation = group.get(i).getReservation();
				listener.OnSumChange(-1.00, false);
				ids.clear();
				notifyDataSetChanged();
			}
			// By the time onClick runs, the CheckBox has already toggled, so isChecked is the new
			// state.
			if(((CompoundButton) v).isChecked()){
				isSelected.put(i, true);
				//更新选中处方的总价
				listener.OnSumChange(group.get(i).getSettleamount(), true);
				// hifeeno is stored as a String. The contains check keeps each record in the list
				// only once.
				if(!ids.contains(""+group.get(i).getHifeeno())){
					ids.add(""+group.get(i).getHifeeno());
				}
			}else {
				isSelected.put(i, false);
				//更新选中处方的总价
				listener.OnSumChange(group.get(i).getSettleamount(), false);
				if(ids.contains(""+group.get(i).getHifeeno())){
					ids.remove(""+group.get(i).getHifeeno());
				}
			}
		}
    	  
	}
	//选中处方总价变化监听
	public interface OnReFreshListener {
		public void OnSumChange(double sum,boolean selected);
	}
	/**
	 * Drops every inner map, so the next getGroupView rebuilds them with false. It does not reset
	 * reservation, notify the listener or redraw the list.
	 */
	public void clearSelected(){
		selectedState.clear();
		ids.clear();
	}
	
}
