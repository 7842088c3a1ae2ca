/*
 * Stacks two children in a frame: an inflated layout holding a pull-to-refresh layout and a
 * RecyclerView, and above it a full-size ImageView that starts hidden. As a PtrHandler it permits
 * a pull only while refreshEnabled holds and the content is at its top. It turns the start of a
 * refresh into a call on the OnRefreshListener. Every constructor runs initView, which subclasses
 * override to add to the setup.
 */
package com.zalteto.app.xiaoqi.ui.widget.recycleview;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zalteto.app.xiaoqi.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-to-refresh container hosting a RecyclerView, with a hidden full size image
 * view laid over it.
 */
public class DefaultLoadMoreRefreshRecycleView extends FrameLayout implements PtrHandler{

    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;

    @InjectView(R.id.ptr)
    PtrClassicFrameLayout ptrLayout;

    private OnRefreshListener refreshListener;
    ImageView overlayImage;

    View headerView;
    private boolean refreshEnabled = true;
    private boolean loadingFlag = false;

    public DefaultLoadMoreRefreshRecycleView(Context context) {
        super(context);
        initView();
    }

    public DefaultLoadMoreRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DefaultLoadMoreRefreshRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from each constructor, before any subclass field initializers, so an override may rely
     * only on fields it assigns itself. Order matters here: binding must follow the inflation, and
     * the recycler can be used only after binding.
     */
    protected void initView() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.default_load_more_refresh_recyclerview, this, false);
        addView(headerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ButterKnife.inject(this, headerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Added after the list layout, so the frame draws it on top; GONE keeps it from taking
        // space or drawing until it is shown.
        overlayImage = new ImageView(getContext());
        overlayImage.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT));
        overlayImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        overlayImage.setVisibility(View.GONE);
        addView(overlayImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public interface OnRefreshListener {
        /**
         * Called when the pull-to-refresh layout begins refreshing.
         */
        public void onRefresh();
    }
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // checkContentCanBePulledDown is the library's default test that the content can no longer
        // scroll up.
        return refreshEnabled && PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public PtrClassicFrameLayout getPtrLayout() {
        return ptrLayout;
    }

    public OnRefreshListener getRefreshListener() {
        return refreshListener;
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
}
