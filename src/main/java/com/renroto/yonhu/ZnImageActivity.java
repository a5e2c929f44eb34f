/*
 * Shows a tappable body figure: a tap on the image is scaled to a 640 by 873 reference grid,
 * matched against fixed rectangles, and the matching Part from the argument list is sent to
 * ZnJbBranchActivity. The static imageIndex picks one of four drawables. The two selector layouts
 * shift it by 2, and the flip button starts a two-half 3D rotation whose second half shifts it by
 * 1 within the pair. Indexes 0 and 2 are treated as front views, so some regions send different
 * part names when 1 or 3 is shown. The view size used for scaling is captured once, after the
 * first layout pass.
 */
package com.renroto.yonhu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Part;
import com.renroto.yonhu.bean.PartList;
import com.renroto.yonhu.view.Rotate3d;

import java.io.Serializable;
import java.util.HashMap;

public class ZnImageActivity extends Fragment implements View.OnClickListener {
	/**
	 * Static, so it is shared across instances; its value is a selector offset (0 or 2) plus a
	 * side (0 or 1), e.g. 2 followed by a flip gives 3.
	 */
	public static int imageIndex=0;
	/**
	 * Order matters: each even position is one the touch code treats as a front view and is
	 * followed by its other side, matching the ±1 flip and ±2 selector arithmetic.
	 */
	private static final int[] IMAGE = new int[] {R.drawable.dz_m,R.drawable.dz_m_back,R.drawable.dz_w,R.drawable.dz_w_back };
	private LinearLayout select_nv;
	private LinearLayout select_nan;
	private TextView back_btn;
	private ImageView dz_iv;
	/**
	 * Touch-down position in view pixels, kept until ACTION_UP to tell a tap from a drag.
	 */
	private float x = 0;
	private float y = 0;
	/**
	 * Measured view size, set by the layout listener and used as the divisor when scaling touches.
	 */
	private int imageW;
	private int imageH;
	private PartList part=new PartList();
	/**
	 * Part lookup by part name; the touch handler reads it with fixed name keys, and a key with no
	 * entry puts null into the extras.
	 */
	private HashMap<String,Part> hmpart=new HashMap<String,Part>();
	private String hospitalId;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments must carry a serializable PartList under "part"; hospitalId defaults to empty.
		hospitalId=getArguments().getString("hospitalId", "");
		part = (PartList) getArguments().getSerializable("part");
		// Null list entries are skipped; if two parts share a name, the later one wins in the map.
		if(part.getPart()!=null){
			for (int i = 0; i < part.getPart().size(); i++) {
				if(part.getPart().get(i)!=null){
					hmpart.put(part.getPart().get(i).getPartName(), part.getPart().get(i));
				}
			}
		}
		View view = inflater.inflate(R.layout.zhinengdaozhen_image_content, container,false);
		select_nv = (LinearLayout)view.findViewById(R.id.select_nv);
		select_nv.setOnClickListener(this);
		select_nan = (LinearLayout)view.findViewById(R.id.select_nan);
		select_nan.setOnClickListener(this);
		back_btn=(TextView)view.findViewById(R.id.back_btn);//翻转按钮
		back_btn.setOnClickListener(this);
		dz_iv = (ImageView)view.findViewById(R.id.dz_iv);
		dz_iv.setOnTouchListener(new ImageListener());
		// Reset on each view creation so the shown image and the index agree with the default
		// selector, select_nan.
		imageIndex=0;
		dz_iv.setImageResource(IMAGE[imageIndex]);
		ViewTreeObserver vto = dz_iv.getViewTreeObserver();
		// Width and height are zero until layout, so they are read on the first global layout, and
		// the listener removes itself so it runs only once.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				dz_iv.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				imageW =dz_iv.getWidth();
				imageH = dz_iv.getHeight();
			}
		});
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Turns a near-stationary touch into a body-region lookup.
	 */
	class ImageListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Bundle bd=new Bundle();
			int _x,_y;
			// Returning true below also consumes ACTION_DOWN, which is what lets this listener
			// receive the matching ACTION_UP.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x=event.getX();
				y=event.getY();
				break;
			case MotionEvent.ACTION_UP:
				// A tap means the finger moved less than 5 pixels on both axes; larger moves do
				// nothing.
				if((Math.abs(event.getX()-x)<5)&&(Math.abs(event.getY()-y)<5)){
					// Scales to the 640x873 grid the rectangles are written in. Example: with
					// imageW 320 and imageH 436, a touch at (150, 80) gives _x 300 and _y 160,
					// which lands in the first rectangle.
					_x=(int) (x * 640 /imageW); //换算x坐标
					_y=(int) (y * 873 /imageH); //换算y坐标
					Intent intent=new Intent(getActivity(), ZnJbBranchActivity.class);
					intent.putExtra("hospitalId", hospitalId);
					// Branches are tested top to bottom and every bound is exclusive, so a point
					// exactly on an edge, such as _y 200, falls through, and a point outside every
					// rectangle starts nothing.
					if(_x>270&&_x<350&&_y>110&&_y<200){
						Log.i("dotcor","头部");
						bd.putSerializable("hmpart", hmpart.get("头部"));
						intent.putExtras(bd);
						startActivity(intent);
					}else if(_x>270&&_x<350&&_y>200&&_y<230){
						Log.i("dotcor","颈部");
						bd.putSerializable("hmpart",  hmpart.get("颈部"));
						intent.putExtras(bd);
						startActivity(intent);
					}else if(_x>240&&_x<380&&_y>230&&_y<300){
						// This rectangle serves both sides: an even imageIndex sends one part name
						// and an odd one sends another.
						Log.i("dotcor","胸部");
						if(imageIndex==0||imageIndex==2){
							bd.putSerializable("hmpart",  hmpart.get("胸部"));
							intent.putExtras(bd); 
						}else{
							bd.putSerializable("hmpart",  hmpart.get("背部"));
							intent.putExtras(bd);
						}
						startActivity(intent);
					}else if(_x>250&&_x<280&&_y>300&&_y<400||_x>350&&_x<380&&_y>300&&_y<400){
						// This branch must come before the next one because its two side strips
						// lie inside the next rectangle; _x 260 at _y 350 lands here, while _x 300
						// goes on to the next branch.
						Log.i("dotcor","腰部");
						bd.putSerializable("hmpart",  hmpart.get("腰部"));
						intent.putExtras(bd);
						startActivity(intent);
					}else if(_x>250&&_x<380&&_y>300&&_y<400){
						Log.i("dotcor","腹部");
						if(imageIndex!=0&&imageIndex!=2){
							bd.putSerializable("hmpart",  hmpart.get("背部"));
							intent.putExtras(bd); 
						}
					   else{
						   bd.putSerializable("hmpart",  hmpart.get("腹部"));
							intent.putExtras(bd);   
						}
					   startActivity(intent);
					}else if(_x>260&&_x<370&&_y>420&&_y<470){
						// On front views, an "op" extra of "0" or "1" tells the receiver which of
						// the two even indexes was shown.
						Log.i("dotcor","生殖器");
						if(imageIndex!=0&&imageIndex!=2){
							bd.putSerializable("hmpart",  hmpart.get("排泄部"));
							intent.putExtras(bd);
						}else{
							if(imageIndex==0){
								bd.putSerializable("hmpart",  hmpart.get("生殖"));
								intent.putExtra("op", "0");
								intent.putExtras(bd);
							}else{
								bd.putSerializable("hmpart",  hmpart.get("生殖"));
								intent.putExtra("op", "1");
								intent.putExtras(bd);
							}
						}
						startActivity(intent);
					}else if(_x>210&&_x<310&&_y>480&&_y<820||_x>320&&_x<430&&_y>480&&_y<820){
						// Either of two columns matches; an odd index sends a different part name.
						if(imageIndex==0||imageIndex==2){
							bd.putSerializable("hmpart", hmpart.get("下肢"));
							intent.putExtras(bd);
						}else{
							bd.putSerializable("hmpart", hmpart.get("其他"));
							intent.putExtras(bd);
						}
						startActivity(intent);
					}else if(_x>180&&_x<240&&_y>230&&_y<350||_x>380&&_x<450&&_y>230&&_y<350){
						if(imageIndex==0||imageIndex==2){
							bd.putSerializable("hmpart", hmpart.get("上肢"));
							intent.putExtras(bd);
						}else{
							bd.putSerializable("hmpart", hmpart.get("其他"));
							intent.putExtras(bd);
						}
						startActivity(intent);
					}else if(_x>110&&_x<180&&_y>400&&_y<500||_x>455&&_x<530&&_y>400&&_y<500){
						// Unlike the previous region, this one sends the same part whichever side
						// is shown.
						Log.i("dotcor","上肢");
						bd.putSerializable("hmpart",  hmpart.get("上肢"));
						intent.putExtras(bd);
						startActivity(intent);
					}
				}
				break;
			}
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		// The selectedGenderId guard makes a repeated tap do nothing, so the ±2 shift is applied
		// once per change and the index stays within 0..3; e.g. from 1, tapping select_nv gives 3.
		if (R.id.select_nv == v.getId()&&selectedGenderId != R.id.select_nv) {
			selectedGenderId = R.id.select_nv;
			select_nan.setBackgroundColor(Color.parseColor("#00000000"));
			select_nv.setBackgroundResource(R.drawable.baishe);
			imageIndex=imageIndex+2;
			dz_iv.setImageResource(IMAGE[imageIndex]);
		} else if (R.id.select_nan == v.getId()&&selectedGenderId != R.id.select_nan) {
			selectedGenderId = R.id.select_nan;
			select_nan.setBackgroundResource(R.drawable.baishe);
			select_nv.setBackgroundColor(Color.parseColor("#00000000"));
			imageIndex=imageIndex-2;
			dz_iv.setImageResource(IMAGE[imageIndex]);
		} else if (R.id.back_btn == v.getId()) {
			// Only the first half-turn runs here; the image swap happens when it ends.
			applyRotation(0, 0, 90);// 开始在0z轴上距离0.0f翻转为90.0f
		}
	}

	/**
	 * 创建一个在坐标系中旋转的动画
	 */
	private void applyRotation(int position, float start, float end) {
		// 计算中心点
		final float centerX = dz_iv.getWidth() / 2.0f;
		final float centerY = dz_iv.getHeight() / 2.0f;
		final float depthZ = 0.0f;
		// Built from the start and end values and the view centre. setFillAfter keeps the final
		// transformation after the 500 ms run, so the image holds that pose until SwapViews starts
		// the second half.
		final Rotate3d rotation = new Rotate3d(start, end, centerX, centerY,
				depthZ, true);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// The listener carries position through to SwapViews; 0 is passed, so the branch that
		// keeps the view visible runs.
		rotation.setAnimationListener(new DisplayNextView(position));
		dz_iv.startAnimation(rotation);
	}

	/**
	 * Links the end of the first half-turn to the second by posting SwapViews.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {

		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// 这里调用一个post()方法，让其加入到消息队列中，这种方法使执行的
			// runnable run()方法运行在UI线程中，并且保证相同的顺序
			dz_iv.post(new SwapViews(mPosition));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Second half of the flip: switches to the other drawable of the pair and animates from -90 or
	 * 90 back to 0.
	 */
	private final class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			final float centerX = dz_iv.getWidth() / 2.0f;
			final float centerY = dz_iv.getHeight() / 2.0f;
			Rotate3d rotation;
			// A non-negative position keeps the view shown; a negative one hides it.
			if (mPosition > -1) {
				dz_iv.setVisibility(View.VISIBLE);
				dz_iv.requestFocus();
				// 注意：这两个参数和上面的有所不同
				rotation = new Rotate3d(-90, 0, centerX, centerY, 0.0f, false);
			} else {
				dz_iv.setVisibility(View.GONE);
				rotation = new Rotate3d(90, 0, centerX, centerY, 0.0f, false);
			}
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			// An even index moves to its odd partner and an odd index moves back, so flipping from
			// 2 shows 3 and flipping again shows 2.
			if (imageIndex == 0||imageIndex==2) {
				imageIndex=imageIndex+1;
			}else {
				imageIndex=imageIndex-1;
			}
			dz_iv.setImageResource(IMAGE[imageIndex]);
			dz_iv.startAnimation(rotation);
		}
	}
	/**
	 * Starts on select_nan, matching the imageIndex 0 set in onCreateView; onClick updates it on
	 * each actual change.
	 */
	int selectedGenderId=R.id.select_nan;
}
