/*
 * Wraps the material SimpleDialog with chainable setters that return this type. Button handlers
 * close the dialog depending on a boolean listener result. The resource-id variants resolve
 * strings through the context before delegating, and show swallows any exception the framework
 * throws.
 */
package com.zalteto.app.xiaoqi.ui.widget.dialog;

import com.zalteto.app.xiaoqi.R;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.rey.material.app.SimpleDialog;

public class BaseSimpleDialog extends SimpleDialog {
    public BaseSimpleDialog(Context context) {
        this(context, R.style.SimpleDialogStyle);
    }

    public BaseSimpleDialog(Context context, int theme) {
        super(context, theme);
    }

    public BaseSimpleDialog setFullWidth() {
        // Stretches the dialog to the parent's width and sizes its height to the content.
        layoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public BaseSimpleDialog setMessageRes(int rsrc) {
        super.message(rsrc);
        return this;
    }

    public BaseSimpleDialog setTitleText(CharSequence text) {
        super.title(text);
        return this;
    }

    public BaseSimpleDialog setTitleRes(int rsrc) {
        super.title(rsrc);
        return this;
    }

    public BaseSimpleDialog setMessage(String text) {
        super.message(text);
        return this;
    }

    public BaseSimpleDialog setPositiveButtonRes(int rsrc, OnClickListener listener) {
        return setPositiveButton(getContext().getString(rsrc), listener);
    }

    public BaseSimpleDialog setContentLayout(int layoutId) {
        contentView(layoutId);
        return this;
    }

    public BaseSimpleDialog setPositiveButton(String text, final OnClickListener listener) {
        positiveAction(text);
        // A later call replaces this handler, so only the most recent listener is used.
        positiveActionClickListener((v) -> onPositiveClick(listener, v));
        return this;
    }

    void onPositiveClick(OnClickListener listener, View v) {
        // A null listener or a true result dismisses the dialog; a false result keeps it open, for
        // example while input is rejected.
        if (listener == null || listener.onClick(this))
            dismiss();
    }

    public BaseSimpleDialog setNegativeButtonResOnly(int rsrc) {
        // With a null listener, the button only dismisses the dialog.
        return setNegativeButtonRes(rsrc, null);
    }

    public BaseSimpleDialog setNegativeButtonRes(int rsrc, OnClickListener listener) {
        return setNegativeButton(getContext().getString(rsrc), listener);
    }

    public BaseSimpleDialog setNegativeButton(String text, final OnClickListener listener) {
        negativeAction(text);
        negativeActionClickListener((v) -> onNegativeClick(listener, v));
        return this;
    }

    void onNegativeClick(OnClickListener listener, View v) {
        if (listener == null || listener.onClick(this))
            dismiss();
    }

    public BaseSimpleDialog setCancelableFlag(boolean flag) {
        super.cancelable(flag);
        return this;
    }

    @Override
    public void show() {
        // If super.show throws, the trace is printed and the dialog is simply not shown, with no
        // error passed to the caller.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Return true to let the button dismiss the dialog, false to keep it open.
     */
    public interface OnClickListener {
        boolean onClick(BaseSimpleDialog dialog);
    }
}
