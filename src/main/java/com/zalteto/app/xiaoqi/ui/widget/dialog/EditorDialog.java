/*
 * Single-field text entry dialog whose full-width content is the EditText inflated as the layout's
 * root. EditorClickListener adapts the base button callback so it receives the current text.
 * dismiss hides the soft keyboard before closing.
 */
package com.zalteto.app.xiaoqi.ui.widget.dialog;

import com.zalteto.app.xiaoqi.R;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.ixletro.plus.tools.DeviceHelper;

import com.rey.material.widget.EditText;

public class EditorDialog extends BaseSimpleDialog {
    EditText editText;

    public EditorDialog(Context context) {
        this(context, R.style.SimpleDialogStyle);
    }

    public EditorDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    void initView() {
        // The cast requires the layout's root to be this EditText. It is inflated without a
        // parent, so setContentView supplies the layout params.
        editText = (EditText) LayoutInflater.from(getContext()).inflate(R.layout.dialog_editor, null);
        setContentView(editText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setFullWidth();
    }

    public EditorDialog addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
        return this;
    }

    public EditorDialog setText(CharSequence text) {
        editText.setText(text);
        return this;
    }

    public CharSequence getText() {
        return editText.getText();
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public void dismiss() {
        // Focuses the field so the helper can hide the keyboard through it before the window goes
        // away.
        editText.requestFocus();
        DeviceHelper.setSoftInputVisible(editText, false);
        super.dismiss();
    }

    public static abstract class EditorClickListener implements OnClickListener {
        @Override
        public boolean onClick(BaseSimpleDialog dialog) {
            // For any other dialog type, the result is false and that dialog stays open.
            if (dialog instanceof EditorDialog) {
                EditorDialog edg = ((EditorDialog) dialog);
                return onTextConfirmed(edg, edg.getText());
            }
            return false;
        }

        public abstract boolean onTextConfirmed(EditorDialog dialog, CharSequence text);
    }
}
