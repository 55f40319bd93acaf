/*
 * Shows the details of one forwarder's quote on a pallet (a shipment request) by combining two
 * objects passed in the launching Intent: the QuotateData quote and the PalletData it answers.
 * initView reads shipping_type first and then shipment_type, which decide which layout sections
 * are visible and how the price is written. It then fills the common quoter fields: remarks, the
 * two verification icons, name, company, time and avatar. For shipment_type "1" on shipping types
 * "1" and "3", the inner CoustomAdapter lists one row per container entry, pairing the pallet's
 * number and boxtype lists with the quote's per-container price list by index.
 */
package com.app.shippingcity.pallet.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.pallet.data.PalletData;
import com.app.shippingcity.pallet.data.QuotateData;
import com.app.shippingcity.utils.TimeChangeUtils;
import com.app.shippingcity.widget.CircleImageView;
import com.app.shippingcity.widget.MyListView2;
import com.quavarel.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;

public class OForwardingCompanyActivity extends BaseActivity{
    
    /**
     * Filled by CoustomAdapter only in the per-container branches; in every other branch it gets
     * no adapter and stays empty.
     */
    private MyListView2 list_quto_content;
    private PalletData palletdata;
    private QuotateData quotateData;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o_forwarding_comp_layout);
        // Both extras must be present, because initView dereferences both objects without a null
        // check.
        quotateData = (QuotateData) getIntent().getSerializableExtra("quotates");
        palletdata =(PalletData) getIntent().getSerializableExtra("palletdata");
        initView();
    }

    private void initView() {
        setTitlebar(R.drawable.btn_com_back_nor, "报价货代详情", TITLEBAR_HIDE_VIEW);
        ImageView img_auth_name =(ImageView) findViewById(R.id.img_auth_name);
        ImageView img_auth_comp =(ImageView) findViewById(R.id.img_auth_comp);
        TextView txt_username = (TextView) findViewById(R.id.txt_username);
        TextView txt_comp =(TextView) findViewById(R.id.txt_comp);
        TextView txt_haopl =(TextView) findViewById(R.id.txt_haopl);
        TextView txt_shipping_company = (TextView) findViewById(R.id.txt_shipping_company);
        TextView txt_total_price =(TextView) findViewById(R.id.txt_total_price);
        TextView txt_remarks = (TextView) findViewById(R.id.txt_remarks);
        TextView txt_quo_time = (TextView) findViewById(R.id.txt_quo_time);
        //pinxiang
        TextView txt_pinxiang_danwei = (TextView) findViewById(R.id.txt_pinxiang_danwei);
        TextView txt_pinxiang_total = (TextView) findViewById(R.id.txt_pinxiang_total);
        //bulk_cargo
        TextView txt_hai_sanzah = (TextView) findViewById(R.id.txt_hai_sanzah);
        CircleImageView img_quo_avator = (CircleImageView) findViewById(R.id.img_quo_avator);
        list_quto_content = (MyListView2) findViewById(R.id.list_quto_content);
        list_quto_content.setDividerHeight(0);
        // Outer branch is the shipping type ("1", "3" or anything else); the inner branches use
        // shipment_type, and each branch swaps which of the liner_* sections is visible.
        String shipping_type = palletdata.shipping_type.toString();
        if(shipping_type.equals("1")){//海电货
            if(palletdata.shipment_type.equals("1")){
                
                // Per-container quotes show the total in dollars here, while the rows below show
                // each container's cost.
                txt_total_price.setText("$"+quotateData.total_price);
                list_quto_content.setAdapter(new CoustomAdapter());
            }else if(palletdata.shipment_type.equals("3")){
                findViewById(R.id.liner_light_good).setVisibility(View.VISIBLE);
                findViewById(R.id.liner_ocea_shipping).setVisibility(View.GONE);
                // goods_type "1" labels the same total with "$/RT"; any other value labels it with
                // "$/CBM".
                if(quotateData.goods_type.equals("1")){
                    txt_pinxiang_total.setText(""+quotateData.total_price);
                    txt_pinxiang_danwei.setText("$/RT");
                }
                else{
                    txt_pinxiang_total.setText(""+quotateData.total_price);
                    txt_pinxiang_danwei.setText("$/CBM");
                }
                
            }else{
                // In this branch the quote's remarks go into the bulk-cargo text instead, so the
                // separate remarks row is hidden.
                findViewById(R.id.liner_remarks).setVisibility(View.GONE);
                findViewById(R.id.liner_ocea_shipping).setVisibility(View.GONE);
                findViewById(R.id.liner_bulk_cargo).setVisibility(View.VISIBLE);
                txt_hai_sanzah.setText(quotateData.remarks);
                
            }
        
        }else if(shipping_type.equals("3")){//陆电货
            if(palletdata.shipment_type.equals("1")){
                
                // Shipping type "3" uses the yuan sign instead of the dollar sign, matching the
                // currency chosen in CoustomAdapter.
                txt_total_price.setText("￥"+quotateData.total_price);
                list_quto_content.setAdapter(new CoustomAdapter());
            }else{
                findViewById(R.id.liner_ocea_shipping).setVisibility(View.GONE);
                findViewById(R.id.liner_light_good).setVisibility(View.VISIBLE);
                txt_pinxiang_danwei.setVisibility(View.GONE);
                // The unit label is hidden here, so only the yuan-prefixed total shows in this
                // section.
                txt_pinxiang_total.setText("￥"+quotateData.total_price);;
                
            }
        }else{//空电货
            // Every shipping type other than "1" and "3" ends up here, showing only a yuan total
            // in the bulk-cargo section.
            findViewById(R.id.liner_ocea_shipping).setVisibility(View.GONE);
            findViewById(R.id.liner_bulk_cargo).setVisibility(View.VISIBLE);
            txt_hai_sanzah.setText("￥"+quotateData.total_price);
        }
        
        
        // An empty remark is replaced by a fixed placeholder so the field never shows blank.
        if(quotateData.remarks.equals("")){
            txt_remarks.setText("无");
        }else{
            txt_remarks.setText(quotateData.remarks);
        }
        // Only the value "3" selects the verified icon; any other value, including empty, selects
        // the unverified one. The company check below follows the same rule.
        if(quotateData.vtruename.equals("3")){
            img_auth_name.setImageResource(R.drawable.authenticate);
        }else{
            img_auth_name.setImageResource(R.drawable.authenticatenot);
        }
        if(quotateData.vcompany.equals("3")){
            img_auth_comp.setImageResource(R.drawable.authenticate_02);
        }else{
            img_auth_comp.setImageResource(R.drawable.authenticate_02not);
        }
        txt_username.setText(quotateData.truename);
        txt_comp.setText(quotateData.company);
        txt_haopl.setText(quotateData.haopl);
        txt_shipping_company.setText(quotateData.shipcompany);
        // createtime is converted to display text by TimeChangeUtils before being shown.
        String strTime = TimeChangeUtils.getInstance().getStrTime(quotateData.createtime);
        txt_quo_time.setText(strTime);
        ImageLoader.getInstance().displayImage(quotateData.thumb,img_quo_avator);
    }
    /**
     * Row count comes from palletdata.number, so quotateData.price and palletdata.boxtype need at
     * least as many entries or get(position) throws.
     */
    class CoustomAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return palletdata.number.size();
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
          // A new row view is inflated on every call and convertView is ignored, which is why the
          // ViewHolder lint warning is suppressed.
          View view = getLayoutInflater().inflate(R.layout.list_quotate_content_item_layout, null);
          TextView txt_num = (TextView) view.findViewById(R.id.txt_num);
          TextView txt_price = (TextView) view.findViewById(R.id.txt_price);
          // Picked per row from the pallet's shipping type: "3" gives yuan, anything else gives
          // dollars.
          String currency = palletdata.shipping_type.equals("3") ? "￥" : "$";
          txt_num.setText(palletdata.number.get(position)+"*"+palletdata.boxtype.get(position)+",");
          // An empty price string would make the BigDecimal constructor throw, so it is shown as
          // zero instead.
          if(quotateData.price.get(position).equals("")){
              txt_price.setText(currency+"0");
          }else{
              BigDecimal quote_price = new BigDecimal(quotateData.price.get(position));
              // Row cost is count times unit price, computed exactly with BigDecimal; for example
              // number "2" and price "150.5" show "$301.0".
              txt_price.setText(currency+new BigDecimal(palletdata.number.get(position)).multiply(quote_price));
          }
          return view;
        }
        
    }
}
