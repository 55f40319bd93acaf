/*
 * Manages a row of image thumbnails inside a given LinearLayout. An add button, appended when the
 * chooser is built, opens a sheet offering the photo album or the camera, and dealOnActivityResult
 * turns the returned pictures into thumbnails whose image views are tagged with their File. Remote
 * images can be downloaded in the background and added the same way. getImgFiles reads the tagged
 * files back as numbered FormFile attachments, and checkShowAddButton hides the add button once
 * the limit is reached. The host activity must pass its onActivityResult calls to
 * dealOnActivityResult for picks to appear.
 */
package com.jalmebex.custom;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.shippingcity.myapp_lib.R;
import com.jalmebex.manager.UilManager;
import com.jalmebex.photo.ActionSheetDialog;
import com.jalmebex.photo.SelectPhotoActivity;
import com.jalmebex.utils.Mylog;
import com.jalmebex.yzhUtils.FormFile;
import com.jalmebex.yzhUtils.ZoomBitmap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shippingcity.photoUtils.localAlbum.bean.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/** 图片选择器: 从相册或相机选择图片并显示缩略图 */
public class MyPictrueChooser {
	/**
	 * Subdirectory passed to ZoomBitmap for the scaled camera copy.
	 */
	private static final String SUB_DIR_NAME = "small";// 压缩后的文件名
	protected LinearLayout mParentLinearLayout;
	/**
	 * Limit on thumbnails; the add button is not counted.
	 */
	private int mMaxCount;
	private Activity mActivity;

	public final static int REQUEST_CODE_XIANGCHE = 505;
	public final static int REQUEST_CODE_CAMERA = 506;
	/**
	 * Name of the pending camera file under external storage, set when the camera is launched and
	 * read back in setCameraData.
	 */
	private String mTempCamaraPictruePath;
	private ActionSheetDialog mDialog;

	private View mButtonAdd;
	/**
	 * Suffix for downloaded file names, incremented per download so each goes to its own file:
	 * img1, img2, and so on.
	 */
	private int mDownloadImgNameIndex = 1;

	/**
	 * @param maxCount
	 *            最多上传几张图片
	 * */
	public MyPictrueChooser(Activity activity, LinearLayout parentLinearLayout,
			int maxCount) {
		super();
		mActivity = activity;
		mParentLinearLayout = parentLinearLayout;
		mMaxCount = maxCount;
		// The add button is inflated from the same layout as the thumbnails, but its image view
		// never gets a File tag, so getImgFiles skips it.
		mButtonAdd = LayoutInflater.from(mActivity).inflate(
				R.layout.com_add_imageview, null);

		mButtonAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		parentLinearLayout.addView(mButtonAdd);
	}

	/**
	 * The sheet is built once and reused; the listeners compute the remaining limit when clicked,
	 * not when the sheet is built.
	 */
	public void showDialog() {
		if (mDialog == null) {
			mDialog = new ActionSheetDialog(mActivity).builder()
					.setCancelable(false).setCanceledOnTouchOutside(true)
					.addSheetItem(" 从手机相册选择", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent intent = new Intent(mActivity,
											SelectPhotoActivity.class);
									// 在选择相册里面, 最多选多少张
									int maxSize = mMaxCount;
									// The album is told how many more it may pick: with a limit of
									// 5 and 2 thumbnails present it gets 3.
									FormFile[] imgFiles = getImgFiles();
									if (imgFiles != null) {
										maxSize = mMaxCount - imgFiles.length;
									}

									intent.putExtra("KEY_IMG_MAX_SIZE",
											maxSize);

									Bundle bundle = new Bundle();
									ArrayList<String> tDataList = new ArrayList<String>();
									for (String str : mStringList) {
										if (!str.contains("default")) {
											tDataList.add(str);
										}
									}
									bundle.putStringArrayList("dataList",
											tDataList);
									intent.putExtras(bundle);
									mActivity.startActivityForResult(intent,
											REQUEST_CODE_XIANGCHE);
								}
							})
					.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									Intent intentToCamera = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);

									// The camera writes its full-size picture to this name under
									// external storage; setCameraData finds it again by the same
									// name.
									mTempCamaraPictruePath = ZoomBitmap
											.getImageName();
									intentToCamera
											.putExtra(
													MediaStore.EXTRA_OUTPUT,
													Uri.fromFile(new File(
															Environment
																	.getExternalStorageDirectory(),
															mTempCamaraPictruePath)));
									mActivity.startActivityForResult(
											intentToCamera,
											REQUEST_CODE_CAMERA);
								}
							});
		}
		mDialog.show();
	}

	/**
	 * Only requestCode picks the branch. An album result without data returns before the button
	 * check, while a camera result is always processed and depends only on the file existing.
	 */
	public void dealOnActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_XIANGCHE:
			if (data != null) {
				setPicData(data);
			} else {
				return;
			}
			break;

		case REQUEST_CODE_CAMERA:
			setCameraData(data);
			break;

		default:
			break;
		}

		// Runs after every other code, including unknown ones, so the add button matches the
		// current count.
		checkShowAddButton();
	}

	private void checkShowAddButton() {
		// 缩略图大小 == 放按钮的容器的大小
		if (mParentLinearLayout.getChildCount() >= mMaxCount + 1) {
			mButtonAdd.setVisibility(View.GONE);
		} else {
			mButtonAdd.setVisibility(View.VISIBLE);
		}
	}

	/** 从 相册里面选择 处理结果 */
	@SuppressWarnings("unchecked")
	private void setPicData(Intent data) {
		ArrayList<PhotoInfo> hasList = (ArrayList<PhotoInfo>) data
				.getSerializableExtra("RESULT_PHOTOS_LIST");
		int size = hasList.size();
		int count = mParentLinearLayout.getChildCount();
		// A too-large selection is rejected whole, not trimmed: with limit 3, one thumbnail (2
		// children) and 3 picked, 5 > 4, so only a toast is shown.
		if (count + size > mMaxCount + 1) {
			MyToast.show("最多允许上传" + mMaxCount + "张");
		} else {
			for (int i = 0; i < size; i++) {
				File imgFile = new File(hasList.get(i).getPath_absolute());
				addImgView(imgFile);
			}
		}
	}

	/** 从 手机摄像头 处理结果 */
	private void setCameraData(Intent data) {
		// The intent data is not used; the picture is found through the name chosen when the
		// camera was launched, and a missing file adds nothing.
		File file = new File(Environment.getExternalStorageDirectory(),
				mTempCamaraPictruePath);

		if (file.exists()) {
			String imgPath = file.getPath();

			try {
				// ZoomBitmap scales the picture into the small subdirectory using the dp150
				// dimension in pixels, truncated to int, and the scaled copy becomes the
				// thumbnail; any failure is only printed and nothing is added.
				imgPath = ZoomBitmap.getSmallBitmap(imgPath, SUB_DIR_NAME,
						(int) mActivity.getResources().getDimension(
								R.dimen.dp150));
				File upFile = new File(imgPath);
				addImgView(upFile);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void addImgView(File imgFile) {
		// Null or missing files are ignored; the File tag set in addToLinearLayout is what
		// getImgFiles later collects.
		if (imgFile != null && imgFile.exists()) {
			ImageView iv = addToLinearLayout(imgFile);

			/** file:/// */
			String uri = Uri.fromFile(imgFile).toString();
			ImageLoader loader = UilManager.getLoader();
			// Loaded as a file URI through the shared loader, without the UilManager display
			// options.
			loader.displayImage(uri, iv);
		}
	}

	/** 加载手网络图片, 添加到控件里面 */
	private void addImgView(final String urlStr) {
		if (!TextUtils.isEmpty(urlStr)) {
			// The target file name is fixed when the task object is created on the calling thread,
			// so downloads started one after another get different indexes.
			AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
				boolean success = false;
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/img" + (mDownloadImgNameIndex++));

				@Override
				protected Void doInBackground(Void... params) {
					try {
						URL url = new URL(urlStr);
						HttpURLConnection urlConn = (HttpURLConnection) url
								.openConnection();
						InputStream is = urlConn.getInputStream();
						FileOutputStream fs = new FileOutputStream(file);
						byte[] buffer = new byte[1024];// 缓冲区
						int length = is.read(buffer, 0, buffer.length);
						// Copies in 1 KB chunks until read returns -1 or 0.
						while (true) {
							if (length == -1 || length <= 0) {
								break;
							} else {
								fs.write(buffer, 0, length);
								fs.flush();// 刷新缓冲区
								length = is.read(buffer, 0, buffer.length);
							}
						}
						// success is set only after the whole copy; any exception leaves it false
						// and no thumbnail is added.
						success = true;// 下载成功啦
						is.close();
						fs.close();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// onPostExecute runs on the main thread, so the view can be added to the
					// layout here.
					if (success) {
						Mylog.show(file.getAbsolutePath());
						addImgView(file);
					}
				}
			};
			task.execute();
		}
	}

	/** 添加图片控件到LinearLayout里面 */
	private ImageView addToLinearLayout(File imgFile) {
		// Each thumbnail is a new copy of the add-button layout, appended after the existing
		// children.
		View layout = LayoutInflater.from(mActivity).inflate(
				R.layout.com_add_imageview, null);
		ImageView iv = (ImageView) layout.findViewById(R.id.ivAddImgView);

		iv.setTag(imgFile);

		mParentLinearLayout.addView(layout);
		return iv;
	}

	/** 获取已添加的图片文件 */
	public FormFile[] getImgFiles() {
		// Only image views carrying a File tag count, so the add button is left out.
		ArrayList<File> list = new ArrayList<File>();
		int count = mParentLinearLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View childAt = mParentLinearLayout.getChildAt(i);
			View iv = childAt.findViewById(R.id.ivAddImgView);
			if (iv != null) {
				File tag = (File) iv.getTag();
				if (tag != null) {
					list.add(tag);
				}
			}
		}

		int size = list.size();
		FormFile[] files = new FormFile[size];
		// Field names are numbered from 1 in child order: the second tagged image is sent as
		// file2.
		for (int i = 1; i <= size; i++) {
			File file = list.get(i - 1);
			files[i - 1] = new FormFile(file.getName(), file, "file" + i, null,
					null);
		}
		return files;
	}

	private View.OnClickListener mDeleteListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			View layout = (View) v.getTag();
			mParentLinearLayout.removeView(layout);

			checkShowAddButton();
		}
	};

	private ArrayList<String> mStringList = new ArrayList<String>();

	/** 网络加载 */
	public void initImgList(String urlStr) {
		/*
		 * 这里没有加判断 最多几张图片, 容易造成 缩略图无法正常显示
		 */
		addImgView(urlStr);
	}

}
