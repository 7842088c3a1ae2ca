/*
 * Binds ImageHolder's image and delete icon. The image view gets a debouncing click listener that
 * calls onItemClick. The delete icon is only looked up and stored, with no listener, so in delete
 * mode it is taps on the picture itself that remove it.
 */
package com.zalteto.app.xiaoqi.utils.image;

import com.zalteto.app.xiaoqi.R;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class XLImagePickers$ImageAdapter$ImageHolder$$ViewInjector<T extends XLImagePickers.ImageAdapter.ImageHolder> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.image, "field 'image' and method 'doClick'");
        target.image = (ImageView) finder.castView(view, R.id.image, "field 'image'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClick();
            }
        });
        // Bound only as a field; its visibility is set in bind.
        view = (View) finder.findRequiredView(source, R.id.iconDelete, "field 'iconDelete'");
        target.iconDelete = (ImageView) finder.castView(view, R.id.iconDelete, "field 'iconDelete'");
    }

    @Override
    public void reset(T target) {
        target.image = null;
        target.iconDelete = null;
    }
}
