package com.lantevik.plugin.center;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.lantevik.plugin.PluginProvider;
import com.lantevik.plugin.RateLimiter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The plug-in loaded as the host loads it (HostStart), and what a player does to it. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginCase {
	PluginProvider provider;
	PluginEntry entry;

	@Before
	public void loadPlugin() throws Exception {
		// The plug-in's statics outlive a test: the bar's mode and spot, and the last pay press.
		PluginManagerView.showMode = ViewMode.ShowDrag;
		PluginManagerView.lastX = null;
		PluginManagerView.lastY = null;
		Field lastPress = RateLimiter.class.getDeclaredField("lastCallTime");
		lastPress.setAccessible(true);
		lastPress.setLong(null, SystemClock.uptimeMillis() - 1000);
		provider = HostStart.load();
		entry = PluginEntry.getInstance();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void dispatch(View v, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void touch(View v, int action, int x, int y) {
		dispatch(v, action, x, y);
		idle(0);
	}

	/** Press and release with no redraw between: a list redrawn there drops the tap. */
	static void tap(View v) {
		dispatch(v, MotionEvent.ACTION_DOWN, 1, 1);
		touch(v, MotionEvent.ACTION_UP, 1, 1);
	}

	String string(int id) {
		return entry.getContext().getString(id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	View bar() {
		return entry.managerView.findViewById(com.lantevik.plugin.fgol.cn.R.id.dragbar);
	}

	/** The row of cheat i in the open panel. */
	View row(int i) {
		return ((ListView) entry.getView()).getChildAt(i);
	}

	static CountdownView countdown() {
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (window instanceof CountdownView) {
				return (CountdownView) window;
			}
		}
		return null;
	}

	PurchaseView dialog() {
		return (PurchaseView) entry.managerView.dialogContainer.getChildAt(0);
	}

	String calls() {
		return provider.calls.toString();
	}

	/** The values of one key in the tracked events, in order. */
	List<String> tracked(String key) {
		List<String> values = new ArrayList<>();
		Matcher value = Pattern.compile(Pattern.quote(key) + "=([^,}]+)").matcher(calls());
		while (value.find()) {
			values.add(value.group(1));
		}
		return values;
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(0);
		}
		assertTrue(done.getAsBoolean());
	}
}
