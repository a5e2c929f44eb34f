/*
 * Fills item_find_yy rows with Hospital entries: name, level, type, address, phone, a one-decimal
 * distance, service labels whose backgrounds mark each service on or off, and a logo loaded
 * through the shared Universal Image Loader. Both constructors compute a logo width from a quarter
 * of the screen width, and each newly inflated row sizes its logo view from it. Two string
 * switches control the isopen row: isopen, set by the second constructor, and is, set through
 * setIs. The check on is comes last in getView.
 */
package com.renroto.yonhu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Hospital;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class HospitalAdapter extends ArrayAdapter<Hospital> {
    class ViewHolder
    {
        TextView item_name_yy;
        TextView text_msg_yy;
        TextView text_msg2_yy;
        ImageView item_imageview_yy;
        TextView distance;
        TextView alive;
        TextView t_gh;
        TextView t_jf;
        TextView t_jc;
        TextView t_zx;
        TextView phone;
        LinearLayout isopen;
        
        /**
         * 预约、满诊、分时、分号
         */
        TextView yy_mz;
        
        /**
         * 医院类型名
         */
        TextView hospitalTypeName;
        
        TextView waitstat;
    }

    private LayoutInflater mLayoutInflater;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    /**
     * Defaults to "0"; only the three-argument constructor changes it, and only the value "7"
     * shows the isopen row in that earlier check in getView.
     */
    private String isopen="0";
    /**
     * Logo width in pixels: a quarter of the screen width minus 37. Example: a 1080-pixel-wide
     * screen gives 270 - 37 = 233.
     */
    private int with=0;
    private String is="";
    private String ks="";
    
    private Context Mcontext;

    /**
     * The context must be an Activity, because getWidth casts it to one and would throw
     * ClassCastException otherwise. Unlike the other adapters' options, these cache logos in
     * memory as well as on disk.
     */
    public HospitalAdapter(Context context, List<Hospital> objects) {
        super(context, 0, objects);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Mcontext=context;
        options = new DisplayImageOptions.Builder()
        .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
        .showImageForEmptyUri(R.drawable.yy_tht).showImageOnFail(R.drawable.yy_tht).showStubImage(R.drawable.yy_tht)
        .build();
        with=(getWidth(Mcontext)-37);
    }
    public HospitalAdapter(Context context, List<Hospital> objects,String isopen) {
        super(context, 0, objects);
        Mcontext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new DisplayImageOptions.Builder()
        .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
        .showImageForEmptyUri(R.drawable.yy_tht).showImageOnFail(R.drawable.yy_tht).showStubImage(R.drawable.yy_tht)
        .build();
        this.isopen=isopen;
        with=(getWidth(Mcontext)-37);
       
    }
    
    
    public String getKs() {
        return ks;
    }

    public void setKs(String ks) {
        this.ks = ks;
    }

    /**
     * Takes the default display's full width in pixels and divides with integer math, so a
     * 1081-pixel width also gives 270.
     */
    public int getWidth(Context context) {
        WindowManager wm = (WindowManager) ((Activity) context).getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        return width/4;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_find_yy, null);

            viewHolder.item_name_yy=(TextView) convertView.findViewById(R.id.item_name_yy);
            viewHolder.text_msg_yy=(TextView) convertView.findViewById(R.id.text_msg_yy);
            viewHolder.text_msg2_yy=(TextView) convertView.findViewById(R.id.text_msg2_yy);
            viewHolder.item_imageview_yy=(ImageView) convertView.findViewById(R.id.item_imageview_yy);
            viewHolder.distance=(TextView) convertView.findViewById(R.id.distance);
            viewHolder.alive=(TextView) convertView.findViewById(R.id.alive);
            viewHolder.phone=(TextView) convertView.findViewById(R.id.phone);
            viewHolder.t_gh=(TextView) convertView.findViewById(R.id.t_gh);
            viewHolder.t_jf=(TextView) convertView.findViewById(R.id.t_jf);
            viewHolder.t_jc=(TextView) convertView.findViewById(R.id.t_jc);
            viewHolder.t_zx=(TextView) convertView.findViewById(R.id.t_zx);
            viewHolder.yy_mz=(TextView) convertView.findViewById(R.id.yy_mz);
            viewHolder.waitstat=(TextView) convertView.findViewById(R.id.waitstat);
            viewHolder.isopen=(LinearLayout) convertView.findViewById(R.id.isopen);
            viewHolder.hospitalTypeName=(TextView) convertView.findViewById(R.id.hospitalTypeName);
            // Sized once per inflated row: width with and height two thirds of it in integer math,
            // e.g. 233 and 466 / 3 = 155; recycled rows keep this size.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(with,with*2/3);
            viewHolder.item_imageview_yy.setLayoutParams(params);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Hospital ddbean=getItem(position);
        if(ddbean!=null){
	          viewHolder.item_name_yy.setText(ddbean.getName());
	          // A missing level bean, type bean or type name shows fixed placeholder text instead,
	          // so a recycled row never keeps the previous hospital's values.
	          if(ddbean.getHospitalLevelBean()!=null){
	         	 viewHolder.text_msg_yy.setText(ddbean.getHospitalLevelBean().getHospitalLevelName());
	          }else{
	        	  viewHolder.text_msg_yy.setText("未知级别");
	          }
	          if(ddbean.getHospitalTypeBean()!=null&&ddbean.getHospitalTypeBean().getHospitalTypeName()!=null){
	        	  viewHolder.hospitalTypeName.setText(ddbean.getHospitalTypeBean().getHospitalTypeName());
	          }else{
	        	  viewHolder.hospitalTypeName.setText("未知类型 ");
	          }
	          // Adding "" turns null into "null", so both null and the literal text "null" show a
	          // single space; the phone below follows the same rule.
	          if("null".equals(ddbean.getAddress()+"")){
	        	  viewHolder.text_msg2_yy.setText(" ");
	          }else{
	        	  viewHolder.text_msg2_yy.setText(""+ddbean.getAddress());
	          }
	          if("null".equals(ddbean.getPhone()+"")){
	        	  viewHolder.phone.setText(" ");
	          }else{
	        	  viewHolder.phone.setText(" "+ddbean.getPhone());
	          }
	          
	          if("7".equals(isopen)){
	        	  viewHolder.isopen.setVisibility(View.VISIBLE);
	          }else{
	        	  viewHolder.isopen.setVisibility(View.GONE);
	          }
	          // Formats with one decimal, e.g. "3.456" gives 3.5km. A null distance or non-numeric
	          // text throws inside parseDouble, and the catch shows 0.0km.
	          try {
	        	  DecimalFormat df=new DecimalFormat("0.0"); 
	        	  String db=df.format(Double.parseDouble(ddbean.getDistance()));
		          viewHolder.distance.setText(db+"km");
	          } catch (Exception e) {
	        	  e.printStackTrace();
	        	  viewHolder.distance.setText("0.0km");
				
			}
	         
	          
	          // Each flag sets its label's background to gh_w only when it equals 1 (the string
	          // "1" for hasRegConfirm and waitstat), and to gh_wx otherwise, including null.
	          if(ddbean.getPayonlinestat()!=null&&ddbean.getPayonlinestat()==1){
	         	 viewHolder.t_jf.setBackgroundResource(R.drawable.gh_w);
	          }else{
	         	 viewHolder.t_jf.setBackgroundResource(R.drawable.gh_wx);
	          }
	          if(ddbean.getReportstat()!=null&&ddbean.getReportstat()==1){
	         	 viewHolder.t_jc.setBackgroundResource(R.drawable.gh_w);
	          }else{
	         	 viewHolder.t_jc.setBackgroundResource(R.drawable.gh_wx);
	          }
	          if(ddbean.getIsinterrogation()!=null&&ddbean.getIsinterrogation()==1){
	         	 viewHolder.t_zx.setBackgroundResource(R.drawable.gh_w);
	          }else{
	         	 viewHolder.t_zx.setBackgroundResource(R.drawable.gh_wx);
	          }
	          if(ddbean.getHasRegConfirm()!=null&&"1".equals(ddbean.getHasRegConfirm())){
	         	 viewHolder.t_gh.setBackgroundResource(R.drawable.gh_w);
	          }else{
	         	 viewHolder.t_gh.setBackgroundResource(R.drawable.gh_wx);
	          }
	          
	          //候诊
	          if(ddbean.getWaitstat()!=null&&"1".equals(ddbean.getWaitstat())){
	        	  viewHolder.waitstat.setBackgroundResource(R.drawable.gh_w);
	          }else{
	        	  viewHolder.waitstat.setBackgroundResource(R.drawable.gh_wx);
	          }
	          //满诊、分时、预约、分号
	          if(ddbean.getPayonlinestat()!=null&&ddbean.getPayonlinestat()==1){
	         	viewHolder.yy_mz.setBackgroundResource(R.drawable.gh_w);
	          }else{
	         	viewHolder.yy_mz.setBackgroundResource(R.drawable.gh_wx);
	          }
	          
	         
	     
        }
          // Logos use options, so a missing or failed logo shows yy_tht inside the image view
          // sized at inflation.
          ImageLoader.getInstance().displayImage("http://www.clinic-portal.example/" + ddbean.getHospitallogurl(),viewHolder.item_imageview_yy,options);
          
          // Runs for every row after the block above, so it decides the row's final isopen
          // visibility: visible only when is equals "2", otherwise INVISIBLE, which keeps the
          // row's space.
          if(!"2".equals(is)){
        	  viewHolder.isopen.setVisibility(View.INVISIBLE);
          }else{
        	  viewHolder.isopen.setVisibility(View.VISIBLE);
          }
        return convertView;
    }
    public String getIs() {
		return is;
	}

	/**
	 * Takes effect on rows bound after the call; rows already on screen change only when the list
	 * binds them again, e.g. after notifyDataSetChanged.
	 */
	public void setIs(String is) {
		this.is = is;
	}
}
