/*
 * DialogPlus calls this as dismissal begins, before any out animation ends.
 */
package cn.ixletro.plus.widget.dialog;

/**
 * 关闭侦听接口
 */
public interface OnDismissListener {
    void onDismiss(DialogPlus dialog);
}
