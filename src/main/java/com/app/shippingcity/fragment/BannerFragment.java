/*
 * Shows one banner image. setRes stores a drawable id in the arguments bundle, and onCreateView
 * reads it back and uses it as the image background. setRes must therefore run before the view is
 * created, or getArguments() has no bundle to read.
 */
package com.app.shippingcity.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.shippingcity.base.BaseFragment;
import com.quavarel.R;

public class BannerFragment extends BaseFragment {
	private int resid;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.banner_frag, null);
		ImageView img_banner=(ImageView) layout.findViewById(R.id.img_banner);
		resid = getArguments().getInt("resid");
		img_banner.setBackgroundResource(resid);
		return layout;
	}

	/**
	 * The id is kept in the arguments bundle rather than only in a field, so it is still there
	 * when the system recreates the fragment.
	 */
	public void setRes(int resid) {
		Bundle args = new Bundle();
		args.putInt("resid", resid);
		setArguments(args);
	}
}
