// Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushClickedResult (the XG SDK is not served
// by any registry): the stand-in shows no notifications of its own, so it never reports a click.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
