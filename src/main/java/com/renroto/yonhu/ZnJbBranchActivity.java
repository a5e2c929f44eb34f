/*
 * Lists the child entries of one Part received under "hmpart" and opens ZnQuestionActivity for the
 * entry picked, passing that entry with the received part's code and the entry's name. When an
 * "op" extra is present, the label text changes and a fixed set of names is filtered out of the
 * list through the hm set. The select label opens the same screen with a null part and the label's
 * own text as the name.
 */
package com.renroto.yonhu;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Part;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 子模块界面 
 */
public class ZnJbBranchActivity extends ListActivity implements View.OnClickListener{
	private TextView titletext;
	private ImageView back;
	private SimpleAdapter adapter;
	private List<Map<String,Object>> symptoms=new ArrayList<Map<String,Object>>();
	private Part part;
	/**
	 * Names to hide from the list; only the presence of a key is checked, and the Boolean value is
	 * never read.
	 */
	private HashMap<String, Boolean> hm=new HashMap<String, Boolean>();
	private String partId;
	private String partname="";
	private TextView select;
	private String op;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhinengjbdaozhenbranch_activity);
		// May be null when the sender had no part for the region; then the list stays empty,
		// partId stays null and the label keeps its placeholder text.
		part=(Part) getIntent().getSerializableExtra("hmpart");
		titletext=(TextView) findViewById(R.id.titletext);
		titletext.setText("智能导诊");
		back=(ImageView) findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		op=getIntent().getStringExtra("op");
		select=(TextView) findViewById(R.id.select);
		select.setOnClickListener(this);
		select.setText("未知部位");
		if(part!=null){
			String selected = part.getPartName();
			select.setText(selected);
			// Only "0" picks the first name set; any other non-null value picks the second.
			if(op!=null){
				if("0".equals(op)){
					select.setText("男性生殖器");
					hm.put("男性生殖", true);
					hm.put("女性生殖", true);
					hm.put("卵巢", true);
					hm.put("子宫", true);
					hm.put("阴道", true);
					hm.put("外阴", true);
					hm.put("输卵管", true);
				}else{
					select.setText("女性生殖器");
					hm.put("男性生殖", true);
					hm.put("前列腺", true);
					hm.put("输精管", true);
					hm.put("阴茎", true);
					hm.put("睾丸", true);
					hm.put("阴囊", true);
					hm.put("女性生殖", true);
				}
			}
			partId=part.getPartCode();
			if(part.getParent()!=null){
				for (int i = 0; i < part.getParent().size(); i++) {
					// This reads the field hm, the filter set; the hm declared inside the block is
					// a separate per-row map that holds the display name and the Part for the
					// click handler.
					if(hm.get(part.getParent().get(i).getPartName())==null){
						HashMap<String, Object> hm=new HashMap<String, Object>();
						hm.put("symptom", part.getParent().get(i).getPartName());
						hm.put("symptom_question",part.getParent().get(i));
						symptoms.add(hm);
					}
				}
			}
		}
		// Only the "symptom" key is bound to the row's text view.
		adapter = new SimpleAdapter(this, symptoms,
				R.layout.item_daozhen, new String[] { "symptom" }, new int[] {R.id.daozhen});
		setListAdapter(adapter);
	}
	protected void onListItemClick(ListView l, View v, int position,
			long id) {
		super.onListItemClick(l, v, position, id);
		// The row position indexes symptoms directly because the adapter is backed by that list.
		Part part=(Part) symptoms.get(position).get("symptom_question");
		Intent  intent=new Intent(this, ZnQuestionActivity.class);
		Bundle bd=new Bundle();
		bd.putSerializable("part", part);
		intent.putExtra("partId", partId);
		intent.putExtra("partname", part.getPartName());
		intent.putExtras(bd);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if(R.id.btn_back==v.getId()){
			finish();
		}else if(R.id.select==v.getId()){
			Intent  intent=new Intent(ZnJbBranchActivity.this, ZnQuestionActivity.class);
			Bundle bd=new Bundle();
			// Sends a null part, so only partId and the label text describe the selection.
			bd.putSerializable("part",null);
			intent.putExtra("partId", partId);
			intent.putExtra("partname", select.getText().toString());
			intent.putExtras(bd);
			startActivity(intent);
		}
	}
}
