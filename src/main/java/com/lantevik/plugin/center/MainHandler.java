package com.lantevik.plugin.center;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainHandler extends Handler {

	final PluginManagerView view;

	MainHandler(PluginManagerView view, Looper looper) {
		super(looper);
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// Message 0 comes a second after the game activity resumed: the floating bar goes into the
		// activity's window, at the last dragged spot, unless it was paused since or is there already.
		if (msg.what == 0 && this.view.resumed && this.view.getParent() == null) {
			if (PluginManagerView.lastX != null) {
				this.view.layoutParams.x = PluginManagerView.lastX;
				this.view.layoutParams.y = PluginManagerView.lastY;
			}
			this.view.switchMode(PluginManagerView.showMode, PluginManagerView.showMode, true);
			this.view.activity.getWindowManager().addView(this.view, this.view.layoutParams);
		}
	}
}
