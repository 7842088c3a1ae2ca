/*
 * Binds the browser's pageTxt field to the imgViewer_page_txt view, which must exist or
 * ButterKnife.Finder fails the inject; reset sets the field back to null.
 */
package com.zalteto.app.xiaoqi.utils.image;

import com.zalteto.app.xiaoqi.R;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class XLImagePhotoViewBrowser$$ViewInjector<T extends XLImagePhotoViewBrowser> implements ButterKnife.Injector<T> {
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.imgViewer_page_txt, "field 'pageTxt'");
        target.pageTxt = (TextView) finder.castView(view, R.id.imgViewer_page_txt, "field 'pageTxt'");
    }

    public void reset(T target) {
        target.pageTxt = null;
    }
}
