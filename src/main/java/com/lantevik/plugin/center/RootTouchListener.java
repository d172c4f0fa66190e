package com.lantevik.plugin.center;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

class RootTouchListener implements View.OnTouchListener {

	final PurchaseView view;

	RootTouchListener(PurchaseView purchaseView) {
		this.view = purchaseView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch on the dialog that none of its buttons takes stays here; one beside it goes on to
		// the root's click, which closes the dialog. The clickable root lets neither reach what
		// lies under the dialog.
		Rect dialog = new Rect();
		this.view.getChildAt(0).getHitRect(dialog);
		return dialog.contains((int) event.getX(), (int) event.getY());
	}
}
