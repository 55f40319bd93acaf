/*
 * Renders each past pallet order as a row with a status label, origin, destination, start and end
 * dates, a transport name, a cargo icon and a cargo description. getView branches first on
 * shipping_type, then, for sea and land, on shipment_type. Each branch builds the description in a
 * StringBuffer. Full-container rows join box types with their counts, while all other rows list
 * package count, weight, volume and, when exactly three are given, the dimensions.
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

import com.app.shippingcity.pallet.data.PalletData;
import com.quavarel.R;

import java.util.ArrayList;

public class PalletingHistoryAdapter extends BaseAdapter {

  private LayoutInflater inflater;
  private ArrayList<PalletData> myData;

  public PalletingHistoryAdapter(Context context,ArrayList<PalletData> myData) {
    inflater=LayoutInflater.from(context);
    this.myData=myData;
  }

  @Override
  public int getCount() {
    return myData==null? 0:myData.size();
  }

  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;

    // Views are looked up once per inflated row and cached in the holder kept as the view's tag.
    if (convertView == null) {
      holder=new ViewHolder();
      convertView=inflater.inflate(R.layout.list_history_item_layout, null);
      holder.tv_state_result=(TextView)convertView.findViewById(R.id.tv_state_result);
      holder.inittation=(TextView)convertView.findViewById(R.id.txt_initat);
      holder.destation=(TextView)convertView.findViewById(R.id.txt_destation);
      holder.startdate=(TextView)convertView.findViewById(R.id.txt_start_date);
      holder.trantype=(TextView)convertView.findViewById(R.id.txt_shipptype);
      holder.endDate=(TextView)convertView.findViewById(R.id.txt_end_date);
      holder.palletinfor=(TextView)convertView.findViewById(R.id.txt_pallet_infor);
      holder.imgType=(ImageView)convertView.findViewById(R.id.img_xiang_type);
      convertView.setTag(holder);
    } else {
      holder=(ViewHolder)convertView.getTag();
    }
    // status, shipping_type, shipment_type, boxtype, number and size are all dereferenced below,
    // so each must be non-null for every item.
    PalletData palletData=myData.get(position);
    // Only statuses "2", "3" and "4" set the label; for any other value setText is not called, and
    // the TextView keeps whatever text it already had.
    if(palletData.status.equals("2")){
    	holder.tv_state_result.setText("已交易");
    }else if(palletData.status.equals("3")){
    	holder.tv_state_result.setText("已取消");
    }else if(palletData.status.equals("4")){
    	holder.tv_state_result.setText("订单过期");
    }
    holder.inittation.setText(palletData.initiation);
    holder.destation.setText(palletData.destination);
    holder.startdate.setText(palletData.startime);
    holder.endDate.setText(palletData.endtime);

    /**
     * 货运方式 1海   2 空        3陆
     */

    if (palletData.shipping_type.equals("1")) {//表示海运
      holder.trantype.setText("海运");
      if (palletData.shipment_type.toString().equals("1")) {//如果是整箱，显示箱号
        StringBuffer Describe=new StringBuffer();
        // Joins entries as type*count separated by 、; e.g. boxtype [20GP, 40HQ] with number [2, 1]
        // gives "20GP*2、40HQ*1". The separator is written after every index but the last, even
        // when an empty box type was skipped. Lists of different lengths leave the text empty.
        if (palletData.boxtype.size()==palletData.number.size())//箱型与数量一一对应时才拼接
          for (int i=0;i<palletData.boxtype.size();i++) {
            if (!palletData.boxtype.get(i).equals(""))
              Describe.append(palletData.boxtype.get(i)+"*"+palletData.number.get(i));
            if (palletData.number.size()-i>=2)
              Describe.append("、");
          }

        holder.imgType.setImageResource(R.drawable.list_zhengxiang_great_icon);
        holder.palletinfor.setText(Describe.toString());

      } else if (palletData.shipment_type.equals("3")) {//拼箱
        StringBuffer Describe=new StringBuffer();
        // Base description for non-container cargo; e.g. 5 packages, weight 300 and volume 2 give
        // "件数:5;毛重:300;体积:2;".
        Describe.append("件数:"+palletData.packages+";毛重:"+palletData.weight+";体积:"+
          palletData.volume+";");
        // Dimensions are appended only when size holds exactly three entries, read in order as
        // length, width and height; any other count, including zero, leaves them out.
        if (palletData.size.size()==3)
          Describe.append("长:"+palletData.size.get(0)+";宽:"+palletData.size.get(1)+";高:"+
            palletData.size.get(2)+";");
        holder.imgType.setImageResource(R.drawable.list_of_pinxiang_great_icon);
        holder.palletinfor.setText(Describe.toString());
      } else {//散货
        StringBuffer Describe=new StringBuffer();
        Describe.append("件数:"+palletData.packages+";毛重:"+palletData.weight+";体积:"+
          palletData.volume+";");
        if (palletData.size.size()==3)
          Describe.append("长:"+palletData.size.get(0)+";宽:"+palletData.size.get(1)+";高:"+
            palletData.size.get(2)+";");
        holder.imgType.setImageResource(R.drawable.list_san_groceries_great_icon);
        holder.palletinfor.setText(Describe.toString());
      }

    } else if (palletData.shipping_type.equals("3")) {//陆运
      // Land rows repeat the sea logic but have only full-container and bulk cases, so any other
      // shipment_type, including "3", takes the bulk branch with the icon1 drawable.
      holder.trantype.setText("陆运");
      if (palletData.shipment_type.toString().equals("1")) {//如果是整箱，显示箱号
        StringBuffer Describe=new StringBuffer();
        if (palletData.boxtype.size()==palletData.number.size())//箱型与数量一一对应时才拼接
          for (int i=0;i<palletData.boxtype.size();i++) {
            if (!palletData.boxtype.get(i).equals(""))
              Describe.append(palletData.boxtype.get(i)+"*"+palletData.number.get(i));
            if (palletData.number.size()-i>=2)
              Describe.append("、");
          }
        holder.imgType.setImageResource(R.drawable.list_zhengxiang_great_icon);
        holder.palletinfor.setText(Describe.toString());
      } else {//散货
        StringBuffer Describe=new StringBuffer();
        Describe.append("件数:"+palletData.packages+";毛重:"+palletData.weight+";体积:"+
          palletData.volume+";");
        if (palletData.size.size()==3)
          Describe.append("长:"+palletData.size.get(0)+";宽:"+palletData.size.get(1)+";高:"+
            palletData.size.get(2)+";");
        holder.imgType.setImageResource(R.drawable.list_san_groceries_great_icon1);
        holder.palletinfor.setText(Describe.toString());
      }

    } else {//空运
      // Every shipping_type other than "1" and "3" is shown as air freight with no shipment_type
      // split, and its description is built like the bulk case.
      holder.trantype.setText("空运");
      StringBuffer Describe=new StringBuffer();
      Describe.append("件数:"+palletData.packages+";毛重:"+palletData.weight+";体积:"+
        palletData.volume+";");
      if (palletData.size.size()==3)
        Describe.append("长:"+palletData.size.get(0)+";宽:"+palletData.size.get(1)+";高:"+
          palletData.size.get(2)+";");
      holder.palletinfor.setText(Describe.toString());

      holder.imgType.setImageResource(R.drawable.list_air_transport_great_icon);
    }
    return convertView;
  }

  class ViewHolder {

    TextView tv_state_result;
    TextView inittation;
    TextView destation;
    TextView palletinfor;
    TextView time;
    LinearLayout linertime;
    TextView buyer;
    TextView startdate;
    TextView endDate;
    TextView trantype;
    ImageView imgType;
  }
}
