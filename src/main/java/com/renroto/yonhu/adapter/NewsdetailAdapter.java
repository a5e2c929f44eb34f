/*
 * Binds Newsdetail items into list rows, choosing one of four sections in one inflated row layout
 * by the effect value given to the constructor. getView inflates a row once, caches its child
 * views in a ViewHolder stored as the view tag, and on each call hides every section but one and
 * fills that one from the item. Pictures load asynchronously through the shared ImageLoader
 * singleton, using a fixed URL prefix followed by the item's stored path. The constructor reads
 * the screen width, and setSH later uses it to size the three grid thumbnails.
 */
package com.renroto.yonhu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Newsdetail;
import com.renroto.yonhu.bean.Newsdetailpic;
import com.renroto.yonhu.util.RelativeDateFormat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsdetailAdapter extends ArrayAdapter<Newsdetail> {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Selects the row section in getView. Values 1, 5 and 2 have their own branches, and any other
	 * value falls to the plain type_3 section. It is set once and never changes for the adapter's
	 * life.
	 */
	private int effect = 0;
	/**
	 * One third of the screen width in pixels. It is set once in the constructor and read by setSH
	 * when a row is first inflated.
	 */
	private int height = 0;

	/**
	 * Used for the single picture in effect 5 rows. Images are cached in memory and on disk, and
	 * z1 is shown while loading, for an empty URI and on failure.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.showImageForEmptyUri(R.drawable.z1).showImageOnFail(R.drawable.z1)
			.showStubImage(R.drawable.z1).build();
	/**
	 * Used for the three grid pictures of classify 1 rows. Caching is the same, with find_pic as
	 * the placeholder, which is also what a slot shows after displayImage gets a null URI.
	 */
	DisplayImageOptions options1 = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.showImageForEmptyUri(R.drawable.find_pic)
			.showImageOnFail(R.drawable.find_pic)
			.showStubImage(R.drawable.find_pic).build();
	public boolean isShow = false;
	public ArrayList<String> ids = new ArrayList<String>();

	public NewsdetailAdapter(Context context, List<Newsdetail> objects,
			int effect) {
		// Resource id 0 is passed because getView inflates its own layout and never falls back to
		// ArrayAdapter's default view creation.
		super(context, 0, objects);
		this.effect = effect;
		// The context must be an Activity; any other Context makes the cast below throw
		// ClassCastException, and the adapter cannot be built.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	
		int screenWidth = dm.widthPixels;
		// Example: a 1080-pixel-wide screen gives height 360, so setSH makes each grid picture 305
		// by 305 pixels.
		height = screenWidth / 3;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a freshly inflated row looks up its children. A recycled row gets the same holder
		// back from its tag, so each field below is set once per row view.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_newsdetai, null);
			viewHolder.newsdetailtitle = (TextView) convertView
					.findViewById(R.id.newsdetailtitle);
			viewHolder.newsdetailabstract = (TextView) convertView
					.findViewById(R.id.newsdetailabstract);
			viewHolder.newsdetailupdatetime = (TextView) convertView
					.findViewById(R.id.newsdetailupdatetime);
			viewHolder.newsdetailspicture = (ImageView) convertView
					.findViewById(R.id.newsdetailspicture);

			viewHolder.newsdetailspicture_s = (ImageView) convertView
					.findViewById(R.id.newsdetailspicture_s);

			viewHolder.newsdetailupdatetime_t = (TextView) convertView
					.findViewById(R.id.newsdetailupdatetime_t);
			viewHolder.newsdetailtitle_t = (TextView) convertView
					.findViewById(R.id.newsdetailtitle_t);
			
			viewHolder.newsdetailupdatetime_f = (TextView) convertView
					.findViewById(R.id.newsdetailupdatetime_f);
			viewHolder.newsdetailtitle_f = (TextView) convertView
					.findViewById(R.id.newsdetailtitle_f);
			
			viewHolder.newsdetailupdatetime_s = (TextView) convertView
					.findViewById(R.id.newsdetailupdatetime_s);
			viewHolder.newsdetailtitle_s = (TextView) convertView
					.findViewById(R.id.newsdetailtitle_s);
			viewHolder.newsdetailabstract_s = (TextView) convertView
					.findViewById(R.id.newsdetailabstract_s);
			viewHolder.dj_cs = (TextView) convertView.findViewById(R.id.dj_cs);
			
			viewHolder.line = convertView.findViewById(R.id.line);
			
			viewHolder.pic_1=(ImageView) convertView.findViewById(R.id.pic_1);
			viewHolder.pic_2=(ImageView) convertView.findViewById(R.id.pic_2);
			viewHolder.pic_3=(ImageView) convertView.findViewById(R.id.pic_3);
			// Sizing happens only at inflation, so the thumbnails keep that size across recycling.
			setSH(viewHolder.pic_1);
			setSH(viewHolder.pic_2);
			setSH(viewHolder.pic_3);
			
			viewHolder.type_3 = (LinearLayout) convertView
					.findViewById(R.id.type_3);
			viewHolder.type_4 = (LinearLayout) convertView
					.findViewById(R.id.type_4);
			viewHolder.type_5 = (LinearLayout) convertView
					.findViewById(R.id.type_5);
			viewHolder.type_6 = (LinearLayout) convertView
					.findViewById(R.id.type_6);
		

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			Newsdetail dynamic = getItem(position);
			// Reset on every bind because the effect 5 branch hides the divider, and a recycled
			// row would otherwise keep it hidden.
			viewHolder.line.setVisibility(View.VISIBLE);
		// effect 1 shows type_4 with the publish time and the title parsed as HTML. A null title
		// clears the text view.
		if (effect == 1 &&dynamic!=null) {
				viewHolder.type_3.setVisibility(View.GONE);
				viewHolder.type_4.setVisibility(View.VISIBLE);
				viewHolder.type_5.setVisibility(View.GONE);
				viewHolder.type_6.setVisibility(View.GONE);
				viewHolder.newsdetailupdatetime_t.setText(dynamic
						.getPubtime());
	
			if(dynamic.getNewsdetailtitle()!=null){
				viewHolder.newsdetailtitle_t.setText(Html.fromHtml(dynamic.getNewsdetailtitle()));
			}else{
				viewHolder.newsdetailtitle_t.setText("");
			}

		} else if(effect == 5&&dynamic!=null){
			viewHolder.line.setVisibility(View.GONE);
			viewHolder.type_3.setVisibility(View.GONE);
			viewHolder.type_4.setVisibility(View.GONE);
			viewHolder.type_5.setVisibility(View.GONE);
			viewHolder.type_6.setVisibility(View.VISIBLE);
		// alternate row background colours
		if(position%2==0){
			// Even positions (0, 2, ...) get white and odd ones light grey. Both colours are set
			// explicitly because a recycled row can move to a position of the other parity.
			viewHolder.type_6.setBackgroundColor(Color.parseColor("#ffffff"));
		} else{
			viewHolder.type_6.setBackgroundColor(Color.parseColor("#f2f2f2"));
		}
			if (dynamic != null) {
				viewHolder.newsdetailupdatetime_s.setText(RelativeDateFormat.format(dynamic
						.getPubtime()));
				viewHolder.newsdetailtitle_s.setText(dynamic.getNewsdetailtitle());
				viewHolder.newsdetailabstract_s.setText(dynamic.getNewsdetailabstract());
				// The picture path from the item is appended to a fixed URL prefix and loaded with
				// the z1 placeholders.
				ImageLoader.getInstance().displayImage(
						"http://www.newsfeed.example/" + dynamic.getNewsdetailspicture(),
						viewHolder.newsdetailspicture_s, options);
				int apCount=dynamic.getDjApcnt();
				int iosCount=dynamic.getDjIoscnt();
				int wxCount=dynamic.getDjWxcnt();
				int wzCount=dynamic.getDjWzcnt();
				// The four counters are added into one figure. For example, 3 + 1 + 0 + 2 is shown
				// as " 6", with a leading space.
				int dj=apCount+iosCount+wxCount+wzCount;
				viewHolder.dj_cs.setText(" "+dj);
			}
		} else if(effect == 2 &&dynamic!=null){
			// Within effect 2, classify 1 selects the picture grid in type_5. Every other classify
			// value uses the text section type_3, with the title and abstract parsed as HTML.
			if(dynamic.getNewsdetailclassify()==1){
				viewHolder.newsdetailupdatetime_f.setText(dynamic
						.getPubtime());
					if(dynamic.getNewsdetailtitle()!=null){
						viewHolder.newsdetailtitle_f.setText(Html.fromHtml(dynamic.getNewsdetailtitle()));
					}else{
						viewHolder.newsdetailtitle_f.setText("");
					}
					viewHolder.type_3.setVisibility(View.GONE);
					viewHolder.type_4.setVisibility(View.GONE);
					viewHolder.type_5.setVisibility(View.VISIBLE);
					viewHolder.type_6.setVisibility(View.GONE);
					// only the first three pictures are shown
					ImageLoader.getInstance().displayImage(null, viewHolder.pic_1, options1);
					ImageLoader.getInstance().displayImage(null, viewHolder.pic_2, options1);
					ImageLoader.getInstance().displayImage(null, viewHolder.pic_3, options1);
					// List entries 0, 1 and 2 go to pic_1, pic_2 and pic_3 in order. A fourth
					// entry reaches the else branch and returns at once, so entries past index 2
					// are never read.
					for(int i=0;i<dynamic.getPicList().size();i++){
						if(i==0){
							ImageLoader.getInstance().displayImage(
									"http://www.newsfeed.example/" + dynamic.getPicList().get(i).getNewsdetailpicsrc(),
									viewHolder.pic_1, options1);
						} else if(i==1){
							ImageLoader.getInstance().displayImage(
									"http://www.newsfeed.example/" + dynamic.getPicList().get(i).getNewsdetailpicsrc(),
									viewHolder.pic_2, options1);
						} else if(i==2){
							ImageLoader.getInstance().displayImage(
									"http://www.newsfeed.example/" + dynamic.getPicList().get(i).getNewsdetailpicsrc(),
									viewHolder.pic_3, options1);
						} else {
							return convertView;
						}
					}
		
					
			} else {
				viewHolder.type_3.setVisibility(View.VISIBLE);
				viewHolder.type_4.setVisibility(View.GONE);
				viewHolder.type_5.setVisibility(View.GONE);
				viewHolder.type_6.setVisibility(View.GONE);
				viewHolder.newsdetailupdatetime.setText(dynamic
						.getPubtime());
					if(dynamic.getNewsdetailtitle()!=null){
						viewHolder.newsdetailtitle.setText(Html.fromHtml(dynamic.getNewsdetailtitle()));
					}else{
						viewHolder.newsdetailtitle.setText("");
					}
					// A null abstract becomes empty text; otherwise it is parsed as HTML, like the
					// title.
					viewHolder.newsdetailabstract.setText(dynamic.getNewsdetailabstract() == null ? "" : Html.fromHtml(dynamic.getNewsdetailabstract()));
			}
		} else {
			// Reached for effect values other than 1, 5 and 2, and also when the item is null.
			// Title and abstract are set as plain text without HTML parsing, and a null item only
			// changes visibility.
			viewHolder.type_3.setVisibility(View.VISIBLE);
			viewHolder.type_4.setVisibility(View.GONE);
			viewHolder.type_6.setVisibility(View.GONE);
			viewHolder.type_5.setVisibility(View.GONE);
			if(dynamic!=null){
				viewHolder.newsdetailupdatetime.setText(dynamic.getPubtime());
				viewHolder.newsdetailtitle.setText(dynamic.getNewsdetailtitle());
				viewHolder.newsdetailabstract.setText(dynamic.getNewsdetailabstract());

			}

		}
		} catch (Exception e) {
		}
		// Any exception thrown while binding is caught above, so the row is returned with whatever
		// had been set before the exception.
		return convertView;
	}

	
	 
	 /**
	  * Gives an image view square LinearLayout parameters of height - 55 pixels per side.
	  */
	 public void setSH(ImageView ll_x){
		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				 height-55, height-55);
		 ll_x.setLayoutParams(params);
		 
		 }
	/**
	 * Holds the child views found at inflation. Every section's views are looked up, so within
	 * effect 2 a recycled row can be bound to either the grid or the text section.
	 */
	class ViewHolder {
		
		TextView newsdetailtitle;
		TextView newsdetailabstract;
		TextView newsdetailupdatetime;
		ImageView newsdetailspicture;
		ImageView newsdetailspicture_s;
		TextView newsdetailupdatetime_t;
		TextView newsdetailtitle_t;
		
		TextView newsdetailupdatetime_f;
		TextView newsdetailtitle_f;
		
		TextView newsdetailupdatetime_s;
		TextView newsdetailtitle_s;
		TextView newsdetailabstract_s;
		TextView dj_cs;
		
		ImageView pic_1,pic_2,pic_3;
		
		LinearLayout type_3;
		LinearLayout type_4;
		LinearLayout type_5;
		LinearLayout type_6;
		
		View line;

	}
}
