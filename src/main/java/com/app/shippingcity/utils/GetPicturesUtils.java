/*
 * Builds intents for taking a photo or picking one from the album. When their results come back,
 * it records the image's absolute path for ImagePath to return. One lazily created instance holds
 * this state, so CameraIntent must run before CameraData: it chooses the file name that CameraData
 * later looks for. Camera shots are also scaled into a smaller copy, but the path kept is the
 * full-size file.
 */
package com.app.shippingcity.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.quavarel.R;
import com.jalmebex.photo.SelectPhotoActivity;
import com.jalmebex.yzhUtils.ZoomBitmap;
import com.shippingcity.photoUtils.localAlbum.bean.PhotoInfo;

import java.io.File;
import java.util.ArrayList;

/***
 * 
 * 主要使用
 * 启动相机所需的intent
 * 启动从相册选择图片的intent
 * 回调相机打开生成的图片路径
 * 回调相册选择得到的图片路径
 */
public class GetPicturesUtils {
	private String urlPath;
	private static final String	SUB_DIR_NAME = "small";
	private static GetPicturesUtils getUtils;
	/**
	 * File name under the external storage root for the pending camera shot; set by takePicture
	 * and read by setCameraData.
	 */
	private String				mTempCamaraPictruePath;
	private ArrayList<String> mStringList = new ArrayList<String>();
	
	private GetPicturesUtils(){}
	
	/**
	 * Created on first call and then reused, so the pending camera name and the last image path
	 * carry over between callers.
	 */
	public static GetPicturesUtils getInstance() {
		if (getUtils == null) {
			getUtils = new GetPicturesUtils();
		}
		return getUtils;
	}

	/**启动相机所需的intent*/
	private Intent takePicture() {
		Intent intentToCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 照相
		mTempCamaraPictruePath = ZoomBitmap.getImageName();
		intentToCamera.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(), mTempCamaraPictruePath)));
		return intentToCamera;
	}

	/**启动相机所需的intent*/
	public  Intent CameraIntent(){
		return takePicture();
	}
	
	/**启动从相册选择图片的intent*/
	private Intent FromGallery(Context context) {
		Intent intent = new Intent(context,SelectPhotoActivity.class);
		// Passes 1 under KEY_IMG_MAX_SIZE; setPicData in turn reads only the first returned photo.
		intent.putExtra("KEY_IMG_MAX_SIZE", 1);
		Bundle bundle = new Bundle();
		ArrayList<String> tDataList = new ArrayList<String>();
		// Entries containing "default" are left out of the list handed to the picker.
		for (String item : mStringList) {
			if (!item.contains("default")) {
				tDataList.add(item);
			}
		}
		bundle.putStringArrayList("dataList", tDataList);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**启动从相册选择图片的intent*/
	public Intent GalleryIntent(Context context){
		return FromGallery(context);
	}
	
	/**回调相册选择得到的图片路径*/
	private void setPicData(Intent data, ImageView img) {
		ArrayList<PhotoInfo> photoInfoList = (ArrayList<PhotoInfo>) data.getSerializableExtra("RESULT_PHOTOS_LIST");
    	// Takes the first photo of the returned list; a missing or empty list throws here and
    	// leaves urlPath as it was.
    	String imgPath = photoInfoList.get(0).getPath_absolute();
		File imgFile = new File(imgPath);
		Uri uri = Uri.fromFile(imgFile);
		String uriStr = uri.toString();
		urlPath = imgPath; 
	}
	
	/**回调相册选择得到的图片路径*/
	public void  GalleryData(Intent data,ImageView img){
		setPicData(data, img);
	}
	
	/**回调相机打开生成的图片路径*/
	public void CameraData(final Intent data, final Context context,
			ImageView img) {
		setCameraData(data, context, img);
	}
	
	/**回调相机打开生成的图片路径*/
	private void setCameraData(final Intent data, final Context context,
			ImageView img) {
		// Looks for the file under the name takePicture chose; if no file exists, urlPath keeps
		// its previous value.
		File file = new File(Environment.getExternalStorageDirectory(), mTempCamaraPictruePath);
		if (file.exists()) {
			String imgPath = file.getPath();
			// The full-size path is recorded before scaling, so a scaling failure still leaves a
			// usable path.
			urlPath = imgPath;
			try {
				// Makes a smaller copy using the "small" subdirectory name and the dp150 dimension
				// in pixels; the new path is used only inside this block.
				imgPath = ZoomBitmap.getSmallBitmap(imgPath,SUB_DIR_NAME,
						(int) context.getResources().getDimension(R.dimen.dp150));
				file = new File(imgPath);
				Uri uri = Uri.fromFile(file);
				String uriStr = uri.toString();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**回调相册选择得到的图片路径*/
	public  String ImagePath(){
		// Returns the path last recorded by either result handler, or null if neither has run.
		return urlPath;
	}

}
