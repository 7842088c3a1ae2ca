/*
 * Shows a bottom sheet with four share buttons whose handlers only dismiss the dialog. The content
 * setters keep nothing and return this, so a subclass must override them and the share methods to
 * send anything. The @OnClick bindings take effect through ButterKnife.inject in onCreate().
 */
package com.zalteto.app.xiaoqi.utils.platform.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rey.material.app.BottomSheetDialog;
import com.zalteto.app.xiaoqi.R;

public class ShareDialog extends BottomSheetDialog {
    public ShareDialog(Context context) {
        super(context);
    }

    // Inflates the share layout and binds the click handlers. BottomSheetDialog's constructor
    // calls it, so an override runs before the subclass's own fields are initialized.
    @Override
    protected void onCreate(){
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share, null, false);
        setContentView(contentView);
        ButterKnife.inject(this, contentView);
    }
    /**
     * Accepts and discards the value, as every setter here does; each returns this so calls can be
     * chained.
     */
    public ShareDialog setTitle(String title){
        return this;
    }
    public ShareDialog setContent(String content){
        return this;
    }
    public ShareDialog setTargetUrl(String targetUrl){
        return this;
    }

    public ShareDialog setImgUrl(String imgUrl) {
        return this;
    }

    @OnClick(R.id.btn_wechat)
    protected void shareToWeChat(){
        dismiss();
    }

    @OnClick(R.id.btn_wechat_circle)
    protected void shareToWeChatCircle(){
        dismiss();
    }

    @OnClick(R.id.btn_qzone)
    protected void shareToQZone(){
        dismiss();
    }

    @OnClick(R.id.btn_sina)
    protected void shareToSina(){
        dismiss();
    }
}
