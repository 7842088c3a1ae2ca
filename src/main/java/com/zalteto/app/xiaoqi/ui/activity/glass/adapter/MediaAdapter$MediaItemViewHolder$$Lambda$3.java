/*
 * Error callback for the thumbnail Observable: it prints the stack trace of any Throwable it
 * receives.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass.adapter;

import rx.functions.Action1;

final class MediaAdapter$MediaItemViewHolder$$Lambda$3 implements Action1 {
  /**
   * It captures no state, so one shared instance serves every subscription.
   */
  private static final MediaAdapter$MediaItemViewHolder$$Lambda$3 instance = new MediaAdapter$MediaItemViewHolder$$Lambda$3();

  private MediaAdapter$MediaItemViewHolder$$Lambda$3() {
  }

  public static Action1 getInstance() {
    return instance;
  }

  @java.lang.Override
  public void call(Object p0) {
    ((java.lang.Throwable)p0).printStackTrace();
  }
}
