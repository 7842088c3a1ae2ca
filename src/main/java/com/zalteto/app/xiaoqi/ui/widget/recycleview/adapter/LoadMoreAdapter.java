/*
 * Abstract HeaderAdapter base whose footer holder declares a hint TextView and a progress View for
 * view injection; both constructors pass null to their supers, and the holder's bind does nothing.
 */
package com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.zalteto.app.xiaoqi.R;

public abstract class LoadMoreAdapter<T> extends HeaderAdapter<T> {
	protected LoadMoreAdapter() {
		super(null,null);
	}

	class FooterViewHolder extends ViewHolderPlus<T> {
		@InjectView(R.id.txtHint)
		TextView txtHint;
		@InjectView(R.id.progress)
		View progress;

		protected FooterViewHolder() {
			super(null);
		}

		@Override
		public void bind(int position, T item) {

		}

	}
}
