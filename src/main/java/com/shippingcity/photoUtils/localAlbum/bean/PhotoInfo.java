/*
 * A Serializable holder for one image's absolute path, returned in a list as an Intent extra.
 */
package com.shippingcity.photoUtils.localAlbum.bean;

import java.io.Serializable;

/** 本地相册中选中的一张图片 */
public class PhotoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 文件的绝对路径，如 /sdcard/DCIM/a.jpg */
	private final String path_absolute;

	public PhotoInfo(String path_absolute) {
		this.path_absolute = path_absolute;
	}

	public String getPath_absolute() {
		return path_absolute;
	}
}
