/*
 * One page of an image browser. newInstance stores the photo's absolute path in the fragment
 * arguments. onCreateView builds a fit-centered ImageView and hands the path to Universal Image
 * Loader to display.
 */
package com.app.shippingcity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.shippingcity.photoUtils.localAlbum.bean.PhotoInfo;

/**
 * 图片浏览的一页：一张图片
 */
public class ImageDetailFragment extends Fragment {
	private static final String KEY_URL = "url";

	public static ImageDetailFragment newInstance(PhotoInfo photo) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		// Keeping the path in the arguments instead of in a field lets it survive the system
		// recreating the fragment.
		Bundle args = new Bundle();
		args.putString(KEY_URL, photo.getPath_absolute());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String url = getArguments().getString(KEY_URL);
		// 本地照片没有scheme
		if (url != null && !url.contains("://")) {
			url = "file://" + url;
		}
		ImageLoader.getInstance().displayImage(url, image);
		return image;
	}
}
