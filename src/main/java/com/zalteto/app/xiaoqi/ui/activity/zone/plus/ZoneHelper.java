/*
 * Static helpers for zone posts: building comment and praise-name text with tappable user names, a
 * list adapter for a post's comments, a bottom-sheet comment box wrapped in an Rx Observable, and
 * praise, profile and event-bus shortcuts. CommentAdapter draws each row with setCommentText, and
 * a tap on a row calls commentOnZone with that row's comment as the one being replied to.
 * commentOnZone shows a ZoneCommentWidget and sends its text through ReZoneServiceModel. The
 * returned comment is emitted, and the adapter passes it to its CommentCallback. Every name span
 * is a UserNameClickableSpan, which opens ZoneUserCenterActivity for its person.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.ixletro.plus.tools.DeviceHelper;
import cn.ixletro.plus.widget.adapter.AdapterPlus;

import com.rey.material.app.BottomSheetDialog;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.user.Person;
import com.zalteto.app.xiaoqi.bean.zone.Comment;
import com.zalteto.app.xiaoqi.bean.zone.Zone;
import com.zalteto.app.xiaoqi.http.model.ReZoneServiceModel;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;
import com.zalteto.app.xiaoqi.ui.activity.zone.ZoneUserCenterActivity;
import com.zalteto.app.xiaoqi.utils.UserLoginManager;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBus;
import com.zalteto.app.xiaoqi.utils.tools.MatcherUtils;

import java.util.List;

import rx.Observable;

public class ZoneHelper {
    /**
     * A null comment leaves the view unchanged. The author must be non-null, and in the reply case
     * so must the reply author.
     */
    public static void setCommentText(TextView contView, Comment cmt) {
        if (cmt != null) {
            String cmtUser = cmt.getAuthor().getNickName();
            Context context = contView.getContext();
            // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans
            // set below.
            contView.setMovementMethod(LinkMovementMethod.getInstance());
            if (cmt.hasReply()) {
                String reUser = cmt.getReAuthor()
                        .getNickName();
                String txt = context.getString(R.string.zone_comment_reply_format, cmtUser, reUser, cmt.getContent());
                SpannableString ss = new SpannableString(txt);
                // The author span runs from index 0, so the format string is expected to begin
                // with the author's name.
                ss.setSpan(new UserNameClickableSpan(context, cmt.getAuthor()),
                        0, cmtUser.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // indexOf finds the first place the reply author's name appears in the formatted
                // text, and the span covers that run of characters.
                ss.setSpan(new UserNameClickableSpan(context, cmt.getReAuthor()),
                        txt.indexOf(reUser), txt.indexOf(reUser) + reUser.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                contView.setText(ss);
            } else {
                String txt = context.getString(R.string.zone_comment_format, cmtUser, cmt.getContent());
                SpannableString ss = new SpannableString(txt);
                ss.setSpan(new UserNameClickableSpan(context, cmt.getAuthor()),
                        0, cmtUser.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                contView.setText(ss);
            }
        }
    }

    /**
     * Draws a user name in the link colour and zone name size, with no underline, and opens that
     * person's user center when tapped.
     */
    static class UserNameClickableSpan extends ClickableSpan {
        Person person;
        Context context;
        int linkColor;

        public UserNameClickableSpan(Context context, Person person) {
            this(context, person, context.getResources().getColor(R.color.zone_name_link));
        }

        public UserNameClickableSpan(Context context, Person person, int color) {
            this.person = person;
            this.context = context;
            this.linkColor = color;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(linkColor);
            ds.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.zone_name_text_size));
            ds.setUnderlineText(false);
            ds.setStyle(Paint.Style.FILL);
        }

        @Override
        public void onClick(View widget) {
            openUserCenter(context, person);
        }
    }

    /**
     * A null view or a view without a context is ignored. An empty or null list hides the view.
     */
    public static void requireShowPersonNames(TextView vNameList, List<Person> data) {
        if (vNameList == null || vNameList.getContext() == null) {
            return;
        }

        if (data == null || data.size() == 0) {
            vNameList.setVisibility(View.GONE);
            return;
        }

        Context context = vNameList.getContext();
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Only the last five people are shown, in reverse list order. For size 7, begin = 2 and i
        // runs 6, 5, 4, 3, 2, which gives five names with "、" after every name except the final
        // one (index 2). The "more" string then gets the full count, 7.
        int begin = Math.max(0, data.size() - 5);
        for (int i = data.size() - 1; i >= begin; i--) {
            Person person = data.get(i);
            String name = person.getNickName() + (i == begin ? "" : "、");
            SpannableString ss = new SpannableString(name);
            ss.setSpan(new UserNameClickableSpan(context, person), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(ss);
        }
        if (data.size() > 5) {
            builder.append(context.getString(R.string.zone_praise_more, data.size()));
        }

        vNameList.setVisibility(View.VISIBLE);
        vNameList.setMovementMethod(LinkMovementMethod.getInstance());
        vNameList.setText(builder);
    }

    public static class CommentAdapter extends AdapterPlus<Comment> {

        private Zone data;
        /**
         * When true, the adapter shows at most the last three comments of the post.
         */
        private boolean onlyPartSee = true;

        private ParentActivity activity = null;
        private ViewGroup parent;

        /**
         * data must be non-null because its comment list is handed straight to the base adapter.
         * activity is kept only when the context is a ParentActivity.
         */
        public CommentAdapter(Context context, Zone data, boolean onlyPartSee, CommentCallback callback) {
            super(context, data.getComments());
            this.data = data;
            if (context instanceof ParentActivity) {
                this.activity = (ParentActivity) context;
            }
            setOnlyPartSee(onlyPartSee);
            setCallback(callback);
        }

        /**
         * Only this constructor sets parent. With the other constructor parent stays null, so the
         * list never scrolls when the comment box opens.
         */
        public CommentAdapter(Context context, ViewGroup parent, Zone data, CommentCallback callback) {
            this(context, data, true, callback);
            this.parent = parent;
        }

        @Override
        public int getCount() {
            return onlyPartSee ? Math.min(3, super.getCount()) : super.getCount();
        }

        @Override
        public Comment getItem(int position) {
            return getComment(position);
        }

        /**
         * In partial mode, positions are mapped onto the tail of the list. For 5 comments, count
         * is 3 and size - count = 2, so positions 0, 1, 2 map to 2, 3, 4. For 2 comments, count is
         * 2 and positions map to themselves.
         */
        public Comment getComment(int position) {
            return onlyPartSee ?
                    getItems().get(Math.max(position, getItems().size() - getCount() + position)) :
                    super.getItem(position);
        }

        public void setOnlyPartSee(boolean onlyPartSee) {
            this.onlyPartSee = onlyPartSee;
        }

        private CommentCallback callback;

        public void setCallback(CommentCallback callback) {
            this.callback = callback;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent, LayoutInflater mInflater) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_zone_short_comment, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ZoneHelper.setCommentText(holder.contentView, getComment(position));

            final View root = convertView;
            final int finalPosition = position;
            // The listener is replaced on each bind, so a recycled view always holds the position
            // it was last bound to.
            convertView.setOnClickListener(v -> onCommentClick(root, finalPosition, v));
            return convertView;
        }

        /**
         * This does nothing unless the adapter's context is an Activity. It opens the comment box
         * as a reply to the tapped comment and passes any new comment to the callback. Errors are
         * only printed, and an empty result (not logged in, or the user's own comment) never
         * reaches the callback.
         */
        void onCommentClick(View root, int finalPosition, View v) {
            if (getContext() instanceof Activity) {
                Activity atv = activity != null ? activity : (Activity) getContext();
                commentOnZone(atv, root, parent, getComment(finalPosition), data.getZoneId())
                        .subscribe(this::notifyCallback, Throwable::printStackTrace);

            }
        }

        void notifyCallback(Comment comment) {
            if (callback != null)
                callback.onComment(comment);
        }

        class ViewHolder {
            TextView contentView;

            ViewHolder(View root) {
                contentView = (TextView) root.findViewById(R.id.zone_short_comment_view);
            }
        }

        public interface CommentCallback {
            void onComment(Comment comment);
        }
    }


    // 弹出评论框，提交成功后发出新评论；未登录或回复自己的评论时返回空的 Observable
    public static Observable<Comment> commentOnZone(Activity activity, View root, ViewGroup parent, Comment receiver, long zoneId) {
        // 判断是否已登录
        if (!UserLoginManager.getInstance().checkLoginOrStartActivity(activity, true)) {
            return Observable.empty();
        }

        // The author is compared with the current user by Person.equals.
        if (receiver != null && receiver.getAuthor() != null
                && receiver.getAuthor().equals(UserSp.getInstance().toPerson())) {
            return Observable.empty();
        }

        // The dialog is built only when someone subscribes, and each subscription shows a new
        // dialog.
        Observable<Comment> commensent = Observable.create((Observable.OnSubscribe<Comment>) subscriber -> {
            final ZoneCommentWidget cmtWidget = new ZoneCommentWidget(activity);
            if (receiver != null && receiver.getAuthor() != null) {
                cmtWidget.setHint(activity.getString(R.string.zone_comment_reply_hint, receiver.getAuthor().getNickName()));
            }

            // Scrolls the list so the tapped row's bottom edge lines up with the top of the input
            // box. For example, a row bottom at y=1200 and the box top at y=900 give scrollBy(0,
            // 300).
            cmtWidget.setOnShowingListener((widget, editText) -> {
                int[] pos = new int[2];
                editText.getLocationInWindow(pos);
                int editY = pos[1];
                root.getLocationInWindow(pos);
                int rootY = pos[1] + root.getHeight();
                int scroll = rootY - editY;
                if (parent != null)
                    parent.scrollBy(0, scroll);
            });

            // A receiver of null sends 0 as the reply id, which posts a top-level comment. The
            // sheet is dismissed when the request ends, whether it succeeds or fails.
            cmtWidget.setOnSubmitClickListener((widget, editText) -> {
                if (activity instanceof ParentActivity)
                    ((ParentActivity) activity).showLoading();
                ReZoneServiceModel.getInstance()
                        .addComment(zoneId,
                                receiver == null ? 0 : receiver.getCommentId(), editText.getText()
                                        .toString())
                        .doOnTerminate(cmtWidget::dismiss)
                        .subscribe(c -> {
                            DeviceHelper.toggleSoftInput(editText, false);
                            // onNext and onCompleted fire only after the server returns the saved
                            // comment. If the sheet is closed without sending, nothing is ever
                            // emitted.
                            subscriber.onNext(c);
                            subscriber.onCompleted();
                        }, subscriber::onError);
            }).show();

        });

        // The loading indicator is hidden on completion or error. The error's message is then
        // shown as a toast when the activity is a ParentActivity.
        return commensent.doOnTerminate(() -> {
            if (activity instanceof ParentActivity)
                ((ParentActivity) activity).hideLoading();
        }).doOnError(thr -> {
            if (activity instanceof ParentActivity)
                ((ParentActivity) activity).showToast(thr.getMessage());
        });
    }

    /**
     * Bottom-sheet comment input. ButterKnife binds editText and the send-button click, and the
     * sheet rejects emoji input.
     */
    public static class ZoneCommentWidget extends BottomSheetDialog {

        @InjectView(R.id.et_comment_input_editText)
        EditText editText;

        private OnSubmitClickListener submitListener;

        private OnShowingListener showingListener;

        private boolean ignoreTextChange;

        private String lastText;

        public ZoneCommentWidget(Context context) {
            super(context);
            View root = LayoutInflater.from(context).inflate(R.layout.layout_zone_comment_input, null, false);
            ButterKnife.inject(this, root);

            cancelable(true)
                    .contentView(root)
                    .heightParam(context.getResources().getDimensionPixelOffset(R.dimen.zone_comment_sheet_height));

            // ADJUST_PAN pans the window instead of resizing it when the keyboard opens, so the
            // sheet's height stays fixed.
            getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;

            // 不允许输入表情符号
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // This keeps a snapshot of the text from before the edit, so a rejected
                    // insertion can be rolled back.
                    if (ignoreTextChange == false) { // 正常的对lastText进行赋值
                        lastText = s.toString();
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (ignoreTextChange == false) {
                        if (count >= 2) {//表情符号的字符长度最小为2
                            CharSequence input = s.subSequence(start, start + count);
                            if (MatcherUtils.hasInvalidXmlChar(input.toString())) {
                                // setText below calls this watcher again before it returns. With
                                // the flag set, that nested pass skips the snapshot and goes to
                                // the else branch, which clears the flag, so lastText is not
                                // overwritten and the rollback does not loop.
                                ignoreTextChange = true;
                                Toast.makeText(context, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                                // The whole insertion is rolled back, so pasting text that
                                // contains any invalid character discards all of it.
                                editText.setText(lastText);
                                CharSequence text = editText.getText();

                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    // After setText the cursor is moved to the end of the restored
                                    // text.
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        }
                    } else {
                        ignoreTextChange = false;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }

        @OnClick(R.id.btn_comment_input_send)
        void onSubmitClick() {
            if (TextUtils.isEmpty(editText.getText())) {
                Toast.makeText(getContext(), R.string.zone_comment_empty, Toast.LENGTH_SHORT)
                        .show();
            } else {
                DeviceHelper.toggleSoftInput(editText, false);
                if (submitListener != null) {
                    submitListener.onSubmit(this, editText);
                }
            }
        }

        public ZoneCommentWidget setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
            submitListener = onSubmitClickListener;
            return this;
        }

        public ZoneCommentWidget setOnShowingListener(OnShowingListener showingListener) {
            this.showingListener = showingListener;
            return this;
        }

        public void setHint(String hint) {
            editText.setHint(hint);
        }

        /**
         * The keyboard is opened 100 ms after focus is requested. The showing listener runs at 500
         * ms, after the keyboard request, so positions it reads in the window come from the panned
         * layout.
         */
        @Override
        public void show() {
            super.show();
            editText.requestFocus();
            editText.postDelayed(this::showKeyboard, 100);
            editText.postDelayed(this::notifyShowing, 500);
        }

        void showKeyboard() {
            DeviceHelper.toggleSoftInput(editText, true);
        }

        void notifyShowing() {
            if (showingListener != null) {
                showingListener.onShowing(this, editText);
            }
        }

        @Override
        public void dismiss() {
            editText.requestFocus();
            DeviceHelper.toggleSoftInput(editText, false);
            super.dismiss();
        }

        public interface OnSubmitClickListener {
            void onSubmit(ZoneCommentWidget widget, EditText editText);
        }

        public interface OnShowingListener {
            void onShowing(ZoneCommentWidget widget, EditText editText);
        }
    }

    public static int getPraiseIconRes(boolean praised) {
        return praised ? R.drawable.ic_praise_on : R.drawable.ic_praise_off;
    }

    public static int getPraiseIcon(Zone zone) {
        return getPraiseIconRes(isPraised(zone));
    }

    /**
     * A null list counts as not containing the user. Membership uses Person.equals against the
     * current user from UserSp.
     */
    public static boolean containsCurrentUser(List<Person> list) {
        if (list == null)
            return false;
        else
            return list.contains(UserSp.getInstance().toPerson());
    }

    public static boolean isPraised(Zone zone) {
        return containsCurrentUser(zone.getPraises());
    }

    /**
     * Emits true when the icon should show as praised and false when login fails, because the
     * error from the else branch is turned into false. The praise request is fire-and-forget with
     * its errors swallowed. The current user is added to the local praise list right away, without
     * waiting for the server.
     */
    public static Observable<Boolean> praiseZone(Activity ac, Zone zone, ImageView iv) {
        return Observable.create((Observable.OnSubscribe<Boolean>) sb -> {
            if (UserLoginManager.getInstance()
                    .requireLogin(ac)) { // 登录成功

                if (containsCurrentUser(zone.getPraises())) { // 已点赞
                    Toast.makeText(ac, R.string.zone_already_praised, Toast.LENGTH_SHORT)
                            .show();
                    sb.onNext(true);
                    sb.onCompleted();
                } else { // 未点赞
                    ReZoneServiceModel.getInstance()
                            .praiseZone(zone.getType(), zone.getZoneId())
                            .onErrorReturn(t -> null).subscribe();
                    zone.getPraises().add(UserSp.getInstance().toPerson());
                    sb.onNext(true);
                    sb.onCompleted();
                }
            } else {
                sb.onError(new NullPointerException());
            }

        }).onErrorReturn(t -> false).doOnNext(b -> {
            if (b) {
                iv.setImageResource(getPraiseIconRes(true));
            }
        });
    }

    /**
     * A null person starts the activity with no EXTRA_PERSON extra.
     */
    public static void openUserCenter(Context ac, Person person) {
        Intent intent = new Intent(ac, ZoneUserCenterActivity.class);
        if (person != null)
            intent.putExtra("EXTRA_PERSON", person);
        ac.startActivity(intent);
    }

    public static void notifyContentChanged(Zone zone) {
        postZoneEvent(zone, "ZONE_CONTENT_CHANGED");
    }

    /**
     * Posts the value returned by Zone.from(zone) on the RxBus, under the given event tag.
     */
    public static void postZoneEvent(Zone zone, String event) {
        RxBus.getInstance().post(Zone.from(zone), event);
    }
}
