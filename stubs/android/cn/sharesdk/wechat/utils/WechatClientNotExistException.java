// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatClientNotExistException: the error a
// WeChat platform reports when the WeChat app is not installed.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Throwable {
    public WechatClientNotExistException() {
        super("WeChat client is not installed");
    }
}
