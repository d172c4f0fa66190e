/*
 * Floating overlay panel listing Commodity items in two groups: active trials and cooldowns. The
 * constructor creates adapters over this view, inflates the layout, attaches the panel to the
 * manager view's WindowManager at the top right and starts a one-second timer task. showItem puts
 * an item into the active list with its full trial time. moveToCooldown removes it from there and,
 * when it has no trials left and a positive cooldown, adds it to the cooldown list. Both uncheck
 * the toggle and report an event through PluginBridge.
 */
package com.lantevik.plugin.center;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lantevik.plugin.fgol.cn.R;

import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;

public class CountdownView extends FrameLayout {
	public Vector<Commodity> activeItems = new Vector<>();
	View listSplit;
	LinearLayout titleBar;
	public CheckBox toggle;
	public CooldownAdapter cooldownAdapter;
	public TrialAdapter activeAdapter;
	public Vector<Commodity> cooldownItems = new Vector<>();
	
	WindowManager.LayoutParams layoutParams;
	private PluginManagerView managerView;

	public CountdownView(Context context, PluginManagerView view) {
		super(context);
		// Adapters are built before initView, which installs them on the two lists.
		activeAdapter = new TrialAdapter(this);
		cooldownAdapter = new CooldownAdapter(this);
		managerView = view;
		initView();
	}

	private void initView() {
		this.layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
		layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.type = WindowManager.LayoutParams.LAST_SUB_WINDOW;
		inflate(getContext(), R.layout.plugin_dialog_countdown, this);

		titleBar = findViewById(R.id.cd_title);
		listSplit = findViewById(R.id.cd_list_split);
		((ListView) findViewById(R.id.cd_list)).setAdapter(activeAdapter);
		((ListView) findViewById(R.id.cooldown_list)).setAdapter(cooldownAdapter);
		toggle = findViewById(R.id.cd_toggle);
		findViewById(R.id.cd_buy_beta).setOnClickListener(new CountdownClickListener(this));
		toggle.setOnTouchListener(new DragTouchListener(this));
		toggle.setOnCheckedChangeListener(new CountdownCheckedListener(this));

		// Without a manager view the panel is never attached to a window, and updatePosition only
		// updates its own layout params.
		if (managerView != null) {
			Logger.log("countdown" + managerView.windowManager);
			managerView.windowManager.addView(this, layoutParams);
		}
		// First tick comes after one second, then every second, on the Timer's background thread.
		new Timer().schedule(new CountdownTimerTask(this), 1000L, 1000L);
	}

	/**
	 * Adds offset x,y to origin x1,y1 and clamps the result into 0..width and 0..height; e.g.
	 * x1=30, x=-50 gives 0, and x1=700, x=500, width=1000 gives 1000.
	 */
	final void updatePosition(int x, int y, int x1, int y1, int width, int height) {
		layoutParams.x = Math.min(width, Math.max(0, x1 + x));
		layoutParams.y = Math.min(height, Math.max(0, y1 + y));
		setLayoutParams(layoutParams);
		if (managerView != null) {
			managerView.windowManager.updateViewLayout(this, layoutParams);
		}
		layoutParams = (WindowManager.LayoutParams) getLayoutParams();
	}

	public void showItem(Commodity commodity) {
		if (!activeItems.isEmpty()) {
			for (Iterator iterator = activeItems.iterator(); iterator.hasNext();) {
				Commodity commodity1 = (Commodity) iterator.next();
				// Keeps at most one entry per commodity id; the break right after remove means the
				// iterator is not used after the list has changed.
				if (commodity1.getCommodityId().equals(commodity.getCommodityId())) {
					activeItems.remove(commodity1);
					break;
				}
			}
		}
		commodity.setRemainingSeconds(commodity.getTrialTime());
		this.activeItems.add(commodity);
		toggle.setChecked(false);
		PluginBridge.trackGoodEvent("[MOD]ACTION_SHOWTIME", commodity.getGoodsId(), commodity.getCommodityId());
	}

	public void moveToCooldown(Commodity commodity) {
		activeItems.remove(commodity);
		// Items with trials left, or with no positive cooldown, only leave the active list; e.g.
		// trialLeft 0 and cooldown 300 enters the cooldown list with 300 left.
		if (commodity.getTrialLeft() > 0 || commodity.getCooldownSeconds() <= 0) {
			return;
		}

		if (!cooldownItems.isEmpty()) {
			for (Iterator iterator = cooldownItems.iterator(); iterator.hasNext();) {
				Commodity commodity1 = (Commodity) iterator.next();
				if (commodity1.getCommodityId().equals(commodity.getCommodityId())) {
					cooldownItems.remove(commodity1);
					break;
				}
			}
		}
		commodity.setCooldownLeft(commodity.getCooldownSeconds());
		cooldownItems.add(commodity);
		toggle.setChecked(false);
		PluginBridge.trackGoodEvent("[MOD]ACTION_SHOWTIME", commodity.getGoodsId(), commodity.getCommodityId());
	}
}
