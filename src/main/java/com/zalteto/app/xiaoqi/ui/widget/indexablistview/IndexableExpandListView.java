/*
 * Expandable list with group indicators hidden that can overlay an IndexableExpandScroller index
 * bar. Turning fast scroll on creates the scroller, and the list passes draw, touch, adapter and
 * size changes on to it; a fling shows it. Every invalidate also expands all groups of the current
 * adapter.
 */
package com.zalteto.app.xiaoqi.ui.widget.indexablistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 带索引的扩展的<code>ListView</code>
 */
@SuppressLint("ClickableViewAccessibility")
public class IndexableExpandListView extends ExpandableListView {

	/**
	 * Kept here instead of in the base class, so isFastScrollEnabled reports whether this list's
	 * own scroller is on.
	 */
	private boolean fastScrollEnabled = false;
	private IndexableExpandScroller scroller = null;
	private GestureDetector gestureDetector = null;

	public IndexableExpandListView(Context context) {
		super(context);
		initView();
	}

	public IndexableExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public IndexableExpandListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		// 不显示分组指示图标
		this.setGroupIndicator(null);
	}

	@Override
	public boolean isFastScrollEnabled() {
		return fastScrollEnabled;
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		this.fastScrollEnabled = enabled;
		if (fastScrollEnabled) {
			// Turning fast scroll on again keeps the existing scroller.
			if (scroller == null)
				scroller = new IndexableExpandScroller(getContext(), this);
		} else {
			if (scroller != null) {
				// After the scroller is set to null, draw, touch and size forwarding all skip it.
				scroller.hide();
				scroller = null;
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		// The bar is drawn after the list, so it appears on top of the rows.
		super.draw(canvas);

		// Overlay index bar
		if (scroller != null)
			scroller.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Intercept ListView's touch event
		if (scroller != null && scroller.onTouchEvent(ev))
			return true;

		// The detector is created on the first touch that the scroller does not take.
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(getContext(),
					new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onFling(MotionEvent e1,
								MotionEvent e2, float velocityX, float velocityY) {
							if (scroller != null)
								scroller.show();

							return super.onFling(e1, e2, velocityX, velocityY);
						}
					});
		}
		// The detector's result is ignored; it is there only to catch flings, and the list still
		// handles every event.
		gestureDetector.onTouchEvent(ev);

		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);

		// The scroller reads the adapter when it is created, so an adapter set later has to be
		// passed on here.
		if (scroller != null)
			scroller.setAdapter(adapter);
	}

	@Override
	public void invalidate() {
		super.invalidate();
		// Every redraw request expands each group, so groups stay open; with no adapter, nothing
		// is expanded.
		if (getExpandableListAdapter()!=null) {
			int groupCount=getExpandableListAdapter().getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				this.expandGroup(i);
			}
		}
		
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		if (scroller != null)
			scroller.onSizeChanged(w, h, oldw, oldh);
	}
}
