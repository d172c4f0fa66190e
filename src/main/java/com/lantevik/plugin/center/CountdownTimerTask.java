/*
 * Runs as a timer tick off the UI thread. Each tick lowers every active trial and every cooldown
 * by one second and posts UI work back to the view.
 */
package com.lantevik.plugin.center;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {

	final CountdownView view;

	CountdownTimerTask(CountdownView view) {
		this.view = view;
	}

	@Override
	public void run() {
		Commodity com;
		if (!this.view.activeItems.isEmpty()) {
			for (Commodity item : this.view.activeItems) {
				// A trial at 1 is set to 0, moved to cooldown on the UI thread and revoked. The
				// loop then stops, so later items skip this tick.
				if (item.getRemainingSeconds() == 1) {
					item.setRemainingSeconds(0);
					this.view.post(new StartCooldownTask(this, item));
					PluginEntry.getInstance().revokeTrial(item);
					break;
				}
				
				// Items already at 0 are left alone, so a counter never goes negative.
				if (item.getRemainingSeconds() > 1) {
					item.setRemainingSeconds(item.getRemainingSeconds() - 1);
				}
			}
		}

		com = null;
		if (!this.view.cooldownItems.isEmpty()) {
			for (Commodity item : this.view.cooldownItems) {
				// Same rule as for trials. The finished item is handed to RefreshCountdownTask,
				// which removes it on the UI thread instead of during this iteration.
				if (item.getCooldownLeft() == 1) {
					item.setCooldownLeft(0);
					PluginEntry.getInstance().markCountdown(item);
					com = item;
					break;
				}
				
				if (item.getCooldownLeft() > 1) {
					item.setCooldownLeft(item.getCooldownLeft() - 1);
				}
			}
		}

		// Posted on every tick, with com null when nothing finished, so both lists redraw each
		// second.
		this.view.post(new RefreshCountdownTask(this, com));
	}
}
