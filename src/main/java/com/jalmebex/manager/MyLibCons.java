/*
 * Shared constants: status codes for response state, a page size, and two string keys.
 */
package com.jalmebex.manager;

public interface MyLibCons {

	static final String KEY_DATA = "KEY_DATA";

	public static final int STATUS_SUCEESS = 1;
	public static final int STATUS_FALSE = -1;
	public static final int PAGE_COUNT = 10;
	public static final String KEY_INDEX = "KEY_INDEX";

}
