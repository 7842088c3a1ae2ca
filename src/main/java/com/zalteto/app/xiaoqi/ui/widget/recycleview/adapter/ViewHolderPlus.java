package com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base holder that can keep its item; setItem, getItem and getItem2 share one field.
 */
public abstract class ViewHolderPlus<T> extends RecyclerView.ViewHolder {
	private T item;

	public ViewHolderPlus(View itemView) {
		super(itemView);
	}

	public View getItemView() {
		return this.itemView;
	}

	public T getItem2() {
		return item;
	}

	public T getItem() {
		return item;
	}

	public void setItem(T item) {
		this.item = item;
	}

	public abstract void bind(int position, T item);
}
