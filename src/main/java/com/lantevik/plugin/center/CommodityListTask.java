/*
 * Fetches the commodity list off the main thread. doInBackground loads the entry's config and then
 * requests the list through PluginBridge, and onPostExecute hands the reply string to the entry on
 * the main thread.
 */
package com.lantevik.plugin.center;

import android.os.AsyncTask;

public class CommodityListTask extends AsyncTask {

	final PluginEntry entry;

	public CommodityListTask(PluginEntry pluginEntry) {
		this.entry = pluginEntry;
	}

	protected String loadCommodities(Object... params) {
		this.entry.loadConfig();
		// An empty id is sent. If the request throws, the result is an empty string, which is
		// still passed to the entry.
		return PluginBridge.requestNet("", "/box/commodity/get_list");
	}

	protected void onResult(String result) {
		this.entry.onRequesetCommoditiesResult(result);
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadCommodities(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onResult((String) result);
	}
}
