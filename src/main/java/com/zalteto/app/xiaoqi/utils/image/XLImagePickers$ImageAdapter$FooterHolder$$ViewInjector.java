/*
 * Binds FooterHolder's add and delete buttons from its layout and wires their taps. inject looks
 * up each required view, casts it into the holder field, then installs a debouncing listener that
 * calls onAddClick or onDeleteClick; reset clears both fields.
 */
package com.zalteto.app.xiaoqi.utils.image;

import com.zalteto.app.xiaoqi.R;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class XLImagePickers$ImageAdapter$FooterHolder$$ViewInjector<T extends XLImagePickers.ImageAdapter.FooterHolder> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the field if the layout lacks this id,
        // instead of leaving the field null.
        view = (View) finder.findRequiredView(source, R.id.imageAdd, "field 'imageAdd' and method 'doClickAdd'");
        target.imageAdd = (ImageView) finder.castView(view, R.id.imageAdd, "field 'imageAdd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddClick();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.imageDelete, "field 'imageDelete' and method 'doClickDelete'");
        target.imageDelete = (ImageView) finder.castView(view, R.id.imageDelete, "field 'imageDelete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteClick();
            }
        });
    }

    @Override
    public void reset(T target) {
        // Nulling the fields drops the holder's references to its views.
        target.imageAdd = null;
        target.imageDelete = null;
    }
}
