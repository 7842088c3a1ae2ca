/*
 * Edits a user signature passed in under "usersignature" and returns the edited text under the
 * same key with RESULT_OK. Length is measured in GBK bytes, with 80 bytes (40 two-byte characters)
 * as the limit, and the remaining count is shown in signatureLength. A TextWatcher keeps the last
 * accepted text so it can undo input that MatcherUtils rejects as invalid XML characters. The same
 * watcher sets editor errors for over-long text or forbidden symbols. The done menu item saves
 * only when initToolbar finds no empty text and no error already set.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.ixletro.plus.tools.DeviceHelper;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;
import com.zalteto.app.xiaoqi.utils.tools.MatcherUtils;

import java.io.UnsupportedEncodingException;

public class UserSignatureActivity extends ParentActivity {

    @InjectView(R.id.user_real_edit)
    EditText signatureEditor;
    @InjectView(R.id.signature_length)
    TextView signatureLength;
    // 保存原输入文本
    private String originalText;
    // 是否忽略下一次变化
    private boolean ignoreNextChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_setting);
        ButterKnife.inject(this);
        signatureEditor.setHintTextColor(getResources().getColor(R.color.common_font_colors_gray));
        if (!TextUtils.isEmpty(getIntent().getStringExtra("usersignature"))) {
            signatureEditor.setText(getIntent().getStringExtra("usersignature"));
        }
        // The remaining count is 40 minus half the GBK bytes, minus one more for an odd total: 7
        // bytes gives 36. It is left blank when 40 minus half is exactly 0, that is at 80 or 81
        // bytes; 79 bytes shows 0 and more than 81 bytes shows negative numbers.
        int signLength = getByteLength(signatureEditor.getText());
        //剩余有效字数，一个汉字2个字节
        signatureLength.setText((40 - signLength / 2) == 0 ? "" :
                (((signLength % 2 == 0) ? 40 - signLength / 2 : (40 - signLength / 2 - 1)) + ""));

        signatureEditor.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 如果什么都不做，就保存原始输入值
                if (!ignoreNextChange) {
                    // This snapshot from before the edit is used to restore the text when the edit
                    // is rejected.
                    originalText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!ignoreNextChange) {
                    // 用户偶然输入的“小尾巴”（emoji表情）
                    if (count >= 2) {// 表情符号的字符长度最小为2
                        // Only the inserted range is checked, so a pasted string is rejected as a
                        // whole if any part of it fails.
                        CharSequence input = s.subSequence(start, start + count);
                        if (MatcherUtils.hasInvalidXmlChar(input.toString())) {
                            // The setText below fires this watcher again. The flag makes that
                            // nested pass skip the snapshot and the check, and the nested
                            // onTextChanged clears it again.
                            ignoreNextChange = true;
                            Toast.makeText(UserSignatureActivity.this, "不支持输入Emoji表情符号",
                                    Toast.LENGTH_SHORT).show();
                            signatureEditor.setText(originalText);
                            Editable newable = signatureEditor.getText();
                            if (newable instanceof Spannable) {
                                Spannable spanText = (Spannable) newable;
                                // Moves the cursor to the end of the restored text so typing
                                // continues after it.
                                Selection.setSelection(spanText, newable.length());
                            }
                        }
                    }
                } else {
                    ignoreNextChange = false;
                }

                int length = getByteLength(s);
                // More than 80 bytes is an error. The forbidden-symbol check runs only when the
                // length is within the limit, so long text shows the length error alone.
                if (length > 80) {
                    signatureEditor.setError(getString(R.string.content_too_long));
                } else {
                    signatureEditor.setError(null);
                    if (MatcherUtils.hasSpecialSymbol(s.toString())) {
                        signatureEditor.setError(getString(R.string.contains_forbidden_characters));
                    } else {
                        signatureEditor.setError(null);
                    }
                }
                signatureLength.setText((40 - length / 2) == 0 ? "" :
                        (((length % 2 == 0) ? 40 - length / 2 : (40 - length / 2 - 1)) + ""));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    // 创建Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.modifiy, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the done item saves; every item still goes on to the superclass handler.
            case R.id.done:
                saveSignature();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 保存新签名
     */
    private void saveSignature() {
        signatureEditor.clearFocus();
        // initToolbar returns true when there is an error, so the result is sent and the screen
        // closed only when it returns false.
        if (!initToolbar()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(signatureEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            Intent mIntent = new Intent();
            // Returned under the same key the caller used to pass in the starting text.
            mIntent.putExtra("usersignature", signatureEditor.getText().toString());
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeviceHelper.toggleSoftInput(getCurrentFocus(), false);
    }

    /**
     * Returns 0 if GBK is unsupported, so the count and limit checks then treat the text as empty.
     */
    private int getByteLength(CharSequence tx) {
        int length = 0;
        try {
            length = tx.toString().getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return length;
    }

    /**
     * Returns true for empty or whitespace-only text and sets the empty-signature error. Otherwise
     * it returns true only when the editor already shows an error from the watcher, so over-long
     * or forbidden text blocks saving through that error.
     */
    boolean initToolbar() {
        boolean hasError = false;
        boolean isError = false;
        if (TextUtils.isEmpty(signatureEditor.getText().toString()) || TextUtils.isEmpty(signatureEditor.getText().toString().trim())) {
            signatureEditor.setError(getString(R.string.signature_not_empty));
            hasError = true;
        } else {
            isError = !TextUtils.isEmpty(signatureEditor.getError());
        }
        return hasError || isError;
    }
}
