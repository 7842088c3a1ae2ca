/*
 * Binds the three views of a media item's view, looked up by resource id, into the holder's
 * imageView, iconPlayer and checkBox fields when inject runs; reset clears those fields again.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass.adapter;

import com.zalteto.app.xiaoqi.R;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class MediaAdapter$MediaItemViewHolder$$ViewInjector<T extends MediaAdapter.MediaItemViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView requires each id to exist in the source view, and castView converts the
    // found view to the field's type; the description string labels the error if either step
    // fails.
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.iconPlayer, "field 'iconPlayer'");
    target.iconPlayer = finder.castView(view, R.id.iconPlayer, "field 'iconPlayer'");
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkBox, "field 'checkBox'");
  }

  @Override public void reset(T target) {
    target.imageView = null;
    target.iconPlayer = null;
    target.checkBox = null;
  }
}
