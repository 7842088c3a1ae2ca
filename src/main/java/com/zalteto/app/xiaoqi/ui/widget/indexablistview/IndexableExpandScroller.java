/*
 * Draws an index bar along the right edge of an expandable list, fades it in and out, and lets a
 * drag jump the list to a section. setState moves the bar through HIDDEN, SHOWING, SHOWN and
 * HIDING. fadeHandler messages change fade step by step and invalidate the list, which then calls
 * draw. A touch on the bar picks a section through getSectionForY and the adapter's
 * SectionIndexer. onSizeChanged sets the bounds that draw, isInsideBar and getSectionForY all use.
 */
package com.zalteto.app.xiaoqi.ui.widget.indexablistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SectionIndexer;

/**
 * 带索引的扩展<code>ListView</code>用的滚动条，可用于修改<code>ListView</code>的滚动条样式。
 */
class IndexableExpandScroller {

	/**
	 * Display states handled by setState and fadeHandler; setState ignores any value outside 0 to
	 * 3.
	 */
	public static final int STATE_HIDDEN = 0;
	public static final int STATE_SHOWING = 1;
	public static final int STATE_SHOWN = 2;
	public static final int STATE_HIDING = 3;

	private int state = STATE_HIDDEN;
	private float density;
	private float scaledDensity;
	private float indexBarWidth;
	private float indexBarPadding;
	private float previewPadding;
	private int selectedIndex = -1; // The index of section selected by dragging
	private int viewWidth;
	private int viewHeight;
	/**
	 * Multiplier from 0 to 1 applied to the bar and letter alpha.
	 */
	private float fade = 0;
	/**
	 * True between a DOWN on the bar and the following UP; while it is true, MOVE events are
	 * consumed.
	 */
	private boolean dragging = false;
	private ExpandableListView listView = null;
	private SectionIndexer indexer = null;
	private String[] sections = null;
	private RectF bounds; // Index bar bounds

	public IndexableExpandScroller(Context context,
			ExpandableListView lv) {
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		listView = lv;
		// sections is set only if the adapter implements SectionIndexer; otherwise it stays null
		// and draw paints only the bar background.
		setAdapter(listView.getExpandableListAdapter());
		indexBarWidth = 20 * density;
		indexBarPadding = 10 * density;
		previewPadding = 5 * density;
		// Uses the list's current size, which may be 0 before layout; onSizeChanged replaces it
		// later.
		onSizeChanged(listView.getWidth(), listView.getHeight(), 0, 0);
	}

	/**
	 * 滚动条的绘制
	 * 
	 * @param canvas
	 *            画布
	 */
	public void draw(Canvas canvas) {
		if (state == STATE_HIDDEN)
			return;

		// Draw the index bar
		Paint indexBarPaint = new Paint();
		indexBarPaint.setColor(Color.BLACK);
		// The bar's alpha is at most 64 of 255, scaled down as it fades.
		indexBarPaint.setAlpha((int) (64 * fade));
		indexBarPaint.setAntiAlias(true);
		canvas.drawRoundRect(bounds, 5 * density, 5 * density, indexBarPaint);

		if (sections != null && sections.length > 0) {
			// 当用户拖动时，选择指示部分，并画相应的预览框
			if (selectedIndex >= 0) {
				Paint previewPaint = new Paint();
				previewPaint.setColor(Color.BLACK);
				previewPaint.setAlpha(96);
				previewPaint.setAntiAlias(true);
				previewPaint.setShadowLayer(3, 0, 0,
						Color.argb(64, 0, 0, 0));
				Paint previewTextPaint = new Paint();
				previewTextPaint.setColor(Color.WHITE);
				previewTextPaint.setAntiAlias(true);
				previewTextPaint.setTextSize(50 * scaledDensity);
				float previewTextWidth = previewTextPaint
						.measureText(sections[selectedIndex]);
				// The preview is a square that fits one 50sp text line plus padding, centred in
				// the view.
				float previewSize = 2 * previewPadding
						+ previewTextPaint.descent()
						- previewTextPaint.ascent();
				RectF previewRect = new RectF(
						(viewWidth - previewSize) / 2,
						(viewHeight - previewSize) / 2,
						(viewWidth - previewSize) / 2 + previewSize,
						(viewHeight - previewSize) / 2 + previewSize);
				canvas.drawRoundRect(previewRect, 5 * density,
						5 * density, previewPaint);
				canvas.drawText(
						sections[selectedIndex],
						previewRect.left + (previewSize - previewTextWidth)
								/ 2 - 1,
						previewRect.top + previewPadding
								- previewTextPaint.ascent() + 1,
						previewTextPaint);
			}

			// Draw the index
			Paint indexPaint = new Paint();
			indexPaint.setColor(Color.WHITE);
			indexPaint.setAlpha((int) (255 * fade));
			indexPaint.setAntiAlias(true);
			indexPaint.setTextSize(12 * scaledDensity);

			// Example: bar height 500, padding 10 and 24 sections give slots of (500 - 20) / 24 =
			// 20 pixels each.
			float sectionHeight = (bounds.height() - 2 * indexBarPadding)
					/ sections.length;
			float paddingTop = (sectionHeight - (indexPaint.descent() - indexPaint.ascent())) / 2;
			for (int i = 0; i < sections.length; i++) {
				float paddingLeft = (indexBarWidth - indexPaint
						.measureText(sections[i])) / 2;
				canvas.drawText(sections[i], bounds.left + paddingLeft,
						bounds.top + indexBarPadding + sectionHeight * i
								+ paddingTop - indexPaint.ascent(), indexPaint);
			}
		}
	}

	/**
	 * 索引条的触屏滚动事件
	 * 
	 * @param ev
	 * @return true: 触屏事件已消费; false: 触屏事件未消费
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A DOWN is taken only when the bar is not hidden and the touch is on it; setting
			// SHOWN cancels any pending fade.
			if (state != STATE_HIDDEN && isInsideBar(ev.getX(), ev.getY())) {
				setState(STATE_SHOWN);
				dragging = true;
				selectedIndex = getSectionForY(ev.getY());
				listView.setSelection(indexer
						.getPositionForSection(selectedIndex));
				return true;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				// A MOVE outside the bar keeps the drag going and is still consumed, but does not
				// change the section.
				if (isInsideBar(ev.getX(), ev.getY())) {
					selectedIndex = getSectionForY(ev.getY());
					listView.setSelectionFromTop(
							indexer.getPositionForSection(selectedIndex), 0);
				}
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (dragging) {
				// Ending a drag removes the preview; the bar stays SHOWN.
				dragging = false;
				selectedIndex = -1;
				return true;
			}

			// A plain UP while the bar is fully shown starts the three-second countdown before it
			// fades out.
			if (state == STATE_SHOWN) {
				setState(STATE_HIDING);
			}

			break;
		}

		return false;
	}

	/**
	 * 当View的尺寸被改变时的通知。
	 * 
	 * @param w
	 *            当前的宽度
	 * @param h
	 *            当前的高度
	 * @param oldw
	 *            原来的宽度
	 * @param oldh
	 *            原来的高度
	 */
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
		// Example: w = 480 at density 2 gives a 40-pixel bar with 20 pixels of padding, spanning x
		// 420 to 460 and inset 20 pixels at top and bottom.
		bounds = new RectF(w - indexBarPadding - indexBarWidth, indexBarPadding,
				w - indexBarPadding, h - indexBarPadding);
	}

	/**
	 * 显示滚动条
	 */
	public void show() {
		// From HIDING, setting HIDING again resets fade to 1 and restarts the three-second wait.
		if (state == STATE_HIDDEN)
			setState(STATE_SHOWING);
		else if (state == STATE_HIDING)
			setState(STATE_HIDING);
	}

	/**
	 * 隐藏滚动条
	 */
	public void hide() {
		// Only a fully shown bar starts hiding; a bar that is still fading in is left alone.
		if (state == STATE_SHOWN)
			setState(STATE_HIDING);
	}

	/**
	 * 设置对应的数据适配器
	 * 
	 * @param adapter
	 */
	public void setAdapter(Adapter adapter) {
		if (adapter instanceof SectionIndexer) {
			indexer = (SectionIndexer) adapter;
			// The indexer's sections must actually be a String array, or this cast fails.
			sections = (String[]) indexer.getSections();
		}
	}

	/**
	 * 设置对应的可扩展的数据适配器
	 * 
	 * @param adapter
	 */
	public void setAdapter(ExpandableListAdapter adapter) {
		if (adapter instanceof SectionIndexer) {
			indexer = (SectionIndexer) adapter;
			sections = (String[]) indexer.getSections();
		}
	}

	/**
	 * 用于滚动条界面动画
	 */
	@SuppressLint("HandlerLeak")
	private Handler fadeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Each message moves the animation one step for the current state; in HIDDEN it does
			// nothing, and the messages stop.
			switch (state) {
			case STATE_SHOWING:
				// Fade in effect
				fade = (float) (fade + (1 - fade) * 0.2);
				if (fade > 0.9) {
					fade = 1;
					setState(STATE_SHOWN);
				}

				listView.invalidate();
				// This message is sent even after the state switches to SHOWN, so about 10 ms
				// later the SHOWN case starts hiding.
				sendDelayedMessage(10);
				break;

			case STATE_SHOWN:
				// Start hiding
				setState(STATE_HIDING);
				break;

			case STATE_HIDING:
				// Fade out effect
				fade = (float) (fade - fade * 0.2);
				if (fade < 0.1) {
					fade = 0;
					setState(STATE_HIDDEN);
				}

				listView.invalidate();
				sendDelayedMessage(10);
				break;
			}
		}
	};

	/**
	 * 设置显示的状态
	 * 
	 * @param newState
	 *            显示状态值
	 */
	private void setState(int newState) {
		if (newState < STATE_HIDDEN || newState > STATE_HIDING)
			return;

		// 状态切换
		state = newState;
		switch (state) {
		case STATE_HIDDEN:
			// Cancel any fade effect
			fadeHandler.removeMessages(0);
			break;

		case STATE_SHOWING:
			// Start to fade in
			fade = 0;
			sendDelayedMessage(0);
			break;

		case STATE_SHOWN:
			// Cancel fade effect
			fadeHandler.removeMessages(0);
			break;

		case STATE_HIDING:
			// Start to fade out after three seconds
			fade = 1;
			// fade is reset to full and the first fade-out step is delayed 3000 ms.
			sendDelayedMessage(3000);
			break;
		}
	}

	/**
	 * 检测对应的触屏点是否位置索引条的范围内
	 * 
	 * @param x
	 *            触屏点的X坐标
	 * @param y
	 *            触屏点的Y坐标
	 * @return true: 触屏点在索引条内; false: 触屏点在索引条外
	 */
	private boolean isInsideBar(float x, float y) {
		// The bar's bottom and top edges and its left side are checked; any x at or to the right
		// of the left edge counts, including the padding to its right.
		if (x >= bounds.left && y >= bounds.top
				&& y <= bounds.top + bounds.height())
			return true;
		else
			return false;
	}

	/**
	 * 获取对应的坐标值在索引条的索引值
	 * 
	 * @param y
	 *            对应的坐标值
	 * @return 索引值
	 */
	private int getSectionForY(float y) {
		int section;

		// With no sections, the index is 0.
		if (sections == null || sections.length == 0)
			return 0;

		// A touch in the top padding maps to the first section, and one in the bottom padding maps
		// to the last.
		if (y < bounds.top + indexBarPadding)
			section = 0;
		else if (y >= bounds.top + bounds.height() - indexBarPadding)
			section = sections.length - 1;
		else {
			float sectionHeight = (bounds.height() - 2 * indexBarPadding)
					/ sections.length;
			// Example: bounds.top 10, padding 10 and slots of 20 pixels; y = 75 gives (75 - 10 -
			// 10) / 20 = 2.75, which becomes section 2.
			section = (int) ((y - bounds.top - indexBarPadding) / sectionHeight);
		}

		return section;
	}

	/**
	 * 发送延时信息
	 * 
	 * @param delay
	 *            延迟时间
	 */
	private void sendDelayedMessage(long delay) {
		// Removing first means only one fade message is ever pending, so a new step replaces any
		// earlier one.
		fadeHandler.removeMessages(0);
		fadeHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis()
				+ delay);
	}
}
