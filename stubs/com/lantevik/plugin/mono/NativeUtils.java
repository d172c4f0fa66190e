/*
 * Stand-in for the native library fgol123 that changes the running game (a game can't be had here):
 * it keeps which cheat level is on, and logs each change, so that a run can read it back.
 */
package com.lantevik.plugin.mono;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class NativeUtils {
	private static final Set<Integer> levelsOn = new HashSet<>();

	public static synchronized void nativeProcessCheat(int level, int on, int arg) {
		if (on == 1) {
			levelsOn.add(level);
		} else {
			levelsOn.remove(level);
		}
		Log.i("fgol123", "cheat " + level + (on == 1 ? " on" : " off"));
	}

	public static synchronized boolean isOn(int level) {
		return levelsOn.contains(level);
	}
}
