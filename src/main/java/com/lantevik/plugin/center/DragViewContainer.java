/*
 * LinearLayout that tells taps from drags by tracking where the pointer went down in screen
 * coordinates. Once a move goes touchSlop or more from that point, it intercepts and consumes the
 * rest of the gesture. Both handlers run the same state machine over dragging, downX and downY.
 * With no dragHandler, interception is off and touches go to the normal LinearLayout handling.
 */
package com.lantevik.plugin.center;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class DragViewContainer extends LinearLayout {
	private PluginListener dragHandler;
	private boolean dragging = false;
	private float downX;
	private float downY;
	private float rawX;
	private float rawY;
	private int touchSlop;

	public DragViewContainer(Context context) {
		super(context);
	}

	public DragViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public DragViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean flag;

		if (dragHandler == null) {
			flag = false;
		} else {
			// Raw coordinates are screen-relative, so they stay stable while the view itself
			// moves.
			rawX = event.getRawX();
			rawY = event.getRawY();

			switch (event.getAction()) {
				default:
					flag = false;
					break;

				case MotionEvent.ACTION_DOWN:
					dragging = false;
					flag = false;
					downX = rawX;
					downY = rawY;
					break;

				// Release is consumed only if the gesture became a drag, so plain taps reach the
				// children; dragging is reset for the next gesture.
				case MotionEvent.ACTION_UP:
					flag = dragging;
					dragging = false;
					break;

				case MotionEvent.ACTION_MOVE:
					if (dragging) {
						flag = true;
					} else {
						// E.g. down at (100,200), move to (100,212) with touchSlop 10: 12 >= 10,
						// so dragging starts and later moves are claimed without rechecking.
						if ((Math.abs(rawX - downX) >= touchSlop) || Math.abs(rawY - downY) >= touchSlop) {
							dragging = true;
							flag = true;
						} else {
							flag = false;
						}
					}
					break;
			}
		}
		return flag;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag;

		if (dragHandler == null) {
			flag = super.onTouchEvent(event);
		} else {
			rawX = event.getRawX();
			rawY = event.getRawY();

			switch (event.getAction()) {
				default:
					flag = false;
					break;

				case MotionEvent.ACTION_DOWN:
					dragging = false;
					flag = false;
					downX = rawX;
					downY = rawY;
					break;

				case MotionEvent.ACTION_UP:
					flag = dragging;
					dragging = false;
					break;

				case MotionEvent.ACTION_MOVE:
					if (dragging) {
						flag = true;
					} else {
						if ((Math.abs(rawX - downX) >= touchSlop) || Math.abs(rawY - downY) >= touchSlop) {
							dragging = true;
							flag = true;
						} else {
							flag = false;
						}
					}
					break;
			}
		}
		return flag;
	}
}
