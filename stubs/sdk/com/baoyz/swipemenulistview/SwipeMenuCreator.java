// Stand-in for baoyz SwipeMenuListView (com.baoyz.swipemenulistview), written for this project: the library is not in any registry reached here.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	/** Fills the menu of one row */
	void create(SwipeMenu menu);
}
