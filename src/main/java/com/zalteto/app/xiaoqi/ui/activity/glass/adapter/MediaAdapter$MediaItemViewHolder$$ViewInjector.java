package com.zalteto.app.xiaoqi.ui.activity.glass.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class MediaAdapter$MediaItemViewHolder$$ViewInjector<T extends MediaAdapter.MediaItemViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Binds the three item views by id. findRequiredView fails at inject time if the layout lacks
   * any of them.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131558847, "field 'imageView'");
    target.imageView = finder.castView(view, 2131558847, "field 'imageView'");
    view = finder.findRequiredView(source, 2131558849, "field 'iconPlayer'");
    target.iconPlayer = finder.castView(view, 2131558849, "field 'iconPlayer'");
    view = finder.findRequiredView(source, 2131558848, "field 'checkBox'");
    target.checkBox = finder.castView(view, 2131558848, "field 'checkBox'");
  }

  /**
   * Clears the view references so the holder no longer holds the item views.
   */
  @Override public void reset(T target) {
    target.imageView = null;
    target.iconPlayer = null;
    target.checkBox = null;
  }
}
