// Stand-in for the ShareSDK social share SDK (cn.sharesdk), written for this project: the SDK is not in any registry reached here.
package cn.sharesdk.framework;

/** A share target, known by its NAME (e.g. Wechat.NAME) */
public class Platform {
	public static final int ACTION_SHARE = 9;
	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
