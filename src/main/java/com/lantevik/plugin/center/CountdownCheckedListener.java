package com.lantevik.plugin.center;

import android.widget.CompoundButton;

class CountdownCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final CountdownView view;

	CountdownCheckedListener(CountdownView view) {
		this.view = view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			this.view.titleBar.setVisibility(8);
		} else {
			this.view.titleBar.setVisibility(0);
		}
	}
}
