/*
 * Grid of thumbnails. Each cell is a fixed-size, center-cropped square ImageView, and Universal
 * Image Loader loads the image for it from the URL at that position.
 */
package com.app.shippingcity.list.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 货盘照片缩略图，每格42dp
 */
public class MyGridAdapter extends BaseAdapter {
	private ArrayList<String> urls;
	private Context context;
	private int size;

	public MyGridAdapter(ArrayList<String> urls, Context context) {
		this.urls = urls;
		this.context = context;
		// Converts 42dp to pixels once. At density 2.0 this is 84px, and the cast drops any
		// fraction.
		size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42,
				context.getResources().getDisplayMetrics());
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are always ImageViews created below, so the cast holds; only new cells
		// need layout params and a scale type.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		ImageLoader.getInstance().displayImage(urls.get(position), image);
		return image;
	}
}
