package com.lantevik.plugin.center;

import android.view.View;

class BigGiftClickListener implements View.OnClickListener {

	final PurchaseView view;

	BigGiftClickListener(PurchaseView purchaseView) {
		this.view = purchaseView;
	}

	@Override
	public void onClick(View v) {
		// Mode 1: the all-cheats offer is opened from a one-cheat dialog.
		PluginEntry.getInstance().updateManagerView(1);
	}
}
