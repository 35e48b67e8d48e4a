/*
 * Animates a view's layout height linearly between two pixel values, requesting a layout on each
 * frame.
 */
package com.android.Utility.Classes;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Shows the view and moves its layout height from fromHeight to toHeight (pixels).
 */
public class ExpandCollapseAnimation extends Animation {
	private final View view;
	private final int fromHeight, toHeight;

	public ExpandCollapseAnimation(View view, int duration, int fromHeight, int toHeight) {
		this.view = view;
		this.fromHeight = fromHeight;
		this.toHeight = toHeight;
		setDuration(duration);
		// The start height is applied here, so the view does not flash at its old size before the
		// first frame runs.
		view.getLayoutParams().height = fromHeight;
		view.setVisibility(View.VISIBLE);
		view.requestLayout();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// With fromHeight 0, toHeight 200 and interpolatedTime 0.25, the height is 0 + 200 × 0.25
		// = 50.
		view.getLayoutParams().height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
		view.requestLayout();
	}
}
