/*
 * Stand-in for the JPush push service's client API (no package registry here serves the Android
 * JPush SDK): it keeps the stopped state in this process, and answers setTags at once with code 0
 * (success) and the tags that it was given.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	private static boolean stopped = true;

	/** The stand-in writes no log, so debug mode changes nothing. */
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		stopped = false;
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		if (callback != null) {
			// Answers at once with code 0 on the caller's thread, whereas JPush answers
			// asynchronously after its server replies.
			callback.gotResult(0, null, new LinkedHashSet<String>(tags));
		}
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}
}
