/*
 * An empty subclass of the ShareSDK WeChat handler activity, so all of its behaviour is inherited.
 */
package com.zalteto.app.xiaoqi.wxapi;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
}
