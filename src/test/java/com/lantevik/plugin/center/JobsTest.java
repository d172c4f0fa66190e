/*
 * Drives the loaded plug-in through PluginCase as a player would. Each job gets one test: loading,
 * the overlay following the game activity, the store load on resume, the floating bar, the cheat
 * list, trials and cooldowns, the countdown window, the purchase dialog, a paid cheat, and the
 * events sent to the host. Most tests open a game with openGame, which waits past the bar's
 * one-second delay, and then tap the bar to open the panel. Expected ids, prices and trial rules
 * come from the stub provider's store file, and the host-side checks read its recorded calls.
 */
package com.lantevik.plugin.center;

import static com.lantevik.plugin.center.HostStart.openGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.lantevik.plugin.DeviceHelper;
import com.lantevik.plugin.fgol.cn.R;
import com.lantevik.plugin.mono.NativeUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** One test for each job in JOBS.md, driven as a player would. */
public class JobsTest extends PluginCase {

	@Test
	public void job1_loadBuildsTheCheatsAndListensToTheGame() {
		List<String> titles = entry.goodsList.stream().map(Commodity::getTitle).collect(Collectors.toList());
		// This order (fun1_Invi, fun3_push, fun2_gold) is what later tests reach as rows 0, 1 and
		// 2.
		assertEquals(Arrays.asList(string(R.string.fun1_Invi), string(R.string.fun3_push), string(R.string.fun2_gold)), titles);
		assertEquals(R.drawable.ic_gold, entry.goodsList.get(2).getIcon());
		// A key that nothing has stored gives back the default that was passed in.
		assertEquals(4, DeviceHelper.readStoredInt("job1", 4));
		// Creating the activity, without resuming it, is enough to give it an overlay in modMap.
		Activity game = Robolectric.buildActivity(Activity.class).create().get();
		assertNotNull(entry.modMap.get(game));
	}

	@Test
	public void job2_overlayFollowsTheGameActivity() {
		ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
		PluginManagerView overlay = entry.modMap.get(game.get());
		assertTrue(calls().contains("ACTION_GET_CONFIG_MESSAGE"));
		// The bar is not in the window until MainHandler's delayed message arrives one second
		// later.
		assertNull(overlay.getParent());
		idle(1000);
		assertNotNull(overlay.getParent());
		game.pause();
		assertNull(overlay.getParent());
		game.stop().destroy();
		// Destroying the activity drops its overlay from modMap.
		assertFalse(entry.modMap.containsKey(game.get()));
	}

	@Test
	public void job3_resumeLoadsTheStore() {
		openGame();
		assertEquals(new HashSet<>(Arrays.asList("showAlipay", "showWeChatPay")), PluginEntry.payTypes);
		Commodity invi = entry.goodsList.get(0);
		assertEquals("101", invi.getGoodsId());
		assertEquals(600, invi.getPrice());
		assertEquals(120, invi.getTrialTime());
		assertEquals(1, invi.getTrialLeft());
		assertEquals(600, invi.getCooldownSeconds());
		// The offer with goods id 100 is kept apart from goodsList as allModGoods.
		assertEquals("100", entry.allModGoods.getGoodsId());
		assertTrue(entry.allModGoods.isAllMod());
	}

	@Test
	public void job4_floatingBarOpensClosesAndMoves() {
		Activity game = openGame().get();
		PluginManagerView overlay = entry.managerView;
		View panel = overlay.findViewById(R.id.pluginView);
		tap(bar());
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Opening the panel puts the entry's list view inside it.
		assertSame(panel, entry.getView().getParent());
		tap(bar());
		assertEquals(View.GONE, panel.getVisibility());
		tap(bar());
		// A touch outside the overlay closes the open panel.
		touch(overlay, MotionEvent.ACTION_OUTSIDE, 0, 0);
		assertEquals(View.GONE, panel.getVisibility());

		// Worked drag: the press is at (10,10). The first move starts the drag. The second move's
		// offset (50,80) is added to the bar's starting spot, giving x 50 and y 80.
		touch(bar(), MotionEvent.ACTION_DOWN, 10, 10);
		touch(bar(), MotionEvent.ACTION_MOVE, 40, 50);
		touch(bar(), MotionEvent.ACTION_MOVE, 60, 90);
		assertEquals(50, overlay.layoutParams.x);
		assertEquals(80, overlay.layoutParams.y);
		// x 5000 is clamped to maxX. The release after a drag is consumed, so the panel does not
		// toggle.
		touch(bar(), MotionEvent.ACTION_MOVE, 5000, 90);
		touch(bar(), MotionEvent.ACTION_UP, 5000, 90);
		int maxX = game.getWindow().getDecorView().getWidth() - overlay.getWidth();
		assertEquals(maxX, overlay.layoutParams.x);
		assertEquals(View.GONE, panel.getVisibility());

		// A new game puts the bar back at the last dragged spot, which is kept in the static lastX
		// and lastY.
		openGame();
		assertEquals(maxX, entry.managerView.layoutParams.x);
		assertEquals(80, entry.managerView.layoutParams.y);
	}

	@Test
	public void job5_listRowsSwitchCheatsThroughPurchase() {
		openGame();
		tap(bar());
		assertEquals(entry.goodsList.get(0).getTitle(), text(row(0), R.id.cheat_name));
		ImageView icon = row(0).findViewById(R.id.cheat_icon);
		assertEquals(R.drawable.ic_invi, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// Row 0 is in its free trial, so the first tap turns native cheat 1 on and the second
		// turns it off.
		tap(row(0));
		assertTrue(NativeUtils.isOn(1));
		assertTrue(((CheckBox) row(0).findViewById(R.id.cheat_switch)).isChecked());
		tap(row(0));
		assertFalse(NativeUtils.isOn(1));
		assertFalse(((CheckBox) row(0).findViewById(R.id.cheat_switch)).isChecked());
		// For row 1, purchase opens the purchase dialog for that commodity instead of switching
		// the cheat.
		tap(row(1));
		assertSame(entry.goodsList.get(1), dialog().goods);
	}

	@Test
	public void job6_freeTrialCountsDownThenCoolsDown() throws Exception {
		// The store's trialTime of 1 becomes the 2 seconds shown as 00:02, matching the doubling
		// that RulesTest checks in parseDetail.
		provider.store.getJSONArray("trialInfo").getJSONObject(0).put("trialTime", 1);
		openGame();
		tap(bar());
		tap(row(0));
		assertEquals(string(R.string.trial_begin2), ShadowToast.getTextOfLatestToast());
		assertTrue(NativeUtils.isOn(1));
		CountdownView countdown = countdown();
		View item = ((ListView) countdown.findViewById(R.id.cd_list)).getChildAt(0);
		assertEquals("00:02" + string(R.string.cd_time_suffix), text(item, R.id.cd_time));
		Commodity invi = entry.goodsList.get(0);
		// waitFor sleeps real time and runs the main looper until the trial has ended and the
		// cheat has moved to cooldown.
		waitFor(() -> countdown.cooldownItems.contains(invi));
		assertFalse(NativeUtils.isOn(1));
		// The cooldown starts at 600 seconds; the delta of 2 allows for ticks during the wait.
		assertEquals(600, invi.getCooldownLeft(), 2);

		// Gold's trial brings the trial_begin1 toast and puts gold in cooldownItems straight away.
		tap(row(2));
		assertEquals(string(R.string.trial_begin1), ShadowToast.getTextOfLatestToast());
		assertTrue(countdown.cooldownItems.contains(entry.goodsList.get(2)));
	}

	@Test
	public void job7_countdownFoldsBuysAndDrags() {
		openGame();
		tap(bar());
		tap(row(2));
		CountdownView countdown = countdown();
		View toggle = countdown.findViewById(R.id.cd_toggle);
		// The toggle folds and unfolds the countdown's title bar.
		tap(toggle);
		assertEquals(View.GONE, countdown.titleBar.getVisibility());
		tap(toggle);
		assertEquals(View.VISIBLE, countdown.titleBar.getVisibility());
		// The buy button opens the all-cheats dialog and also folds the countdown.
		tap(countdown.findViewById(R.id.cd_buy_beta));
		assertSame(entry.allModGoods, dialog().goods);
		assertEquals(View.GONE, countdown.titleBar.getVisibility());

		// The drag starts on the first move, and the second move sets the position.
		touch(toggle, MotionEvent.ACTION_DOWN, 100, 10);
		touch(toggle, MotionEvent.ACTION_MOVE, 100, 60);
		touch(toggle, MotionEvent.ACTION_MOVE, 40, 90);
		assertEquals(60, countdown.layoutParams.x);
		assertEquals(80, countdown.layoutParams.y);
	}

	@Test
	public void job8_purchaseDialogShowsTheOffer() {
		openGame();
		tap(bar());
		tap(row(1));
		PurchaseView dialog = dialog();
		assertEquals("加速冲刺", text(dialog, R.id.trial_commodity_name));
		assertEquals("冲刺永久开启", text(dialog, R.id.trial_commodity_desc));
		// The price text begins with a tab, and 6.00 is shown with two decimals.
		assertEquals("\t￥6.00", text(dialog, R.id.trial_commodity_price_alipay));
		// Only the pay buttons whose methods are in payTypes show: WeChat is there, QQ is not.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.purchase_btn_wechat).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.purchase_btn_qq).getVisibility());
		tap(dialog.findViewById(R.id.purchase_close));
		assertEquals(0, entry.managerView.dialogContainer.getChildCount());
		// Closing the dialog tells the host [MOD]ACTION_CANCEL.
		assertTrue(calls().contains("[MOD]ACTION_CANCEL"));
		tap(row(1));
		View box = dialog().getChildAt(0);
		// A press inside the dialog's box that hits no button is kept by RootTouchListener, so the
		// dialog stays.
		touch(dialog(), MotionEvent.ACTION_DOWN, box.getLeft() + 1, box.getTop() + 1);
		touch(dialog(), MotionEvent.ACTION_UP, box.getLeft() + 1, box.getTop() + 1);
		assertEquals(1, entry.managerView.dialogContainer.getChildCount());
		// A tap at (1,1), beside the box, reaches the root's click and closes the dialog.
		tap(dialog());
		assertEquals(0, entry.managerView.dialogContainer.getChildCount());
		tap(row(1));
		// The big-gift button swaps the dialog over to the all-cheats offer at ￥18.00.
		tap(dialog().findViewById(R.id.trial_btn_bigGift));
		assertSame(entry.allModGoods, dialog().goods);
		assertEquals("\t￥18.00", text(dialog(), R.id.trial_commodity_price_wechat));
	}

	@Test
	public void job9_paidCheatIsOwned() throws Exception {
		openGame();
		tap(bar());
		tap(row(1));
		// With payAnswer set, the stub accepts the payment and serves this goods id as bought.
		provider.payAnswer = true;
		PurchaseView dialog = dialog();
		tap(dialog.findViewById(R.id.purchase_btn_alipay));
		// While the payment runs, the loading view replaces the pay buttons.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.purchase_loading).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.purchase_btn).getVisibility());
		// The cheat shows as owned only after the store list is fetched again following the
		// ACTION_PAY call.
		waitFor(() -> calls().lastIndexOf("/box/commodity/get_list") > calls().indexOf("ACTION_PAY "));
		assertTrue(entry.goodsList.get(1).isHasBuy());
		assertEquals(0, entry.managerView.dialogContainer.getChildCount());
		tap(row(1));
		assertTrue(NativeUtils.isOn(2));
	}

	@Test
	public void job10_eventsReachTheHost() throws Exception {
		openGame();
		tap(bar());
		tap(row(1));
		tap(dialog().findViewById(R.id.purchase_close));
		tap(row(1));
		tap(dialog().findViewById(R.id.purchase_btn_wechat));
		waitFor(() -> calls().contains("PAY_FAIL"));
		// Each pay attempt reports [MOD]ACTION_PAY at several steps, after the show, cancel and
		// second show.
		assertEquals(Arrays.asList("[MOD]ACTION_SHOWMOD", "[MOD]ACTION_CANCEL", "[MOD]ACTION_SHOWMOD", "[MOD]ACTION_PAY",
				"[MOD]ACTION_PAY", "[MOD]ACTION_PAY", "[MOD]ACTION_PAY"), tracked("EVENT_ACTION"));
		// The order succeeds and the payment fails, giving the stub's refusal code 4001.
		assertEquals(Arrays.asList("ORDER", "ORDER_SUCCESS", "PAY", "PAY_FAIL"), tracked("param_task_action_pay"));
		assertEquals(Arrays.asList("4001"), tracked("error"));
		assertFalse(entry.goodsList.get(1).isHasBuy());
	}
}
