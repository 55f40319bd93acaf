/*
 * Lets the user fill an ImageView from the gallery or the camera, or clear it, through a
 * three-item dialog. The hosting activity must pass its onActivityResult arguments to
 * dealActivityResult. That method resolves the picked or captured file, passes it through
 * ZoomBitmap.getSmallBitmap with the "small" sub-directory and width 480, and shows the returned
 * path. The view's tag carries the resulting File, or null after delete. The static sPhotoName
 * links a camera launch to its later result, so a camera result must follow its own launch.
 */
package com.jalmebex.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import com.jalmebex.yzhUtils.ZoomBitmap;

import java.io.File;

public class SinglePictrueUtil {
	/**
	 * dealActivityResult matches incoming request codes against these two values, so the activity
	 * should not reuse 500 or 501 for its own requests.
	 */
	public static final int REQUEST_CODE_XIANGCHE = 500;
	public static final int REQUEST_CODE_CAMERA = 501;
	
	private static final int WIDTH_480 = 480;
	
	/**
	 * Static so the name chosen when the camera is launched survives until the result arrives; a
	 * second launch before that result replaces it.
	 */
	private static String sPhotoName;
	
	private static final String SUB_DIR_NAME = "small";
	
	/**
	 * The item order is the contract with the switch in showDialog: index 0 opens the gallery, 1
	 * the camera and 2 clears the view.
	 */
	public static final String[] SELECT_PICTURE = { "相册", "拍照", "删除" };
	
	public static void showDialog(final Activity activity, final ImageView ivShow, final int emptyImgId) {
		if (activity != null) {
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle("选择操作")
					.setItems(
							SELECT_PICTURE,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:// 相册
										Intent intent = new Intent(
												Intent.ACTION_PICK, null);
										intent.setDataAndType(
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												"image/*");
										activity.startActivityForResult(intent,
												REQUEST_CODE_XIANGCHE);
										break;
									case 1:// 拍照
										Intent intentToCamera = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										// The camera is asked to write its full image to this name
										// at the root of external storage; dealActivityResult
										// rebuilds the same path from sPhotoName.
										sPhotoName = ZoomBitmap.getImageName();
										intentToCamera.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(new File(
														Environment
																.getExternalStorageDirectory(),
														sPhotoName)));
										activity.startActivityForResult(
												intentToCamera,
												REQUEST_CODE_CAMERA);
										break;
									case 2:// 删除
										// A null tag marks "no picture", while the other branches
										// store the scaled File here.
										ivShow.setTag(null);
										ivShow.setImageResource(emptyImgId);
										break;
									default:
										break;
									}
									dialog.dismiss();
								}

							}).create();
			dialog.show();

		}
	}
	
	/**
	 * Returns false for a null activity or view, for an unknown request code, for a gallery result
	 * without data and for a camera result that is not RESULT_OK. Otherwise it returns true, even
	 * if the cursor gives no path or scaling throws.
	 */
	public static boolean dealActivityResult(int requestCode, int resultCode, Intent data, Activity activity, ImageView ivShow) {
		if (activity == null || ivShow == null) {
			return false;
		}
		boolean iSativity = true;
		switch (requestCode) {
		case REQUEST_CODE_XIANGCHE:
			//选着图象了。
			if (data == null) {
				iSativity = false;
				break;
			}
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = activity.managedQuery(uri, proj, null,
					null, null);
			// Guards against a null cursor, a URI without a DATA column and an empty result; in
			// those cases the view is left unchanged but true is still returned.
			if (cursor != null && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1 && cursor.moveToFirst()) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				String path = cursor.getString(column_index);
				try {
					String picPath = ZoomBitmap.getSmallBitmap(path, SUB_DIR_NAME, WIDTH_480);
					ivShow.setImageDrawable(Drawable.createFromPath(picPath));
					File upFile = new File(picPath);
							ivShow.setTag(upFile);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
		case REQUEST_CODE_CAMERA: {
			if (resultCode != Activity.RESULT_OK) {
				iSativity = false;
				break;
			}
			try {
				// Rebuilds the path from sPhotoName set in showDialog, which requires that the
				// camera was launched through that method first.
				File camareFile = new File(Environment
						.getExternalStorageDirectory(), sPhotoName);
				String path = ZoomBitmap.getSmallBitmap(camareFile.getPath(), SUB_DIR_NAME, WIDTH_480);
				File upFile = new File(path);
				ivShow.setImageDrawable(Drawable.createFromPath(path));
				ivShow.setTag(upFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		default:
			iSativity = false;
			break;
		}
		return iSativity;
	}
}
