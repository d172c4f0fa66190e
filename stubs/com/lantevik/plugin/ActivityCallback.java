/*
 * Stand-in for the host app's callback type: the host calls it with the game activity's lifecycle.
 */
package com.lantevik.plugin;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityCallback {
	void OnActivityCreate(Activity activity, Bundle savedInstanceState);

	void OnActivityResume(Activity activity);

	void OnActivityPause(Activity activity);

	void OnActivityDestroy(Activity activity);
}
