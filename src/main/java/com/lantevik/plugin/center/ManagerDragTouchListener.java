/*
 * Moves the floating bar by dragging. A press records where the finger and the bar started and the
 * furthest spot the bar may reach. Each later move hands updatePosition the finger's offset from
 * that press. A drag begins only once the finger has gone a quarter of the touched view's width or
 * height, so small wobbles stay taps.
 */
package com.lantevik.plugin.center;

import android.view.MotionEvent;
import android.view.View;

public class ManagerDragTouchListener implements View.OnTouchListener {
	private int startRawX;
	private int startRawY;
	private int startX;
	private int startY;
	private boolean dragging;
	private int rawX;
	private int rawY;
	private int maxX;
	private int maxY;
	final PluginManagerView view;

	public ManagerDragTouchListener(PluginManagerView view) {
		this.view = view;
		this.dragging = false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		this.rawX = (int) event.getRawX();
		this.rawY = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			View decorView = this.view.activity.getWindow().getDecorView();
			// The limits are read on each press, so they follow the window's current size. The
			// bar's far edge can reach the decor view's edge but not pass it.
			this.maxX = decorView.getRight() - decorView.getLeft() - this.view.getWidth();
			this.maxY = decorView.getBottom() - decorView.getTop() - this.view.getHeight();

			this.dragging = false;
			this.startRawX = this.rawX;
			this.startRawY = this.rawY;
			this.startX = this.view.layoutParams.x;
			this.startY = this.view.layoutParams.y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (this.dragging) {
				this.view.updatePosition(this.rawX - this.startRawX, this.rawY - this.startRawY, this.startX,
						this.startY, this.maxX, this.maxY);
			} else if (Math.abs(this.rawX - this.startRawX) >= v.getWidth() / 4
					|| Math.abs(this.rawY - this.startRawY) >= v.getHeight() / 4) {
				this.dragging = true;
			}
			// Moves are consumed only during a drag, so the motion before the threshold still
			// reaches the view.
			handled = this.dragging;
			break;
		case MotionEvent.ACTION_UP:
			// A plain tap is not consumed, so the bar's click still opens and closes the panel.
			handled = this.dragging;
			this.dragging = false;
			break;
		}
		return handled;
	}
}
