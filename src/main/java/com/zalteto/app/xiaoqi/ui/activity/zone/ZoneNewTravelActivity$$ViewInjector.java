/*
 * Binds the three required views by id from the source view into ZoneNewTravelActivity's editor,
 * image picker and map view fields, and clears them again in reset. inject has to run before the
 * activity reads any of these fields.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone;

import com.zalteto.app.xiaoqi.R;

import butterknife.ButterKnife;

import android.widget.EditText;

import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneTravelMapView;
import com.zalteto.app.xiaoqi.utils.image.XLImagePickers;

public class ZoneNewTravelActivity$$ViewInjector<T extends ZoneNewTravelActivity>
  implements ButterKnife.Injector<T>
{
  /**
   * findRequiredView throws when an id is absent, and the string names the field in that error.
   * castView then checks the found view against the field's type.
   */
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    target.mEditor = ((EditText)finder.castView(finder.findRequiredView(source, R.id.id_edit_tv, "field 'mEditor'"), R.id.id_edit_tv, "field 'mEditor'"));
    target.mImagePicker = ((XLImagePickers)finder.castView(finder.findRequiredView(source, R.id.image_picker, "field 'mImagePicker'"), R.id.image_picker, "field 'mImagePicker'"));
    target.mMapView = ((ZoneTravelMapView)finder.castView(finder.findRequiredView(source, R.id.id_map_view, "field 'mMapView'"), R.id.id_map_view, "field 'mMapView'"));
  }

  public void reset(T target)
  {
    target.mEditor = null;
    target.mImagePicker = null;
    target.mMapView = null;
  }
}
