/*
 * A sideways-scrolling row that builds one child per adapter item. It places them left to right
 * and scrolls by changing its own scroll offset instead of moving children. A data change marks
 * the row dirty; the next measure rebuilds the children. The following layout sets maxScrollX,
 * which clamps every drag, fling and selection. Touches are all intercepted and fed to a
 * GestureDetector, whose callbacks scroll, fling or route a tap to performItemClick.
 */
package com.android.Utility.Classes;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Lays its adapter's views out in one row that scrolls sideways. The row takes every touch: a drag
 * or fling scrolls it, a tap on an item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * Starts true so the first measure builds the children; set again by the observer and cleared
	 * by fillChildren.
	 */
	private boolean dataChanged = true;
	/**
	 * The largest scroll offset, recomputed in every onLayout from the children's total width.
	 */
	private int maxScrollX;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	/**
	 * Any adapter change forces a rebuild on the next measure and a redraw.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling when a finger lands; returning true keeps the detector
				// receiving the rest of the gesture.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A mostly sideways drag tells the parent to stop intercepting, so an enclosing
				// vertical scroller does not take the gesture.
				if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
				// Clamped to 0..maxScrollX: at scrollX 290 with maxScrollX 300, a drag of 25 stops
				// at 300.
				scrollTo(Math.max(0, Math.min(maxScrollX, getScrollX() + (int) distanceX)), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because a leftward fling (negative velocity) must raise the
				// scroll offset.
				scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Children are laid out in content coordinates, so the scroll offset is added to
				// the touch x before hit testing.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight())
						return performItemClick(child, i, adapter.getItemId(i));
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null)
			adapter.unregisterDataSetObserver(observer);
		adapter = newAdapter;
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		// A new adapter starts at the left edge and is rebuilt at once through the observer.
		scrollTo(0, 0);
		observer.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// Positions without a child are ignored; the offset is capped so the last items are not
		// scrolled past the end.
		if (position >= 0 && position < getChildCount())
			scrollTo(Math.min(maxScrollX, getChildAt(position).getLeft()), 0);
	}

	/**
	 * One child per adapter item; the old child at the same place is handed back as convertView.
	 */
	private void fillChildren() {
		// The old children are kept so each can be offered to the adapter as convertView for the
		// same index.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++)
			old[i] = getChildAt(i);
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Indices beyond the old child count get null and are inflated fresh.
			View child = adapter.getView(i, i < old.length ? old[i] : null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null)
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			addViewInLayout(child, -1, params, true);
		}
		dataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged)
			fillChildren();
		int padding = getPaddingTop() + getPaddingBottom();
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getLayoutParams().width;
			// A fixed width is imposed exactly; any other width leaves the child unconstrained, so
			// it takes its natural width.
			child.measure(width >= 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, padding, child.getLayoutParams().height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// Width follows the parent's spec, while height is the tallest child plus vertical
		// padding.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + padding, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// With paddingLeft 10, children 1000 wide, paddingRight 10 and a 480-pixel view, x ends at
		// 1010 and maxScrollX is 1020 − 480 = 540.
		maxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
		// Pulls the offset back when the content has shrunk below the current scroll.
		if (getScrollX() > maxScrollX)
			scrollTo(maxScrollX, 0);
	}

	@Override
	public void computeScroll() {
		// Runs each frame while a fling is active, moving to the scroller's current x and asking
		// for the next frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every touch comes to this view, so children never see touches; taps reach items only
		// through onSingleTapUp.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
}
