package com.zalteto.app.xiaoqi.ui.activity.zone;

import butterknife.ButterKnife;

import android.widget.EditText;

import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneTravelMapView;
import com.zalteto.app.xiaoqi.utils.image.XLImagePickers;

public class ZoneNewTravelActivity$$ViewInjector<T extends ZoneNewTravelActivity>
  implements ButterKnife.Injector<T>
{
  public void inject(ButterKnife.Finder finder, T target, Object source)
  {
    target.mEditor = ((EditText)finder.castView(finder.findRequiredView(source, 2131558679, "field 'mEditor'"), 2131558679, "field 'mEditor'"));
    target.mImagePicker = ((XLImagePickers)finder.castView(finder.findRequiredView(source, 2131558680, "field 'mImagePicker'"), 2131558680, "field 'mImagePicker'"));
    target.mMapView = ((ZoneTravelMapView)finder.castView(finder.findRequiredView(source, 2131558681, "field 'mMapView'"), 2131558681, "field 'mMapView'"));
  }

  public void reset(T target)
  {
    target.mEditor = null;
    target.mImagePicker = null;
    target.mMapView = null;
  }
}
