/*
 * Each draw pass finds the group that owns the first visible row. If that group is expanded, the
 * real header is hidden, the rows draw normally, and a separately bound copy of the header is
 * painted on top, pushed up as the next header arrives. Expanded state comes from
 * WrapperExpandableListAdapter, and hidden headers carry a view tag that both this class and the
 * wrapper clear again.
 */
package com.qualevex.fgelv.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose top group header floats, pinned at the top, while that group is
 * expanded. The real header under it is hidden and tagged, so the adapter wrapper shows it again
 * when the view is bound anew.
 */
public class FloatingGroupExpandableListView extends ExpandableListView {

	private WrapperExpandableListAdapter adapter;

	private View floatingGroupView;

	private int floatingGroupPosition = -1;

	public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		if (!(adapter instanceof WrapperExpandableListAdapter)) {
			// Required because drawing asks the wrapper for expanded state.
			throw new IllegalArgumentException("The adapter must be a WrapperExpandableListAdapter");
		}
		super.setAdapter(adapter);
		this.adapter = (WrapperExpandableListAdapter) adapter;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Recomputed every frame, so scrolling or collapsing never leaves a stale pinned group.
		floatingGroupPosition = -1;
		if (adapter != null && getChildCount() > 0) {
			// The first visible row may be a header or a child; either way, its group is taken.
			long packed = getExpandableListPosition(getFirstVisiblePosition());
			int group = getPackedPositionGroup(packed);
			if (getPackedPositionType(packed) != PACKED_POSITION_TYPE_NULL && adapter.isGroupExpanded(group)) {
				floatingGroupPosition = group;
			}
		}
		// The header's flat position minus the first visible position is its child index; once the
		// header has scrolled off, the index is negative and no child matches.
		int headerIndex = floatingGroupPosition < 0 ? -1
				: getFlatListPosition(getPackedPositionForGroup(floatingGroupPosition)) - getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (i == headerIndex) {
				// Only a visible header is hidden and tagged, so a view hidden for another reason
				// is left alone.
				if (child.getVisibility() == View.VISIBLE) {
					child.setVisibility(View.INVISIBLE);
					child.setTag(R.id.fgelv_tag_changed_visibility, true);
				}
			} else if (Boolean.TRUE.equals(child.getTag(R.id.fgelv_tag_changed_visibility))) {
				child.setVisibility(View.VISIBLE);
				child.setTag(R.id.fgelv_tag_changed_visibility, null);
			}
		}
		// Children are drawn first and the floating header last, so it lies above them.
		super.dispatchDraw(canvas);
		if (floatingGroupPosition >= 0) {
			drawFloatingGroup(canvas);
		}
	}

	private void drawFloatingGroup(Canvas canvas) {
		// The previous floating view is passed as convertView, so it is rebound rather than
		// recreated each frame.
		floatingGroupView = adapter.getGroupView(floatingGroupPosition, true, floatingGroupView, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		floatingGroupView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = floatingGroupView.getMeasuredHeight();
		floatingGroupView.layout(0, 0, width, height);

		// The next group's header pushes the floating one up as it reaches it.
		int top = getPaddingTop();
		if (floatingGroupPosition + 1 < adapter.getGroupCount()) {
			int nextIndex = getFlatListPosition(getPackedPositionForGroup(floatingGroupPosition + 1))
					- getFirstVisiblePosition();
			if (nextIndex >= 0 && nextIndex < getChildCount()) {
				// Example: height 48, top padding 0 and next header at y 30 give min(0, 30 - 48) =
				// -18, so the pinned header slides up 18 pixels.
				top = Math.min(top, getChildAt(nextIndex).getTop() - height);
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		floatingGroupView.draw(canvas);
		canvas.restore();
	}
}
