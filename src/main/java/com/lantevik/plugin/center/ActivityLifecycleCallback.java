/*
 * Relays host activity lifecycle events to a PluginManagerView kept per activity in the entry's
 * modMap. Create builds a manager and registers it. Pause forwards to the mapped manager, and
 * destroy forwards and then unregisters it. Resume makes the activity's manager the entry's
 * current one, creating an unmapped one when none exists, and then reloads data while dataLoaded
 * is false.
 */
package com.lantevik.plugin.center;

import android.app.Activity;
import android.os.Bundle;

import com.lantevik.plugin.ActivityCallback;

class ActivityLifecycleCallback implements ActivityCallback {

	final PluginEntry entry;

	ActivityLifecycleCallback(PluginEntry pluginEntry) {
		this.entry = pluginEntry;
	}

	public void OnActivityCreate(Activity activity, Bundle savedInstanceState) {
		try {
			Logger.info("OnActivityCreate----" + activity.getClass().getName());
			// Any exception here is only logged, so the activity gets no map entry and later pause
			// or destroy calls do nothing for it.
			PluginManagerView manager = new PluginManagerView(activity);
			manager.onActivityCreated(activity, savedInstanceState);
			// The Activity object is the map key, so each activity instance owns exactly one
			// manager until it is destroyed.
			this.entry.modMap.put(activity, manager);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public void OnActivityDestroy(Activity activity) {
		PluginManagerView manager = this.entry.modMap.get(activity);
		if (manager != null) {
			manager.onActivityDestroy(activity);
			this.entry.modMap.remove(activity);
		}
	}

	public void OnActivityPause(Activity activity) {
		PluginManagerView manager = this.entry.modMap.get(activity);
		if (manager != null) {
			manager.onActivityPaused(activity);
		}
	}

	public void OnActivityResume(Activity activity) {
		// The static activity is updated on every resume, and DragTouchListener reads the window
		// bounds from it.
		this.entry.managerView = this.entry.modMap.get(activity);
		PluginEntry.activity = activity;
		if (this.entry.managerView != null) {
			this.entry.managerView.onActivityResumed(activity);
		} else {
			// This fallback manager is never put in modMap, so it gets no onActivityResumed call
			// and destroy will not reach it.
			this.entry.managerView = new PluginManagerView(activity);
		}
		// PluginBridge.pay sets dataLoaded to true during a payment, so a resume in that window
		// skips the refresh.
		if (!PluginEntry.dataLoaded) {
			this.entry.refreshData();
		}
	}
}
