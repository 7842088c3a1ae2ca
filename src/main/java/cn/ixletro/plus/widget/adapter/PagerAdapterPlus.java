package cn.ixletro.plus.widget.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * PagerAdapter扩展，提供Context和views操作
 *
 * @param <T> views中View的类型，用来屏蔽冗余代码
 */
public class PagerAdapterPlus<T extends View> extends PagerAdapter {
    /**
     * Each page object is its View, so isViewFromObject compares by identity.
     */
    private Context context;
    private List<T> views;

    public PagerAdapterPlus(Context context, List<T> list) {
        setContext(context);
        setViews(list);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setViews(List<T> mList) {
        // Only swaps the list. The caller must call notifyDataSetChanged.
        this.views = mList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page object itself, which is the View added in instantiateItem, so it
        // stays correct when the list changes between instantiate and destroy.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inserted at index 0. Returning the view itself is what isViewFromObject expects.
        container.addView(views.get(position), 0);
        return views.get(position);
    }


}
