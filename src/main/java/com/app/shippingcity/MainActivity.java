/*
 * Hosts the main tabs in a FragmentTabHost with four fragments and their icons and titles. The
 * Intent extra "tabID" picks the starting tab and defaults to 1. Selecting the first tab finishes
 * the activity. The instance and the tab host are kept in static fields that other code can reach.
 */
package com.app.shippingcity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.app.shippingcity.base.BaseActivity;
import com.app.shippingcity.fragment.MainFrament1;
import com.app.shippingcity.fragment.MainFrament2;
import com.app.shippingcity.fragment.MainFrament3;
import com.app.shippingcity.list.fragment.PublishPalletFragment;
import com.quavarel.R;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {
	
	/**
	 * Set in onCreate to the latest created instance.
	 */
	public static MainActivity instance;

	public static FragmentTabHost mTabHost;

	/**
	 * Index i of this array, tabSelectorRes and the tab_name string array describe the same tab,
	 * whose tag becomes "tab"+i.
	 */
	private Class<? extends Fragment>[] tabFragments = new Class[]{
			MainFrament1.class,PublishPalletFragment.class,MainFrament2.class,MainFrament3.class
	};

	private int[] tabSelectorRes = new int[]{R.drawable.ic_tab_home,R.drawable.ic_tab_publish
			,R.drawable.ic_tab_area,R.drawable.ic_tab_forward};

	private Resources res;

	private int curID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance=this;
		res = getResources();
		// MainGuideActivity passes 1, 2 or 3 to this extra.
		curID=getIntent().getIntExtra("tabID", 1);
		initTabs();
	}

	private void initTabs() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
		LayoutInflater inflater = getLayoutInflater();
		String[] tabName = res.getStringArray(R.array.tab_name);
		for (int i = 0; i < tabFragments.length; i++) {
			View tabView = inflater.inflate(R.layout.tab_item, null);
			TextView itemView = (TextView) tabView.findViewById(R.id.item_name);
			Drawable drawble = res.getDrawable(tabSelectorRes[i]);
			// setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum
			// size is used.
			drawble.setBounds(0, 0, drawble.getMinimumWidth(), drawble.getMinimumHeight());
			itemView.setCompoundDrawables(null, drawble, null, null);
			itemView.setText(tabName[i]);
			mTabHost.addTab(mTabHost.newTabSpec("tab" + i).setIndicator(tabView), tabFragments[i], null);
			// The current tab and the change listener are set again on each pass; the settings
			// after the last tab is added are the ones that remain.
			mTabHost.setCurrentTab(curID);
			mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				
				@Override
				public void onTabChanged(String tabId) {
					Log.e("tabId", "tabId:"+tabId);
					// The first tab has no screen of its own here; choosing it closes the
					// activity.
					if("tab0".equals(tabId)){
						finish(); 
					}
				}
			});
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("MainActivity", "MianActivity");
	}
	
}
