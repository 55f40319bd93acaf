/*
 * Single-choice list of routes. Each row shows the start and end ports joined by an arrow. A row's
 * radio button is checked when its position is a key in the map the caller passes in. The caller
 * owns both the map and the list, so changing either and then calling notifyDataSetChanged updates
 * the checks.
 */
package com.app.shippingcity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.shippingcity.contants.PlaceData;
import com.quavarel.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 常用航线单选列表, map中有该位置即为选中
 */
public class RadioAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private HashMap<Integer, Integer> map;
	private ArrayList<PlaceData> list;

	public RadioAdapter(Context context, HashMap<Integer, Integer> map, ArrayList<PlaceData> list) {
		this.inflater = LayoutInflater.from(context);
		this.map = map;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the root layout params from the XML are not applied;
			// recycled rows are reused without inflating.
			convertView = inflater.inflate(R.layout.list_common_route_item, null);
		}
		TextView tv_route = (TextView) convertView.findViewById(R.id.tv_route);
		RadioButton rb_select = (RadioButton) convertView.findViewById(R.id.rb_select);
		PlaceData data = list.get(position);
		tv_route.setText(data.getStart() + " → " + data.getEnd());
		// Only the presence of the key matters; the map's values are not read here.
		rb_select.setChecked(map.containsKey(position));
		return convertView;
	}
}
