/*
 * DialogPlus calls this on Back release, before it dismisses itself.
 */
package cn.ixletro.plus.widget.dialog;

/**
 * 返回侦听接口
 */
public interface OnBackPressListener {
    void onBackPress(DialogPlus dialog);
}
