/*
 * Forwards touches that land in a hit rectangle to a delegate view, recentred on that view, and
 * keeps a pressed gesture alive while it stays inside that rectangle grown by the touch slop on
 * every side. The constructor builds the grown rectangle once, and onTouchEvent uses
 * pressedInside, set on the down event, to route the later moves, ups and cancels.
 */
package app.touch;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

public class ExpandedTouchDelegate extends TouchDelegate {
	public View delegateView;
	public Rect hitRect;
	public Rect expandedRect;

	public int touchSlop;
	public boolean pressedInside;

	public ExpandedTouchDelegate(Rect hitRect, View delegateView) {
		super(hitRect, delegateView);
		this.hitRect = hitRect;
		touchSlop = ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
		expandedRect = new Rect(hitRect);
		// Negative insets grow the rectangle: with a slop of 8, (100,100,200,200) becomes
		// (92,92,208,208).
		expandedRect.inset(-touchSlop, -touchSlop);
		this.delegateView = delegateView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		boolean sendToDelegate = false;
		boolean hit = true;
		boolean handled = false;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (hitRect.contains(x, y)) {
					sendToDelegate = true;
					pressedInside = true;
				} else {
					pressedInside = false;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				sendToDelegate = pressedInside;
				// A gesture that began outside keeps hit true, but sendToDelegate is false, so
				// nothing is sent; a pressed gesture that leaves the grown area becomes a miss.
				hit = !pressedInside || expandedRect.contains(x, y);
				break;
			case MotionEvent.ACTION_CANCEL:
				sendToDelegate = pressedInside;
				pressedInside = false;
				break;
		}
		if (sendToDelegate) {
			if (hit) {
				// Offset event coordinates to be inside the target view
				event.setLocation(delegateView.getWidth() / 2, delegateView.getHeight() / 2);
			} else {
				// Outside the expanded area: offset event coordinates to be outside the target view
				float outside = -(touchSlop * 2);
				// Twice the slop toward negative coordinates lies more than a slop beyond the
				// delegate's top-left corner, so the view treats the pointer as outside its
				// bounds.
				event.setLocation(outside, outside);
			}
			// An invisible delegate gets nothing, and the event reports unhandled.
			if (delegateView.getVisibility() == View.VISIBLE) {
				handled = delegateView.dispatchTouchEvent(event);
			}
		}

		return handled;
	}
}
