/*
 * Checks the rules beneath the jobs, mostly by calling the plug-in's methods directly: Base64 and
 * DES round trips, the per-device trial count, pay-press spacing, how store trial rules are read,
 * the branches of purchase, countdown ticks, failing store and host replies, and an all-cheats
 * offer already owned.
 */
package com.lantevik.plugin.center;

import static org.junit.Assert.assertArrayEquals;
import static com.lantevik.plugin.center.HostStart.openGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lantevik.plugin.Base64;
import com.lantevik.plugin.DesCipher;
import com.lantevik.plugin.DeviceHelper;
import com.lantevik.plugin.PluginProvider;
import com.lantevik.plugin.PrefsStore;
import com.lantevik.plugin.RateLimiter;
import com.lantevik.plugin.fgol.cn.R;
import com.lantevik.plugin.mono.NativeUtils;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths that the jobs rest on. */
public class RulesTest extends PluginCase {

	@Test
	public void base64AndDes() throws Exception {
		byte[] data = "trial".getBytes("UTF-8");
		assertEquals("dHJpYWw=", new String(Base64.encode(data)));
		// Decoding skips the line break inside the input.
		assertArrayEquals(data, Base64.decode("dHJp\nYWw=".toCharArray()));
		DesCipher cipher = new DesCipher("com.lantevik.plugin.fgol.cn");
		String secret = cipher.encrypt("device+trial");
		assertEquals(secret, cipher.encrypt("device+trial"));
		assertEquals("device+trial", cipher.decrypt(secret));
		// Decrypting with a different key ends in a NullPointerException.
		assertThrows(NullPointerException.class, () -> new DesCipher("another key").decrypt(secret));
	}

	@Test
	public void trialCountIsKeptPerDeviceAndPayPressesAreSpaced() throws Exception {
		Commodity gold = entry.goodsList.get(2);
		gold.calcTrialLeft(2);
		assertEquals(2, gold.getTrialLeft());
		Context plugin = entry.getContext();
		// The trial count is stored under the DES-encrypted device id plus a fixed suffix, keyed
		// by the package name.
		String key = new DesCipher(plugin.getPackageName()).encrypt(DeviceHelper.getDeviceId2(plugin) + "vYE1v55gC6");
		assertEquals(2, PrefsStore.getInt(key, -1));

		// PluginCase set the last press one second back, so the first press passes, an immediate
		// second one is rapid, and one a second later passes again.
		assertFalse(RateLimiter.isRapidCall());
		assertTrue(RateLimiter.isRapidCall());
		idle(1000);
		assertFalse(RateLimiter.isRapidCall());
	}

	@Test
	public void trialRulesFromTheStore() throws Exception {
		JSONObject info = new JSONObject("{trialTime: 30, cooldown: 2}");
		Commodity doubled = new Commodity();
		// With a second argument of 1, trialTime 30 becomes 60 and cooldown 2 becomes 120 seconds.
		// With 0, trialTime stays 30. A missing cooldown gives 900.
		doubled.parseDetail(info, 1);
		assertEquals(60, doubled.getTrialTime());
		assertEquals(120, doubled.getCooldownSeconds());
		Commodity unprotected = new Commodity();
		unprotected.parseDetail(info, 0);
		assertEquals(30, unprotected.getTrialTime());
		Commodity instant = new Commodity();
		instant.parseDetail(new JSONObject("{trialTime: 0}"), 1);
		assertEquals(0, instant.getTrialTime());
		assertEquals(900, instant.getCooldownSeconds());

		// 61 seconds reads as 01:01 in minutes and seconds, and an unset cooldown reads 00:00.
		doubled.setRemainingSeconds(61);
		assertEquals("01:01", doubled.getRemainingText());
		assertEquals("00:00", doubled.getCooldownText());
	}

	@Test
	public void purchaseBranches() {
		entry.getView();
		Commodity push = entry.goodsList.get(1);
		// Before any store load, buying push fails with the net_error toast.
		assertFalse(entry.purchase(push));
		assertEquals(string(R.string.net_error), ShadowToast.getTextOfLatestToast());
		// A blank commodity fails with the plain error toast.
		assertFalse(entry.purchase(new Commodity()));
		assertEquals(string(R.string.error), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(string(R.string.net_error), string(R.string.error)), tracked("error"));
		push.setHasBuy(true);
		// An owned cheat passes purchase at once.
		assertTrue(entry.purchase(push));

		ActivityController<?> game = openGame();
		tap(bar());
		tap(row(0));
		// After the store reloads on resume, invi is still not owned, but purchase passes because
		// its trial is running.
		game.pause().resume();
		Commodity invi = entry.goodsList.get(0);
		assertFalse(invi.isHasBuy());
		assertTrue(entry.purchase(invi));
	}

	@Test
	public void countdownTicksEndTrialsAndCooldowns() {
		openGame();
		tap(bar());
		tap(row(0));
		CountdownView countdown = countdown();
		Commodity invi = entry.goodsList.get(0);
		// A tick with 1 second left ends the trial, turns the cheat off and moves it to cooldown.
		CountdownTimerTask tick = new CountdownTimerTask(countdown);
		invi.setRemainingSeconds(1);
		tick.run();
		idle(0);
		assertFalse(NativeUtils.isOn(1));
		assertEquals(Collections.singletonList(invi), countdown.cooldownItems);
		// When the cooldown runs out, one trial is given back and the cheat leaves the cooldown
		// list.
		invi.setCooldownLeft(1);
		tick.run();
		idle(0);
		assertEquals(1, invi.getTrialLeft());
		assertTrue(countdown.cooldownItems.isEmpty());
		// An ended cooldown leaves the list before the list is told, so no stale row stays.
		countdown.cooldownItems.add(invi);
		new RefreshCountdownTask(tick, invi).run();
		assertEquals(0, ((ListView) countdown.findViewById(R.id.cooldown_list)).getCount());
		// With nothing left to show, the countdown window goes GONE.
		assertEquals(View.GONE, countdown.getVisibility());

		countdown.activeItems.add(invi);
		// With invi's cooldown already over, moveToCooldown leaves both lists empty.
		countdown.moveToCooldown(invi);
		assertTrue(countdown.activeItems.isEmpty());
		assertTrue(countdown.cooldownItems.isEmpty());
	}

	@Test
	public void storeRepliesThatFail() throws Exception {
		// A failing rc is shown after the error text; a null reply shows -1.
		entry.onRequesetCommoditiesResult("{rc: 7}");
		assertEquals(string(R.string.error) + 7, ShadowToast.getTextOfLatestToast());
		entry.onRequesetCommoditiesResult(null);
		assertEquals(string(R.string.error) + "-1", ShadowToast.getTextOfLatestToast());

		// With the first offer gone, the load on resume tracks one net_error.
		provider.store.getJSONArray("freeAdGoods").remove(0);
		openGame();
		assertEquals(Collections.singletonList(string(R.string.net_error)), tracked("error"));
		waitFor(() -> calls().contains("/box/commodity/get_list"));
		tap(bar());
		tap(row(1));
		tap(dialog().findViewById(R.id.trial_btn_bigGift));
		// The all-cheats dialog shows net_error as its description and hides the buy buttons.
		assertEquals(string(R.string.net_error), text(dialog(), R.id.trial_commodity_desc));
		assertEquals(View.GONE, dialog().findViewById(R.id.purchase_btn).getVisibility());

		// A host reply that holds no result is a data error, not a crash.
		ShadowContentResolver.registerProviderInternal(PluginBridge.providerUri.getAuthority(), new PluginProvider() {
			@Override
			public Bundle call(String method, String arg, Bundle extras) {
				return new Bundle();
			}
		});
		// loadConfig must return without throwing when the result key is missing.
		entry.loadConfig();
	}

	@Test
	public void allCheatsOfferAlreadyBought() {
		// An owned all-cheats offer marks every cheat as bought.
		entry.onRequesetCommoditiesResult("{rc: 0, data: {freeAdGoods: [{isAllMod: true, hasBuy: true, goodsId: '100'}]}}");
		for (Commodity cheat : entry.goodsList) {
			assertTrue(cheat.isHasBuy());
		}
	}

	@Test
	public void refusedOrderThenAllCheatsPaid() throws Exception {
		openGame();
		tap(bar());
		tap(row(0));
		tap(row(1));
		// After loading, the price of offer 2, the one this dialog sells, is raised. The stub's
		// amount check then fails and returns an empty order, so the plug-in reports ORDER_FAIL
		// and never calls ACTION_PAY.
		provider.store.getJSONArray("freeAdGoods").getJSONObject(2).put("price", 700);
		tap(dialog().findViewById(R.id.purchase_btn_alipay));
		waitFor(() -> calls().contains("ORDER_FAIL"));
		assertFalse(calls().contains("ACTION_PAY "));

		tap(dialog().findViewById(R.id.purchase_close));
		tap(row(1));
		tap(dialog().findViewById(R.id.trial_btn_bigGift));
		provider.payAnswer = true;
		// The one-second wait spaces this pay press from the last one, so RateLimiter lets it
		// through.
		idle(1000);
		tap(dialog().findViewById(R.id.purchase_btn_wechat));
		waitFor(() -> calls().contains("PAY_SUCCESS"));
		for (Commodity cheat : entry.goodsList) {
			assertTrue(cheat.isHasBuy());
		}
		// Once every cheat is owned, no trial is left counting down.
		assertTrue(countdown().activeItems.isEmpty());
		tap(countdown().findViewById(R.id.cd_buy_beta));
		// Buying again after owning everything only shows the already-bought toast.
		assertEquals("已购买,无需购买", ShadowToast.getTextOfLatestToast());
	}
}
