/*
 * Base view holder for a zone feed card. bind fills in the name, time, avatar, description, praise
 * names and count, the comment list and a more-comments label, and shows the delete button only to
 * the author. Click handlers run praise, comment and delete flows through ZoneHelper,
 * ReZoneServiceModel and confirmation dialogs, then report each finished action to an optional
 * OperationCallback. setActivity must be called before bind, because bind reads the activity it
 * stores.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.ixletro.plus.widget.linearlist.LinearListView;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.zone.Comment;
import com.zalteto.app.xiaoqi.bean.zone.Zone;
import com.zalteto.app.xiaoqi.http.model.ReZoneServiceModel;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;
import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneCenterManager;
import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneHelper;
import com.zalteto.app.xiaoqi.ui.widget.dialog.BaseSimpleDialog;
import com.zalteto.app.xiaoqi.ui.widget.dialog.MessageDialog;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.ViewHolderPlus;
import com.zalteto.app.xiaoqi.utils.image.XLImageLoader;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBus;
import com.zalteto.app.xiaoqi.utils.tools.TimeUtils;

import rx.functions.Action1;

/**
 * Acts as the comment adapter's callback, so comments added from the list come back through
 * onComment.
 */
public class ZoneHolderDefault<T extends Zone> extends ViewHolderPlus<T>
        implements ZoneHelper.CommentAdapter.CommentCallback {

    @InjectView(R.id.mName)
    TextView mName;
    @InjectView(R.id.mTimeText)
    TextView mTimeText;
    @InjectView(R.id.mAvatar)
    ImageView mAvatar;
    @InjectView(R.id.interactView)
    View interactView;
    @InjectView(R.id.mIconPraise)
    ImageView mIconPraise;
    @InjectView(R.id.mTextPraise)
    TextView mTextPraise;
    @InjectView(R.id.txnMoreCmts)
    TextView txtMoreCmts;
    @InjectView(R.id.mListViewComment)
    LinearListView mListViewComment;
    @InjectView(R.id.mBtnDelete)
    View mBtnDelete;
    @InjectView(R.id.mContent)
    TextView mContent;
    @InjectView(R.id.mTextPraiseCount)
    TextView mTextPraiseCount;

    /**
     * parentActivity is the same object when the activity is a ParentActivity, and null otherwise;
     * comment input and error toasts use only parentActivity.
     */
    private Activity activity;
    private ParentActivity parentActivity;

    private ViewGroup parent;

    /**
     * Null makes notifyOperation do nothing.
     */
    private OperationCallback operationCallback;

    public ZoneHolderDefault(View itemView, ViewGroup parent) {
        super(itemView);

        this.parent = parent;

        // Fields are injected here, before setActivity runs, so the views exist but getActivity is
        // still null.
        ButterKnife.inject(this, itemView);
    }

    @Override
    public void bind(int position, T zone) {
        mName.setText(zone.getAuthor().getNickName());
        // The long literal makes the multiplication happen in long, so a value like 3,000,000
        // becomes 3,000,000,000 instead of overflowing int.
        mTimeText.setText(TimeUtils.formatSmartDate(zone.getTime() * 1000L));
        XLImageLoader.loadImage(getActivity(), zone.getAuthor().getAvatar(), mAvatar,
                XLImageLoader.getOptionsForSize(100, 100));

        // Each view is set to VISIBLE or GONE on every bind, so a recycled holder drops the
        // previous post's state.
        interactView.setVisibility(zone.hasComments() || zone.hasPraises() ? View.VISIBLE : View.GONE);
        mTextPraise.setVisibility(zone.hasPraises() ? View.VISIBLE : View.GONE);
        mListViewComment.setVisibility(zone.hasComments() ? View.VISIBLE : View.GONE);
        // The label is shown only above three comments: a count of 4 shows it and a count of 3
        // hides it.
        txtMoreCmts.setVisibility(zone.getCommentNum() > 3 ? View.VISIBLE : View.GONE);
        txtMoreCmts.setText(getActivity().getString(R.string.zone_details_hidden_comments, zone.getCommentNum()));

        // With no comments the old adapter stays in place, but the list was hidden by the line
        // above.
        if (zone.hasComments())
            mListViewComment.setAdapter(new ZoneHelper.CommentAdapter(getActivity(), parent, zone, this));

        if (zone.hasPraises())
            ZoneHelper.requireShowPersonNames(mTextPraise, zone.getPraises());

        // Two praises give "2"; with no praises the text is cleared.
        mTextPraiseCount.setText(zone.hasPraises() ? zone.getPraises().size() + "" : "");

        mIconPraise.setImageResource(ZoneHelper.getPraiseIcon(getItem()));

        // Delete is offered only when the author's uid equals the user id stored in UserSp.
        mBtnDelete.setVisibility(zone.getAuthor().getUid() == UserSp.getInstance().getUserId() ?
                View.VISIBLE : View.GONE);
        mContent.setVisibility(!TextUtils.isEmpty(zone.getDescription()) ? View.VISIBLE : View.GONE);
        mContent.setText(zone.getDescription());
    }

    @OnClick({R.id.mAvatar}) void doAvatarClick() { openAuthorProfile(); }

    @OnClick({R.id.mName}) void doNameClick() { openAuthorProfile(); }


    @OnClick(R.id.mBtnComment) public void doComment(final View anchorView) {
        // Items that are not network items cannot be commented on, so the tap is ignored.
        if (isLocalOnly()) return;
        ZoneHelper.commentOnZone(parentActivity, anchorView, parent, null, getItem().getZoneId())
                .subscribe(this::onComment, this::showError);
    }

    @OnClick(R.id.mIconPraise) void doPraise() {
        // Only a success handler is attached; praise runs on each emitted value, whatever its
        // Boolean.
        ZoneHelper.praiseZone(getActivity(), getItem(), mIconPraise).subscribe(this::praise);
    }

    void praise(Boolean r) {
        ZoneHelper.notifyContentChanged(getItem());
        notifyOperation(OperationCallback.Operation.Praise);
    }

    @OnClick(R.id.mBtnDelete) void delete() {
        // Local-only items are removed from ZoneCenterManager after confirmation, with no request
        // sent. Network items go through confirmAndDelete by type, and any other type does
        // nothing.
        if (isLocalOnly()) {
            new MessageDialog(getActivity()).setFullWidth()
                    .setMessageRes(R.string.zone_details_delete_confirm)
                    .setTitleRes(R.string.alert)
                    .setPositiveButtonRes(R.string.zone_details_delete, this::confirmDelete)
                    .setNegativeButtonResOnly(R.string.zone_details_delete_cancel)
                    .show();
        } else if (Zone.ZoneType.Dynamic.getTypeId() == getItem().getType()) {
            confirmAndDelete(Zone.ZoneType.Dynamic.getTypeId(), getItem().getZoneId(), this::onDeleteConfirmed);
        } else if (Zone.ZoneType.Travel.getTypeId() == getItem().getType()) {
            confirmAndDelete(Zone.ZoneType.Travel.getTypeId(), getItem().getZoneId(), this::onDeleteResult);
        }
    }

    /**
     * Always returns true to the dialog, after the local removal and the Delete report.
     */
    boolean confirmDelete(BaseSimpleDialog dlgSender) {
        ZoneCenterManager.getInstance().removeZone(getItem());
        notifyOperation(OperationCallback.Operation.Delete);
        return true;
    }

    /**
     * Reports Delete first, then posts a generic delete event and the item as a dynamic under its
     * own tag.
     */
    void onDeleteConfirmed(Object value) {
        notifyOperation(OperationCallback.Operation.Delete);
        ZoneHelper.postZoneEvent(getItem(), "delete");
        RxBus.getInstance().post(getItem().asZoneDynamic(), "ZoneUserCenterFragmentDynamic:delete_dynamic");
    }

    void onDeleteResult(Object value) {
        notifyOperation(OperationCallback.Operation.Delete);
        ZoneHelper.postZoneEvent(getItem(), "delete");
        RxBus.getInstance().post(getItem().asZoneTravel(), "ZoneUserCenterFragmentTravel:delete_travel");
    }

    void openAuthorProfile() { ZoneHelper.openUserCenter(getActivity(), getItem().getAuthor()); }

    boolean isLocalOnly() { return getItem().getZoneState() != Zone.ZoneState.Network; }

    @Override public void onComment(Comment comment) {
        // The comment is appended before the change notice so listeners see it; a null comment is
        // ignored.
        if (comment != null) {
            getItem().addComment(comment);
            ZoneHelper.notifyContentChanged(getItem());
            notifyOperation(OperationCallback.Operation.Comment);
        }
    }

    public void notifyOperation(OperationCallback.Operation operation) {
        if (operationCallback != null)
            operationCallback.onOperation(this, operation);
    }

    void confirmAndDelete(int zoneType, long zoneId, Action1<Object> successAction) {
        new MessageDialog(getActivity()).setFullWidth()
                .setMessageRes(R.string.zone_details_delete_confirm)
                .setTitleRes(R.string.alert)
                .setPositiveButtonRes(R.string.zone_details_delete,
                        dlgSender -> performDelete(zoneId, zoneType, successAction, dlgSender))
                .setNegativeButtonResOnly(R.string.zone_details_delete_cancel)
                .show();
    }

    boolean performDelete(long zoneId, int zoneType, Action1 successAction, BaseSimpleDialog dlgSender) {
        // The request starts when the button is pressed; its outcome reaches successAction or
        // showError later, after true has been returned.
        ReZoneServiceModel.getInstance().requestZoneAction(zoneId, zoneType)
                .subscribe(successAction, this::showError);
        return true;
    }

    void showError(Throwable e) {
        // With no ParentActivity there is nowhere to show a toast, so nothing is shown.
        if (parentActivity != null)
            parentActivity.showToast(e.getMessage());
    }

    public Activity getActivity() { return activity; }

    public void setActivity(Activity activity) {
        this.activity = activity;
        this.parentActivity = activity instanceof ParentActivity ? (ParentActivity) activity : null;
    }

    /**
     * bind never sets name or avatar visibility, so after this call they stay hidden for later
     * binds of this holder.
     */
    public ZoneHolderDefault<T> resetViews() {
        mName.setVisibility(View.GONE);
        mAvatar.setVisibility(View.GONE);
        mTimeText.setCompoundDrawables(null, null, null, null);
        return this;
    }

    public ZoneHolderDefault<T> setOperationCallback(OperationCallback operationCallback) {
        this.operationCallback = operationCallback;
        return this;
    }


    /**
     * 动作通知唤起对象类
     */
    public interface OperationCallback {
        enum Operation {
            /**
             * 删除
             */
            Delete,

            /**
             * 点赞
             */
            Praise,

            /**
             * 评论
             */
            Comment
        }

        /**
         * Receives the holder that acted and the action that finished.
         */
        void onOperation(ZoneHolderDefault view, Operation operation);
    }

}
