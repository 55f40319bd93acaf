/*
 * Binds followed forwarder entries to list_my_forwarding_item_layout rows, reusing row views
 * through a ViewHolder kept as the view tag. Each row shows name, company and rating, two
 * verification icons, an avatar loaded through ImageLoader or a placeholder, a follow button
 * labelled from collected, and a call button that opens the dialer with the row's telephone.
 */
package com.app.shippingcity.list.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.shippingcity.forwarding.data.DefaultForwardData;
import com.app.shippingcity.widget.CircleImageView;
import com.quavarel.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyForwardingAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private ArrayList<DefaultForwardData> datas;
	/**
	 * Kept so takecall can start the dial activity.
	 */
	private Context context;

	public MyForwardingAdapter(Context context, ArrayList<DefaultForwardData> datas)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	@Override
	public int getCount()
	{
		return datas.size();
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
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_my_forwarding_item_layout, null);
			holder.txt_truename = (TextView) convertView.findViewById(R.id.txt_truename);
			holder.txt_company_name = (TextView) convertView.findViewById(R.id.txt_company_name);
			holder.txt_hpl = (TextView) convertView.findViewById(R.id.txt_hpl);
			holder.btn_call = (Button) convertView.findViewById(R.id.btn_call);
			holder.btn_cancel_attention = (Button) convertView.findViewById(R.id.btn_cancel_attention);
			holder.img_avator = (CircleImageView) convertView.findViewById(R.id.img_avator);
			holder.auth_company = (ImageView) convertView.findViewById(R.id.img_auth_company);
			holder.auth_name = (ImageView) convertView.findViewById(R.id.img_auth_name);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.txt_truename.setText(datas.get(position).truename);
		holder.txt_hpl.setText(datas.get(position).haopl);
		holder.txt_company_name.setText(datas.get(position).company);
		// Here only "0" counts as unverified; every other value shows the verified icon, and the
		// name check below uses the same rule.
		if (datas.get(position).vcompany.equals("0"))
		{
			holder.auth_company.setImageResource(R.drawable.authenticate_02not);
		} else
		{
			holder.auth_company.setImageResource(R.drawable.authenticate_02);
		}

		if (datas.get(position).vtruename.equals("0"))
		{
			holder.auth_name.setImageResource(R.drawable.authenticatenot);
		} else
		{
			holder.auth_name.setImageResource(R.drawable.authenticate);
		}

		// An empty thumb shows the placeholder drawable without calling ImageLoader.
		if (datas.get(position).thumb.equals(""))
		{
			holder.img_avator.setImageResource(R.drawable.user_avator_empty);
		} else
		{
			ImageLoader.getInstance().displayImage(datas.get(position).thumb, holder.img_avator);
		}

		// collected 1 labels the button 取消关注; any other value labels it 关注.
		if (datas.get(position).collected == 1)
		{
			holder.btn_cancel_attention.setText("取消关注");
		} else
		{
			holder.btn_cancel_attention.setText("关注");
		}
		// A new listener is set on every bind, so a recycled row dials the number for the position
		// it now shows; position is final so the listener can capture it.
		holder.btn_call.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				takecall(datas.get(position).telephone);
			}
		});
		return convertView;
	}

	private void takecall(String number)
	{
		// ACTION_DIAL opens the dialer with the number filled in without placing the call; a
		// number 123 becomes the URI tel:123.
		Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel" + ":" + number));
		// NEW_TASK lets startActivity work even when context is not an Activity.
		phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(phoneIntent);
	}

	public class ViewHolder
	{
		TextView txt_truename;
		TextView txt_company_name;
		TextView txt_hpl;
		CircleImageView img_avator;
		Button btn_call;
		Button btn_cancel_attention;
		ImageView auth_company;
		ImageView auth_name;

	}
}
