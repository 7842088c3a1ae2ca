/*
 * Wires the four share buttons in a ShareDialog's content view to its share methods. Each lookup
 * uses findRequiredView, so a layout missing any of the four ids fails during inject, and the
 * quoted text names the method in that failure message. Clicks go through
 * DebouncingOnClickListener, which drops a click that comes too soon after another.
 */
package com.zalteto.app.xiaoqi.utils.platform.share;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalteto.app.xiaoqi.R;

public class ShareDialog$$ViewInjector<T extends ShareDialog> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.btn_wechat, "method 'shareToWeChat'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareToWeChat();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_wechat_circle, "method 'shareToWeChatCircle'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareToWeChatCircle();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_qzone, "method 'shareToQZone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareToQZone();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_sina, "method 'shareToSina'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shareToSina();
            }
        });
    }

    /**
     * Nothing needs clearing on reset, because inject only sets listeners and writes no fields of
     * the target.
     */
    @Override
    public void reset(T target) {
    }
}
