/*
 * Binds a mixed search-result list to rows of one shared layout, hd_item_find, where each Hdbean
 * row shows one of three sections (doctor, hospital or drug) chosen by its getType() value, while
 * the other sections are hidden. getView reuses recycled rows through a ViewHolder, sets a section
 * heading by comparing the row position with the item's getLen() and getLenh() values, and then
 * fills the chosen section. Pictures are fetched through the shared Universal Image Loader
 * singleton, with a separate DisplayImageOptions per section so each section has its own
 * placeholder drawable.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Doctor;
import com.renroto.yonhu.bean.Druglibrary;
import com.renroto.yonhu.bean.Hdbean;
import com.renroto.yonhu.bean.Hospital;
import com.renroto.yonhu.view.XCRoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HDoctorAdapter extends ArrayAdapter<Hdbean> {

    /**
     * Holds the views of one inflated hd_item_find row so a recycled row is not searched again
     * with findViewById; it carries the views of all three sections because every row contains all
     * of them and only their visibility changes.
     */
    class ViewHolder
    {
        TextView item_name;
        TextView job;
        TextView name;
        TextView specialty;
        TextView department;
        XCRoundImageView item_imageview;
        TextView attentionNum;
        
        TextView keshi;
        
        TextView gh_i;
        TextView phone;
        TextView pic;
        TextView video;
        TextView zx;
        ImageView zx_i;
        //医院
        TextView item_name_yy;
        TextView text_msg_yy;
        TextView text_msg2_yy;
        ImageView item_imageview_yy;
        TextView distance;
        TextView alive;
        TextView phone_i;
        TextView t_gh;
        TextView t_jf;
        TextView t_jc;
        TextView t_zx;
        
        TextView xg;
        
        /**
         * 药品
         */
        TextView drugname;
        
        TextView quasifamous;
        
        TextView drugstandard;
        
        TextView drugfeatures;
        
        View vid;
        
        /**
         * l1 wraps the section heading (the xg text, next to the vid view); l2, l3 and l4 wrap the
         * doctor, hospital and drug sections, and getView makes at most one of l2 to l4 visible
         * per row.
         */
        LinearLayout l1,l2,l3,l4;
        
        ImageView drugurl;
    }

    private LayoutInflater mLayoutInflater;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    private Context mcontext;
    /**
     * 药品图片
     */
    DisplayImageOptions options2;
    /**
     * 医院图片
     */
    DisplayImageOptions options1;
    public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();

    public HDoctorAdapter(Context context, List<Hdbean> objects) {
        super(context, 0, objects);
        mcontext=context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // All three option sets keep images on disk only, not in memory, and decode as RGB_565.
        // Each uses one drawable for a missing URI, a failed load and the loading stub, and they
        // differ only in that drawable: options for doctor photos, options1 for hospital logos,
        // options2 for drug pictures.
        options = new DisplayImageOptions.Builder()
        .cacheInMemory(false).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
        .showImageForEmptyUri(R.drawable.yy_tx).showImageOnFail(R.drawable.yy_tx).showStubImage(R.drawable.yy_tx)
        .build();
        options1 = new DisplayImageOptions.Builder()
        .cacheInMemory(false).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
        .showImageForEmptyUri(R.drawable.yy_tht).showImageOnFail(R.drawable.yy_tht).showStubImage(R.drawable.yy_tht)
        .build();
        options2 = new DisplayImageOptions.Builder()
        .cacheInMemory(false).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
        .showImageForEmptyUri(R.drawable.yp_tp).showImageOnFail(R.drawable.yp_tp).showStubImage(R.drawable.yp_tp)
        .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // First use of a row: inflate it with a null parent and look up every view once, storing
        // the holder in the tag; later calls for a recycled row get the holder back from that tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.hd_item_find, null);
            
            viewHolder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            viewHolder.job = (TextView) convertView.findViewById(R.id.job);
            viewHolder.specialty = (TextView) convertView.findViewById(R.id.specialty);
            
            viewHolder.name =(TextView) convertView.findViewById(R.id.name);
            viewHolder.department =(TextView) convertView.findViewById(R.id.department);
            viewHolder.item_imageview =(XCRoundImageView) convertView.findViewById(R.id.item_imageview);
            viewHolder.attentionNum = (TextView)convertView.findViewById(R.id.attentionNum );
            
            viewHolder.keshi = (TextView)convertView.findViewById(R.id.keshi);
            
            viewHolder.gh_i=(TextView) convertView.findViewById(R.id.gh_i);
            viewHolder.phone=(TextView) convertView.findViewById(R.id.phone);
            viewHolder.pic=(TextView) convertView.findViewById(R.id.pic);
            viewHolder.video=(TextView) convertView.findViewById(R.id.video);
            viewHolder.zx=(TextView) convertView.findViewById(R.id.zx);
            
            viewHolder.item_name_yy=(TextView) convertView.findViewById(R.id.item_name_yy);
            viewHolder.text_msg_yy=(TextView) convertView.findViewById(R.id.text_msg_yy);
            viewHolder.text_msg2_yy=(TextView) convertView.findViewById(R.id.text_msg2_yy);
            viewHolder.item_imageview_yy=(ImageView) convertView.findViewById(R.id.item_imageview_yy);
            viewHolder.distance=(TextView) convertView.findViewById(R.id.distance);
            viewHolder.alive=(TextView) convertView.findViewById(R.id.alive);
            viewHolder.phone_i=(TextView) convertView.findViewById(R.id.phone_i);
            viewHolder.t_gh=(TextView) convertView.findViewById(R.id.t_gh);
            viewHolder.t_jf=(TextView) convertView.findViewById(R.id.t_jf);
            viewHolder.t_jc=(TextView) convertView.findViewById(R.id.t_jc);
            viewHolder.t_zx=(TextView) convertView.findViewById(R.id.t_zx);
            
            viewHolder.xg=(TextView) convertView.findViewById(R.id.xg);
            
            /**
             * 药品
             */
            viewHolder.drugname=(TextView) convertView.findViewById(R.id.drugname);
            
            viewHolder.quasifamous=(TextView) convertView.findViewById(R.id.quasifamous);
            
            viewHolder.drugstandard=(TextView) convertView.findViewById(R.id.drugstandard);
            
            viewHolder.drugfeatures=(TextView) convertView.findViewById(R.id.drugfeatures);
            
            viewHolder.drugurl=(ImageView) convertView.findViewById(R.id.drugurl);
            
            viewHolder.vid=convertView.findViewById(R.id.vid);
            
            viewHolder.l1=(LinearLayout) convertView.findViewById(R.id.l1);
            viewHolder.l2=(LinearLayout) convertView.findViewById(R.id.l2);
            viewHolder.l3=(LinearLayout) convertView.findViewById(R.id.l3);
            viewHolder.l4=(LinearLayout) convertView.findViewById(R.id.l4);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Hdbean hdbean=getItem(position);
        // Rows are recycled, so vid is reset to hidden first; only the hospital and drug headings
        // turn it on again.
        viewHolder.vid.setVisibility(View.GONE);
        
        // The checks run in this order, so position 0 always gets the doctor heading even when
        // getLen() or getLenh() is also 0. Example: if the items report getLen() 3 and getLenh()
        // 5, rows 0, 3 and 5 show the doctor, hospital and drug headings, and every other row
        // hides l1. Both values are read from the item at this position.
        if(position==0){
        	viewHolder.l1.setVisibility(View.VISIBLE);
        	viewHolder.xg.setText("相关医生");
        }else if(position==hdbean.getLen()){
        	viewHolder.l1.setVisibility(View.VISIBLE);
        	viewHolder.xg.setText("相关医院");
        	viewHolder.vid.setVisibility(View.VISIBLE);
        }else if(position==hdbean.getLenh()){
        	viewHolder.l1.setVisibility(View.VISIBLE);
        	viewHolder.xg.setText("相关药品");
        	viewHolder.vid.setVisibility(View.VISIBLE);
        }else{
        	viewHolder.l1.setVisibility(View.GONE);
        }
        // Type 0 binds getDoctor() into the doctor section; types 1 and 2 below bind
        // getHospitalList() and getDruglibrary(), and any other type hides all three sections.
        if(hdbean.getType()==0){
        	viewHolder.l2.setVisibility(View.VISIBLE);
        	viewHolder.l3.setVisibility(View.GONE);
        	viewHolder.l4.setVisibility(View.GONE);
	    	// Any exception stops binding at that point and hides the doctor section, so no data
	    	// from a recycled row is shown.
	    	try{
	    		Doctor ddbean=hdbean.getDoctor();
	    		 viewHolder.item_name.setText(ddbean.getName());//姓名
	    	        viewHolder.job.setText(ddbean.getJob());//职称
	    	        // Concatenating with "" turns a null specialty into the text "null", so this
	    	        // catches both null and a literal "null" string; it writes "" back into the
	    	        // Doctor object itself, so the item is changed and not only the label.
	    	        if("null".equals(ddbean.getSpecialty()+"")){
	    	        	ddbean.setSpecialty("");
	    	        }
	    	        viewHolder.specialty.setText("擅长:"+ddbean.getSpecialty());//专业
	    	        //所在医院
	    	        if(ddbean.getDepartment()!=null&&ddbean.getDepartment().getHospital()!=null){
	    	        	// The hospital label and name need both a department and its hospital;
	    	        	// with either missing they fall back to the bare prefix and an empty name,
	    	        	// so a recycled row keeps no earlier hospital.
	    	        	viewHolder.department.setText("所在医院:"+ddbean.getDepartment().getHospital().getName());
	    	        	viewHolder.name.setText(ddbean.getDepartment().getHospital().getName());
	    	        }else{
	    			     viewHolder.department.setText("所在医院:");
	    			     viewHolder.name.setText("");
	    			 }
	    	        //科室
	    			if( ddbean.getDepartment()!=null){
	    				// The department name needs only the department, so a department without a
	    				// hospital still shows its name here.
	    				viewHolder.keshi.setText("科室:"+ddbean.getDepartment().getName());
	    			}else{
	    				viewHolder.keshi.setText("科室:");
	    			}
	    			viewHolder.job.setText(ddbean.getJob());
	    			viewHolder.attentionNum.setText(ddbean.getAttentionnum()+"人 已关注");
	    	        // Mark "1" picks the gh_w background and anything else, including null, picks
	    	        // gh_wx; the four consult flags below use the same two drawables, gh_w only
	    	        // when the flag equals exactly 1.
	    	        if("1".equals(ddbean.getMark())){
	    	        	viewHolder.gh_i.setBackgroundResource(R.drawable.gh_w);
	    	        }else{
	    	        	viewHolder.gh_i.setBackgroundResource(R.drawable.gh_wx);
	    	        }
	    	        if(ddbean.getChartartconsult()!=1){
	    	        	viewHolder.pic.setBackgroundResource(R.drawable.gh_wx);
	    	        }else{
	    	        	viewHolder.pic.setBackgroundResource(R.drawable.gh_w);
	    	        }
	    	        if(ddbean.getTelconsult()!=1){
	    	        	viewHolder.phone.setBackgroundResource(R.drawable.gh_wx);
	    	        }else{
	    	        	viewHolder.phone.setBackgroundResource(R.drawable.gh_w);
	    	        }
	    	        if(ddbean.getVideoconsult()!=1){
	    	        	viewHolder.video.setBackgroundResource(R.drawable.gh_wx);
	    	        }else{
	    	        	viewHolder.video.setBackgroundResource(R.drawable.gh_w);
	    	        }
	    	        if(ddbean.getFreeconsult()!=1){
	    	        	viewHolder.zx.setBackgroundResource(R.drawable.gh_wx);
	    	        }else{
	    	        	viewHolder.zx.setBackgroundResource(R.drawable.gh_w);
	    	        }
	    	        // The photo path is appended to the fixed site prefix; loading is
	    	        // asynchronous, so the row is returned before the picture arrives and options
	    	        // supplies the placeholder meanwhile.
	    	        asyncloadImage(viewHolder.item_imageview, "http://www.clinic-portal.example/"+ddbean.getPhotourl());
	    	}catch(Exception e){
	    		viewHolder.l2.setVisibility(View.GONE);
	    		
	    	}
    	}else if(hdbean.getType()==1){
    		// Shows only the hospital section; when getHospitalList() returns null, none of its
    		// fields are set.
    		viewHolder.l3.setVisibility(View.VISIBLE);
        	viewHolder.l2.setVisibility(View.GONE);
        	viewHolder.l4.setVisibility(View.GONE);
    		Hospital ddbean=hdbean.getHospitalList();
    		if(ddbean!=null){
	          viewHolder.item_name_yy.setText(ddbean.getName());
	          
	          // The level string is written first and replaced by the level bean's name when that
	          // bean exists.
	          viewHolder.text_msg_yy.setText(ddbean.getLevel());
	          if(ddbean.getHospitalLevelBean()!=null){
	         	 viewHolder.text_msg_yy.setText(ddbean.getHospitalLevelBean().getHospitalLevelName());
	          }
	          viewHolder.text_msg2_yy.setText(" "+ddbean.getAddress());
	          
	          viewHolder.phone_i.setText(" "+ddbean.getPhone());
	          
	          viewHolder.distance.setText(ddbean.getDistance()+"km");
	         
	          
	          // Each service flag is a nullable value checked for null before comparing with 1. On
	          // no match the label becomes INVISIBLE, which keeps its space so the row layout does
	          // not shift. getHasRegConfirm() is compared as the string "1".
	          if(ddbean.getPayonlinestat()!=null&&ddbean.getPayonlinestat()==1){
	         	 viewHolder.t_jf.setVisibility(View.VISIBLE);
	          }else{
	         	 viewHolder.t_jf.setVisibility(View.INVISIBLE);
	          }
	          if(ddbean.getReportstat()!=null&&ddbean.getReportstat()==1){
	         	 viewHolder.t_jc.setVisibility(View.VISIBLE);
	          }else{
	         	 viewHolder.t_jc.setVisibility(View.INVISIBLE);
	          }
	          if(ddbean.getIsinterrogation()!=null&&ddbean.getIsinterrogation()==1){
	         	 viewHolder.t_zx.setVisibility(View.VISIBLE);
	          }else{
	         	 viewHolder.t_zx.setVisibility(View.INVISIBLE);
	          }
	          if(ddbean.getHasRegConfirm()!=null&&"1".equals(ddbean.getHasRegConfirm())){
	         	 viewHolder.t_gh.setVisibility(View.VISIBLE);
	          }else{
	         	 viewHolder.t_gh.setVisibility(View.INVISIBLE);
	          }
	          // Hospital logos use options1, so a missing or failed logo shows yy_tht.
	          ImageLoader.getInstance().displayImage("http://www.clinic-portal.example/" + ddbean.getHospitallogurl(),viewHolder.item_imageview_yy,options1);
    		}
    		
        }else if(hdbean.getType()==2){
        	viewHolder.l3.setVisibility(View.GONE);
        	viewHolder.l2.setVisibility(View.GONE);
        	viewHolder.l4.setVisibility(View.VISIBLE);
        	  Druglibrary ddbean=hdbean.getDruglibrary();
        	  // A null drug item throws at the first getter; the catch then hides the drug section
        	  // instead of letting the exception leave getView.
        	  try{
	        	  viewHolder.drugname.setText(ddbean.getDrugname());
	        	  
	        	  viewHolder.quasifamous.setText(ddbean.getQuasifamous());
	        	  
	        	  viewHolder.drugstandard.setText(ddbean.getDrugstandard());
	        	  
	        	  viewHolder.drugfeatures.setText(ddbean.getDrugfeatures());
	        	  ImageLoader.getInstance().displayImage("http://www.clinic-portal.example/" + ddbean.getDrugurl(), viewHolder.drugurl, options2);
        	  }catch(Exception e) {
        		  viewHolder.l4.setVisibility(View.GONE);
        		  
        	  }
        }else{
        	// Unknown types show no section; only the heading set above applies to the row.
        	viewHolder.l2.setVisibility(View.GONE);
        	viewHolder.l3.setVisibility(View.GONE);
        	viewHolder.l4.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Doctor photos go through here so they use the doctor placeholder options.
     */
    private void asyncloadImage(final ImageView view, final String url) {
        ImageLoader.getInstance().displayImage(url,view,options);
    }
    /**
     * Both clear methods act on the ImageLoader singleton, so they clear images loaded by every
     * user of it, not just by this adapter.
     */
    public void clearMemoryCache(){
       ImageLoader.getInstance().clearMemoryCache();
    }
    public void clearDiscCache(){
        ImageLoader.getInstance().clearDiscCache();
    }
}
