/*
 * Shows the details of one drug passed as the serializable extra "Druglibrary". findViewById
 * builds the image options and binds every view, and initView then fills them. Optional text
 * fields hide their whole row container when null or empty. Three Integer flags map 1 to yes, 0 to
 * no and null to unknown. The drug image is loaded by appending the drug's path to a fixed base
 * address.
 */
package com.renroto.yonhu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.Druglibrary;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class YpMsgActivity extends BaseActivity implements View.OnClickListener {

	private ImageView btn_back;
	private TextView titletext;
	private TextView drugname;
	private TextView drugstandard;
	private TextView drugunit;
	private TextView drugfactory;
	private TextView quasifamous;
	private TextView state;
	private TextView drugstatus;
	private TextView isbasicdrugs;
	private TextView drugingredient;
	private TextView drugtype;
	private TextView drugfeatures;
	private TextView drugdosage;
	private TextView adversereactions;
	private TextView pharmacy;
	private TextView referenceprice;
	private ImageView drugurl;
	private Druglibrary db;
	private TextView drugprecautions;
	private LinearLayout drugstandard_l;
	private LinearLayout drugfactory_l;
	private LinearLayout drugingredient_l;
	private LinearLayout drugtype_l;
	private LinearLayout drugfeatures_l;
	private LinearLayout drugdosage_l;
	private LinearLayout adversereactions_l;
	private LinearLayout drugprecautions_l;
	
	/**
	 * Image options built in findViewById and used only for the single drug picture.
	 */
	DisplayImageOptions options;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ypmsg);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		// Images are cached on disk only and decoded as RGB_565, two bytes per pixel instead of
		// four for ARGB_8888. IN_SAMPLE_INT scales down by whole-number sample factors. yp_tp is
		// shown while loading, on failure and for an empty address.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageForEmptyUri(R.drawable.yp_tp)
				.showImageOnFail(R.drawable.yp_tp)
				.showStubImage(R.drawable.yp_tp)
				.build();
		// Row containers wrap each optional field's label and value, so hiding one removes the
		// whole row instead of leaving an empty value.
		drugstandard_l = (LinearLayout) findViewById(R.id.drugstandard_l);
		drugfactory_l = (LinearLayout) findViewById(R.id.drugfactory_l);
		drugingredient_l = (LinearLayout) findViewById(R.id.drugingredient_l);
		drugtype_l = (LinearLayout) findViewById(R.id.drugtype_l);
		drugfeatures_l = (LinearLayout) findViewById(R.id.drugfeatures_l);
		drugdosage_l = (LinearLayout) findViewById(R.id.drugdosage_l);
		adversereactions_l = (LinearLayout) findViewById(R.id.adversereactions_l);
		drugprecautions_l = (LinearLayout) findViewById(R.id.drugprecautions_l);
		
		
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		titletext = (TextView) findViewById(R.id.titletext);
		drugname = (TextView) findViewById(R.id.drugname);
		drugstandard = (TextView) findViewById(R.id.drugstandard);
		drugunit = (TextView) findViewById(R.id.drugunit);
		drugfactory = (TextView) findViewById(R.id.drugfactory);
		quasifamous = (TextView) findViewById(R.id.quasifamous);
		state = (TextView) findViewById(R.id.state);
		drugstatus = (TextView) findViewById(R.id.drugstatus);
		isbasicdrugs = (TextView) findViewById(R.id.isbasicdrugs);
		drugingredient = (TextView) findViewById(R.id.drugingredient);
		drugtype = (TextView) findViewById(R.id.drugtype);
		drugfeatures = (TextView) findViewById(R.id.drugfeatures);
		drugdosage = (TextView) findViewById(R.id.drugdosage);
		adversereactions = (TextView) findViewById(R.id.adversereactions);
		drugprecautions = (TextView) findViewById(R.id.drugprecautions);
		pharmacy = (TextView) findViewById(R.id.pharmacy);
		referenceprice = (TextView) findViewById(R.id.referenceprice);
		drugurl = (ImageView) findViewById(R.id.drugurl);
		

	}

	@Override
	protected void initView() {
		titletext.setText("药品详情");
		// Requires the "Druglibrary" extra, since its fields are read right away without a null
		// check.
		db = (Druglibrary) getIntent().getSerializableExtra("Druglibrary");
		drugname.setText(db.getDrugname());
		// Example: a standard of "" or null sets the row to GONE and the value view is never
		// filled; any other text is shown as is.
		if(db.getDrugstandard()==null || "".equals(db.getDrugstandard())){
			drugstandard_l.setVisibility(View.GONE);
		}else{
			drugstandard.setText(db.getDrugstandard());
		}
		
		// Unit, approval number and pharmacy are set directly and never hidden, unlike the
		// optional rows.
		drugunit.setText(db.getDrugunit());
		
		if(db.getDrugfactory()==null || "".equals(db.getDrugfactory())){
			drugfactory_l.setVisibility(View.GONE);
		}else{
			drugfactory.setText(db.getDrugfactory());
		}
		quasifamous.setText(db.getQuasifamous());
		// The flags are boxed Integers, so null is tested first; a value other than 0 or 1, such
		// as 2, matches no branch and leaves the layout's default text.
		if (db.getState()==null) {
			state.setText("未知");
		}else if (db.getState()==1) {
			state.setText("是");
		}else if (db.getState()==0) {
			state.setText("否");
		}
		
		if (db.getDrugstatus()==null) {
			drugstatus.setText("未知");
		}else if (db.getDrugstatus()==1) {
			drugstatus.setText("是");
		}else if (db.getDrugstatus()==0) {
			drugstatus.setText("否");
		}
		if (db.getIsbasicdrugs()==null) {
			isbasicdrugs.setText("未知");
		}else if (db.getIsbasicdrugs()==1) {
			isbasicdrugs.setText("是");
		}else if (db.getIsbasicdrugs()==0) {
			isbasicdrugs.setText("否");
		}
		// The remaining optional rows follow the same rule: null or empty hides the container,
		// otherwise the text is shown.
		if(db.getDrugingredient()==null || "".equals(db.getDrugingredient())){
			drugingredient_l.setVisibility(View.GONE);
		}else{
			drugingredient.setText(db.getDrugingredient());	
		}
		if(db.getDrugtype()==null || "".equals(db.getDrugtype())){
			drugtype_l.setVisibility(View.GONE);
		}else{
			drugtype.setText(db.getDrugtype());
		}
		if(db.getDrugfeatures()==null || "".equals(db.getDrugfeatures())){
			drugfeatures_l.setVisibility(View.GONE);
		}else{
			drugfeatures.setText(db.getDrugfeatures());
		}
		if(db.getDrugdosage()==null || "".equals(db.getDrugdosage())){
			drugdosage_l.setVisibility(View.GONE);
		}else{
			drugdosage.setText(db.getDrugdosage());
		}
		if(db.getAdversereactions()==null || "".equals(db.getAdversereactions())){
			adversereactions_l.setVisibility(View.GONE);
		}else{
			adversereactions.setText(db.getAdversereactions());
		}
		if(db.getDrugprecautions()==null || "".equals(db.getDrugprecautions())){
			drugprecautions_l.setVisibility(View.GONE);
		}else{
			drugprecautions.setText(db.getDrugprecautions());
		}
		pharmacy.setText(db.getPharmacy());
		// A null price leaves the layout's default text; otherwise the number is turned into text
		// by concatenation.
		if(db.getReferenceprice()!=null)
		referenceprice.setText(db.getReferenceprice()+"");
		
		// The drug's path is appended to a fixed base address, and the image uses the options
		// built in findViewById.
		ImageLoader.getInstance().displayImage("http://www.drugimages.example/"+db.getDrugurl(), drugurl,options);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, and it closes the screen.
		switch (v.getId()) {
		case R.id.btn_back:
			YpMsgActivity.this.finish();
			break;

		default:
			break;
		}
	}

}
