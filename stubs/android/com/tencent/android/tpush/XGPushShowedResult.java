// Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushShowedResult (the XG SDK is not served
// by any registry): the stand-in shows no notifications of its own, so it never reports one shown.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
