/*
 * Single-selection text list. selectItem holds the highlighted position, and getView paints that
 * row white with blue text and every other row with normBackground and the normal text color.
 * Subclasses tint unselected rows by changing normBackground. setSelecteItem does not redraw, so
 * notifyDataSetChanged must follow it.
 */
package com.app.shippingcity.list.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavarel.R;

import java.util.ArrayList;

/**
 * 地区筛选的一级列表（省），选中行高亮
 */
public class MyPointAdapter extends BaseAdapter {
	private ArrayList<String> pointList;
	private LayoutInflater inflater;
	private Resources res;
	/**
	 * -1 matches no position, so no row is highlighted until setSelecteItem is called.
	 */
	private int selectItem = -1;
	// 未选中行的背景色
	protected int normBackground = 0xfff2f2f2;

	public MyPointAdapter(ArrayList<String> pointList, Context context) {
		this.pointList = pointList;
		inflater = LayoutInflater.from(context);
		res = context.getResources();
	}

	public void setSelecteItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return pointList.size();
	}

	@Override
	public Object getItem(int position) {
		return pointList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_point_item_layout, parent, false);
		}
		TextView tv_point = (TextView) convertView.findViewById(R.id.tv_point);
		tv_point.setText(pointList.get(position));
		// Both branches set the text color and background, so a recycled row never keeps the
		// previous row's highlight.
		if (position == selectItem) {
			tv_point.setTextColor(res.getColor(R.color.list_blue));
			convertView.setBackgroundColor(0xffffffff);
		} else {
			tv_point.setTextColor(res.getColor(R.color.pop_item_norm));
			convertView.setBackgroundColor(normBackground);
		}
		return convertView;
	}
}
