// Stand-in for the JPush push SDK (cn.jpush.android.api), written for this project: the SDK is not in any registry reached here.
// No push service: the state the app sets is kept in static fields (read with getAlias, getTags, isPushStopped, isInited).
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class JPushInterface {
	private static final String TAG = "JPush";
	/** alias / tag: letters, digits, _, Chinese and @!#$&*+=.| ; at most 40 bytes each */
	private static final Pattern VALID = Pattern.compile("[0-9a-zA-Z_\\u4e00-\\u9fa5@!#$&*+=.|]*");
	private static boolean debug, inited, stopped;
	private static String alias;
	private static Set<String> tags = Collections.emptySet();

	public static void setDebugMode(boolean enable) {
		debug = enable;
	}

	public static void init(Context context) {
		if (!inited && debug) {
			Log.d(TAG, "init " + context.getPackageName());
		}
		inited = true;
	}

	public static void stopPush(Context context) {
		stopped = true;
		if (debug) Log.d(TAG, "stopPush");
	}

	public static void resumePush(Context context) {
		stopped = false;
		if (debug) Log.d(TAG, "resumePush");
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	/** alias null = keep the current one, "" = clear it; tags null = keep, empty = clear. Answers on the main thread. */
	public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
			final TagAliasCallback callback) {
		int code = 0;
		if (!inited) {
			code = 6001;// 无效的设置：未初始化
		} else if (newAlias != null && !valid(newAlias)) {
			code = 6003;
		} else if (newTags != null) {
			for (String t : newTags) {
				if (t == null || t.length() == 0 || !valid(t)) code = 6005;
			}
		}
		if (code == 0) {
			if (newAlias != null) alias = newAlias.length() == 0 ? null : newAlias;
			if (newTags != null) tags = Collections.unmodifiableSet(new LinkedHashSet<String>(newTags));
		}
		if (debug) Log.d(TAG, "setAliasAndTags code=" + code + " alias=" + alias + " tags=" + tags);
		if (callback != null) {
			final int fCode = code;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(fCode, newAlias, newTags);
				}
			});
		}
	}

	private static boolean valid(String s) {
		return VALID.matcher(s).matches() && s.getBytes(java.nio.charset.Charset.forName("UTF-8")).length <= 40;
	}

	public static boolean isInited() {
		return inited;
	}

	public static String getAlias(Context context) {
		return alias;
	}

	public static Set<String> getTags(Context context) {
		return tags;
	}
}
