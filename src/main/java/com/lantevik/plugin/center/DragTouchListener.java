/*
 * Lets the user drag the countdown view inside the current activity's window. DOWN records the
 * start positions and bounds, MOVE starts a drag only after the finger travels a quarter of the
 * touched view's width or height, and UP ends it. The event is consumed only while dragging, so
 * short taps still reach click handlers.
 */
package com.lantevik.plugin.center;

import android.view.MotionEvent;
import android.view.View;

public class DragTouchListener implements View.OnTouchListener {
	/**
	 * Finger position on screen at DOWN, used as the origin for the deltas in later MOVE events.
	 */
	private int startRawX;
	private int startRawY;
	/**
	 * Layout position of the view at DOWN, which updatePosition offsets by the finger delta.
	 */
	private int startX;
	private int startY;
	private boolean dragging;
	private int rawX;
	private int rawY;
	private int maxX;
	private int maxY;
	final CountdownView view;

	public DragTouchListener(CountdownView view) {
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
			// The limits are the decor view size minus the countdown view size. For example, a
			// 1080-wide window and a 200-wide view give maxX 880, which is passed to
			// updatePosition.
			this.maxX =(PluginEntry.activity.getWindow().getDecorView().getRight()- PluginEntry.activity.getWindow().getDecorView().getLeft());
			this.maxY =(PluginEntry.activity.getWindow().getDecorView().getBottom()- PluginEntry.activity.getWindow().getDecorView().getTop());
			this.maxX = this.maxX - this.view.getWidth();
			this.maxY = this.maxY - this.view.getHeight();

			this.dragging = false;
			this.startRawX = (int) event.getRawX();
			this.startRawY = (int) event.getRawY();
			this.startX = this.view.layoutParams.x;
			this.startY = this.view.layoutParams.y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (this.dragging) {
				// The x delta is start minus current, so moving left gives a positive value, while
				// the y delta is current minus start.
				this.view.updatePosition(this.startX, this.startY, this.startRawX - this.rawX,
						this.rawY - this.startRawY, this.maxX, this.maxY);
			} else if (Math.abs(this.startRawX - this.rawX) >= v.getWidth() / 4
					|| Math.abs(this.rawY - this.startRawY) >= v.getHeight() / 4) {
				this.dragging = true;
			}
			handled = this.dragging;
			break;
		case MotionEvent.ACTION_UP:
			handled = this.dragging;
			// Reset on UP so the next gesture must pass the threshold again.
			this.dragging = false;
			break;
		}
		return handled;
	}
}
