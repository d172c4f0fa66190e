/*
 * Runs on the UI thread after each timer tick. It removes a finished cooldown item if one was
 * passed, redraws both lists, hides the whole view when both lists are empty, and shows the
 * divider only when both lists have items.
 */
package com.lantevik.plugin.center;

import android.view.View;

class RefreshCountdownTask implements Runnable {

	final CountdownTimerTask timer;
	final Commodity item;

	RefreshCountdownTask(CountdownTimerTask timer, Commodity item) {
		this.timer = timer;
		this.item = item;
	}

	@Override
	public void run() {
		// item is null on ticks where no cooldown finished.
		if (this.item != null) {
			this.timer.view.cooldownItems.remove(this.item);
		}
		this.timer.view.cooldownAdapter.notifyDataSetChanged();
		this.timer.view.activeAdapter.notifyDataSetChanged();
		
		if (this.timer.view.cooldownItems.isEmpty() && this.timer.view.activeItems.isEmpty()) {
			this.timer.view.setVisibility(View.GONE);
		} else {
			this.timer.view.setVisibility(View.VISIBLE);
		}
		
		if (this.timer.view.cooldownItems.isEmpty() || this.timer.view.activeItems.isEmpty()) {
			this.timer.view.listSplit.setVisibility(View.GONE);
		} else {
			this.timer.view.listSplit.setVisibility(View.VISIBLE);
		}
	}
}
