/*
 * Shows one zone post passed in the launching intent: author, time, text, image grid, praises and
 * comments. onCreate binds the views, registers with RxBus, reads the extras and renders through
 * initToolbar. Each onResume refetches comments and praises, copies the results into the shared
 * dynamic object and renders again. A ZONE_CONTENT_CHANGED bus event replaces dynamic outright.
 * Local praise and comment actions change dynamic and broadcast it through
 * ZoneHelper.notifyContentChanged.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.ixletro.plus.Logs;
import cn.ixletro.plus.widget.linearlist.LinearListView;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.zone.Comment;
import com.zalteto.app.xiaoqi.bean.zone.Zone;
import com.zalteto.app.xiaoqi.bean.zone.ZoneDynamic;
import com.zalteto.app.xiaoqi.bean.zone.ZonePraises;
import com.zalteto.app.xiaoqi.http.model.ReZoneServiceModel;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;
import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneHelper;
import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneImageGridView;
import com.zalteto.app.xiaoqi.utils.image.XLImageLoader;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBus;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBusReact;
import com.zalteto.app.xiaoqi.utils.tools.TimeUtils;

import java.util.List;

import rx.functions.Action1;

public class ZoneDetailsDynamicActivity extends ParentActivity implements ZoneHelper.CommentAdapter.CommentCallback {
	@InjectView(R.id.avatar)
	protected ImageView mAvatar;
	@InjectView(R.id.name) protected TextView        mName;
	@InjectView(R.id.time) protected TextView        mTimeText;
	@InjectView(R.id.text)
	protected TextView mContent;
	@InjectView(R.id.imageView)
	ZoneImageGridView imgGrid;
	@InjectView(R.id.btn_delete) View             mBtnDelete;
	@InjectView(R.id.interactView) View interactView;
	@InjectView(R.id.img_interact_icon_praise) ImageView mIconPraise;
	@InjectView(R.id.praise_text) TextView    mTextPraise;
	@InjectView(R.id.listViewComment) LinearListView mListViewComment;
	@InjectView(R.id.parent) ScrollView parent;

	/**
	 * The post on screen. Loads change its lists in place, and bus events swap in a new instance.
	 */
	private ZoneDynamic dynamic;
	/**
	 * Read from EXTRA_LAST_PAGE and set to 0 when the extra is absent.
	 */
	private int lastPage;
	@InjectView(R.id.praise_count) TextView mTextPraiseCount;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zone_details);
		// Views must be bound before initToolbar uses them. The RxBus registration is undone in
		// onDestroy.
		ButterKnife.inject(this);
		RxBus.getInstance().register(this);
		// initToolbar dereferences this at once, so the intent must carry EXTRA_DYNAMIC.
		dynamic = getIntent().getParcelableExtra("EXTRA_DYNAMIC");
		lastPage = getIntent().getIntExtra("EXTRA_LAST_PAGE", 0);
		initToolbar();
	}

	@Override public void onDestroy() {
		super.onDestroy();
		RxBus.getInstance().unregister(this);
	}

	@Override public void onResume() {
		super.onResume();
		// onResume also follows onCreate, so the first fetch happens here and each return to the
		// screen fetches again.
		loadComments();
		loadPraises();
	}

	/**
	 * Renders the whole screen from dynamic and is safe to call repeatedly. Every data change ends
	 * by calling it.
	 */
	void initToolbar() {
		mName.setText(dynamic.getAuthor().getNickName());
		// The time is in seconds. The 1000L literal makes the product a long: 1,500,000,000 s
		// times 1000 is far beyond the int range.
		mTimeText.setText(TimeUtils.formatSmartDate(dynamic.getTime() * 1000L));
		mContent.setVisibility(TextUtils.isEmpty(dynamic.getDescription()) ? View.GONE : View.VISIBLE);
		mContent.setText(dynamic.getDescription());
		XLImageLoader.loadImage(getActivityPlus(), dynamic.getAuthor().getAvatar(), mAvatar, XLImageLoader.getOptionsForSize(100, 100));
		// The interaction area is hidden only when the post has neither comments nor praises.
		interactView.setVisibility(!dynamic.hasComments() && !dynamic.hasPraises() ? View.GONE : View.VISIBLE);
		mTextPraise.setVisibility(dynamic.hasPraises() ? View.VISIBLE : View.GONE);
		mListViewComment.setVisibility(dynamic.hasComments() ? View.VISIBLE : View.GONE);
		// A new adapter is built on every render so it reflects the current comment list.
		if (dynamic.hasComments()) mListViewComment.setAdapter(new ZoneHelper.CommentAdapter(getActivityPlus(), dynamic, false, this));
		if (dynamic.hasPraises()) {
			ZoneHelper.requireShowPersonNames(mTextPraise, dynamic.getPraises());
			mTextPraiseCount.setText("" + dynamic.getPraises().size());
		}
		// Overrides the text set just above; the count shows the praise list's size, or is blank
		// with no praises.
		mTextPraiseCount.setText(dynamic.hasPraises() ? ("" + dynamic.getPraises().size()) : "");
		mIconPraise.setImageResource(ZoneHelper.getPraiseIcon(dynamic));
		mBtnDelete.setVisibility(View.GONE);

		// The grid is reset when the image list is null or differs from what it shows, and hidden
		// when that list is null or empty. An equal list leaves the grid untouched.
		if (dynamic.getImages() == null || !imgGrid.getImages().equals(dynamic.getImages())) {
			imgGrid.setImages(dynamic.getImages());
			if (dynamic.getImages() == null || dynamic.getImages().size() == 0) {
				imgGrid.setVisibility(View.GONE);
			}
		}
	}

	void loadComments() {
		if (dynamic != null) {
			// Asks for page 1 with a page size of 1000 for this zone. Failures are only printed,
			// so the current comments stay on screen.
			ReZoneServiceModel.getInstance().getComments(dynamic.getZoneId(), 1, 1000).subscribe(new Action1<List>() {
				@Override public void call(List newDatas) {
					onCommentsLoaded(newDatas);
				}
			}, new Action1<Throwable>() {
				@Override public void call(Throwable throwable) {
					throwable.printStackTrace();
				}
			});
		}
	}


	/**
	 * Replaces the comments inside the existing list, so getComments must return a non-null,
	 * mutable list.
	 */
	void onCommentsLoaded(List<Comment> comments) {
		dynamic.getComments().clear();
		dynamic.getComments().addAll(comments);
		initToolbar();
	}

	void loadPraises() {
		// Praise fetch errors are only printed, leaving the shown praises as they were.
		ReZoneServiceModel.getInstance().getZonePraises(2, dynamic.getZoneId()).subscribe(new Action1<ZonePraises>() {
			@Override public void call(ZonePraises zonePraises) {
				onPraisesLoaded(zonePraises);
			}
		}, new Action1<Throwable>() {
			@Override public void call(Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}

	void onPraisesLoaded(ZonePraises zonePraises) {
		dynamic.getPraises().clear();
		// The count comes from the server's total rather than the size of the list received.
		dynamic.getPraises().addAll(zonePraises.getPraises());
		dynamic.setPraiseNum(zonePraises.getCount());
		initToolbar();
	}

	@RxBusReact(tag = "ZONE_CONTENT_CHANGED") public void doOnChanged(Zone zone) {
		// The whole post is replaced, so earlier in-place changes to the old object no longer
		// affect the screen.
		dynamic = zone.asZoneDynamic();
		Logs.logWarnWithTag("ZoneDetailsDynamicActivity", "doOnChanged " + zone.asZoneDynamic().getComments().size());
		initToolbar();
	}

	@Override public void onComment(Comment comment) {
		// Adds the comment and broadcasts the changed post without calling initToolbar here.
		dynamic.addComment(comment);
		ZoneHelper.notifyContentChanged(dynamic);
	}

	@OnClick(R.id.img_interact_icon_praise) void doPraise() {
		// Only a true result changes state; false leaves the screen as it is.
		ZoneHelper.praiseZone(this, dynamic, mIconPraise).subscribe(new Action1<Boolean>() {
			@Override public void call(Boolean aBoolean) {
				onPraiseResult((aBoolean));
			}
		});
	}

	void onPraiseResult(Boolean bPraise) {
		if (bPraise) {
			// Only the count is raised locally; the praise list itself refreshes on the next
			// loadPraises.
			dynamic.setPraiseNum(dynamic.getPraiseNum() + 1);
			ZoneHelper.notifyContentChanged(dynamic);
			initToolbar();
		}
	}


	@OnClick(R.id.btn_interact_icon_comment) void doComment(View v) {
		// Passes the tapped view and the scroll view to the comment helper. A new comment goes to
		// onComment and a failure to onLoadError.
		ZoneHelper.commentOnZone(this, v, parent, null, dynamic.getZoneId()).subscribe(new Action1<Comment>() {
			@Override public void call(Comment comment) {
				onComment(comment);
			}
		}, new Action1<Throwable>() {
			@Override public void call(Throwable throwable) {
				onLoadError(throwable);
			}
		});
	}

	void onLoadError(Throwable throwable) {
		// Shows the failure's message to the user as a toast.
		showToast(throwable.getMessage());
	}

}
