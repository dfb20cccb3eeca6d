/*
 * Stand-in for the JPush push service's client API (no package registry here serves the Android
 * JPush SDK): only the members that the SDK calls.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
