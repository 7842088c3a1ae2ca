/*
 * Adapter that shows a status footer and asks a listener for more data once scrolling stops with
 * the last item fully visible. Attaching the adapter registers a scroll listener and a data
 * observer, and detaching removes them. When scrolling goes idle, the listener checks the last
 * item and calls loadMore, which sets the loading flag and then calls the listener. The caller
 * must clear the flag with setLoading(false) or reset before another load can start.
 * setLoadingState refreshes the footer, and onBindFooterViewHolder turns the state into footer
 * visibility and text.
 */
package com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.PullToRefreshRecyclerView;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.RecyclerViewHelper;

import java.util.List;

/**
 * 带加载更多底部提示的适配器, 滑动到最后一项时通知监听器加载更多数据
 * 
 * @param <T>
 */
public abstract class LoadingMoreAdapter<T> extends HeaderAdapter<T> {
	public LoadingMoreAdapter(Context context, List<T> dataset) {
		super(context,dataset);

	}

	/**
	 * Registering here and unregistering in onDetachedFromRecyclerView means a detached adapter no
	 * longer triggers loads or reacts to data changes.
	 */
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);

		recyclerView.addOnScrollListener(this.scrollListener);
		this.registerAdapterDataObserver(dataObserver);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		recyclerView.removeOnScrollListener(this.scrollListener);
		this.unregisterAdapterDataObserver(dataObserver);
	}

	public interface OnLoadingMoreListener {
		void onLoadMore();
	}

	private OnLoadingMoreListener loadingMoreListener;
	/**
	 * Starts as None, so the footer is hidden and canLoadMore returns false until the caller sets
	 * Loading or Error.
	 */
	private PullToRefreshRecyclerView.LoadingState loadingState = PullToRefreshRecyclerView.LoadingState.None;
	/**
	 * Set to true by loadMore before the listener runs, and stays true until the caller clears it,
	 * which blocks repeated onLoadMore calls.
	 */
	private boolean loading = false;

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public OnLoadingMoreListener getLoadingMoreListener() {
		return loadingMoreListener;
	}

	public void setLoadingMoreListener(
			OnLoadingMoreListener loadingMoreListener) {
		this.loadingMoreListener = loadingMoreListener;
	}

	/**
	 * The flag is set before the listener is called, so a listener that calls loadMore again finds
	 * canLoadMore false.
	 */
	void loadMore() {
		if (this.canLoadMore()) {
			this.setLoading(true);
			this.getLoadingMoreListener().onLoadMore();
		}
	}

	/**
	 * notifyFooterChanged makes the footer rebind, which applies the new state through bindState.
	 */
	public void setLoadingState(PullToRefreshRecyclerView.LoadingState loadingState) {
		this.loadingState = loadingState;
		notifyFooterChanged();
	}

	public PullToRefreshRecyclerView.LoadingState getLoadingState() {
		return loadingState;
	}

	/**
	 * Back to the idle state: no load in flight, footer state None.
	 */
	public void reset() {
		setLoading(false);
		setLoadingState(PullToRefreshRecyclerView.LoadingState.None);
	}

	/**
	 * For example, with loading false, state Error and 3 data items, this returns true. With state
	 * None or NoMore, or with 0 data items, it returns false.
	 */
	public boolean canLoadMore() {
		return !loading
				&& (this.getLoadingState().equals(PullToRefreshRecyclerView.LoadingState.Error) || this
						.getLoadingState().equals(PullToRefreshRecyclerView.LoadingState.Loading))
				&& getDataCount() > 0;
	}

	class FooterViewHolder extends ViewHolderPlus<T> {
		@InjectView(R.id.txtHint)
		TextView txtHint;

		public FooterViewHolder(View view) {
			super(view);
			ButterKnife.inject(this, view);
		}

		public void bindState(PullToRefreshRecyclerView.LoadingState loadingState) {
			// None and Empty hide the footer without changing its text. Error, Loading and NoMore
			// show it with a matching hint.
			switch (loadingState) {
			case Error:
				this.getItemView().setVisibility(View.VISIBLE);
				txtHint.setText("加载失败");
				break;
			case Loading:
				this.getItemView().setVisibility(View.VISIBLE);
				txtHint.setText("加载中...");
				break;
			case None:
				this.getItemView().setVisibility(View.GONE);
				break;
			case NoMore:
				this.getItemView().setVisibility(View.VISIBLE);
				txtHint.setText("没有更多了");
				break;

			case Empty:
				this.getItemView().setVisibility(View.GONE);
				break;
			}
		}

		@Override
		public void bind(int position, T item) {
		}
	}

	/**
	 * Updated only when scrolling reaches the idle state.
	 */
	private boolean lastItemVisible = false;

	public boolean isLastItemVisible() {
		return lastItemVisible;
	}

	void setLastItemVisible(boolean isLastCompleteItemVisible) {
		this.lastItemVisible = isLastCompleteItemVisible;
	}

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView,
				int newState) {
			switch (newState) {
			case RecyclerView.SCROLL_STATE_IDLE:
				// The check stops here when there is no layout manager or when the view shows
				// another adapter, because the position would not refer to this adapter's items.
				if (recyclerView.getLayoutManager() == null
						|| !recyclerView.getAdapter().equals(
								LoadingMoreAdapter.this)) {
					return;
				}
				int position = RecyclerViewHelper
						.findLastCompletelyVisibleItemPosition(recyclerView);
				// For example, when getItemCount() is 11 and the last completely visible position
				// is 10, the flag becomes true and loadMore runs.
				setLastItemVisible(position == getItemCount() - 1);
				if (isLastItemVisible()) {
					loadMore();
				}
				break;
			}
		};

		// Only calls super. Loading is checked only when scrolling stops.
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
		}
	};

	private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
		// Only full-change notifications reach this method. When the data becomes empty, the
		// Error, Loading and NoMore states fall back to None, which hides the footer; Empty and
		// None are kept.
		public void onChanged() {
			if (getDataCount() == 0
					&& getLoadingState() != PullToRefreshRecyclerView.LoadingState.Empty
					&& getLoadingState() != PullToRefreshRecyclerView.LoadingState.None)
				setLoadingState(PullToRefreshRecyclerView.LoadingState.None);
		}
	};

	/**
	 * The footer view is inflated with attachToRoot set to false, because the RecyclerView
	 * attaches the view itself.
	 */
	@Override
	public ViewHolderPlus<T> onCreateFooterViewHolder(ViewGroup parent,
			LayoutInflater inflater) {
		return new FooterViewHolder(inflater.inflate(R.layout.item_loading_more_footer,
				parent, false));
	}

	@Override
	public boolean hasFooter() {
		return true;
	}

	/**
	 * The cast holds because onCreateFooterViewHolder always returns a FooterViewHolder.
	 */
	@Override
	public void onBindFooterViewHolder(ViewHolderPlus<T> footerHolder) {
		((FooterViewHolder) footerHolder).bindState(loadingState);
	}
}
