/*
 * Container type name and its count. setMount changes this object in place, so every reference to
 * it sees the new count.
 */
package com.app.shippingcity.contants;

/** 一种集装箱及其个数（ListAddPalletAdpter 的 +/- 在原对象上修改） */
public class ListData {
	private String name;
	private int mount;

	public ListData(String name, int mount) {
		this.name = name;
		this.mount = mount;
	}

	public String getName() {
		return name;
	}

	public int getMount() {
		return mount;
	}

	public void setMount(int mount) {
		this.mount = mount;
	}
}
