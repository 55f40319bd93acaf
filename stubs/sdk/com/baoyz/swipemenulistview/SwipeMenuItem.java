// Stand-in for baoyz SwipeMenuListView (com.baoyz.swipemenulistview), written for this project: the library is not in any registry reached here.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a row's swipe menu */
public class SwipeMenuItem {
	private Context context;
	private Drawable background;
	private Drawable icon;
	private String title;
	private int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setIcon(int resId) {
		this.icon = context.getResources().getDrawable(resId, null);
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}
}
