/*
 * Moves a trial whose time has run out into the countdown view's cooldown list. The timer posts
 * it, so the move runs on the UI thread.
 */
package com.lantevik.plugin.center;

class StartCooldownTask implements Runnable {

	final CountdownTimerTask timer;
	final Commodity item;

	StartCooldownTask(CountdownTimerTask timer, Commodity item) {
		this.timer = timer;
		this.item = item;
	}

	@Override
	public void run() {
		this.timer.view.moveToCooldown(this.item);
	}
}
