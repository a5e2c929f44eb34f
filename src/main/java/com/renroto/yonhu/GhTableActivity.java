/*
 * Builds a fixed registration timetable of 32 cells for a grid. The first row is a blank corner
 * plus seven days taken from DataTime. Morning, afternoon and evening rows follow, each a label
 * cell and then seven cells marked "有号". Cells are added row by row, eight per row, and handed to
 * GhTableAdapter once.
 */
package com.renroto.yonhu;

import android.os.Bundle;

import com.renroto.R;
import com.renroto.yonhu.adapter.GhTableAdapter;
import com.renroto.yonhu.bean.GhTableBean;
import com.renroto.yonhu.util.DataTime;
import com.renroto.yonhu.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
* 挂号时间
 */
public class GhTableActivity extends BaseActivity{   
	private MyGridView gv_gh1;
	/**
	 * Filled in initView in row order: cell i sits in row group i / 8 at position i % 8, so index
	 * 9 is the first morning slot.
	 */
	private List <GhTableBean> lhm=new ArrayList<GhTableBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ghtable_activity);
		findViewById();
		initView();
	}
	
	@Override
	protected void findViewById() {
		gv_gh1=(MyGridView) findViewById(R.id.gv_gh1);
	}
	
	@Override
	protected void initView() {
		//添加
			//给定展示时间
			GhTableBean gb=new GhTableBean();
			gb.setDate("");
			gb.setZdate("");
			gb.setSx(0);
			gb.setYs(1);
			lhm.add(gb);
			// Offsets 0 to 6 are passed to DataTime.getDate and getTime, giving the seven day
			// cells after the blank corner.
			for (int i = 0; i < 7; i++) {
				GhTableBean gb1=new GhTableBean();
				gb1.setDate(DataTime.getDate(i));
				gb1.setZdate(DataTime.getTime(i));
				gb1.setSx(0);
				gb1.setYs(1);
				lhm.add(gb1);
			}
			//添加上午
			GhTableBean gb1=new GhTableBean();
			gb1.setDate("");
			gb1.setZdate("");
			gb1.setSdate("上午");
			gb1.setSx(1);
			gb1.setYs(1);
			lhm.add(gb1);
			// Slot cells use sx 2 and ys 0, unlike the header and label cells, which use ys 1;
			// every slot shows "有号" with no per-day data.
			for (int i = 0; i < 7; i++) {
				GhTableBean gb2=new GhTableBean();
				gb2.setDate("");
				gb2.setZdate("");
				gb2.setSdate("");
				gb2.setSx(2);
				gb2.setYs(0);
				gb2.setYnH("有号");
				lhm.add(gb2);
			}
			//添加下午
			GhTableBean gb2=new GhTableBean();
			gb2.setDate("");
			gb2.setZdate("");
			gb2.setSdate("下午");
			gb2.setSx(1);
			gb2.setYs(1);
			lhm.add(gb2);
			for (int i = 0; i < 7; i++) {
				GhTableBean gb3=new GhTableBean();
				gb3.setDate("");
				gb3.setZdate("");
				gb3.setSdate("");
				gb3.setSx(2);
				gb3.setYs(0);
				gb3.setYnH("有号");
				lhm.add(gb3);
			}
			//添加晚上
			GhTableBean gb3=new GhTableBean();
			gb3.setDate("");
			gb3.setZdate("");
			gb3.setSdate("晚上");
			gb3.setSx(1);
			gb3.setYs(1);
			lhm.add(gb3);
			for (int i = 0; i < 7; i++) {
				GhTableBean gb4=new GhTableBean();
				gb4.setDate("");
				gb4.setZdate("");
				gb4.setSdate("");
				gb4.setSx(2);
				gb4.setYs(0);
				gb4.setYnH("有号");
				lhm.add(gb4);
			}
			//生产适配器
			GhTableAdapter sa=new GhTableAdapter(this, lhm);
			// The adapter receives the complete list once; nothing here changes it afterwards.
			gv_gh1.setAdapter(sa);
			
	}
	
}
