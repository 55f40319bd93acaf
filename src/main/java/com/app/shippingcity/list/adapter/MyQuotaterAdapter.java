/*
 * Draws one row per quote with the poster's name, company, formatted time, avatar, a rating text,
 * two verification badges and a price. The price's prefix, unit label and visibility depend on the
 * two type codes passed to the constructor. Because those codes are fixed for the adapter's
 * lifetime, every row takes the same outer branch in getView, so the visibility changes stay
 * consistent when rows are recycled.
 */
package com.app.shippingcity.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.shippingcity.pallet.data.QuotateData;
import com.app.shippingcity.utils.TimeChangeUtils;
import com.quavarel.R;
import com.shippingcity.photoUtils.localAlbum.util.UniversalImageLoadTool;

import java.util.ArrayList;

public class MyQuotaterAdapter extends BaseAdapter {

  private LayoutInflater inflater;
  private ArrayList<QuotateData> myData;
  /**
   * Both type codes are compared with equals in getView, so they must be non-null.
   */
  private String shipment_type;
  private String shipping_type;

  public MyQuotaterAdapter(Context context,ArrayList<QuotateData> myData,String shipment_type,String shipping_type) {
    this.myData=myData;
    this.shipment_type=shipment_type;
    this.shipping_type=shipping_type;
    inflater=LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    return myData==null? 0:myData.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns null, and getItemId returns 0 for every position, so row data is only reachable
    // through the list given to the constructor.
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // Views are looked up once per inflated row and cached in the holder stored as the view's tag,
    // so recycled rows skip the lookups.
    if (convertView == null) {
      holder=new ViewHolder();
      convertView=inflater.inflate(R.layout.list_quotate_item_layout, null);
      holder.truename=(TextView)convertView.findViewById(R.id.txt_truename);
      holder.companyname=(TextView)convertView.findViewById(R.id.txt_companyname);
      holder.createtime=(TextView)convertView.findViewById(R.id.txt_quotatetime);
      holder.total_price=(TextView)convertView.findViewById(R.id.txt_totalPrice);
      holder.truename=(TextView)convertView.findViewById(R.id.txt_truename);
      holder.danwei=(TextView)convertView.findViewById(R.id.txt_danwei);
      holder.avator=(ImageView)convertView.findViewById(R.id.img_avator_circle);
      holder.authname=(ImageView)convertView.findViewById(R.id.img_auth_name);
      holder.authcompany=(ImageView)convertView.findViewById(R.id.img_authcompany);
      holder.haopl=(TextView)convertView.findViewById(R.id.txt_hpl);
      holder.heji=(LinearLayout)convertView.findViewById(R.id.lienr_heji);
      convertView.setTag(holder);
    } else {
      holder=(ViewHolder)convertView.getTag();
    }

    QuotateData quotateData=myData.get(position);
    // createtime goes through TimeChangeUtils before display instead of being shown as received.
    String standardDate = TimeChangeUtils.getInstance().getStandardDate(quotateData.createtime);
    holder.createtime.setText(standardDate);
    // Loads the thumbnail into the avatar view, with user_avator_empty as the fallback image.
    UniversalImageLoadTool.disPlay(quotateData.thumb,holder.avator,R.drawable.user_avator_empty);

    holder.truename.setText(quotateData.truename);
    holder.companyname.setText(quotateData.company);
    holder.haopl.setText(quotateData.haopl);

    // Only the exact string "3" selects the verified badge; any other value, including empty,
    // selects the not-verified one. Both vtruename and vcompany must be non-null.
    if (quotateData.vtruename.equals("3"))
      holder.authname.setImageResource(R.drawable.authenticate);
    else
      holder.authname.setImageResource(R.drawable.authenticatenot);

    if (quotateData.vcompany.equals("3"))
      holder.authcompany.setImageResource(R.drawable.authenticate_02);
    else
      holder.authcompany.setImageResource(R.drawable.authenticate_02not);

    // With shipping_type "1": shipment_type "3" shows the bare price plus a unit label chosen by
    // goods_type, "2" hides the heji layout, and any other value prefixes "$" and hides the unit.
    // Every other shipping_type prefixes "￥" and hides the unit. E.g. "1"/"3" with goods_type "2"
    // and price 120 shows "120" and "单位:$/CBM".
    if (shipping_type.equals("1")) {
      if (shipment_type.equals("3")) {
        if (quotateData.goods_type.equals("1")) {//如果货物类型为重货
          holder.danwei.setVisibility(View.VISIBLE);
          holder.heji.setVisibility(View.VISIBLE);
          holder.total_price.setText(""+quotateData.total_price);
          holder.danwei.setText("单位:$/RT");
        } else {
          holder.danwei.setVisibility(View.VISIBLE);
          holder.heji.setVisibility(View.VISIBLE);
          holder.total_price.setText(""+quotateData.total_price);
          holder.danwei.setText("单位:$/CBM");
        }
      } else if (shipment_type.equals("2")) {
        // Only the heji layout is hidden here; no price text is set for this case.
        holder.heji.setVisibility(View.INVISIBLE);

      } else {
        holder.total_price.setText("$"+quotateData.total_price);
        holder.danwei.setVisibility(View.INVISIBLE);
      }

    } else if (shipping_type.equals("2")) {
      holder.total_price.setText("￥"+quotateData.total_price);
      holder.danwei.setVisibility(View.INVISIBLE);
    } else {
      holder.total_price.setText("￥"+quotateData.total_price);
      holder.danwei.setVisibility(View.INVISIBLE);
    }

    return convertView;
  }

  class ViewHolder {

    TextView total_price;
    TextView createtime;
    TextView truename;
    TextView companyname;
    TextView danwei;
    LinearLayout heji;
    ImageView avator;
    ImageView authname;
    ImageView authcompany;
    TextView haopl;
  }

}
