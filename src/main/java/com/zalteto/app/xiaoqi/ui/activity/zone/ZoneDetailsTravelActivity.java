/*
 * Shows one travel post, with its author, time, text, map, images, praises and comments, and
 * offers share, praise and comment actions. The post comes from the launching intent, is overlaid
 * with a disk-cached copy keyed by zone id, and is then refreshed from the server. Each new result
 * is copied into the same object, and initToolbar re-renders every view from it. Comments and
 * praises are reloaded on every resume, and RxBus events update the post while the screen is
 * registered between onCreate and onDestroy. On destroy the current post is written back to the
 * disk cache.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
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
import com.zalteto.app.xiaoqi.bean.image.Image;
import com.zalteto.app.xiaoqi.bean.zone.Comment;
import com.zalteto.app.xiaoqi.bean.zone.Zone;
import com.zalteto.app.xiaoqi.bean.zone.ZonePraises;
import com.zalteto.app.xiaoqi.bean.zone.ZoneTravel;
import com.zalteto.app.xiaoqi.bean.zone.ZoneTravelImage;
import com.zalteto.app.xiaoqi.http.Http_Constants;
import com.zalteto.app.xiaoqi.http.model.ReZoneServiceModel;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;
import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneHelper;
import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneImageGridView;
import com.zalteto.app.xiaoqi.utils.cache.RxDiskCache;
import com.zalteto.app.xiaoqi.utils.image.XLImageLoader;
import com.zalteto.app.xiaoqi.utils.platform.PlatformShare;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBus;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBusReact;
import com.zalteto.app.xiaoqi.utils.tools.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ZoneDetailsTravelActivity extends ParentActivity implements ZoneHelper.CommentAdapter.CommentCallback {

    @InjectView(R.id.imageView_avatar)
    protected ImageView mAvatar;
    @InjectView(R.id.text_name)
    protected TextView mName;
    @InjectView(R.id.text_time)
    protected TextView mTimeText;
    @InjectView(R.id.image_content)
    protected TextView mContent;
    @InjectView(R.id.btn_delete)
    View mBtnDelete;

    //互动栏
    @InjectView(R.id.layout_interacts)
    View interactView;
    @InjectView(R.id.icon_praise)
    ImageView mIconPraise;
    @InjectView(R.id.text_praise)
    TextView mTextPraise;
    @InjectView(R.id.list_comments)
    LinearListView mListViewComment;


    @InjectView(R.id.image_grid)
    ZoneImageGridView imgGrid;
    @InjectView(R.id.image_map)
    ImageView mMap;

    @InjectView(R.id.layout_parent)
    ScrollView parent;

    @InjectView(R.id.count_praise)
    TextView mTextPraiseCount;

    private ZoneTravel travel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be read before loadCachedTravel and onDestroy, because getUserDataDiskKey
        // builds the cache key from this object's zone id. If the extra is missing, travel stays
        // null and the cache load, cache write, comment load and praise load are all skipped.
        travel=getIntent().getParcelableExtra("EXTRA_ZONE_TRAVEL");
        setContentView(R.layout.activity_zone_details_travel);
        ButterKnife.inject(this);
        // Registration lets the @RxBusReact methods receive tagged events, and onDestroy undoes
        // it.
        RxBus.getInstance().register(this);
        lastPage=getIntent().getIntExtra("EXTRA_LAST_PAGE",0);


        loadCachedTravel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister(this);
        if (travel!=null){
            // Saves the latest state so the next opening of this zone can render from cache first.
            // subscribe() is called only to start the write, and its result is ignored.
            RxDiskCache.put(getUserDataDiskKey(),travel).subscribe();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the first resume already requests fresh comments
        // and praises alongside the travel fetch.
        loadComments();
        loadPraises();
    }

    /**
     * Renders every view from travel and is called after each cache, fetch, comment, praise or
     * event update, so it runs many times per screen. It dereferences travel and its author
     * without null checks.
     */
    void initToolbar(){

        mName.setText(travel.getAuthor().getNickName());
        // getTime is multiplied by 1000, treating the stored value as seconds and converting it to
        // milliseconds for formatting.
        mTimeText.setText(TimeUtils.formatSmartDate(travel.getTime()*1000l));
        mContent.setVisibility(TextUtils.isEmpty(travel.getDescription())?View.GONE:View.VISIBLE);
        mContent.setText(travel.getDescription());

        XLImageLoader.loadImage(getActivityPlus(),travel.getAuthor().getAvatar(),mAvatar, XLImageLoader.getOptionsForSize(100,100));

        XLImageLoader.loadImage(getActivityPlus(),travel.getTravelMap(),mMap);

        // The whole interaction bar is hidden only when there are neither comments nor praises.
        // Either one alone keeps it visible.
        interactView.setVisibility(!travel.hasComments()&&!travel.hasPraises()?View.GONE:View.VISIBLE);

        //互动项目可见性
        mTextPraise.setVisibility(travel.hasPraises()?View.VISIBLE:View.GONE);
        mListViewComment.setVisibility(travel.hasComments()?View.VISIBLE:View.GONE);
        if (travel.hasComments())
            mListViewComment.setAdapter(new ZoneHelper.CommentAdapter(getActivityPlus(),travel,false,this));

        // 赞的人名字
        if (travel.hasPraises()){
            ZoneHelper.requireShowPersonNames(mTextPraise,travel.getPraises());
        }


        // 点赞数
        mTextPraiseCount.setText(travel.hasPraises()?""+travel.getPraises().size():"");

        // 赞的图标
        mIconPraise.setImageResource(ZoneHelper.getPraiseIcon(travel));

        mBtnDelete.setVisibility(View.GONE);

        // 加载图片

        imageList.clear();
        if (travel.getImages()!=null){
            for (ZoneTravelImage zoneImage:travel.getImages()) {
                imageList.add(zoneImage.getImage());
            }

        }

        // Comparing with the grid's current list avoids resetting the grid when a re-render brings
        // the same images. When the list has changed and the travel has no images, the grid is
        // hidden.
        if (!imgGrid.getImages().equals(imageList)){
            imgGrid.setImages(imageList);
            if (travel.getImages() == null || travel.getImages().size() == 0) {
                imgGrid.setVisibility(View.GONE);
            }
        }

    }

    private int lastPage;

    void loadCachedTravel(){

        if (travel!=null){
            RxDiskCache.get(getUserDataDiskKey(),ZoneTravel.class).subscribe(this::onCachedTravelLoaded,this::onCachedTravelError);
        }
    }

    /**
     * The cached copy is merged into the intent object rather than replacing it and is shown at
     * once. The network refresh then runs without the loading indicator, since content is already
     * on screen.
     */
    void onCachedTravelLoaded(ZoneTravel travel){
        this.travel.copy(travel);
        initToolbar();
        fetchTravel(false);
    }
    void onCachedTravelError(Throwable throwable){
        // If the cache lookup fails, the screen has only the intent data, so the fetch shows the
        // loading indicator.
        fetchTravel(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item in this menu triggers sharing, and the share menu is the only one inflated
        // here.
        shareTravel();
        return true;
    }

    @RxBusReact(tag= "ZONE_TRAVEL_IMAGE_CHANGED")
    public void doOnChanged(ZoneTravelImage image){
    }

    private void shareTravel(){
        PlatformShare.createDialog(getActivityPlus())
                .setTitle(travel.getShareTitle())
                .setContent(travel.getDescription())
                .setImgUrl(travel.getTravelMap().getThumbUri())
                .setTargetUrl(Http_Constants.buildPublicUrl(travel.getShareUrl())).show();
        Logs.logInfo("SHARE ----> "+travel.getShareTitle()+" url "+Http_Constants.buildPublicUrl(travel.getShareUrl()));

    }

    ///////////////////////// 网络加载 ///////////////////////////////////

    @Override
    public String getUserDataDiskKey(){
        // For zone id 42 the key is the base key followed by "$zoneId:42", so each zone gets its
        // own cache entry.
        return super.getUserDataDiskKey()+"$"+"zoneId:"+travel.getZoneId();
    }

    private List<Image> imageList=new ArrayList<>();

    private void fetchTravel(boolean showLoading){
        // Without an author there is no uid to pass, so the fetch is skipped entirely.
        if (travel.getAuthor()!=null){
            ReZoneServiceModel.getInstance().getZoneTravel(travel.getZoneId(),travel.getAuthor().getUid(),1)
                    .doOnSubscribe(()->{
                        showLoadingState(showLoading);
                    })
                    .doOnTerminate(()->{
                        // doOnTerminate runs on both success and error, so hideLoading is called
                        // even when showLoading was not.
                        hideLoading();
                    })
                    .subscribe(this::onTravelFetched, this::onFetchError);
        }
    }
    void showLoadingState(boolean showLoading){
        if (showLoading) showLoading();
    }
    void onTravelFetched(ZoneTravel zone){
        this.travel.copy(zone);
        initToolbar();
    }
    void onFetchError(Throwable e){
        showToast(e.getMessage());
    }

    void loadComments(){

        if (travel!=null){
            ReZoneServiceModel.getInstance()
                    .getComments(travel.getZoneId(),1,1000)
                    .subscribe(this::onCommentsLoaded,throwable -> throwable.printStackTrace());
        }
    }

    void onCommentsLoaded(List<Comment> comments){
        // Replaces the comments in place on the same travel object before re-rendering.
        travel.getComments().clear();
        travel.getComments().addAll(comments);
        initToolbar();
    }

    void loadPraises(){
        if (travel!=null){
            ReZoneServiceModel.getInstance().getZonePraises(1,travel.getZoneId())
                    .subscribe(this::onPraisesLoaded,throwable -> throwable.printStackTrace());
        }
    }

    void onPraisesLoaded(ZonePraises zonePraises){
        travel.getPraises().clear();
        travel.getPraises().addAll(zonePraises.getPraises());
        // The displayed praise count comes from the size of the fetched list, while praiseNum is
        // set from the total the server reports.
        travel.setPraiseNum(zonePraises.getCount());

        initToolbar();
    }

    @RxBusReact(tag= "ZONE_CONTENT_CHANGED")
    public void doOnChanged(Zone zone){
        // Replaces the reference rather than copying into it, so later saves and requests use the
        // converted object.
        travel=zone.asZoneTravel();
        Logs.logWarnWithTag("ZoneDetailsTravelActivity","doOnChanged "+zone.asZoneTravel().getComments().size());
        initToolbar();
    }

///////////////////////////////////////////////////////////////////////////
// 评论与点赞
///////////////////////////////////////////////////////////////////////////

    /** 收到评论事件，刷新列表*/
    @Override
    public void onComment(Comment comment) {
        // Adds the comment locally and publishes the change through ZoneHelper instead of
        // re-rendering here.
        travel.addComment( comment);
        ZoneHelper.notifyContentChanged(travel);
    }

    /**
     * 点赞
     * */
    @OnClick(R.id.icon_praise)
    void doPraise(){
        ZoneHelper.praiseZone(this,travel,mIconPraise).subscribe(this::onPraiseToggled);
    }
    void onPraiseToggled( Boolean isPraised){
        // Only a true result raises praiseNum by one. A false result leaves it unchanged.
        if (isPraised){
            travel.setPraiseNum(travel.getPraiseNum()+1);
            ZoneHelper.notifyContentChanged(travel);
        }
    }

    @OnClick(R.id.icon_comment)
    void doComment(View anchor){
        // A new comment emitted by ZoneHelper goes through onComment, so it is added and published
        // the same way as comments from the adapter callback. Errors are shown as a toast.
        ZoneHelper.commentOnZone(this,anchor,parent,null,travel.getZoneId()).subscribe(this::onComment,this::onError);
    }
    void onError(Throwable e){
        showToast(e.getMessage());
    }
}
