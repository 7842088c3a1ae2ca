/*
 * Variant of DefaultLoadMoreRefreshRecycleView whose pull-to-refresh header is a
 * DropAnimPtrHandler view, which is also registered for the layout's UI callbacks. A refresh
 * triggers once the pull reaches that header's height, and the refresh listener is called 1.5
 * seconds after the refresh begins. Pulls are refused while the header sits lower than its own
 * height.
 */
package com.zalteto.app.xiaoqi.ui.widget.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.ixletro.plus.Logs;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.header.DropAnimPtrHandler;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;

public class DropLoadMoreRecycleView extends DefaultLoadMoreRefreshRecycleView implements DropAnimPtrHandler
        .OnViewAniDone {

    DropAnimPtrHandler dropAnimHandler;

    public DropLoadMoreRecycleView(Context context) {
        super(context);
    }

    public DropLoadMoreRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropLoadMoreRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // super.initView must come first, because getPtrLayout() returns the field it binds, and
        // that field is null before then.
        super.initView();
        dropAnimHandler = new DropAnimPtrHandler(getContext());
        dropAnimHandler.setOnViewAniDone(this);
        dropAnimHandler.setSecondaryColor(getResources().getColor(R.color.default_blue));
        dropAnimHandler.setPrimaryColor(getResources().getColor(R.color.default_blue));
        getPtrLayout().setBackgroundColor(getResources().getColor(R.color.global_background));
        // the drop animation view serves as header and as UI handler of the layout
        getPtrLayout().setHeaderView(dropAnimHandler);
        getPtrLayout().addPtrUIHandler((PtrUIHandler) dropAnimHandler);
        getPtrLayout().setOffsetToRefresh(dropAnimHandler.getHeaderHeight());
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        if (getRefreshListener() != null) {
            // The listener is looked up again when the delayed task runs 1500 ms later, so the
            // call goes to whichever listener is set at that moment.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    getRefreshListener().onRefresh();
                }
            }, 1500);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View headerView) {
        boolean canDoRefresh = false;
        // Example: with a header height of 120, a position of 80 allows a pull if the parent's
        // checks pass, while a position of 150 refuses it.
        if (dropAnimHandler.getCurrentPosY() <= dropAnimHandler.getHeaderHeight() && super.checkCanDoRefresh(ptrFrameLayout, content,
                headerView)) {
            canDoRefresh = true;
        }
        Logs.debug("DropLoadMoreRecycleView", "checkCanDoRefresh can ? " + canDoRefresh + " ptrHandler.getCurrentPosY()" +
                " " + dropAnimHandler.getCurrentPosY());
        return canDoRefresh;
    }

    @Override
    public void onViewAniDone() {

    }
}
