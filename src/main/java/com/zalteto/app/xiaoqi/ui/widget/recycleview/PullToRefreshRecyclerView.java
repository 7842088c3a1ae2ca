/*
 * Wraps a RecyclerView in a pull-to-refresh layout, adds lazily inflated loading, empty and error
 * views, and tracks one load at a time for a LoadingMoreAdapter. A caller runs setupViews and
 * setAdapter, then brackets each request with setLoadingType and one of notifySuccess, notifyEmpty
 * or notifyError. Each change becomes a LoadingState, which is passed to the adapter and decides
 * which of the list, the empty view and the error view is visible.
 */
package com.zalteto.app.xiaoqi.ui.widget.recycleview;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.ixletro.plus.Logs;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.LoadingMoreAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class PullToRefreshRecyclerView extends FrameLayout implements PtrHandler{

    @InjectView(R.id.stub_loading)
    protected ViewStub mStubLoading;

    @InjectView(R.id.stub_error)
    protected ViewStub mStubError;

    @InjectView(R.id.stub_none)
    protected ViewStub mStubNone;

    @InjectView(R.id.recyclerView)
    protected RecyclerView mRecycler;

    @InjectView(R.id.ptr)
    protected PtrClassicFrameLayout mPtrLayout;

    /**
     * pullEnabled gates pulls in checkCanDoRefresh. When showLoadingView is true, a Get request
     * shows the loading view from setLoadingType until finishRefresh.
     */
    private boolean pullEnabled = true;
    private boolean showLoadingView = false;

    /**
     * Each of these stays null until its getter inflates the matching stub. Code that only hides a
     * view checks for null instead, so it never inflates a stub just to hide it.
     */
    private View loadingView;
    private View noneView;
    private View errorView;
    private LoadingType loadingType = LoadingType.Get;
    /**
     * Starts null, and updateViewOnStateChanged dereferences it, so setState or resetLoading must
     * run before any path that redraws.
     */
    private LoadingState state;
    /**
     * Items before the page that is loading now, so a More can count its own page.
     */
    private int countBeforeLoading;

    /**
     * This is the only constructor, so the view can be created from XML but not from a bare
     * Context. setupViews must still run before the list or pulls are used.
     */
    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.loading_recycle_view, this, true);
        ButterKnife.inject(this);
    }

    /**
     * Installs the fast-scroll manager, sets 500 ms for every item animation and registers this
     * view as the pull handler, which is what makes checkCanDoRefresh and onRefreshBegin run.
     */
    public void setupViews () {
        mRecycler.setHasFixedSize(true);
        mRecycler.setLayoutManager(new FastScrollLinearLayoutManager(getContext()));
        mRecycler.setItemAnimator(new DefaultItemAnimator());
        mRecycler.getItemAnimator().setRemoveDuration(500);
        mRecycler.getItemAnimator().setChangeDuration(500);
        mRecycler.getItemAnimator().setAddDuration(500);
        mRecycler.getItemAnimator().setMoveDuration(500);
        mPtrLayout.setLastUpdateTimeRelateObject(getContext());
        mPtrLayout.setPtrHandler(this);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return pullEnabled && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The pull stays in its refreshing state until finishRefresh calls refreshComplete, and
        // finishRefresh runs from each notify method.
        if (refreshingListener != null){
            refreshingListener.onRefreshing();
        }
    }

    //////////////////// refresh & load more data listener ///////////////////////////////////////////////

    //adapter
    private LoadingMoreAdapter adapter;

    public interface OnLoadingMoreListener{
        void onLoadingMore();
    }
    private OnLoadingMoreListener loadingMoreListener;

    public interface OnRefreshingListener {
        void  onRefreshing();
    }
    private OnRefreshingListener refreshingListener;

    public static interface OnErrorClickListener{
        void onErrorClick();
    }
    private OnErrorClickListener errorClickListener;

    /**
     * Retry path used by the error view. It resets the adapter and sets None directly rather than
     * through setState, so the adapter is not handed the new state here. It then redraws, which
     * shows the list again, and notifies the error-click listener.
     */
    public void resetLoading(){
        LoadingMoreAdapter adapter = getAdapter();
        if (adapter != null){
            adapter.reset();
        }
        state = LoadingState.None;
        updateViewOnStateChanged();
        if (errorClickListener != null){
            errorClickListener.onErrorClick();
        }
    }

    public RecyclerView getRecycler(){
        return this.mRecycler;
    }

    public PtrClassicFrameLayout getPtrLayout(){
        return this.mPtrLayout;
    }

    //get adapter
    public LoadingMoreAdapter getAdapter() {
        return adapter;
    }

    public int getItemCount() {
        return RecyclerViewHelper.getItemCount(mRecycler);
    }

    /**
     * setLoadingType, the notify methods and setState use the adapter without a null check, so
     * this must run before any of them.
     */
    public void setAdapter(LoadingMoreAdapter mAdapter) {
        this.adapter = mAdapter;
        if (adapter == null){
            throw new NullPointerException("adapter cant be null!!!");
        }
        mRecycler.setAdapter(adapter);
        adapter.setLoadingMoreListener(()-> notifyLoadMore());
    }

    void notifyLoadMore(){
        if (loadingMoreListener != null){
            loadingMoreListener.onLoadingMore();
        }
    }

    public void setOnLoadingMoreListener(OnLoadingMoreListener listener){
        this.loadingMoreListener = listener;
    }

    public void setOnRefreshingListener(OnRefreshingListener listener) {
        this.refreshingListener = listener;
    }

    public void setOnErrorClickListener(OnErrorClickListener mOnErrorClickListener){
        this.errorClickListener = mOnErrorClickListener;
    }

    private OnLoadingStateChangedListener loadingStateListener;

    public interface OnLoadingStateChangedListener{
        void onLoadingStateChanged(LoadingType type, boolean isLoading);
    }
    /**
     * Starts a request. It records the data count for page counting and marks the adapter loading,
     * which makes updateStateAfterData return early until finishRefresh clears the flag. It then
     * sets Loading for More and None otherwise.
     */
    public void setLoadingType(LoadingType type){
        loadingType = type;
        countBeforeLoading = getAdapter().getDataCount();
        getAdapter().setLoading(true);

        setState(type == LoadingType.More ? LoadingState.Loading : LoadingState.None);

        if (loadingStateListener != null){
            loadingStateListener.onLoadingStateChanged(type, true);
        }

        if (showLoadingView && type == LoadingType.Get){
            getLoadingView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Error keeps any existing items on screen; updateViewOnStateChanged replaces the list with
     * the error view only when the list is empty.
     */
    public void notifyError() {
        Logs.info("notifyError");
        finishRefresh();
        setState(LoadingState.Error);
    }

    /**
     * An empty answer to More only ends paging with NoMore and keeps the list. For Get or Refresh
     * it sets Empty, which hides the list and shows the empty view.
     */
    public void notifyEmpty (){
        Logs.info("notifyEmpty");
        finishRefresh();
        setState(loadingType == LoadingType.More? LoadingState.NoMore : LoadingState.Empty);
    }

    public void notifySuccess(){
        Logs.info("notifySuccess");
        // Hides an empty view left from an earlier Empty state once items exist; getNoneView
        // inflates its stub if that has not happened yet.
        if (getNoneView() != null && adapter.getDataList().size() > 0){
            getNoneView().setVisibility(View.GONE);
        }
        // finishRefresh must run before updateStateAfterData: it clears the adapter's loading
        // flag, and without that the method returns at once and the state stays unchanged.
        finishRefresh();
        updateStateAfterData();
    }

    /**
     * Ends the pull animation, clears the adapter's loading flag, tells the state listener the
     * request is over and hides the loading view for Get. All three notify methods call it.
     */
    protected void finishRefresh(){
        mPtrLayout.refreshComplete();
        getAdapter().setLoading(false);
        if (loadingStateListener != null){
            loadingStateListener.onLoadingStateChanged(loadingType, false);
        }
        if (showLoadingView && loadingType == LoadingType.Get){
            getLoadingView().setVisibility(View.GONE);
        }
    }

    /**
     * Apart from resetLoading, every change of state goes through here, so the adapter and the
     * visible views stay in step.
     */
    private void setState(LoadingState state) {
        this.state = state;
        getAdapter().setLoadingState(this.state);
        updateViewOnStateChanged();
    }

    /**
     * Updates the state from the loaded data count, eg: Empty, None, Loading or NoMore.
     */
    private void updateStateAfterData() {

        // Returns while a request is still marked loading. It also leaves Error alone, so a count
        // check does not overwrite a failed request.
        if (getAdapter().isLoading() || state == LoadingState.Error) {
            return ;
        }

        // For Get or Refresh, a count of 0 gives Empty, 1 to 9 gives None, and 10 or more (a
        // full page, or a list restored from the cache) gives Loading.
        switch (loadingType){
            case Get:
            case Refresh:
                int count = getAdapter().getDataCount();
                Log.i("Ptr", "notifyDataSetChanged count "+ count);
                if (count == 0){
                    if (state != LoadingState.Empty) setState(LoadingState.Empty);
                }
                else if (count < 10){
                    if (state != LoadingState.None) setState(LoadingState.None);
                }
                else {
                    if (state != LoadingState.Loading) setState(LoadingState.Loading);
                }
                break;
            case More:
                // A page of fewer than 10 items means NoMore. For example, 20 items before and 25
                // after leave a page of 5, so the state becomes NoMore; a page of 10 keeps it.
                int current = getAdapter().getDataCount() - countBeforeLoading;
                Log.i("Ptr", "notifyDataSetChanged current "+ current);
                if (current < 10){
                    if (state != LoadingState.NoMore) setState(LoadingState.NoMore);
                }
                break;
        }
    }

    /**
     * None, Loading and NoMore show the list and hide the other views. Empty shows the empty view,
     * and Error on an empty list shows the error view; in both cases the list is hidden and the
     * shown view is inflated if needed.
     */
    private void updateViewOnStateChanged(){

        Log.i("Ptr", "updateViewOnStateChanged state "+ state.toString());
        switch (state){
            case None:
            case Loading:
            case NoMore:
                getContainer().setVisibility(View.VISIBLE);
                if(errorView!=null){
                    errorView.setVisibility(View.GONE);
                }
                if (noneView != null){
                    noneView.setVisibility(View.GONE);
                }
                break;
            case Empty:
                getNoneView().setVisibility(View.VISIBLE);
                if (errorView!=null){
                    errorView.setVisibility(View.GONE);
                }
                if ( mPtrLayout != null){
                    mPtrLayout.setVisibility(View.GONE);
                }
                break;
            case Error:
                // When items are already shown, an error from a later page or refresh keeps them
                // visible instead of covering them.
                boolean isDataEmpty = getAdapter().getDataCount() == 0;
                if (!isDataEmpty){//HAS DATA, HIDE ERROR
                    getContainer().setVisibility(View.VISIBLE);
                    if(errorView != null){
                        errorView.setVisibility(View.GONE);
                    }
                    if (noneView != null){
                        noneView.setVisibility(View.GONE);
                    }
                }
                else{//HAS NO DATA, SHOW ERROR
                    getErrorView().setVisibility(View.VISIBLE);
                    if (noneView != null){
                        noneView.setVisibility(View.GONE);
                    }
                    if (mPtrLayout != null){
                        mPtrLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
    /**
     * Each lazy getter inflates its ViewStub at most once. The null check matters because a
     * ViewStub leaves the hierarchy when inflated and cannot be inflated again; the inflated root
     * is then found by its container id.
     */
    private View getLoadingView() {
        if(loadingView==null){
            mStubLoading.inflate();
            loadingView=findViewById(R.id.container_loading);
        }
        return loadingView;
    }

    private View getNoneView() {
        if(noneView==null){
            mStubNone.inflate();
            noneView =findViewById(R.id.container_none);
        }
        return noneView;
    }


    private View getErrorView() {
        if(errorView==null){
            mStubError.inflate();
            errorView=findViewById(R.id.container_error);
            // Only the error view gets a click handler. A tap runs resetLoading, which hides this
            // view and notifies the error-click listener.
            errorView.setOnClickListener(view -> onErrorClick(view));
        }
        return errorView;
    }

    void onErrorClick(View view) {
        resetLoading();
    }

    private View getContainer(){
        return mPtrLayout;
    }

    /**
     * Linear layout manager whose smooth scrolls end in a short, nearly fixed time. As an inner
     * class, each instance keeps a reference to its enclosing view.
     */
    public class FastScrollLinearLayoutManager extends LinearLayoutManager {

        public FastScrollLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {


            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            return FastScrollLinearLayoutManager.this
                                    .computeScrollVectorForPosition(targetPosition);
                        }

                        //This returns the milliseconds it takes to
                        //scroll one pixel.
                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            return super.calculateSpeedPerPixel(displayMetrics);
                        }

                        @Override
                        protected int calculateTimeForScrolling(int dx) {
                            // A positive distance above 5 pixels is timed as 5. For example, a dx
                            // of 800 gets the time of a 5-pixel scroll, so long jumps end almost
                            // at once.
                            int ms = super.calculateTimeForScrolling(dx > 5 ? 5 : dx);
                            return ms;
                        }
                    };

            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    public enum LoadingState {
        None,//正常状态，数据加载完整
        Loading,//加载更多的状态
        NoMore,//没有更多数据
        Error,//错误状态
        Empty//空状态
        ;
    }

    public enum LoadingType{
        Get,//get请求
        More,//加载更多
        Refresh//刷新数据
        ;
    }
}
