package com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base holder that can keep its item; setItem, getItem, getItem2 and getBoundItem share one field.
 * Subclasses override bind or bindData.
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

	public T getBoundItem() {
		return item;
	}

	public void setItem(T item) {
		this.item = item;
	}

	public void bind(int position, T item) {
		bindData(position, item);
	}

	public void bindData(int position, T item) {
	}
}
