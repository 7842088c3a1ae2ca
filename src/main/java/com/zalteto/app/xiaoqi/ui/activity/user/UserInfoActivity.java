/*
 * Shows the user's avatar, nickname, sex, birthday, weight and signature from UserSp and lets each
 * one be edited. Birthday, sex and weight use a WheelViewDialog whose submit listener compares the
 * picked value with UserSp and calls updateProfile only when it differs. The nickname uses an
 * EditorDialog with live validation. The avatar and signature are edited in other activities and
 * come back through onActivityResult by request code. Each success handler stores the new value in
 * UserSp, updates its view and shows a save toast, so the screen mirrors stored data; each failure
 * shows a toast.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.ixletro.plus.tools.image.selector.ImageSelectorActivity;
import cn.ixletro.plus.tools.listener.DefaultTextWatcher;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rey.material.app.BottomSheetDialog;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.image.Image;
import com.zalteto.app.xiaoqi.bean.user.Person;
import com.zalteto.app.xiaoqi.http.model.ReQiNiuServiceModel;
import com.zalteto.app.xiaoqi.http.model.ReUserServiceModel;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;
import com.zalteto.app.xiaoqi.ui.activity.main.MainActivity;
import com.zalteto.app.xiaoqi.ui.widget.dialog.EditorDialog;
import com.zalteto.app.xiaoqi.ui.widget.wheelview.WheelView;
import com.zalteto.app.xiaoqi.ui.widget.wheelview.adapter.ArrayWheelAdapter;
import com.zalteto.app.xiaoqi.ui.widget.wheelview.adapter.NumericWheelAdapter;
import com.zalteto.app.xiaoqi.utils.image.XLImageLoader;
import com.zalteto.app.xiaoqi.utils.tools.MatcherUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 用户信息修改
 */
@SuppressLint("InflateParams")
public class UserInfoActivity extends ParentActivity {
    // 头像
    @InjectView(R.id.imgAvatar)
    protected ImageView imgAvatar;
    // 用户昵称
    @InjectView(R.id.txtName)
    protected TextView txtName;
    // 性别
    @InjectView(R.id.txtSex)
    protected TextView txtSex;
    // 用户出生年月日
    @InjectView(R.id.txtBirthday)
    protected TextView txtBirthday;
    // 体重
    @InjectView(R.id.txtWeight)
    protected TextView txtWeight;
    // 个性签名
    @InjectView(R.id.txtDescr)
    protected TextView txtDescr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Injection must follow setContentView because the injector looks the views up in the
        // inflated layout, and refreshViews reads the injected fields straight after.
        ButterKnife.inject(this);
        refreshViews();
    }

    /**
     * 刷新View
     */
    private void refreshViews() {
        XLImageLoader.loadImage(getActivityPlus(), UserSp.getInstance().getAvatar(), imgAvatar,
                XLImageLoader.getCircleOptions(getActivityPlus()));
        txtName.setText(UserSp.getInstance().getNickname());
        txtDescr.setText(UserSp.getInstance().getIntroduce());
        // The stored sex is used directly as an index into user_sex, so it must be a valid
        // position in that array; setSex and onSexSaved rely on the same mapping.
        txtSex.setText(getResources().getStringArray(R.array.user_sex)[UserSp.getInstance().getSex()]);
        txtBirthday.setText(UserSp.getInstance().getBirthday());
        // Weight goes through the user_weight_postfix format here and in onWeightSaved, so both
        // show it the same way.
        txtWeight.setText(getString(R.string.user_weight_postfix, UserSp.getInstance().getWeight()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is dropped, so backing out of the image selector or the
        // signature screen changes nothing.
        if (resultCode != RESULT_OK)
            return;
        // 98 and 10 are the request codes passed by setDescription and setAvatar.
        switch (requestCode) {
            case 98:
                onUpdateSignature(data);
                break;
            case 10:
                onUpdateAvatar(data);
                break;
        }
    }

    private void onUpdateAvatar(Intent data) {
        final String path = data.getStringExtra("RESULT_IMAGE_PATH");
        File file = new File(path);
        // If the returned path points to no file, nothing is uploaded and no message is shown.
        if (file.exists()) {
            // The loading indicator is shown on subscribe and hidden on terminate, which runs
            // after both success and error.
            ReQiNiuServiceModel.getInstance().uploadImagePath(path, ReQiNiuServiceModel.UploadType.Avatar, true)
                    .doOnSubscribe(()->showLoading()).doOnTerminate(()->hideLoading())
                    .subscribe(image->onAvatarUploaded(path, image), e->onAvatarError(e));
        }
    }

    void onAvatarUploaded(String path, Image s) {
        // The view is refreshed from the local file that was just picked, while UserSp keeps the
        // Image returned by the upload.
        XLImageLoader.loadFile(getActivityPlus(), path, imgAvatar,
                XLImageLoader.getCircleOptions(getActivityPlus()));
        UserSp.getInstance().setAvatar(s);
        showShortToast(R.string.global_save_success);
    }

    void onAvatarError(Throwable e) {
        showShortToast(R.string.global_upload_failed);
    }

    private void onUpdateSignature(Intent data) {
        final String signature = data.getStringExtra("usersignature");
        Person person = new Person();
        person.setIntroduce(signature);
        // Sex is set to null here, as in the birthday and nickname requests; the weight request
        // leaves it unset, and only saveSex gives it a value.
        person.setSex(null);
        ReUserServiceModel.getInstance().updateProfile(person).subscribe(s->onSignatureSaved(signature, s), e->onSignatureError(e));
    }

    void onSignatureSaved(String signature, Object s) {
        UserSp.getInstance().setIntroduce(signature);
        txtDescr.setText(signature);
        showShortToast(R.string.global_save_success);
    }

    void onSignatureError(Throwable e) {
        showToast(e.getMessage());
    }

    /**
     * 设置头像图标
     */
    @OnClick(R.id.btnAvatar)
    protected void setAvatar() {
        // The chosen image comes back to onActivityResult with request code 10 and its path in
        // RESULT_IMAGE_PATH.
        startActivityForResult(
                new Intent(getActivityPlus(), ImageSelectorActivity.class)
                        .putExtra("EXTRA_IMAGE_SELECT_MODE", 3)
                        .putExtra("EXTRA_IMAGE_SELECTOR", 2), 10);
    }

    /**
     * 设置用户生日
     */
    @OnClick(R.id.btnBirthday)
    protected void setBirthday() {
        // 大月（31天）对应的月份下标
        List<Integer> ozukis = Arrays.asList(0, 2, 4, 6, 7, 9, 11);
        // Wheel positions are zero-based, like Calendar.MONTH, so month position 0 is January and
        // the list above holds the seven 31-day months.
        final Calendar mCurrCal = Calendar.getInstance();
        final Calendar mBirthCal = Calendar.getInstance();
        // 1、年份
        int startYear = mCurrCal.get(Calendar.YEAR) - 100;
        // 解析已保存的生日
        try {
            // If the stored birthday cannot be parsed, mBirthCal keeps the current time and the
            // wheels open on today.
            mBirthCal.setTime(new SimpleDateFormat(getString(R.string.global_format_yyyy_mm_dd), Locale.CHINA).parse(UserSp
                    .getInstance().getBirthday()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Three wheels: year, month and day.
        final WheelViewDialog dialog = new WheelViewDialog(this, 3);
        dialog.setVisibleItems(7);
        // 2、月份
        final NumericWheelAdapter mMonthAdapter = new NumericWheelAdapter(this, 1, 12);
        // 3、日
        final NumericWheelAdapter mDayAdapter = new NumericWheelAdapter(this, 1, 31);

        dialog.getWheel(0).setViewAdapter(new NumericWheelAdapter(this, startYear, mCurrCal.get(Calendar.YEAR)));
        dialog.getWheel(1).setViewAdapter(mMonthAdapter);
        dialog.getWheel(2).setViewAdapter(mDayAdapter);

        // 设置OnWheelChangedListener
        dialog.getWheel(0).addChangingListener((wheel, oldValue, newValue)-> {
                int yearPosition = newValue;
                int monthPosition = dialog.getValue(1);
                int dayPosition = dialog.getValue(2);
                int currMonth = mCurrCal.get(Calendar.MONTH);
                int currDay = mCurrCal.get(Calendar.DATE);
                // The current year is the last item of the year wheel, position getItemsCount() -
                // 1.
                boolean isCurrYear = yearPosition == dialog.getWheel(0).getViewAdapter().getItemsCount() - 1;
                boolean isCurrMonth = monthPosition == mCurrCal.get(Calendar.MONTH);
                if (isCurrYear) {
                    // In the current year only months up to today's month can be chosen; if the
                    // month wheel sits past it, it is moved back and the method returns without
                    // recomputing the days.
                    mMonthAdapter.setRange(1, currMonth + 1);
                    if (monthPosition > currMonth) {
                        dialog.getWheel(1).setCurrentItem(currMonth);
                        return;
                    }
                } else {
                    mMonthAdapter.setRange(1, 12);
                }
                int days;
                // Example: month position 1 (February) in a year where yearPosition + startYear is
                // divisible by 4 gives 29 days; otherwise 28. Months outside the 31-day list get
                // 30.
                if (ozukis.contains(monthPosition))
                    days = 31;
                else if (monthPosition == 1)
                    days = (yearPosition + startYear) % 4 == 0 ? 29 : 28;
                else
                    days = 30;
                // In the current year and month the day range is cut to today's date, so if today
                // is the 15th the day wheel offers 1 to 15.
                if (isCurrYear && isCurrMonth && days > currDay)
                    days = currDay;
                mDayAdapter.setRange(1, days);
                // Day positions run 0 to days - 1, so a selected day beyond the new range snaps to
                // the last valid day, for example position 30 becomes 29 when the month has 30
                // days.
                if (dayPosition > days - 1)
                    dialog.getWheel(2).setCurrentItem(days - 1);
            });
        // Same day-count rules as the year listener, but the month range is not touched here.
        dialog.getWheel(1).addChangingListener((wheel, oldValue, newValue)-> {
                // 天数
                int yearPosition = dialog.getValue(0);
                int monthPosition = newValue;
                int dayPosition = dialog.getValue(2);
                int currMonth = mCurrCal.get(Calendar.MONTH);
                int currDay = mCurrCal.get(Calendar.DATE);
                boolean isCurrYear = yearPosition == dialog.getWheel(0).getViewAdapter().getItemsCount() - 1;
                boolean isCurrMonth = monthPosition == mCurrCal.get(Calendar.MONTH);
                int days;
                if (ozukis.contains(monthPosition))
                    days = 31;
                else if (monthPosition == 1)
                    days = (yearPosition + startYear) % 4 == 0 ? 29 : 28;
                else
                    days = 30;
                if (isCurrYear && isCurrMonth && days > currDay)
                    days = currDay;
                mDayAdapter.setRange(1, days);
                if (dayPosition > days - 1)
                    dialog.getWheel(2).setCurrentItem(days - 1);
            });
        // 滚轮定位到已保存的生日
        dialog.setValues((mBirthCal.get(Calendar.YEAR) - startYear),
                mBirthCal.get(Calendar.MONTH),
                mBirthCal.get(Calendar.DATE) - 1);
        dialog.setOnSubmitClickListener((sheet, wheels)->saveBirthday(mBirthCal, dialog, startYear, sheet, wheels));
        dialog.show();
    }

    void saveBirthday(Calendar mBirthCal, WheelViewDialog dialog, int startYear, BottomSheetDialog sheet,
            WheelView[] wheels) {
        // Reverses the conversion in setBirthday: year position plus startYear, month position as
        // the Calendar month, and day position plus 1.
        mBirthCal.set(Calendar.YEAR, dialog.getValue(0) + startYear);
        mBirthCal.set(Calendar.MONTH, dialog.getValue(1));
        mBirthCal.set(Calendar.DATE, dialog.getValue(2) + 1);
        final String newBirth = new SimpleDateFormat(getString(R.string.global_format_yyyy_mm_dd),
                Locale.CHINA).format(mBirthCal.getTime());
        // An unchanged date closes the sheet without a request. On error the sheet stays open, and
        // only onBirthdaySaved dismisses it.
        if (newBirth.equals(UserSp.getInstance().getBirthday())) {
            sheet.dismiss();
        } else {
            Person person = new Person();
            person.setSex(null);
            person.setBirthday(newBirth);
            ReUserServiceModel.getInstance().updateProfile(person).subscribe(s->onBirthdaySaved(newBirth, sheet, s), e->onBirthdayError(e));
        }
    }

    void onBirthdaySaved(final String newBirth, BottomSheetDialog sheet, Object s) {
        UserSp.getInstance().setBirthday(newBirth);
        txtBirthday.setText(newBirth);
        showShortToast(R.string.global_save_success);
        sheet.dismiss();
    }

    void onBirthdayError(Throwable e) {
        showToast(e.getMessage());
    }
    /**
     * 选择性别
     */
    @OnClick(R.id.btnSex)
    protected void setSex() {
        final WheelViewDialog dialog = new WheelViewDialog(this, 1);
        ArrayWheelAdapter<String> sexAdapter = new ArrayWheelAdapter<>(getActivityPlus(), getActivityPlus()
                .getResources().getStringArray(R.array.user_sex));
        sexAdapter.setTextColor(getActivityPlus().getResources().getColor(R.color.wheel_text_highlight));
        dialog.getWheel(0).setViewAdapter(sexAdapter);
        // The stored sex doubles as the wheel position because the wheel lists the user_sex array
        // in order.
        dialog.setValues(UserSp.getInstance().getSex());
        dialog.setVisibleItems(7);
        dialog.setOnSubmitClickListener((sheet, wheels)->saveSex(dialog, sheet, wheels));
        dialog.show();
    }

    void saveSex(final WheelViewDialog dialog, BottomSheetDialog sheet, WheelView[] wheels) {
        // Choosing the stored value closes the sheet with no request.
        if (dialog.getValue(0) == UserSp.getInstance().getSex()) {
            sheet.dismiss();
        } else {
            Person person = new Person();
            person.setSex(dialog.getValue(0));
            ReUserServiceModel.getInstance().updateProfile(person).subscribe(s->onSexSaved(dialog, sheet, s), e->onSexError(e));
        }
    }

    void onSexSaved(final WheelViewDialog dialog, BottomSheetDialog sheet, Object s) {
        // Reads the wheel again after the request succeeds; the stored sex is the value shown on
        // the wheel at that moment.
        UserSp.getInstance().setSex(dialog.getValue(0));
        txtSex.setText(getActivityPlus().getResources().getStringArray(R.array.user_sex)[dialog.getValue(0)]);
        showShortToast(R.string.global_save_success);
        sheet.dismiss();
    }

    void onSexError(Throwable e) {
        showToast(e.getMessage());
    }

    /**
     * 设置体重
     */
    @OnClick(R.id.btnWeight)
    protected void setWeight() {
        // Two wheels: whole kilograms from 30 to 200 and a tenths digit from 0 to 9.
        final WheelViewDialog dialog = new WheelViewDialog(this, 2);
        dialog.getWheel(0).setViewAdapter(new NumericWheelAdapter(getActivityPlus(), 30, 200));
        dialog.getWheel(1).setViewAdapter(new NumericWheelAdapter(getActivityPlus(), 0, 9));
        dialog.setVisibleItems(7);
        // Example: a stored weight of 65.4 gives 654 tenths, so the wheels open at position 35 (65
        // - 30) and digit 4. Rounding first keeps float error from turning 65.4 into 653.
        final int weightTenths = Math.round(UserSp.getInstance().getWeight() * 10);
        dialog.setValues(weightTenths / 10 - 30, weightTenths % 10);
        dialog.setOnSubmitClickListener((sheet, wheels)->saveWeight(dialog, sheet, wheels));
        dialog.show();
    }

    void saveWeight(WheelViewDialog dialog, BottomSheetDialog sheet, WheelView[] wheels) {
        // Example: positions 35 and 4 give 30 + 35 + 0.4 = 65.4, the inverse of setWeight.
        final float currentWeight = 30 + dialog.getValue(0) + dialog.getValue(1) / 10.0f;
        // Exact float comparison; an unchanged pick only closes the sheet.
        if (currentWeight == UserSp.getInstance().getWeight()) {
            sheet.dismiss();
        } else {
            Person person = new Person();
            person.setWeight(currentWeight);
            ReUserServiceModel.getInstance().updateProfile(person).subscribe(s->onWeightSaved(currentWeight, dialog, s), e->onWeightError(e));
        }
    }

    void onWeightSaved(final float currentWeight, WheelViewDialog dialog, Object s) {
        UserSp.getInstance().setWeight(currentWeight);
        txtWeight.setText(getString(R.string.user_weight_postfix, currentWeight));
        showShortToast(R.string.global_save_success);
        // The dialog here is the same sheet passed to saveWeight, so this closes it after a
        // successful save.
        dialog.dismiss();
    }

    void onWeightError(Throwable e) {
        showToast(e.getMessage());
    }

    /**
     * 设置用户名称
     */
    @OnClick(R.id.btnName)
    protected void setNickName() {
        final EditorDialog dialog = new EditorDialog(this);
        dialog.getEditText().setHint(getString(R.string.global_hint_name));
        dialog.getEditText().setHighlightColor(getResources().getColor(R.color.editor_text_highlight));
        // Caps the field at three visible lines and limits its width to 80 ems; the 20-byte limit
        // below is checked separately.
        dialog.getEditText().setMaxLines(3);
        dialog.getEditText().setMaxEms(80);
        TextWatcher listener = new DefaultTextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The snapshot is skipped while the warning flag is set, so restoring the old text
                // cannot overwrite the snapshot with itself.
                if (!emojiWarned)
                    previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!emojiWarned) {
                    if (count >= 2) {// 表情符号的字符长度最小为2
                        CharSequence input = s.subSequence(start, start + count);
                        // When inserted text contains an invalid XML character, the flag is set
                        // before setText restores previousText. Because setText runs this watcher
                        // again, that nested pass sees the flag and only clears it. The cursor is
                        // then moved to the end of the restored text.
                        if (MatcherUtils.hasInvalidXmlChar(input.toString())) {
                            emojiWarned = true;
                            Toast.makeText(UserInfoActivity.this, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                            dialog.getEditText().setText(previousText);
                            CharSequence text = dialog.getEditText().getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                } else {
                    emojiWarned = false;
                }
                // Length is counted in GBK bytes, so a Chinese character counts 2 and an ASCII
                // letter 1. Ten Chinese characters (20 bytes) pass, and eleven (22) show the
                // length error.
                int length = getByteLength(s);
                if (length == 0) {
                    // The error left on the field is what onTextConfirmed checks to keep the
                    // dialog open.
                    dialog.getEditText().setError(getString(R.string.global_error_input_null));
                } else if (length > 20) {
                    dialog.getEditText().setError(getString(R.string.global_input_len_exceed));
                } else if (MatcherUtils.hasSpecialSymbol(s.toString())) {
                    dialog.getEditText().setError(getString(R.string.global_input_invalid_keyword));
                } else {
                    dialog.getEditText().clearError();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        };
        dialog.addTextWatcher(listener)
                .setText(UserSp.getInstance().getNickname())
                .setTitleRes(R.string.user_edit_nickname)
                .setNegativeButtonResOnly(R.string.global_cancel);
        // Places the cursor after the prefilled nickname.
        dialog.getEditText().setSelection(UserSp.getInstance().getNickname().length());
        dialog.setPositiveButtonRes(R.string.global_confirm, new EditorDialog.EditorClickListener() {
            @Override
            public boolean onTextConfirmed(EditorDialog dialog, CharSequence text) {
                // 昵称为空或输入有误时闪动输入框并保持对话框
                if (TextUtils.isEmpty(text.toString()) || TextUtils.isEmpty(text.toString().trim())
                        || dialog.getEditText().getError() != null) {
                    YoYo.with(Techniques.Shake).playOn(dialog.getEditText());
                    return false;
                }
                // Only a changed, error-free nickname is sent. The dialog is closed before the
                // request, so a failure is reported only by toast. An unchanged nickname returns
                // true with no request.
                if (!text.toString().equals(UserSp.getInstance().getNickname())
                        && dialog.getEditText().getError() == null) {
                    dialog.dismiss();
                    Person person = new Person();
                    person.setNickName(text.toString());
                    person.setSex(null);
                    ReUserServiceModel.getInstance().updateProfile(person).subscribe(s->onNicknameSaved(text, s), e->onNicknameError(e));
                    return true;
                }
                return true;
            }

            void onNicknameSaved(CharSequence text, Object s) {
                // Stores the confirmed text in UserSp and the name view only after the server
                // accepts it.
                UserSp.getInstance().setNickname(text.toString());
                txtName.setText(text.toString());
                showShortToast(R.string.global_save_success);
            }

            void onNicknameError(Throwable e) {
                showToast(e.getMessage());
            }
        }).show();
    }

    /**
     * 设置个人签名
     */
    @OnClick(R.id.btnSignature)
    protected void setDescription() {
        // The edited signature comes back to onActivityResult with request code 98 under the same
        // usersignature key.
        final Intent mIntent = new Intent(this, UserSignatureActivity.class);
        mIntent.putExtra("usersignature", UserSp.getInstance().getIntroduce());
        startActivityForResult(mIntent, 98);
    }

    /**
     * Shared by the nickname watcher; they live on the activity, so their values carry over from
     * one opening of the nickname dialog to the next.
     */
    private boolean emojiWarned;
    private String previousText;

    /**
     * 字符串按GBK编码的字节长度，汉字占2个字节
     *
     * @param tx 输入的文本
     * @return 字节长度，编码不支持时为0
     */
    private int getByteLength(CharSequence tx) {
        int length = 0;
        try {
            // If GBK is unsupported the method returns 0, which the nickname watcher reports as
            // empty input.
            length = tx.toString().getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return length;
    }

    @Override
    public void onBackPressed() {
        // When started with EXTRA_EDITING true, back opens MainActivity and finishes this screen
        // instead of returning to the previous one.
        if (getIntent().getBooleanExtra("EXTRA_EDITING", false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }else {
            super.onBackPressed();
        }
    }
    /**
     * A bottom sheet holding wheelCount equal-width wheels built in the constructor. Callers set
     * an adapter on each wheel, position them with setValues and read them with getValue as
     * zero-based item positions. The positive button hands the sheet and its wheels to the submit
     * listener and leaves dismissing to it. The negative button just dismisses.
     */
    static class WheelViewDialog extends BottomSheetDialog {
        public WheelViewDialog(Context context, int wheelCount) {
            super(context);
            setContentView(R.layout.dialog_wheelview);
            ButterKnife.inject(this);
            // The wheels are created after injection because they are added to mWheels, which
            // inject binds.
            wheels = new WheelView[wheelCount];
            for (int i = 0; i < wheels.length; i++) {
                WheelView wheel = new WheelView(getContext());
                wheel.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
                wheels[i] = wheel;
                // Zero width with weight 1 makes every wheel take an equal share of the row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                mWheels.addView(wheel, params);
            }
        }

        @InjectView(R.id.mWheels) protected LinearLayout mWheels;

        @OnClick(R.id.positive) void onPositive() {
            // Without a listener the positive button does nothing, and even with one the sheet
            // stays open unless the listener dismisses it.
            if (submitListener != null)
                submitListener.onSubmit(this, wheels);
        }

        @OnClick(R.id.negative) void negative() {
            dismiss();
        }

        private OnSubmitClickListener submitListener;

        private WheelView[] wheels;

        void setVisibleItems(int count) {
            for (WheelView wheel : wheels)
                wheel.setVisibleItems(count);
        }

        WheelView getWheel(int index) {
            return wheels[index];
        }

        void setValues(Integer... items) {
            for (int i = 0; i < items.length; i++) {
                // Values beyond the wheel count are ignored, and wheels with no value keep their
                // current item.
                if (i < wheels.length)
                    wheels[i].setCurrentItem(items[i]);
            }
        }

        int getValue(int index) {
            return wheels[index].getCurrentItem();
        }

        void setOnSubmitClickListener(OnSubmitClickListener listener) {
            submitListener = listener;
        }

        interface OnSubmitClickListener {
            void onSubmit(BottomSheetDialog sheet, WheelView[] wheels);
        }

    }
}
