/*
 * Keeps per-gesture state in its fields, reset on each first finger down. The down point decides
 * whether the gesture is still a tap. The distance between the first two pointers, taken when the
 * second lands, is the baseline for the pinch test. Every event is consumed by returning true.
 */
package com.bratara.videoplayer;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener of the video view. A touch that ends where it began is a tap; two fingers
 * moving apart are a pinch out and moving together a pinch in. One pinch is reported per
 * gesture, once the fingers' distance has changed by more than the touch slop.
 */
public class PanAndZoomListener implements View.OnTouchListener {

	public enum PinchType {
		Pinch_out, Pinch_In
	}

	public interface onPinchListener {
		public void onTap();

		public void onPinch(PinchType pType);
	}

	onPinchListener listener;
	float downX, downY, startDistance;
	boolean isTap, isPinching, isPinchReported;

	public PanAndZoomListener(onPinchListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Read on each event; this slop in pixels is the threshold both for leaving a tap and for
		// reporting a pinch.
		int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			isTap = true;
			isPinching = false;
			isPinchReported = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Any extra finger rules out a tap, even if nothing moves.
			isTap = false;
			if (event.getPointerCount() == 2) {
				isPinching = true;
				startDistance = distance(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Only the first pointer's position is compared, so a tap ends once that pointer
			// drifts more than slop on either axis.
			if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
				isTap = false;
			}
			if (isPinching && !isPinchReported && event.getPointerCount() >= 2) {
				float change = distance(event) - startDistance;
				if (Math.abs(change) > slop) {
					// Set before the callback so that later moves of the same gesture report
					// nothing. For example, a start of 200 px growing past 216 px with a slop of
					// 16 gives a single Pinch_out.
					isPinchReported = true;
					listener.onPinch(change > 0 ? PinchType.Pinch_out : PinchType.Pinch_In);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends pinch tracking, while isPinchReported stays set until the
			// next first finger down.
			isPinching = false;
			break;
		case MotionEvent.ACTION_UP:
			if (isTap) {
				listener.onTap();
			}
			break;
		default:
			break;
		}
		return true;
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
