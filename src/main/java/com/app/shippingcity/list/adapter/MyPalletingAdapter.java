/*
 * Binds PalletData cargo listings to list_unrecognize_fragment_item_layout rows, reusing row views
 * through a ViewHolder kept as the view tag. For each row getView picks a transport label, an icon
 * and a cargo description from shipping_type and shipment_type, shows the time left until
 * deadlinetime, and fills route and date fields. Tapping the time area starts
 * QuotateForwardActivity with that row's PalletData and isHistory set to false.
 */
package com.app.shippingcity.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.shippingcity.pallet.data.PalletData;
import com.app.shippingcity.pallet.list.QuotateForwardActivity;
import com.app.shippingcity.utils.TimeChangeUtils;
import com.quavarel.R;

import java.util.ArrayList;

public class MyPalletingAdapter extends BaseAdapter
{

	/**
	 * Used to start QuotateForwardActivity from row clicks.
	 */
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<PalletData> myData;

	public MyPalletingAdapter(Context context, ArrayList<PalletData> myData)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);

		this.myData = myData;
	}

	@Override
	public int getCount()
	{
		return myData == null ? 0 : myData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_unrecognize_fragment_item_layout, null);
			holder.linertime = (LinearLayout) convertView.findViewById(R.id.liner_time);
			holder.buyer = (TextView) convertView.findViewById(R.id.txt_buyer);
			holder.time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.inittation = (TextView) convertView.findViewById(R.id.txt_initat);
			holder.destation = (TextView) convertView.findViewById(R.id.txt_destation);
			holder.trantype = (TextView) convertView.findViewById(R.id.txt_shipptype);
			holder.startdate = (TextView) convertView.findViewById(R.id.txt_start_date);
			holder.endDate = (TextView) convertView.findViewById(R.id.txt_end_date);
			holder.palletinfor = (TextView) convertView.findViewById(R.id.txt_pallet_infor);
			holder.imgType = (ImageView) convertView.findViewById(R.id.img_xiang_type);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// final so the click listener can capture it; the listener is replaced on each bind, so a
		// recycled row opens the item it currently shows.
		final PalletData palletData = myData.get(position);
		holder.linertime.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.putExtra("mypallet", palletData);
				intent.putExtra("isHistory", false);
				intent.setClass(context, QuotateForwardActivity.class);
				context.startActivity(intent);
			}
		});

		// Concatenating with an empty string hands setText a String built from count.
		holder.buyer.setText(palletData.count + "");

		String shipping_type = palletData.shipping_type.toString();
		// shipping_type 1 labels the row 海运, 3 labels it 陆运, and every other value falls through
		// to the 空运 branch.
		if (shipping_type.equals("1"))// 海运
		{
			holder.trantype.setText("海运");
			// shipment_type 1 describes the cargo as container counts paired from boxtype and
			// number.
			if (palletData.shipment_type.toString().equals("1"))
			{
				StringBuffer Describe = new StringBuffer();
				// Pairs are listed only when both lists have the same length; otherwise the
				// description stays empty.
				if (palletData.boxtype.size() == palletData.number.size())
				{
					for (int i = 0; i < palletData.boxtype.size(); i++)
					{
						// Blank box types are skipped; for boxtype [20GP, 40HQ] and number [2, 1]
						// the text becomes 20GP*2、40HQ*1.
						if (!palletData.boxtype.get(i).equals(""))
							Describe.append(palletData.boxtype.get(i) + "*" + palletData.number.get(i));
						// number.size() - i >= 2 holds for every index except the last, so 、 goes
						// between entries but not after the final one; with 3 entries, i = 0 and 1
						// add it and i = 2 does not.
						if (palletData.number.size() - i >= 2)
							Describe.append("、");
					}
				}
				holder.imgType.setImageResource(R.drawable.list_zhengxiang_great_icon);
				holder.palletinfor.setText(Describe.toString());
			} else
				if (palletData.shipment_type.equals("3"))// 拼箱
				{
					// shipment_type 3 gets the LCL icon and a text listing packages, weight and
					// volume, each followed by a semicolon.
					StringBuffer Describe = new StringBuffer();
					Describe.append("件数:" + palletData.packages + ";" + "毛重:" + palletData.weight + ";" + "体积:" + palletData.volume + ";");
					// Length, width and height are added only when size holds exactly three
					// values, taken in that order; size [1, 2, 3] adds 长:1;宽:2;高:3;.
					if (palletData.size.size() == 3)
					{
						Describe.append("长:" + palletData.size.get(0) + ";" + "宽:" + palletData.size.get(1) + ";" + "高:" + palletData.size.get(2) + ";");
					}
					holder.imgType.setImageResource(R.drawable.list_of_pinxiang_great_icon);
					holder.palletinfor.setText(Describe.toString());
				} else
				{
					// Any other sea shipment type gets the same package text with the loose-cargo
					// icon.
					StringBuffer Describe = new StringBuffer();
					Describe.append("件数:" + palletData.packages + ";" + "毛重:" + palletData.weight + ";" + "体积:" + palletData.volume + ";");
					if (palletData.size.size() == 3)
					{
						Describe.append("长:" + palletData.size.get(0) + ";" + "宽:" + palletData.size.get(1) + ";" + "高:" + palletData.size.get(2) + ";");
					}
					holder.imgType.setImageResource(R.drawable.list_san_groceries_great_icon);
					holder.palletinfor.setText(Describe.toString());
				}

		} else if (shipping_type.equals("3"))
		{
			// Land transport builds the same container or package text as sea, using its own
			// loose-cargo icon for non-container shipments.
			holder.trantype.setText("陆运");
			if (palletData.shipment_type.toString().equals("1"))
			{
				StringBuffer Describe = new StringBuffer();
				if (palletData.boxtype.size() == palletData.number.size())
				{
					for (int i = 0; i < palletData.boxtype.size(); i++)
					{
						if (!palletData.boxtype.get(i).equals(""))
							Describe.append(palletData.boxtype.get(i) + "*" + palletData.number.get(i));
						if (palletData.number.size() - i >= 2)
							Describe.append("、");
					}
				}
				holder.imgType.setImageResource(R.drawable.list_zhengxiang_great_icon);
				holder.palletinfor.setText(Describe.toString());
			} else
			{

				StringBuffer Describe = new StringBuffer();
				Describe.append("件数:" + palletData.packages + ";" + "毛重:" + palletData.weight + ";" + "体积:" + palletData.volume + ";");
				if (palletData.size.size() == 3)
				{
					Describe.append("长:" + palletData.size.get(0) + ";" + "宽:" + palletData.size.get(1) + ";" + "高:" + palletData.size.get(2) + ";");
				}
				holder.imgType.setImageResource(R.drawable.list_san_groceries_great_icon1);
				holder.palletinfor.setText(Describe.toString());

			}
		} else
		{
			// Air transport always uses the package text, whatever shipment_type holds.
			holder.trantype.setText("空运");
			holder.imgType.setImageResource(R.drawable.list_air_transport_great_icon);
			StringBuffer Describe = new StringBuffer();
			Describe.append("件数:" + palletData.packages + ";" + "毛重:" + palletData.weight + ";" + "体积:" + palletData.volume + ";");
			if (palletData.size.size() == 3)
			{
				Describe.append("长:" + palletData.size.get(0) + ";" + "宽:" + palletData.size.get(1) + ";" + "高:" + palletData.size.get(2) + ";");
			}
			holder.imgType.setImageResource(R.drawable.list_air_transport_great_icon);
			holder.palletinfor.setText(Describe.toString());
		}
		// 得到系统当前时间
		String systemtime = TimeChangeUtils.getInstance().getCurTime();
		// 得到剩余时间
		String culateTiem = TimeChangeUtils.getInstance().culateTiem(palletData.deadlinetime, systemtime);
		Log.e("当前时间", "当前时间：" + systemtime);
		Log.e("剩余时间", "剩余时间:" + culateTiem);
		// The remaining time is worked out from deadlinetime against the current system time each
		// time the row is bound, so it does not change while the row stays on screen.
		holder.time.setText(culateTiem);
		holder.inittation.setText(palletData.initiation);
		holder.destation.setText(palletData.destination);
		holder.startdate.setText(palletData.startime);
		holder.endDate.setText(palletData.endtime);

		return convertView;
	}

	class ViewHolder
	{
		LinearLayout linertime;
		TextView time;
		TextView trantype;
		TextView buyer;
		TextView inittation;
		TextView destation;
		TextView startdate;
		TextView endDate;
		TextView palletinfor;
		ImageView imgType;
	}
}
