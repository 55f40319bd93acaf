/*
 * Immutable route holding start and end port names, set once in the constructor.
 */
package com.app.shippingcity.contants;

/** 一条航线：起始港、目的港 */
public class PlaceData {
	private String start;
	private String end;

	public PlaceData(String start, String end) {
		this.start = start;
		this.end = end;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}
}
