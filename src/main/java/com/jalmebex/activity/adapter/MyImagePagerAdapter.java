/*
 * Supplies ViewPager pages that each show one image URL, loaded asynchronously through the
 * UilManager loader with a spinner while it loads. instantiateItem inflates a page, wires the
 * optional click listener, starts the load and adds the page to the pager. It returns the page
 * view itself as the key, which isViewFromObject matches and destroyItem removes. It also gives a
 * page indicator one icon per page.
 */
package com.jalmebex.activity.adapter;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.app.shippingcity.myapp_lib.R;
import com.jalmebex.activity.FullScreenPictrueBrowse;
import com.jalmebex.manager.UilManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.viewpagerindicator.IconPagerAdapter;

public class MyImagePagerAdapter extends PagerAdapter implements IconPagerAdapter{
	protected static final String TAG = "MyImagePagerAdapter";
	private String[] images;

	private LayoutInflater mInflater;
	
	//所有图片的点击事件
	private View.OnClickListener mOnClickListener;

	/**
	 * With this constructor the listener stays null, so images get neither a position tag nor a
	 * click handler.
	 */
	public MyImagePagerAdapter(String[] images, LayoutInflater inflater) {
		this.images = images;
		mInflater = inflater;
	}
	
	public MyImagePagerAdapter(String[] images, LayoutInflater inflater,View.OnClickListener listener) {
		this.images = images;
		mInflater = inflater;
		mOnClickListener = listener;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object){
		((ViewPager) container).removeView((View) object);
	}
	
	@Override
	public void finishUpdate(View v){
		
	}
	
	@Override
	public int getCount() {
		return images.length;
	}
	
	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View imageLayout = mInflater.inflate(R.layout.item_pager_image, view, false);
		
		ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		//图片的scaletype及全屏监听
		if(FullScreenPictrueBrowse.class.isInstance(mOnClickListener)){
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		if(mOnClickListener != null){
			// The position tag lets one shared listener tell which page was tapped.
			imageView.setTag(position);
			imageView.setOnClickListener(mOnClickListener);
		}
		
		final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
		
		ImageLoader loader = UilManager.getLoader();
		DisplayImageOptions option = UilManager.getOption();

		// The spinner appears when loading starts and is hidden again on completion or on failure.
		loader.displayImage(images[position], imageView,option,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						String message = null;
						// The failure type is turned into a readable message for the error log.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "Input/Output error";
							break;
						case DECODING_ERROR:
							message = "Image can't be decoded";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "Out Of Memory error";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
						}
						Log.e(TAG, message);

						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}
				});

		((ViewPager) view).addView(imageLayout, 0);
		return imageLayout;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}
	
	@Override
	public Parcelable saveState(){
		// Returning null means no adapter state is kept across a restore.
		return null;
	}
	
	@Override
	public void startUpdate(View v){
		
	}
	
	protected final int[] ICONS = new int[] {
			R.drawable.ic_empty_pic,
			R.drawable.ic_empty_pic
			};
	
	@Override
	public int getIconResId(int index) {
		// The modulo keeps any index in range, e.g. index 5 gives 5 % 2 = 1.
		return ICONS[index % ICONS.length];
	}
}
