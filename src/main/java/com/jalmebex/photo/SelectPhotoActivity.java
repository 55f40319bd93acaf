/*
 * Shows the device's images in a grid, newest first, loaded from MediaStore when the activity is
 * created. Tapping toggles a path in mSelected, up to the limit from the intent. The adapter reads
 * both lists to draw thumbnails and check marks. The right button returns the selected paths as
 * PhotoInfo objects. Back, or the right button with nothing selected, finishes without setting a
 * result, so the caller gets the Activity default of RESULT_CANCELED.
 */
package com.jalmebex.photo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.shippingcity.myapp_lib.R;
import com.jalmebex.custom.MyToast;
import com.jalmebex.manager.UilManager;
import com.shippingcity.photoUtils.localAlbum.bean.PhotoInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地相册多选: 从手机图片中最多选 KEY_IMG_MAX_SIZE 张,
 * 以 RESULT_PHOTOS_LIST (ArrayList&lt;PhotoInfo&gt;) 返回
 */
public class SelectPhotoActivity extends Activity implements View.OnClickListener {

	/**
	 * Defaults to 1 when the intent has no KEY_IMG_MAX_SIZE.
	 */
	private int mMaxSize;
	private final ArrayList<String> mPaths = new ArrayList<String>();
	/**
	 * Kept in tap order, which is the order of the returned list.
	 */
	private final ArrayList<String> mSelected = new ArrayList<String>();
	private Button mBtnRight;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_phone);
		mMaxSize = getIntent().getIntExtra("KEY_IMG_MAX_SIZE", 1);
		findViewById(R.id.btnback).setOnClickListener(this);
		mBtnRight = (Button) findViewById(R.id.btnright);
		mBtnRight.setOnClickListener(this);
		// The query runs synchronously on the main thread and must finish before the adapter reads
		// mPaths.
		loadPhotos();
		mAdapter = new PhotoAdapter();
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPaths.get(position);
				// A second tap on a selected path removes it, even when the limit is reached.
				if (mSelected.contains(path)) {
					mSelected.remove(path);
				} else if (mSelected.size() < mMaxSize) {
					mSelected.add(path);
				} else {
					// At the limit, e.g. 3 of 3, a new path is refused with a toast and nothing
					// changes.
					MyToast.show("最多只能选择" + mMaxSize + "张图片");
					return;
				}
				updateCount();
				// Redraws the grid so check marks follow the new selection.
				mAdapter.notifyDataSetChanged();
			}
		});
		updateCount();
	}

	/** 手机里的图片, 最新的在前 */
	private void loadPhotos() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows without a file path are skipped.
				if (path != null) {
					mPaths.add(path);
				}
			}
			cursor.close();
		}
	}

	private void updateCount() {
		mBtnRight.setText("完成(" + mSelected.size() + "/" + mMaxSize + ")");
	}

	@Override
	public void onClick(View v) {
		// Only the right button with a non-empty selection sets a result; every click finishes the
		// activity.
		if (v.getId() == R.id.btnright && !mSelected.isEmpty()) {
			ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
			for (String path : mSelected) {
				photos.add(new PhotoInfo(path));
			}
			// PhotoInfo is Serializable, so the list goes into the Intent as a Serializable extra.
			setResult(RESULT_OK, new Intent().putExtra("RESULT_PHOTOS_LIST", photos));
		}
		finish();
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows are rebound in full below, so they never keep a previous path's
				// image or check mark.
				convertView = getLayoutInflater().inflate(R.layout.item_selectphoto, parent, false);
			}
			String path = mPaths.get(position);
			// The path becomes a file URI string; getLoader initializes the loader on first use.
			UilManager.getLoader().displayImage(Uri.fromFile(new File(path)).toString(),
					(ImageView) convertView.findViewById(R.id.imageView));
			((ImageView) convertView.findViewById(R.id.isselected)).setImageResource(
					mSelected.contains(path) ? R.drawable.gou_selected : R.drawable.gou_normal);
			return convertView;
		}
	}
}
