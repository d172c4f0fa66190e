/*
 * Tells the entry's adapter that its data changed. As a Runnable, it can be posted to run on the
 * UI thread.
 */
package com.lantevik.plugin.center;

class NotifyListTask implements Runnable {

	final PluginEntry entry;

	NotifyListTask(PluginEntry pluginEntry) {
		this.entry = pluginEntry;
	}

	@Override
	public void run() {
		this.entry.adapter.notifyDataSetChanged();
	}
}
