/*
 * Lets the user write a dynamic with text and optional images and publish it. A TextWatcher rolls
 * back any multi-character insertion that MatcherUtils rejects, using lastValidText and the
 * ignoreNextChange flag. The done action checks for text or an image, then initToolbar builds a
 * ZoneDynamic for publishDynamic. With images it is queued in HttpZoneUploadQueueService and the
 * screen closes at once. Text-only dynamics go straight through ReZoneServiceModel and, on
 * success, are posted on RxBus under insert before the screen closes.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.ixletro.plus.tools.DeviceHelper;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.zone.Zone;
import com.zalteto.app.xiaoqi.bean.zone.ZoneDynamic;
import com.zalteto.app.xiaoqi.http.model.ReZoneServiceModel;
import com.zalteto.app.xiaoqi.service.http.HttpZoneUploadQueueService;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;
import com.zalteto.app.xiaoqi.utils.image.XLImagePickers;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBus;
import com.zalteto.app.xiaoqi.utils.tools.MatcherUtils;

public class ZoneNewDynamicActivity extends ParentActivity {

    /***********************************
     * Views
     ***********************************/
    @InjectView(R.id.inputCont) EditText inputCont;
    @InjectView(R.id.imagePicker) XLImagePickers imagePicker;
    /**
     * Set just before the input is reset, so the watcher skips the change that the reset itself
     * causes.
     */
    private boolean ignoreNextChange;
    private String lastValidText;

    /***********************************
     * Activity Override
     ***********************************/
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_dynamic);
        ButterKnife.inject(this);


        inputCont.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The text is recorded before every change except the programmatic reset, so it
                // still holds the text from before a rejected insertion.
                if (!ignoreNextChange)
                    lastValidText = s.toString();
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!ignoreNextChange) {
                    // count is the number of chars just inserted; an emoji outside the Basic
                    // Multilingual Plane is a surrogate pair, so typing one gives count 2, and
                    // only insertions of two or more chars are checked.
                    if (count >= 2) {// To handle character sequence
                        CharSequence input = s.subSequence(start, start + count);
                        if (MatcherUtils.hasInvalidXmlChar(input.toString())) {
                            // INFO: prevent infinite loop
                            ignoreNextChange = true;
                            Toast.makeText(ZoneNewDynamicActivity.this, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                            // setText fires the watcher again; with the flag set,
                            // beforeTextChanged keeps lastValidText and onTextChanged takes the
                            // else branch, which clears the flag.
                            inputCont.setText(lastValidText);
                            CharSequence text = inputCont.getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                } else {
                    ignoreNextChange = false;
                }
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_travel, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_done:
                // Publishing needs text or at least one picked image; a dynamic with neither only
                // shows a prompt.
                if (TextUtils.isEmpty(inputCont.getText().toString()) && imagePicker.getImages().size() == 0)// 无任何内容
                    showToast(R.string.publish_zone_continue);
                else// 发布
                    initToolbar();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the publish: shows the loading indicator, hides the keyboard, builds the ZoneDynamic
     * from the input and picker, and hands it to publishDynamic.
     */
    void initToolbar() {
        showLoading();
        DeviceHelper.toggleSoftInput(getCurrentFocus(), false);

        ZoneDynamic dynamic = new ZoneDynamic();
        dynamic.setDescription(inputCont.getText().toString());
        if (imagePicker.getImages().size() > 0) {
            dynamic.setImages(imagePicker.getImages());
        }
        publishDynamic(dynamic);
    }


    void publishDynamic(ZoneDynamic result) {
        // Images alone choose the branch: one image with no text takes the queue path, and text
        // with no images takes the direct request.
        if (result.getImages() != null && result.getImages().size() > 0) {
            result.setAuthor(UserSp.getInstance().toPerson());
            result.setTime(System.currentTimeMillis());
            result.setLocalId(System.currentTimeMillis());
            result.setZoneState(Zone.ZoneState.Uploading);
            startService(new Intent(this, HttpZoneUploadQueueService.class).putExtra("EXTRA_TASK", Zone.from(result)));
            // The screen closes as soon as the task is handed to the service, without waiting for
            // the upload.
            hideLoading();
            showToast(R.string.upload_zone_continue);
            finish();
        } else {
            // doOnTerminate hides the loading indicator on both success and error; on success the
            // new zone id arrives as a Long.
            ReZoneServiceModel.getInstance()
                    .publishZone(result.asZoneDynamic())
                    .doOnTerminate(() -> hideLoading())
                    .subscribe(o -> onTextPublished(result, o),
                            o -> onTextPublishFailed(o));
        }
    }

    void onImagePublished(ZoneDynamic result, Long o) {
        showToast(R.string.upload_zone_continue);
        result.setTime(System.currentTimeMillis());
        result.setAuthor(UserSp.getInstance().toPerson());
        result.setZoneId(o);
        RxBus.getInstance().post(Zone.fromZoneDynamic(result), "insert");
        finish();
    }

    void onImagePublishFailed(Throwable o) {
        o.printStackTrace();
        showToast("添加心情失败");
    }

    /**
     * Completes the local copy with time, author and the server id, then posts it on RxBus with
     * the insert tag before closing.
     */
    void onTextPublished(ZoneDynamic zone, Long o) {
        showToast(R.string.upload_zone_continue);
        zone.setTime(System.currentTimeMillis());
        zone.setAuthor(UserSp.getInstance().toPerson());
        zone.setZoneId(o);
        RxBus.getInstance().post(Zone.fromZoneDynamic(zone), "insert");
        finish();
    }

    void onTextPublishFailed(Throwable o) {
        o.printStackTrace();
        // The screen stays open on failure, so the entered text and images are still there for
        // another try.
        showToast("添加心情失败");
    }

}
