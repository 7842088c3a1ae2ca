/*
 * Holds share content independently of any target. fillParams copies the fields into a
 * target-specific Platform.ShareParams, and each toX method picks the target type. Only non-empty
 * fields are copied, so anything left unset stays at the library's default.
 */
package com.zalteto.platform.sharesdk;

import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareParams {
    /**
     * If setShareType is never called, shares default to text.
     */
    private int shareType = Platform.SHARE_TEXT;

    private String title;

    /**
     * No setter assigns titleUrl, so fillParams copies it only if it is set some other way.
     */
    private String titleUrl;

    private String content;

    private String targetUrl;

    private Image image;

    public ShareParams setShareType(int shareType){
        this.shareType = shareType;
        return this;
    }

    public ShareParams setTitle(String title){
        this.title = title;
        return this;
    }

    public ShareParams setContent(String content){
        this.content = content;
        return this;
    }

    public ShareParams setImage(String imageUrl){
        // Any image given through this setter is treated as a URL. The File branch of fillParams
        // applies only to Image objects built elsewhere.
        this.image = new Image(Image.Type.Http, imageUrl);
        return this;
    }

    public ShareParams setTargetUrl(String targetUrl){
        this.targetUrl = targetUrl;
        return this;
    }

    /**
     * Fields that are null or empty are skipped. For example, with only a title and a target URL
     * set, the result gets the share type, the title and the URL, and no text or image.
     */
    public Platform.ShareParams fillParams(Platform.ShareParams sp) {
        sp.setShareType(this.shareType);
        if (!TextUtils.isEmpty(title)) {
            sp.setTitle(this.title);
        }
        if (!TextUtils.isEmpty(titleUrl)) {
            sp.setTitleUrl(titleUrl);
        }
        if (!TextUtils.isEmpty(content)) {
            sp.setText(content);
        }
        if (image != null) {
            // A URL image goes to setImageUrl, a local path to setImagePath.
            switch (image.type) {
                case File:
                    sp.setImagePath(image.path);
                    break;
                case Http:
                    sp.setImageUrl(image.path);
                    break;
            }

        }

        if (!TextUtils.isEmpty(targetUrl)) {
            sp.setUrl(targetUrl);
        }

        return sp;
    }

    public Platform.ShareParams toQQ(){
        return fillParams(new QQ.ShareParams());
    }

    public Platform.ShareParams toQZone(){
        // For QZone, the site URL and the title URL are both overwritten with targetUrl, even if
        // fillParams had already set titleUrl.
        Platform.ShareParams qZoneparams = fillParams(new QZone.ShareParams());
        qZoneparams.setSite("\"\"");
        qZoneparams.setSiteUrl(targetUrl);
        qZoneparams.setTitleUrl(targetUrl);
        return qZoneparams;
    }

    public Platform.ShareParams toSinaWeibo(){
        return fillParams(new SinaWeibo.ShareParams());
    }

    public Platform.ShareParams toWechat(){
        return fillParams(new Wechat.ShareParams());
    }

    public Platform.ShareParams toWechatMoments(){
        return fillParams(new WechatMoments.ShareParams());
    }

    /**
     * Records where an image comes from: Http for a URL, File for a local path.
     */
    static class Image{
        enum Type{
            Http,File
        }
        Type type;
        String path;
        Image(Type type, String path){
            this.type = type;
            this.path = path;
        }
    }
}
