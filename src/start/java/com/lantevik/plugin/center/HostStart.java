package com.lantevik.plugin.center;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lantevik.plugin.PluginProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: the host app's part, under Robolectric, which is this plug-in's Android here. It puts
 * the host's provider stand-in at its authority, loads the plug-in as the host does, opens a game
 * activity and, past the one-second delay, prints the cheats and whether the floating bar is in
 * the game's window. Run it with: mvn -q test -Dtest=HostStart
 */
@RunWith(RobolectricTestRunner.class)
public class HostStart {

	static PluginProvider load() {
		PluginProvider provider = Robolectric.setupContentProvider(PluginProvider.class, PluginBridge.providerUri.getAuthority());
		PluginEntry entry = new PluginEntry();
		entry.attach(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication());
		entry.OnPluginCreate();
		return provider;
	}

	/** A game activity, created and resumed, and the one second after which the bar comes up. */
	static ActivityController<Activity> openGame() {
		ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return game;
	}

	@Test
	public void start() {
		load();
		openGame();
		PluginEntry entry = PluginEntry.getInstance();
		for (Commodity cheat : entry.goodsList) {
			System.out.println(cheat.getTitle() + (cheat.isReady() ? ": on" : ": off"));
		}
		System.out.println("floating bar in the game's window: " + (entry.managerView.getParent() != null));
		assertNotNull("the floating bar did not come up", entry.managerView.getParent());
	}
}
