// Stand-in for the JPush push SDK (cn.jpush.android.api), written for this project: the SDK is not in any registry reached here.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** code 0 = success; alias and tags as set */
	void gotResult(int code, String alias, Set<String> tags);
}
