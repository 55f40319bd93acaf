/*
 * Serializable base for data objects, with a fixed serialVersionUID.
 */
package com.jalmebex.base;

import java.io.Serializable;

public class BaseData implements Serializable {
	private static final long serialVersionUID = -6919060686278007009L;

}
