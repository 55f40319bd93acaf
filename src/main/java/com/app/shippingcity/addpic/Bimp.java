package com.app.shippingcity.addpic;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：发布货盘时已选图片的状态，发布成功后清空
 */
public class Bimp {
	/** 已处理的图片张数 */
	public static int max = 0;
	/** 已选图片的缩略图 */
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	/** 已选图片的路径 */
	public static List<String> drr = new ArrayList<String>();
}
