/*
 * Renders service products as cells with a picture, a name and a price. The binding itself lives
 * in the static show method, so ServiceProductAdapter can reuse the same cell layout and
 * ViewHolder for each half of its two-product rows; getView only forwards its context, the
 * recycled view and the item.
 */
package com.renroto.yonhu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renroto.R;
import com.renroto.yonhu.bean.Product;
import com.renroto.yonhu.config.Constants;

import java.util.List;

/**
 * 服务产品：图片、名称和价格
 */
public class ServiceHyAdapter extends ArrayAdapter<Product> {
	/**
	 * Static so the static show method can use it, and shared by every instance. It turns on
	 * memory and disk caching and uses find_pic as the placeholder, the empty-URI image and the
	 * failure image.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.find_pic).showImageOnFail(R.drawable.find_pic).showStubImage(R.drawable.find_pic).build();

	public ServiceHyAdapter(Context context, List<Product> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return show(getContext(), convertView, getItem(position));
	}

	/**
	 * 填充一个产品格子，ServiceProductAdapter 的左右两半也用它
	 */
	static View show(Context context, View convertView, Product product) {
		// When convertView is null a new servicehy_item view is inflated. A non-null view must
		// carry a ViewHolder tag created by this method, or the cast below fails.
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.servicehy_item, null);
			viewHolder = new ViewHolder();
			viewHolder.smallPicture = (ImageView) convertView.findViewById(R.id.smallPicture);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.totalPrice = (TextView) convertView.findViewById(R.id.totalPrice);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(product.getName());
		// The price is shown with a ￥ prefix followed by the value's string form; for example,
		// 30.5 becomes ￥30.5.
		viewHolder.totalPrice.setText("￥" + product.getTotalPrice());
		ImageLoader.getInstance().displayImage(Constants.SERVER_URL + product.getSmallPicture(), viewHolder.smallPicture, options);
		return convertView;
	}

	static class ViewHolder {
		ImageView smallPicture;
		TextView name, totalPrice;
	}
}
