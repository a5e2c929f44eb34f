/*
 * A grid of the letters A to Z, in rows of eight square cells, that drives a hospital ListView.
 * setData records each hospital's uppercased pinyin head letter in list order and registers this
 * view as the list's scroll listener, and the first layout pass builds the cells. Tapping a letter
 * asks the list's OptionHospitalAdapter for a position and scrolls there. Scrolling maps the first
 * visible row's letter to its index in INDICATOR. setData must run before a tap or a scroll, since
 * both use mListView.
 */
package com.renroto.yonhu.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.adapter.OptionHospitalAdapter;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.util.PinyinUtil;

import java.util.ArrayList;
import java.util.List;

public class GridViewHopitalLetterIndicator extends LinearLayout implements AbsListView.OnScrollListener {

	/**
	 * Cells use their index here as a tag, so H has tag 7.
	 */
	private static final String INDICATOR = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Head letter per hospital, indexed like the list rows, so onScroll can read it by
	 * firstVisibleItem.
	 */
	private List<String> mData;
	private int mIndex;

	private boolean scrollable = true;
	 
	private ListView mListView;  
	 

	private TextView tvAlert;
	
	public GridViewHopitalLetterIndicator(Context context) {
		this(context, null);
	}
	
	/**
	 * Every cell initView creates, in A to Z order.
	 */
	private List<TextView> lstv = new ArrayList<TextView>();
	
	private LinearLayout llMain ; 
	
	/**
	 * Side of each square cell, set by getWidth.
	 */
	private int width = 0 ; 
	
	public GridViewHopitalLetterIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs before any layout, so width is ready when initView sizes the cells.
		getWidth(context);
		this.setOrientation(VERTICAL);
		
		llMain = new LinearLayout(getContext());
		llMain.setOrientation(VERTICAL);
		
		llMain.setGravity(Gravity.CENTER);
		this.addView(llMain, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
	}
	
	public void setData(ListView lv, List<Hospital> data) {
		setData(lv, data, null);
	}
	
	@SuppressLint("DefaultLocale")
	public void setData(ListView lv, List<Hospital> data, TextView tv) {
		mListView = lv;
		if (mData == null) {
			mData = new ArrayList<String>();
		}else{
			mData.clear();
		}
		tvAlert = tv;
		for (int i = 0; i < data.size(); i++) {
			String str = PinyinUtil.getHeadChar(data.get(i).getName());
			// The list was just emptied, so index i is an append that matches data.get(i).
			mData.add(i, str.toUpperCase() );
		}
		// Replaces any scroll listener the ListView already had.
		mListView.setOnScrollListener(this);
		mIndex = 0;
	}
	
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Runs on every layout pass, and the guard in initView limits building to a pass that
		// finds llMain nearly empty.
		initView();
	}
	
	

	private void initView(){
		
		int child_count = llMain.getChildCount() ;
		
		// 26 / 8 is 3 in integer arithmetic, while a built grid holds four rows and three
		// separators, seven children, so later passes skip the build and add no duplicate letters.
		if(child_count < INDICATOR.length() / 8 ){ 
			int llMainHeight = llMain.getHeight() ;
			int tvIndicatorHeight = (int)Math.floor( ( llMainHeight / (INDICATOR.length()+6) ) );  
			
			LinearLayout.LayoutParams llpText = new LinearLayout.LayoutParams(width, width);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
			//分隔线
			LinearLayout.LayoutParams llpv = new LinearLayout.LayoutParams(width * 8 - 34, 1);
			
			
			LinearLayout ll = new LinearLayout(this.getContext());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			
			for(int indexOf = 0; indexOf < INDICATOR.length(); indexOf++){ 
				// Indexes 7, 15 and 23 (H, P, X) end a row of eight: the row goes into llMain with
				// a separator after it, and a new row starts.
				if(indexOf != 0 && (indexOf + 1) % 8 == 0 ){
					String str = String.valueOf(INDICATOR.charAt(indexOf));
					TextView tvIndicator = new TextView(this.getContext()); 
					tvIndicator.setOnClickListener(new OnClickListener() {
			            @Override
			            public void onClick( View v) {
			                    // The adapter maps the tapped letter to a list position, and -1
			                    // leaves the list where it is.
			                    int nPos = ((OptionHospitalAdapter) mListView.getAdapter())
			                                    .getString(((TextView) v).getText().toString());
			                    if (nPos != -1) {
			                            mListView.setSelection(nPos);
			                    }
			            }
			    	});
					tvIndicator.setText(str);
					tvIndicator.setGravity(Gravity.CENTER);
					tvIndicator.setTag(indexOf);
					tvIndicator.setIncludeFontPadding(false);
					tvIndicator.setTextSize(17);
					tvIndicator.setTextColor(getResources().getColor(R.color.color_9));
					lstv.add(tvIndicator);
					ll.addView(tvIndicator,llpText);
					llMain.addView(ll,llp);
					
					
					if(indexOf != INDICATOR.length() - 1){
						View v = new View(getContext());
						v.setBackgroundColor(Color.parseColor("#e3e3e3"));
						llMain.addView(v,llpv);
					}
					
					ll = new LinearLayout(this.getContext());
					ll.setOrientation(LinearLayout.HORIZONTAL);
				}else if(indexOf == INDICATOR.length() - 1){
					String str = String.valueOf(INDICATOR.charAt(indexOf));
					TextView tvIndicator = new TextView(this.getContext()); 
					tvIndicator.setOnClickListener(new OnClickListener() {
			            @Override
			            public void onClick( View v) {
			                    int nPos = ((OptionHospitalAdapter) mListView.getAdapter())
			                                    .getString(((TextView) v).getText().toString());
			                    if (nPos != -1) {
			                            mListView.setSelection(nPos);
			                    }
			            }
			    	});
					tvIndicator.setText(str);
					tvIndicator.setGravity(Gravity.CENTER);
					tvIndicator.setTag(indexOf);
					tvIndicator.setIncludeFontPadding(false);
					tvIndicator.setTextSize(17);
					tvIndicator.setTextColor(getResources().getColor(R.color.color_9));
					lstv.add(tvIndicator);
					ll.addView(tvIndicator,llpText);
					llMain.addView(ll,llp);
					
					if(indexOf != INDICATOR.length() - 1){
						View v = new View(getContext());
						v.setBackgroundColor(Color.parseColor("#e3e3e3"));
						llMain.addView(v,llpv);
					}
				}else{
					// Any other letter just joins the open row.
					String str = String.valueOf(INDICATOR.charAt(indexOf));
					TextView tvIndicator = new TextView(this.getContext()); 
					tvIndicator.setOnClickListener(new OnClickListener() {
			            @Override
			            public void onClick( View v) {
			                    int nPos = ((OptionHospitalAdapter) mListView.getAdapter())
			                                    .getString(((TextView) v).getText().toString());
			                    if (nPos != -1) {
			                            mListView.setSelection(nPos);
			                    }
			            }
			    	});
					tvIndicator.setText(str);
					tvIndicator.setTag(indexOf);
					tvIndicator.setGravity(Gravity.CENTER);
					tvIndicator.setIncludeFontPadding(false);
					tvIndicator.setTextSize(17);
					tvIndicator.setTextColor(getResources().getColor(R.color.color_9));
					lstv.add(tvIndicator);
					ll.addView(tvIndicator,llpText);	
				}
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public void getWidth(Context context){
		WindowManager wm = (WindowManager)  ((Activity)context).getSystemService(Context.WINDOW_SERVICE);
		int w = wm.getDefaultDisplay().getWidth();
		// A 1080-pixel display gives 135-pixel cells, and any remainder is dropped.
		width = w / 8 ; 
	}

	/**
	 * Only the scroll position matters here, so state changes are ignored.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		try {
			if (scrollable && mData != null && mData.size() != 0 ) {
				if (mData == null)
					return;
				// An index past mData or an empty string throws, and the catch prints it.
				char ch = (mData.get(firstVisibleItem).charAt(0));
				// Characters below 65, the code of 'A', such as '#' at 35, map to index 0.
				if ((int) ch < 65) {
					changeIndicatorColor(0);
					return;
				}
				int size = INDICATOR.length();
				// The search starts at 1, so a first letter C gives index 2, and a character
				// missing from INDICATOR leads to no call.
				for (int i = 1; i < size; i++) {
					if (INDICATOR.charAt(i) == ch) {
						changeIndicatorColor(i);
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void changeIndicatorColor(int index) {
	}

	/**
	 * Does nothing when setData got no alert TextView; INVISIBLE keeps the view's space.
	 */
	private void showText(String text, boolean visible) {
		if (tvAlert != null) {
			tvAlert.setText(text);
			tvAlert.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

}
