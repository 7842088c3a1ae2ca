/*
 * Adds real sharing to the bottom-sheet share dialog. The title, content, link and image setters
 * pass their values to a OneKeyShare object. Each platform button first lets the base class
 * dismiss the dialog, then calls share2 with that platform's target. onCreate() builds the
 * OneKeyShare and its listener, so it must run before any setter or button. The listener reports
 * completion, cancel or error by posting a message to MsgHandler, which shows the matching toast
 * on the thread that built the handler.
 */
package com.zalteto.app.xiaoqi.utils.platform.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.ixletro.plus.Logs;
import cn.sharesdk.framework.Platform;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.platform.sharesdk.OneKeyShare;
import com.zalteto.platform.sharesdk.ShareSdk;
import com.zalteto.platform.sharesdk.ShareSdkListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class OneKeyShareDialog extends ShareDialog {
    /**
     * Neither field has an initializer, so values assigned in onCreate() while the superclass
     * constructor runs are not reset to null afterwards.
     */
    OneKeyShare share;
    MsgHandler msgHandler;
    /**
     * The base setters are overridden to forward to the *2 variants, so code holding a plain
     * ShareDialog still stores its values; the *2 forms return the subclass type for chaining.
     */
    @Override
    public ShareDialog setImgUrl(String imgUrl) {
        return setImgUrl2(imgUrl);
    }

    @Override
    public ShareDialog setTargetUrl(String targetUrl) {
        return setTargetUrl2(targetUrl);
    }

    @Override
    public ShareDialog setContent(String content) {
        return setContent2(content);
    }

    @Override
    public ShareDialog setTitle(String title) {
        return setTitle2(title);
    }

    public OneKeyShareDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Created with the no-argument Handler constructor, so its messages are handled on the
        // Looper of the thread running onCreate().
        msgHandler = new MsgHandler(getContext());

        share = OneKeyShare.create(getContext()).setShareType(4);
        share.setShareType(4);
        // Each callback first lets ShareSdkListener run its own handling, then posts a what code
        // to msgHandler: 1 for complete, 3 for error and 2 for cancel.
        share.setListener(new ShareSdkListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                super.onComplete(platform, i, stringObjectHashMap);
                msgHandler.sendCompleteMessage();
                Logs.d("OneKeyShareDialog","onComplete ");
            }
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                super.onError(platform, i, throwable);
                msgHandler.sendErrorMessage();
                Logs.d("OneKeyShareDialog","onError "+throwable.getMessage());
            }

            @Override
            public void onCancel(Platform platform, int i) {
                super.onCancel(platform, i);
                msgHandler.sendCancelMessage();
                Logs.d("OneKeyShareDialog","onCancel ");
            }
        });
    }

    /**
     * share is always set here, because onCreate() has already run in the constructor.
     */
    public OneKeyShareDialog setTitle2(String title) {
        share.setTitle(title);
        return this;
    }

    public OneKeyShareDialog setContent2(String content) {
        share.setContent(content);
        return this;
    }

    public OneKeyShareDialog setTargetUrl2(String targetUrl) {
        share.setTargetUrl(targetUrl);
        return this;
    }

    public OneKeyShareDialog setImgUrl2(String imgUrl) {
        share.setImageUrl(imgUrl);
        return this;
    }

    /**
     * The base call dismisses the sheet before the share starts; the other three share methods
     * keep the same order with their own target.
     */
    @Override
    protected void shareToWeChat() {
        super.shareToWeChat();
        share.share2(ShareSdk.Target.WeChat);
    }

    @Override
    protected void shareToWeChatCircle() {
        super.shareToWeChatCircle();
        share.share2(ShareSdk.Target.WeChatCircle);
    }

    @Override
    protected void shareToQZone() {
        super.shareToQZone();
        share.share2(ShareSdk.Target.QZone);
    }

    @Override
    protected void shareToSina() {
        super.shareToSina();
        share.share2(ShareSdk.Target.Sina);
    }

    /**
     * Holds the context weakly so queued messages do not keep it reachable; once it is collected,
     * arriving messages are dropped without a toast, and codes other than 1, 2 and 3 are ignored
     * too.
     */
    static class MsgHandler extends Handler{
        WeakReference<Context> context;
        MsgHandler(Context context) {
            this.context = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (context.get()!=null){
                switch (msg.what){
                    case 1:
                        Toast.makeText(context.get(), R.string.share_complete,Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(context.get(),R.string.share_cancel,Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(context.get(),R.string.share_error,Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
        void sendCancelMessage(){
            Message msg= obtainMessage();
            msg.what =2;
            msg.sendToTarget();
        }
        void sendErrorMessage(){
            Message msg= obtainMessage();
            msg.what =3;
            msg.sendToTarget();
        }
        void sendCompleteMessage(){
            Message msg= obtainMessage();
            msg.what =1;
            msg.sendToTarget();
        }
    }
}
