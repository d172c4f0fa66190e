/*
 * A click calls updateManagerView(0) on the shared PluginEntry instance and then checks the view's
 * toggle.
 */
package com.lantevik.plugin.center;

import android.view.View;

class CountdownClickListener implements View.OnClickListener {

	final CountdownView view;

	CountdownClickListener(CountdownView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		PluginEntry.getInstance().updateManagerView(0);
		this.view.toggle.setChecked(true);
	}
}
