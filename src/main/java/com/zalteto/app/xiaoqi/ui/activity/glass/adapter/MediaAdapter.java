/*
 * Shows GlassImage items in square grid cells and switches between browse and selection modes. The
 * adapter-wide viewMode is returned as every item's view type, so each MediaItemViewHolder fixes
 * its mode when it is created. Type 0 items are loaded as image files and type 1 items as video
 * thumbnails. When a video has no stored thumbnail, a background Observable creates one, saves it
 * and records its path, and then the item is passed to refreshItem on the main thread. Taps open
 * the item in browse mode and toggle its selection in selection mode.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.ixletro.plus.Logs;
import cn.ixletro.plus.tools.DeviceHelper;
import cn.ixletro.plus.tools.FileTool;
import cn.ixletro.plus.tools.image.ImageTools;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.image.GlassImage;
import com.zalteto.app.xiaoqi.sqlite.action.SQLiteActionFactory;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.AdapterPlus;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.ViewHolderPlus;
import com.zalteto.app.xiaoqi.utils.image.XLImageLoader;
import com.zalteto.app.xiaoqi.widght.MediaItemDecoration;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MediaAdapter extends AdapterPlus<GlassImage> {


    // 0: selection mode, 1: browse mode
    private int viewMode = 1;
    /**
     * Side length of each square cell, also used as the decode size requested from XLImageLoader;
     * it is computed once from computeColumnWidth(context, 3).
     */
    private int thumbSize;


    public MediaAdapter(Context context, List<GlassImage> data) {
        super(context, data);
        thumbSize = MediaItemDecoration.computeColumnWidth(context, 3);
    }

    @Override
    public ViewHolderPlus<GlassImage> onCreateViewHolder(ViewGroup parent, int type, LayoutInflater inflater) {
        return new MediaItemViewHolder(inflater.inflate(R.layout.item_media, parent, false),type);
    }

    /**
     * Every position reports the same type, the current viewMode, so holders built for one mode
     * are not reused for the other after a mode change.
     */
    @Override
    public int getItemViewType(int position) {
        return viewMode;
    }


    /**
     * true gives 0 (selection) and false gives 1 (browse). The full rebind is needed because
     * holders read the mode only at construction.
     */
    public void setSelectMode(boolean selected){
        viewMode = selected?0:1;
        notifyDataSetChanged();
    }

    public void setNormalMode(boolean normal){
        setSelectMode(!normal);
    }


    public class MediaItemViewHolder extends ViewHolderPlus<GlassImage> implements View.OnClickListener{

        @InjectView(R.id.imageView)
        ImageView imageView;

        @InjectView(R.id.iconPlayer)
        ImageView iconPlayer;

        @InjectView(R.id.checkBox)
        CheckBox checkBox;

        private int viewType;

        public MediaItemViewHolder(View itemView,int type) {
            super(itemView);
            viewType = type;
            ButterKnife.inject(this, itemView);

            // If inflation supplied no layout params, the cell gets an explicit thumbSize square;
            // otherwise the width fills the column and only the height is forced to thumbSize.
            if(itemView.getLayoutParams() == null){
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(thumbSize,thumbSize);
                itemView.setLayoutParams(lp);
            }
            else{
                itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.getLayoutParams().height = thumbSize;
            }
            itemView.setOnClickListener(this);
            // The checkbox ignores touches so every tap reaches onClick, which keeps the checkbox
            // and the item's selected flag in step.
            checkBox.setClickable(false);
        }

        @Override
        public void bind(int position, GlassImage item) {
            iconPlayer.setVisibility(item.getType() == 1? View.VISIBLE : View.GONE);

            // Items of any type other than 0 or 1 load nothing into imageView.
            switch (item.getType()){
                case 0:{
                    XLImageLoader.loadFile(MediaAdapter.this.getContext(),item.getUri(),imageView,
                            XLImageLoader.getOptionsForSize(thumbSize,thumbSize));
                }break;

                case 1:{
                    loadThumb(item,imageView);
                }break;

            }
            // The checkbox is shown only in selection mode, but its checked state is set from the
            // item in both modes.
            checkBox.setVisibility(viewType == 0? View.VISIBLE:View.GONE);
            checkBox.setChecked(item.isSelected());
        }

        void loadThumb(GlassImage item,ImageView iv){
            // A stored thumbnail path is loaded the same way as a photo; a null or empty path
            // starts thumbnail creation instead.
            if(!TextUtils.isEmpty(item.getThumbUri())){
                Logs.logInfo("displayVideoThumb thumbUri is "+item.getThumbUri());
                XLImageLoader.loadFile(MediaAdapter.this.getContext(),item.getThumbUri(),iv,
                        XLImageLoader.getOptionsForSize(thumbSize,thumbSize));
            }
            else{
                // createVideoThumb runs on a new thread for each call, and onThumbSaved runs on
                // the main thread; a failure only prints its stack trace.
                Observable.create(MediaAdapter$MediaItemViewHolder$$Lambda$1.create(this, item))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(MediaAdapter$MediaItemViewHolder$$Lambda$2.create(this, item), MediaAdapter$MediaItemViewHolder$$Lambda$3.getInstance());
            }
        }

        void createVideoThumb(GlassImage item,Subscriber subscriber){
            // The file name comes from System.currentTimeMillis, placed under album/thumb in the
            // app's external files path; the file is created before the bitmap is written into it.
            String thumbUri = DeviceHelper.getExternalFilesPath(MediaAdapter.this.getContext())
                    +"/album/thumb/"+System.currentTimeMillis()
                    +".jpg";
            FileTool.createFile(thumbUri);
            Logs.logInfo("displayVideoThumb create thumbPath ----> "+thumbUri);
            Bitmap b = ThumbnailUtils.createVideoThumbnail(item.getUri(),
                    MediaStore.Images.Thumbnails.MINI_KIND);
            // Only a successful save records the path on the item, persists it through updateImage
            // and emits it. A failed save signals an error and leaves thumbUri unchanged, so the
            // next bind tries again.
            if(ImageTools.saveBitmap(b,thumbUri)){
                item.setThumbUri(thumbUri);
                SQLiteActionFactory.getGlassImageAction().updateImage(item);
                subscriber.onNext(thumbUri);
                subscriber.onCompleted();
            }
            else
                subscriber.onError(new NullPointerException());
        }

        /**
         * The path argument is not read, because the item already carries the new thumbUri and is
         * handed to refreshItem as is.
         */
        void onThumbSaved(GlassImage item,String thumbUri){
            MediaAdapter.this.refreshItem(item);
        }

        @Override
        public void onClick(View v) {
            // In browse mode a photo opens in browseGlassPhotos with the whole data list and the
            // item's index from indexOf, and a video opens through FileTool.openFile with its uri.
            if(viewType == 1){
                switch (getItem().getType()){
                    case 0:{
                        XLImageLoader.browseGlassPhotos(MediaAdapter.this.getContext(),
                                MediaAdapter.this.getData(),
                                MediaAdapter.this.getData().indexOf(getItem()));
                    }break;

                    case 1:{
                        FileTool.openFile(MediaAdapter.this.getContext(),
                                getItem().getUri());
                    }break;
                }
            }
            else{
                // The checkbox is set from the flag before the flag flips, so both end up equal;
                // for example, a flag of false gives a checked box and a flag of true.
                checkBox.setChecked(!getItem().isSelected());
                getItem().setSelected(!getItem().isSelected());
            }
        }
    }
}
