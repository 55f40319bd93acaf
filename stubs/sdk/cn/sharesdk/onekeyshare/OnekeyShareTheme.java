// Stand-in for the ShareSDK social share SDK (cn.sharesdk), written for this project: the SDK is not in any registry reached here.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC, SKYBLUE
}
