/*
 * Lays out one child view per adapter item inside a linear layout, with no scrolling or view
 * recycling. An observer registered on the current adapter rebuilds all children on every change
 * or invalidation. The constructor can build an adapter from the entries attribute and take the
 * divider thickness from XML. Clicks on enabled items are forwarded with the item's position and
 * id.
 */
package cn.ixletro.plus.widget.linearlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import cn.ixletro.plus.R;

public class LinearListView extends IcsLinearLayout {
	private DataSetObserver dataSetObserver;
	private ListAdapter adapter;
	private OnItemClickListener onItemClickListener;
	private boolean allItemsEnabled;
	private View emptyView;

	/**
	 * Indices must match the getters below: 0 is entries and 1 is dividerThickness.
	 */
	private static final int[] styleAttrs = new int[] {
			android.R.attr.entries, R.attr.dividerThickness
	};

	public LinearListView(Context context) {
		this(context, null);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		dataSetObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				rebuildChildren();
			}

			@Override
			public void onInvalidated() {
				rebuildChildren();
			}
		};

		TypedArray typedArray = context.obtainStyledAttributes(attrs, styleAttrs);
		int thickness = typedArray.getDimensionPixelSize(1, 0);
		if (thickness != 0) {
			setDividerThickness(thickness);
		}
		CharSequence[] entries = typedArray.getTextArray(0);
		if (entries != null) {
			setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, entries));
		}
		typedArray.recycle();
	}

	@Override
	public void setOrientation(int orientation) {
		// Swaps divider height and width on a real orientation change, so the thickness stays
		// between items; a vertical list with height 4 and width 0 turns horizontal with width 4.
		if (orientation != getOrientation()) {
			int tmp = dividerHeight;
			dividerHeight = dividerWidth;
			dividerWidth = tmp;
		}
		super.setOrientation(orientation);
	}

	public void setDividerThickness(int thickness) {
		if (getOrientation() == VERTICAL) {
			dividerHeight = thickness;
		} else {
			dividerWidth = thickness;
		}
		requestLayout();
	}

	public void setAdapter(ListAdapter adapter) {
		// Detaching from the old adapter stops its changes from rebuilding this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (this.adapter != null) {
			this.adapter.registerDataSetObserver(dataSetObserver);
			// Read once here, not again on later data changes.
			allItemsEnabled = this.adapter.areAllItemsEnabled();
		}
		rebuildChildren();
	}

	private void setEmptyState(boolean empty) {
		// With an empty view, an empty list hides itself and shows that view; without one, the
		// list stays visible.
		if (empty) {
			if (emptyView != null) {
				emptyView.setVisibility(View.VISIBLE);
				setVisibility(View.GONE);
			} else {
				setVisibility(View.VISIBLE);
			}
		} else {
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			setVisibility(View.VISIBLE);
		}
	}

	private void rebuildChildren() {
		removeAllViews();
		setEmptyState(adapter == null || adapter.isEmpty());
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// A new view is requested for each item with no convertView, so nothing is reused.
				View child = adapter.getView(i, null, this);
				if ((allItemsEnabled || adapter.isEnabled(i)) && onItemClickListener != null) {
					child.setOnClickListener(new InternalOnClickListener(i));
				}
				// Appended without a layout request per child, since removeAllViews() above
				// already requested one.
				addViewInLayout(child, -1, child.getLayoutParams(), true);
			}
		}
	}

	public interface OnItemClickListener {
		public void onItemClick(LinearListView linearListView, View view, int position, long id);
	}

	class InternalOnClickListener implements View.OnClickListener {
		int position;

		public InternalOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Checked again at click time; the id comes from the current adapter for the captured
			// position.
			if (onItemClickListener != null && adapter != null) {
				onItemClickListener.onItemClick(LinearListView.this, v, position, adapter.getItemId(position));
			}
		}
	}
}
