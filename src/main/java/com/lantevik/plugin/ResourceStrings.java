/*
 * Resolves string resources through the PluginEntry singleton's context, which must already be
 * set.
 */
package com.lantevik.plugin;

import com.lantevik.plugin.center.PluginEntry;

public class ResourceStrings {
	public static String getString(int id) {
		return PluginEntry.getInstance().getContext().getResources().getString(id);
	}
}
