/*
 * Shows a banner carousel that advances by itself, plus shortcut tiles that open other screens or
 * the phone dialer. onCreateView inflates the layout, wires the pager and the tile clicks, and
 * then starts a Handler loop that moves the pager one page every 3 seconds. Scroll-state callbacks
 * set isScoller, so the loop skips a step while the user drags. onPageSelected highlights the
 * matching one of four indicator dots. The adapter reports a very large page count and maps each
 * position onto the four images with modulo, so the carousel seems endless. onDestroyView removes
 * the pending runnable, which ends the loop along with the view.
 */
package com.app.shippingcity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.shippingcity.PublishPalletActivity;
import com.app.shippingcity.base.BaseFragment;
import com.app.shippingcity.forwarding.FindForwardingAcitivity;
import com.app.shippingcity.pallet.list.PalletListActivity;
import com.quavarel.R;

public class MainFrament1 extends BaseFragment implements  ViewPager.OnPageChangeListener{
	private View mView;
	private Runnable mRunnable;
	/**
	 * True while the user drags or a fling settles. The auto-scroll runnable reads it to decide
	 * whether to advance.
	 */
	private boolean isScoller;
	private  ViewPager mViewPager;
	/**
	 * Banner drawables that the adapter cycles through. Its length, 4, must match images so that
	 * each page maps to exactly one indicator dot.
	 */
	private int mResimage[] = new int[]{R.drawable.ic_launcher,R.drawable.ic_launcher,
			R.drawable.ic_launcher,R.drawable.ic_launcher};
	private Handler mHandler=new Handler();
	/**
	 * View ids of the four indicator dots, in the same order as mResimage.
	 */
	private int images[]=new int[]{R.id.banner01,R.id.banner02,R.id.banner03,R.id.banner04};
			@Override
			     public View onCreateView(LayoutInflater inflater, ViewGroup container,
			             Bundle savedInstanceState) {
			         mView =inflater.inflate(R.layout.main_frament1, null);
			         initView();
			         autoscoller();
			         return mView;
			     }

			     /**
			      * Each call posts a runnable that reschedules itself on every tick. It keeps
			      * running until onDestroyView removes it.
			      */
			     private	void autoscoller(){
			    	 mRunnable = new Runnable() {
			    		 @Override
			    		 public void run() {
			    			 // 用户拖动时不翻页，但继续定时
			    			 if(isScoller==false){
			    				 int curItem=mViewPager.getCurrentItem();
			    				 mViewPager.setCurrentItem(curItem+1);
			    			 }
			    			 // The repost sits outside the if, so a drag skips only that one
			    			 // advance and does not stop the loop.
			    			 mHandler.postDelayed(mRunnable, 3000);
			    		 }
			    	 };
			    	 mHandler.postDelayed(mRunnable, 3000);
			     }
	
	@Override
	     public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		setTitlebar(TITLEBAR_HIDE_VIEW, "货主找货代", TITLEBAR_HIDE_VIEW);
	}
			private void initView(){
			    	mViewPager = (ViewPager)mView.findViewById(R.id.banner_pager);
			    	// The child fragment manager is used because the banner fragments are nested
			    	// inside this fragment.
			    	mViewPager.setAdapter(new  MyAdapter(getChildFragmentManager()));
			    	mViewPager.setOnPageChangeListener(this);
			        	mView.findViewById(R.id.rel_publish_pallet).setOnClickListener(this);
			           mView.findViewById(R.id.rel_find_forwarding).setOnClickListener(this);
				   mView.findViewById(R.id.rel_pallet_list).setOnClickListener(this);
				   mView.findViewById(R.id.rel_mine).setOnClickListener(this);
				mView.findViewById(R.id.rel_telephone_entrustment).setOnClickListener(this);
			}

			class MyAdapter extends FragmentPagerAdapter{
			   	/**
			   	 * Page count large enough that swiping forward practically never reaches an end.
			   	 * Nothing sets another start item, so the pager begins at position 0.
			   	 */
			   	final static int COUNT=100000;
			   	
			   public MyAdapter(FragmentManager fm) {
				    super(fm);
			   }
				
			   @Override
			   public Fragment getItem(int position) {
			       // The position wraps onto the four images. For example, position 6 gives 6 % 4
			       // = 2, which shows the third image.
			       int i=position%mResimage.length;
			   	   BannerFragment    banner=new BannerFragment();
			   	   banner.setRes(mResimage[i]);
			            return banner;
			   }
			   
			   @Override
			   public int getCount() {
				   return COUNT;
			   }
			} 

			   @Override
				            public void onPageScrollStateChanged(int state) {
			 		 switch (state) {
			 		      // SETTLING falls through to default and leaves the flag unchanged. After
			 		      // a drag-and-fling the flag therefore stays true until the pager is
			 		      // idle.
			 		      case ViewPager.SCROLL_STATE_IDLE:
			 		          isScoller=false;
			 		          break;
 		       case ViewPager.SCROLL_STATE_DRAGGING:
 		          isScoller=true;
			 		           break;
			 		                           default:
			 		          break;
			 	  }
			}

			 	    @Override
			    	public void onPageScrolled(int arg0, float arg1, int arg2) {
			    }
			    
			   @Override
			    public void onPageSelected(int position) {
			    	 // Uses the same modulo as the adapter. For example, position 5 gives 5 % 4 =
			    	 // 1, which lights the second dot and dims the others.
			    	 int current=position%mResimage.length;
			        	 for (int j = 0; j < mResimage.length; j++) {
  			    	   ImageView  imageview =(ImageView) mView.findViewById(images[j]);
			    	   if (j==current) {
			    		   imageview.setImageResource(R.drawable.ic_rolling_pic);
			    	} else {
			    		imageview.setImageResource(R.drawable.ic_roller_norm);
				     }
			     }
			   }
			   
			    @Override
			public void onClick(View v) {
				super.onClick(v);
				 switch (v.getId()) {
				case R.id.rel_publish_pallet:
					startIntent(PublishPalletActivity.class);
					break;
				 case R.id.rel_find_forwarding:
					startIntent(FindForwardingAcitivity.class);
					break;
				case R.id.rel_pallet_list:
					startIntent(PalletListActivity.class);
					break;
				case R.id.rel_telephone_entrustment:
					takecall();
					break;
				 default:
					break;
				}
			}

			private void takecall(){
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call, so no call permission is required.
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:12345678"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}

			public void startIntent(Class<?> cls){
				Intent intent= new Intent(getActivity(),cls);
				startActivity(intent);
			}

			@Override
			public void onDestroyView() {
				super.onDestroyView();
				    // Removing the runnable stops the 3-second loop. Without this, it would keep
				    // calling mViewPager after the view is gone.
				    if(mHandler!=null){
			    	   mHandler.removeCallbacks(mRunnable);
			        }
			}
}
