package com.renroto.yonhu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renroto.R;
import com.renroto.yonhu.bean.UserInterrogation;
import com.renroto.yonhu.view.XCRoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Conversation list. It holds two fixed entries (types -1 and -2) and doctor consultations. Each
 * row shows a last-message preview, a time, an unread badge and a consultation-type icon.
 */
public class NewsMsgAdapter extends ArrayAdapter<UserInterrogation> {
	private LayoutInflater mLayoutInflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private Context mcontext;
	
	public NewsMsgAdapter(Context context,List<UserInterrogation> items) {// 构造函数
		super(context, 0, items);
		mcontext=context;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Images are cached in memory and on disk, EXIF orientation is applied, and RGB_565 keeps
		// memory at 2 bytes per pixel. wdxx1 is shown while loading, for an empty URI and on
		// failure.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.drawable.wdxx1).
				showImageOnFail(R.drawable.wdxx1).showStubImage(R.drawable.wdxx1).build();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.newsmsg_item, null);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.content=(TextView)convertView.findViewById(R.id.content);
			holder.updatetime=(TextView)convertView.findViewById(R.id.updatetime);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.userNotReadCount=(TextView)convertView.findViewById(R.id.userNotReadCount);
			holder.photourl = (XCRoundImageView)convertView.findViewById(R.id.photourl);
			holder.type = (ImageView)convertView.findViewById(R.id.type);
			
		
			convertView.setTag(holder); 
		} else
			holder = (ViewHolder) convertView.getTag();
		final UserInterrogation ddbean = getItem(position);
		try {
			// The badge is shown only for a non-null, non-zero count. Null and 0 both hide it.
			if(ddbean.getUserNotReadCount()!=null&&ddbean.getUserNotReadCount()!=0){
				holder.userNotReadCount.setText(ddbean.getUserNotReadCount()+"");
				holder.userNotReadCount.setVisibility(View.VISIBLE);
			}else{
				holder.userNotReadCount.setVisibility(View.GONE);
			}
			//-1为健康四川 -2为就诊助手
			if(ddbean.getInterrogationtype()==-1){
			    holder.name.setText("健康四川");
				// An empty URL makes the loader fall back to the empty-URI image, so this entry's
				// avatar is wdxx1.
				asyncloadImage(holder.photourl,  "");
				if(ddbean.getUserInterrogationRecord()!=null){
					holder.updatetime.setText(ddbean.getUserInterrogationRecord().getCreatetime());
					// The preview depends on content type. 1 shows the text (an empty string when
					// null), 2 shows "图片", 3 shows "语音", and anything else is blank.
					if(ddbean.getUserInterrogationRecord().getConttype()==1){
						if(ddbean.getUserInterrogationRecord().getContent()==null){
							holder.content.setText("");
						}else{
							holder.content.setText(ddbean.getUserInterrogationRecord().getContent());
						}
					}else if(ddbean.getUserInterrogationRecord().getConttype()==2){
						holder.content.setText("图片");
					}else if(ddbean.getUserInterrogationRecord().getConttype()==3){
						holder.content.setText("语音");
					}else{
						holder.content.setText("");
					}
				}else{
					holder.content.setText("");
				}
				// The fixed entries never show a type icon. It is hidden explicitly because the
				// view may have been reused from a doctor row.
				holder.type.setVisibility(View.GONE);
			}else if(ddbean.getInterrogationtype()==-2){
				holder.name.setText("就诊助手");
				// The fixed local avatar is set directly, without going through the loader.
				holder.photourl.setImageResource(R.drawable.jiuz_new);
				if(ddbean.getUserInterrogationRecord()!=null){
					holder.updatetime.setText(ddbean.getUserInterrogationRecord().getCreatetime());
					if(ddbean.getUserInterrogationRecord().getConttype()==1){
						holder.content.setText(ddbean.getUserInterrogationRecord().getContent());
					}else if(ddbean.getUserInterrogationRecord().getConttype()==2){
						holder.content.setText("图片");
					}else if(ddbean.getUserInterrogationRecord().getConttype()==3){
						holder.content.setText("语音");
					}else{
						holder.content.setText("");
					}
				}else{
					holder.content.setText("");
				}
				holder.type.setVisibility(View.GONE);
			}else{
				if(ddbean.getDoctor()!=null){
					holder.name.setText(ddbean.getDoctor().getName());
					// The doctor's photourl is a relative path appended to a fixed host.
					asyncloadImage(holder.photourl,  "http://www.health-app.example/"+ddbean.getDoctor().getPhotourl());
				}else{
					holder.name.setText("");
					holder.photourl.setImageResource(R.drawable.yy_tx);
				}
				// The time prefers the latest record's createtime and is blank if that is null.
				// With no record at all, it falls back to the consultation's updatetime.
				if(ddbean.getUserInterrogationRecord()!=null){
					if(ddbean.getUserInterrogationRecord().getCreatetime()!=null){
						holder.updatetime.setText(ddbean.getUserInterrogationRecord().getCreatetime());
					}else{
						holder.updatetime.setText("");
					}
				}else{
					holder.updatetime.setText(ddbean.getUpdatetime());
				}
				if(ddbean.getUserInterrogationRecord()!=null){
					if(ddbean.getUserInterrogationRecord().getConttype()==1){
						holder.content.setText(ddbean.getUserInterrogationRecord().getContent());
					}else if(ddbean.getUserInterrogationRecord().getConttype()==2){
						holder.content.setText("图片");
					}else if(ddbean.getUserInterrogationRecord().getConttype()==3){
						holder.content.setText("语音");
					}
				}else{
					holder.content.setText("");
				}
				//会诊类型(1图文2电话3视频)
				
				if(ddbean.getInterrogationtype()==1){
					// The icon is made visible in each branch because a recycled row may have had
					// it hidden.
					holder.type.setVisibility(View.VISIBLE);
					holder.type.setImageResource(R.drawable.tuwen_new);
				}else if(ddbean.getInterrogationtype()==2){
					holder.type.setVisibility(View.VISIBLE);
					holder.type.setImageResource(R.drawable.dianhua_new);
				}else if(ddbean.getInterrogationtype()==3){
					holder.type.setVisibility(View.VISIBLE);
					holder.type.setImageResource(R.drawable.shiping_new);
				}else{
					holder.type.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
		}
		return convertView;
	}

	private void asyncloadImage(ImageView imageview, String url) {
		ImageLoader.getInstance().displayImage(url, imageview, options);
	}
	
	class ViewHolder {
		TextView name;
		TextView content;
		TextView updatetime;
		TextView attentionNum;
		XCRoundImageView photourl;
		ImageView type;
		TextView userNotReadCount;
	}

	public void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	public void clearDiscCache() {
		ImageLoader.getInstance().clearDiscCache();
	}
}
