/*
 * Closes the manager view's dialog. PluginBridge.pay posts it so the close runs on the UI thread.
 */
package com.lantevik.plugin.center;

final class ViewRefreshTask implements Runnable {

	final PluginManagerView view;

	ViewRefreshTask(PluginManagerView managerView) {
		this.view = managerView;
	}

	@Override
	public void run() {
		this.view.clearDialog();
	}
}
