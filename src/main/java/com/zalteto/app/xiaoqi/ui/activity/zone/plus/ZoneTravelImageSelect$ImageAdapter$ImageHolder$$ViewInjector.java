/*
 * Binds the three views of one image row holder: inject looks up the required image, check-box and
 * load views in the given source through the Finder and casts the first two to ImageView, while
 * reset sets all three fields back to null.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone.plus;

import com.zalteto.app.xiaoqi.R;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class ZoneTravelImageSelect$ImageAdapter$ImageHolder$$ViewInjector<T extends ZoneTravelImageSelect.ImageAdapter.ImageHolder> implements ButterKnife.Injector<T> {

  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = (ImageView) finder.castView(view, R.id.img, "field 'img'");
    view = (View) finder.findRequiredView(source, R.id.check_box, "field 'checkBox'");
    target.checkBox = (ImageView) finder.castView(view, R.id.check_box, "field 'checkBox'");
    view = (View) finder.findRequiredView(source, R.id.load, "field 'load'");
    // The load view is stored as a plain View, so it needs no cast.
    target.load = view;
  }

  @Override
  public void reset(T target) {
    target.img = null;
    target.checkBox = null;
    target.load = null;
  }

}
