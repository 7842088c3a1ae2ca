/*
 * Password entry dialog whose layout holds an EditText and a checkbox that switches between masked
 * and plain input. initView must run before any setter because it looks up both views. The title
 * is centred and the dialog is full width. dismiss hides the keyboard first, and the nested
 * listener passes the entered text to the caller.
 */
package com.zalteto.app.xiaoqi.ui.widget.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.ixletro.plus.tools.DeviceHelper;

import com.rey.material.widget.CheckBox;
import com.zalteto.app.xiaoqi.R;

public class EditorDialogPwd extends BaseSimpleDialog {

    EditText editText;
    CheckBox visibilityCheckBox;

    public EditorDialogPwd(Context context) {
        this(context, R.style.SimpleDialogStyle);
    }

    public EditorDialogPwd(Context context, int theme) {
        super(context, theme);
        initView();
    }

    void initView() {
        setContentView(R.layout.dialog_editor_pwd);
        editText = (EditText) findViewById(R.id.dialog_edittext);
        visibilityCheckBox = (CheckBox) findViewById(R.id.dialog_edittext_visibility);

        // mTitle is the title view inherited from SimpleDialog.
        mTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        setFullWidth();
        visibilityCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onPasswordVisibilityChanged(buttonView, isChecked));
    }

    void onPasswordVisibilityChanged(CompoundButton buttonView, boolean isChecked) {
        // When checked, it uses the visible-password variation so text shows in plain form; when
        // unchecked, it masks the text. Both keep the text class.
        editText.setInputType(isChecked ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Puts the caret back at the end of the text after the input type switch.
        editText.setSelection(editText.getText().length());
    }

    public EditorDialogPwd setHintRes(int resid) {
        editText.setHint(getContext().getString(resid));
        return this;
    }

    public CharSequence getText() {
        return editText.getText();
    }

    public EditText getEditText() {
        return editText;
    }

    public void setPasswordToggleVisible(boolean visible) {
        // GONE removes the toggle from the layout, but the current masking state stays as it was.
        visibilityCheckBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void dismiss() {
        editText.requestFocus();
        DeviceHelper.setSoftInputVisible(editText, false);
        super.dismiss();
    }

    public static abstract class EditorClickListener implements OnClickListener {
        @Override
        public boolean onClick(BaseSimpleDialog dialog) {
            // For any other dialog type, the result is false, so the dialog stays open.
            if (dialog instanceof EditorDialogPwd) {
                EditorDialogPwd edg = ((EditorDialogPwd) dialog);
                return onTextConfirmed(edg, edg.getText());
            }
            return false;
        }

        public abstract boolean onTextConfirmed(EditorDialogPwd dialog, CharSequence text);
    }
}
