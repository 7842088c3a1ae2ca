package com.zalteto.app.xiaoqi.ui.widget.indexablistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 带索引的<code>ListView</code>: with fast scroll enabled, an index bar of the adapter's
 * sections (the adapter must be a SectionIndexer whose getSections returns a String[]) is drawn
 * along the right edge and jumps to the touched section.
 */
@SuppressLint("ClickableViewAccessibility")
public class IndexableListView extends ListView {

	private boolean fastScrollEnabled;
	private IndexableListScroller scroller;
	private GestureDetector gestureDetector = null;

	public IndexableListView(Context context) {
		super(context);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFastScrollEnabled() {
		return fastScrollEnabled;
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		this.fastScrollEnabled = enabled;
		if (fastScrollEnabled) {
			if (scroller == null) {
				scroller = new IndexableListScroller(getContext(), this);
				// The bar bounds come from the size; a list already laid out passes it now.
				if (getWidth() > 0) {
					scroller.onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
				}
			}
		} else if (scroller != null) {
			scroller.hide();
			scroller = null;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (scroller != null) {
			scroller.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scroller != null && scroller.onTouchEvent(ev)) {
			return true;
		}
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(getContext(),
					new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
							if (scroller != null) {
								scroller.show();
							}
							return super.onFling(e1, e2, velocityX, velocityY);
						}
					});
		}
		gestureDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (scroller != null) {
			scroller.setAdapter(adapter);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (scroller != null) {
			scroller.onSizeChanged(w, h, oldw, oldh);
		}
	}
}
