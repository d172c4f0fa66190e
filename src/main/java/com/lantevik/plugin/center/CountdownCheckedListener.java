/*
 * Hides the countdown view's titleBar while the toggle is checked and shows it again when it is
 * unchecked.
 */
package com.lantevik.plugin.center;

import android.view.View;
import android.widget.CompoundButton;

class CountdownCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final CountdownView view;

	CountdownCheckedListener(CountdownView view) {
		this.view = view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			this.view.titleBar.setVisibility(View.GONE);
		} else {
			this.view.titleBar.setVisibility(View.VISIBLE);
		}
	}
}
