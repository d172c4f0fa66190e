package com.lantevik.plugin.center;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final PurchaseView view;

	CloseClickListener(PurchaseView purchaseView) {
		this.view = purchaseView;
	}

	@Override
	public void onClick(View v) {
		// A tap beside the dialog closes it.
		this.view.managerView.clearDialog();
	}
}
