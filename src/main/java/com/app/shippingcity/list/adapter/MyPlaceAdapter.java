/*
 * Binds a list of start/end place pairs to rows that each show the two places and a radio button.
 * It keeps a single-choice selection in a map from row position to checked flag. getView writes
 * false for every position it draws that has no true entry. A click clears every stored entry
 * before recording the clicked row, and notifyDataSetChanged then redraws all rows from the map,
 * so at most one position holds true.
 */
package com.app.shippingcity.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.shippingcity.contants.PlaceData;
import com.quavarel.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPlaceAdapter extends BaseAdapter {

  private Context context;
  private List<PlaceData> placeData;
  /**
   * Keyed by adapter position, not by item, so if placeData changes without clearing this map, the
   * old selection stays on whatever item now sits at that position.
   */
  private HashMap<Integer,Boolean> states=new HashMap<Integer,Boolean>();
  public MyPlaceAdapter(Context con,List<PlaceData> placeData){
    this.context=con;
    this.placeData=placeData;
  }

  @Override
  public int getCount() {
    return placeData==null? 0:placeData.size();
  }

  @Override
  public Object getItem(int position) {
    return placeData.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    final ViewHolder holder;
    if (convertView == null) {
      convertView=LayoutInflater.from(context).inflate(R.layout.list_display_route_item_layout, null);
      holder=new ViewHolder();
      convertView.setTag(holder);
    } else {
      holder=(ViewHolder)convertView.getTag();
    }

    PlaceData bean=placeData.get(position);
    holder.tvStart=(TextView)convertView.findViewById(R.id.txt_startplace);
    holder.tvEnd=(TextView)convertView.findViewById(R.id.txt_endplace);
    holder.cbCheck=(RadioButton )convertView.findViewById(R.id.cbCheckBox);
    holder.tvStart.setText(bean.getStart());
    holder.tvEnd.setText(bean.getEnd());
    holder.cbCheck.setClickable(false);
    holder.cbCheck.setChecked(false);
    final RadioButton button = holder.cbCheck;
    holder.cbCheck.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Clears every known position first so the redraw leaves only the clicked row checked;
        // e.g. with {0:true,1:false,2:false}, a click that leaves row 2's button checked gives
        // {0:false,1:false,2:true}.
        for (Integer p : states.keySet()) {
          states.put(p, false);
        }
        states.put(position, button.isChecked());
        MyPlaceAdapter.this.notifyDataSetChanged();
      }
    });

    boolean res=false;
    // Positions never drawn before get an explicit false entry here, which is what lets the click
    // loop above reset them later.
    if (states.get(position) == null || states.get(position) == false) {
      res=false;
      states.put(position, false);
    } else
      res=true;

    holder.cbCheck.setChecked(res);
    holder.position=position;
    return convertView;
  }

  /**
   * Returns the map itself rather than a copy, so callers see entries change as rows are drawn and
   * clicked.
   */
  public Map<Integer,Boolean> getCheckMap() {

    return states;
  }

  public static class ViewHolder {

    public TextView tvStart=null;
    public TextView tvEnd=null;
    public RadioButton cbCheck=null;
    public int position;
    public Object data=null;
  }

}
