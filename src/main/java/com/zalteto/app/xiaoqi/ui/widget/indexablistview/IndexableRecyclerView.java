/*
 * A RecyclerView that hands its adapter, size changes and drawing to an IndexableRecyclerScroller
 * created in the constructor, which adds the section rail, thumb and bubble. draw calls super
 * first, so the rail is painted over the list content.
 */
package com.zalteto.app.xiaoqi.ui.widget.indexablistview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 在RecyclerView 中加入右侧定位滚动条
 * 需要 Adapter 继承 SectionIndexer
 * <p>
 * 1.根据RecyclerView滚动事件，实时变更滚动条滚动所有位置
 * 2.滚动时，根据当前item所在字母位置来绘制滚动条背景气泡。
 */

public class IndexableRecyclerView extends RecyclerView {

    private IndexableRecyclerScroller scroller;

    public IndexableRecyclerView(Context context) {
        this(context, null);
    }

    public IndexableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new IndexableRecyclerScroller(context, this);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (scroller != null) {
            scroller.draw(canvas);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (scroller != null) {
            // The scroller picks up sections only when the adapter implements SectionIndexer.
            scroller.setAdapter(adapter);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (scroller != null) {
            // Each size change rebuilds the track, the rail and the thumb position for the new
            // width and height.
            scroller.layout(w, h);
        }
    }
}
