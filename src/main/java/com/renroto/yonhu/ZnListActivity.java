/*
 * Two-level picker: the fragment's main list shows the parts of the PartList argument, and list1
 * shows the children of the part tapped last; the first part is shown on creation. Tapping a child
 * opens ZnQuestionActivity with that child, its name and the parent's code. Tapping the select
 * label opens it with a null part and the parent's name. partId and partname hold the current
 * parent and are used by both launch paths.
 */
package com.renroto.yonhu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Part;
import com.renroto.yonhu.bean.PartList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class ZnListActivity extends ListFragment implements AdapterView.OnItemClickListener,View.OnClickListener{
	private ListView listView;
	private SimpleAdapter adapter;
	private SimpleAdapter adapter1;
	/**
	 * Rows for the main list: "bodyparts" is displayed, and "parent" holds the Part that is read
	 * back on click.
	 */
	private List<Map<String, Object>> parts=new ArrayList<Map<String, Object>>();
	/**
	 * Rows for list1; the list is rebuilt on each parent selection and read by position in
	 * onItemClick.
	 */
	private List<Map<String, Object>> symptoms=new ArrayList<Map<String, Object>>();
	private PartList part=new PartList();
	private TextView select;
	private ListView list1;
	private String partname="";
	/**
	 * Stays "0" only while no parent has been selected, which is the case when the part list is
	 * empty.
	 */
	private String partId="0";
	private String hospitalId;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		part = (PartList) getArguments().getSerializable("part");
		hospitalId=getArguments().getString("hospitalId", "");
		View view = inflater.inflate(R.layout.zhinengdaozhen_list_content, container,false);
		list1=(ListView)view.findViewById(R.id.list1);
		select=(TextView)view.findViewById(R.id.select);
		select.setOnClickListener(this);
		// Cleared first so that a second onCreateView on the same instance does not append
		// duplicate rows.
		parts.clear();
		// getPart() is used without a null check, so the argument must carry a non-null list.
		for (int i = 0; i < part.getPart().size(); i++) {
			Map<String, Object> hm=new HashMap<String, Object>();
			hm.put("bodyparts", part.getPart().get(i).getPartName());
			hm.put("parent", part.getPart().get(i));
			parts.add(hm);
		}
		adapter = new SimpleAdapter(getActivity(), parts,
				R.layout.item_daozhen, new String[] { "bodyparts" }, new int[] {R.id.daozhen});
		setListAdapter(adapter);
		// The transparent selector removes the pressed highlight on list1 rows.
		list1.setSelector(new ColorDrawable(Color.TRANSPARENT));
		list1.setOnItemClickListener(this);
		// Preselects the first part so list1 is filled before any tap; with an empty part list,
		// list1 gets no adapter.
		if(parts.size()>0){
			Part bodyparts=(Part) parts.get(0).get("parent");
			partname = bodyparts.getPartName();
			partId = bodyparts.getPartCode();
			symptoms.clear();
			select.setText("全部");
			for (int i=0;i<bodyparts.getParent().size();i++) {
				Map<String, Object> hm=new HashMap<String, Object>();
				hm.put("symptom",bodyparts.getParent().get(i).getPartName());
				hm.put("parent",bodyparts.getParent().get(i));
				symptoms.add(hm);
			}
			// A new adapter over symptoms is set each time instead of notifying the existing one.
			adapter1 = new SimpleAdapter(getActivity(), symptoms,
					R.layout.item_daozhen1, new String[] { "symptom" },
					new int[] { R.id.daozhen });
			list1.setAdapter(adapter1);
		}
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@SuppressLint("ResourceAsColor")
	public void onListItemClick(ListView l, View v, int position,
			long id) {
		super.onListItemClick(l, v, position, id);
		// Repeats the preselection steps from onCreateView; keep both in step when changing row
		// keys.
		Part bodyparts=(Part)parts.get(position).get("parent");
		partId = bodyparts.getPartCode();
		partname = bodyparts.getPartName();
		select.setText("全部");
		symptoms.clear();
		for (int i=0;i<bodyparts.getParent().size();i++) {
			Map<String, Object> hm=new HashMap<String, Object>();
			hm.put("symptom",bodyparts.getParent().get(i).getPartName());
			hm.put("parent",bodyparts.getParent().get(i));
			symptoms.add(hm);
		}
		adapter1 = new SimpleAdapter(getActivity(), symptoms,
				R.layout.item_daozhen1, new String[] { "symptom" },
				new int[] { R.id.daozhen });
		list1.setAdapter(adapter1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// partId here is the code of the parent selected last, not of the tapped child.
		Part symptom=(Part) symptoms.get(position).get("parent");
		Intent  intent=new Intent(getActivity(), ZnQuestionActivity.class);
		Bundle bd=new Bundle();
		bd.putSerializable("part", symptom);
		intent.putExtra("partname", symptom.getPartName());
		intent.putExtra("partId", partId);
		intent.putExtras(bd);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.select:
			Intent  intent=new Intent(getActivity(), ZnQuestionActivity.class);
			Bundle bd=new Bundle();
			// No child is sent, only the current parent's name and code; the label was reset to
			// the same fixed text on every parent selection.
			bd.putSerializable("part",null);
			intent.putExtra("partId", partId);
			intent.putExtra("partname", partname);
			intent.putExtras(bd);
			startActivity(intent);
			break;
		}
	}
}
