/*
 * Receives the thumbnail path emitted by the video-thumbnail Observable and passes it, together
 * with the item captured by create, to the holder's onThumbSaved.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass.adapter;

import com.zalteto.app.xiaoqi.bean.image.GlassImage;

import rx.functions.Action1;

final class MediaAdapter$MediaItemViewHolder$$Lambda$2 implements Action1 {
  private final MediaAdapter.MediaItemViewHolder arg$1;
  private final GlassImage arg$2;

  private MediaAdapter$MediaItemViewHolder$$Lambda$2(MediaAdapter.MediaItemViewHolder holder, GlassImage item) {
    this.arg$1 = holder;
    this.arg$2 = item;
  }

  public static Action1 create(MediaAdapter.MediaItemViewHolder arg$1, GlassImage arg$2) {
    return new MediaAdapter$MediaItemViewHolder$$Lambda$2(arg$1, arg$2);
  }

  @java.lang.Override
  public void call(Object p0) {
    // The emitted value is cast to String, since createVideoThumb only emits the path string it
    // saved.
    this.arg$1.onThumbSaved(this.arg$2, (String)p0);
  }
}
