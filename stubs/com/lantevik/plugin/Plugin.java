/*
 * Stand-in for the host app's plug-in base class (the host can't be had here). The host creates the
 * plug-in, hands it the plug-in's own context and the game's Application through attach, calls
 * OnPluginCreate, and forwards the game activity's lifecycle to the registered callback.
 */
package com.lantevik.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class Plugin {
	private Context context;
	private Application targetApplication;

	public final void attach(Context context, Application targetApplication) {
		this.context = context;
		this.targetApplication = targetApplication;
	}

	public Context getContext() {
		return context;
	}

	public Application getTargetApplication() {
		return targetApplication;
	}

	public void registerActivityCallback(final ActivityCallback callback) {
		targetApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				callback.OnActivityCreate(activity, savedInstanceState);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
				callback.OnActivityResume(activity);
			}

			public void onActivityPaused(Activity activity) {
				callback.OnActivityPause(activity);
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			public void onActivityDestroyed(Activity activity) {
				callback.OnActivityDestroy(activity);
			}
		});
	}

	public abstract boolean OnPluginCreate();

	public abstract void OnPlguinDestroy();

	public abstract boolean pluginAutoHide();

	public abstract boolean pluginHasUI();

	public abstract View OnPluginUIShow();

	public abstract void OnPluginUIHide();
}
