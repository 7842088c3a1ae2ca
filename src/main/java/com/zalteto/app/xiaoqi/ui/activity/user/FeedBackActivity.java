package com.zalteto.app.xiaoqi.ui.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.http.model.ReUserServiceModel;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;

/**
 * 意见反馈: sends what the user wrote and how to reach them with the "feedback" request.
 */
public class FeedBackActivity extends ParentActivity {
    EditText inputContent;
    EditText inputContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle(R.string.feedback_title);
        inputContent = (EditText) findViewById(R.id.feedback_content);
        inputContact = (EditText) findViewById(R.id.feedback_contact);
        findViewById(R.id.feedback_submit).setOnClickListener(this::onSubmit);
    }

    void onSubmit(View view) {
        String content = inputContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            inputContent.setError(getString(R.string.feedback_content_empty));
            inputContent.requestFocus();
            return;
        }
        ReUserServiceModel.getInstance().submitFeedback(content, inputContact.getText().toString().trim())
                .doOnSubscribe(this::showLoading)
                .doOnTerminate(this::hideLoading)
                .subscribe(this::onSubmitted, this::onSubmitError);
    }

    void onSubmitted(Object o) {
        showShortToast(R.string.feedback_sent);
        finish();
    }

    void onSubmitError(Throwable throwable) {
        showToast(throwable.getMessage());
    }
}
