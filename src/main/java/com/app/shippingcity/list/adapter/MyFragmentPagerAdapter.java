/*
 * Pager adapter backed by a fragment list the caller supplies; each position returns the fragment
 * at that index.
 */
package com.app.shippingcity.list.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.shippingcity.base.BaseFragment;

import java.util.ArrayList;

/**
 * ViewPager的页卡，每页一个Fragment
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<BaseFragment> fragmentList;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		// A null list yields zero pages, so the pager never asks getItem for any position.
		return fragmentList == null ? 0 : fragmentList.size();
	}
}
