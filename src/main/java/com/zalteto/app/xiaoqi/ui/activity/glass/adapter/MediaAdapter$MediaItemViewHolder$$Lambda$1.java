/*
 * Wraps the view holder's thumbnail-creating method as an Rx OnSubscribe. create captures a view
 * holder and a media item. Each subscription hands its Subscriber to createVideoThumb for that
 * item, which emits the saved thumbnail path or an error.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass.adapter;

import com.zalteto.app.xiaoqi.bean.image.GlassImage;

import rx.Observable;
import rx.Subscriber;

final class MediaAdapter$MediaItemViewHolder$$Lambda$1 implements Observable.OnSubscribe {
  private final MediaAdapter.MediaItemViewHolder arg$1;
  private final GlassImage arg$2;

  private MediaAdapter$MediaItemViewHolder$$Lambda$1(MediaAdapter.MediaItemViewHolder holder, GlassImage item) {
    this.arg$1 = holder;
    this.arg$2 = item;
  }

  public static Observable.OnSubscribe create(MediaAdapter.MediaItemViewHolder arg$1, GlassImage arg$2) {
    return new MediaAdapter$MediaItemViewHolder$$Lambda$1(arg$1, arg$2);
  }

  @java.lang.Override
  public void call(Object p0) {
    // The raw Object is cast to Subscriber because the interface is implemented without type
    // arguments.
    this.arg$1.createVideoThumb(this.arg$2, (Subscriber)p0);
  }
}
