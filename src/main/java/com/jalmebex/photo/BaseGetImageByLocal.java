/*
 * Activity base that gets one image, either from the camera or from the gallery, scales it with
 * ZoomBitmap.getSmallBitmap to imageWidth, and hands both the Bitmap and the File to subclass
 * hooks. paiZhao or xuanze starts the external activity. onActivityResult then reads the result by
 * request code and calls showImage and then getImageFile. The camera path saves its target path
 * and name to SharedPreferences before launching and reads them back on return, so the result can
 * be found even if the activity's fields were lost meanwhile.
 */
package com.jalmebex.photo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.jalmebex.base.BaseRequestFragmentActivity;
import com.jalmebex.yzhUtils.ZoomBitmap;

import java.io.File;

/**
 * 获取本地相册照片，或者手机拍摄的photo文件！
 */
public abstract class BaseGetImageByLocal extends BaseRequestFragmentActivity {
	private static final String TAG = "BaseGetImageByLocal";
	private static final String SUB_PATH_PAIZHAO = "paizhao";

	/**
	 * 选择照片类型对话框
	 */
	public void showDialog() {
	};

	/**
	 * 调用相机拍照
	 */
	public void paiZhao() {
		// EXTRA_OUTPUT makes the camera write the full image to pathName instead of returning a
		// thumbnail.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		picName = ZoomBitmap.getImageName();
		pathName = Environment.getExternalStorageDirectory() + "/"
				+ ZoomBitmap.PROJECT_NAME + "/" + SUB_PATH_PAIZHAO + "/" + picName;
		new File(pathName).getParentFile().mkdirs();// 相机只往已有的目录里写
		// Saved before launching because onActivityResult reloads these values rather than
		// trusting the fields.
		saveImageInfo();
		Log.e("MainActivity", "picName:" + picName);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(pathName)));

		startActivityForResult(intent, PAI_ZHAO);
	}

	/**
	 * 从相册选择图片
	 */
	public void xuanze() {
		// The gallery returns a content Uri, which getAbsoluteImagePath turns into a file path.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");

		startActivityForResult(intent, XUAN_ZE);
	}

	// -----------------图片信息的保存读取---保存到配置文件中
	private static final String LOAD_NAME = "LOAD_NAME";
	private static final String PIC_NAME = "PIC_NAME";
	private static final String PATH_NAME = "PATH_NAME";

	private void saveImageInfo() {

		// mode_private是只能被本应用进程所写入、读取。
		SharedPreferences sp = getSharedPreferences(LOAD_NAME,
				Context.MODE_PRIVATE);

		// commit writes synchronously, so the values are stored before the camera activity starts.
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(PATH_NAME, pathName);
		edit.putString(PIC_NAME, picName);
		edit.commit();

	}

	private void getImageInfo() {
		SharedPreferences sp = getSharedPreferences(LOAD_NAME,
				Context.MODE_PRIVATE);

		// Missing keys read back as empty strings, which the camera branch treats as no photo.
		picName = sp.getString(PIC_NAME, "");
		pathName = sp.getString(PATH_NAME, "");
	}

	private String picName;
	private String pathName;
	private Bitmap upbitmap;
	private File upFile;

	/**
	 * Target width passed to getSmallBitmap; the default is 480.
	 */
	private int imageWidth = 480;// 图片压缩的宽

	private static final int PAI_ZHAO = 1;
	private static final int XUAN_ZE = 2;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results return early, so no hook runs.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// 拍照
		case PAI_ZHAO:
			Log.e(TAG, "------拍照的反馈------");

			// 拍照前保存的图片信息
			getImageInfo();

			Log.e(TAG, "拍照的图片路径：pathName : " + pathName);

			// Without a saved name the scaling is skipped, and the hooks below still run with
			// whatever upbitmap and upFile already hold.
			if (picName != null && !"".equals(picName)) {
				try {
					// pathName now names the scaled copy; saving again makes the preferences point
					// at that copy.
					pathName = ZoomBitmap.getSmallBitmap(pathName,
							SUB_PATH_PAIZHAO, getImageWidth());
					/** 获取Bitmap界面显示 */
					upbitmap = BitmapFactory.decodeFile(pathName);
					upFile = new File(pathName);
					Log.e(TAG, "pathName :" + pathName);
					Log.e(TAG, "upFile :" + upFile);
					saveImageInfo();

				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

			}

			break;
		// 相册
		case XUAN_ZE:
			Log.e(TAG, "------相册反馈------");
			if (data != null) {
				Uri uri = data.getData();
				String path = getAbsoluteImagePath(uri);

				try {

					pathName = ZoomBitmap.getSmallBitmap(path,
							SUB_PATH_PAIZHAO, getImageWidth());
					/** 获取Bitmap界面显示 */
					upbitmap = BitmapFactory.decodeFile(pathName);
					upFile = new File(pathName);

					// A freshly generated name, not derived from the chosen file.
					picName = ZoomBitmap.getImageName();

				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

			}
			break;
		}

		Log.e(TAG, "获取的最终的图片：pathName :" + pathName);

		showImage(upbitmap);
		getImageFile(upFile);

	}

	/**
	 * 把contentUri 转为绝对路径 (通过 MediaStore.Images.Media.DATA 得到)
	 */
	private String getAbsoluteImagePath(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to the activity's lifecycle. Null is returned when there is
		// no cursor, no DATA column or no row.
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) == -1 || !cursor.moveToFirst()) {
			return null;
		}
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		return cursor.getString(column_index);
	}

	// -----------------图片信息的保存读取-END-------------
	/**
	 * 重写显示图片方法
	 * 
	 * @param bitmap
	 */
	public abstract void showImage(Bitmap bitmap);

	/**
	 * 提供图片文件：file 是只有文件大小及绝对路径的文件
	 * 
	 * @param file
	 */
	public abstract void getImageFile(File file);

	/***
	 * 当删除图片的时候，把之前你已经持久化的图片删除
	 */
	public abstract void delImageFile(Bitmap bitmap, File file);

	// get set 图片压缩的宽度
	public int getImageWidth() {
		return imageWidth;
	}

	/**
	 * Only affects images scaled after the change.
	 */
	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

}
