/*
 * Feeds a route picker in which row 0 is a fixed all-routes entry and each later row shows one
 * route's catname.
 */
package com.app.shippingcity.list.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.shippingcity.forwarding.data.GetAllRouteData;
import com.quavarel.R;

import java.util.ArrayList;

public class MyRouteAdapter extends BaseAdapter {

  private ArrayList<GetAllRouteData> rotueData;
  private LayoutInflater inflater;

  public MyRouteAdapter(ArrayList<GetAllRouteData> rotueData,Context context) {
    this.rotueData=rotueData;
    inflater=LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    // One more than the list size to make room for the fixed first row; the list must be non-null
    // because it is not checked here.
    return rotueData.size()+1;
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @SuppressLint("ViewHolder")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A fresh row is inflated on every call and convertView is never reused.
    View inflate=inflater.inflate(R.layout.pop_route_item_layotu, null);
    TextView tv_route=(TextView)inflate.findViewById(R.id.tv_route);
    if (position==0) {
      tv_route.setText("全部航线");
    } else {

      // Shifted by one for the fixed first row, so position 3 shows rotueData.get(2).
      tv_route.setText(rotueData.get(position-1).catname);

    }

    return inflate;
  }

}
