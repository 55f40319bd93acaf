// Stand-in for baoyz SwipeMenuListView (com.baoyz.swipemenulistview), written for this project: the library is not in any registry reached here.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** The items a SwipeMenuCreator put in one row's menu */
public class SwipeMenu {
	/**
	 * The library's SwipeMenu is built with a Context and keeps a view type; this one keeps
	 * neither.
	 */
	private List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
