/*
 * Shows GlassImage items in a paged photo view. Photos are loaded sized to the screen, while
 * videos show only their thumbnail with a play icon. For each page, the inner pager inflates the
 * item layout, forwards PhotoView taps to the browser's tap listener, and calls bindItem, which
 * the browser routes to showImage. A tap on the current page dismisses the browser for a photo, or
 * opens the file for a video.
 */
package com.zalteto.app.xiaoqi.utils.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixletro.plus.tools.DeviceHelper;
import cn.ixletro.plus.tools.FileTool;
import cn.ixletro.plus.widget.photoview.HackPageAdapter;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.image.GlassImage;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class XLGlassImagePhotoBrowser extends XLImagePhotoViewBrowser<GlassImage> {
    public XLGlassImagePhotoBrowser(Context context) {
        super(context);
    }

    @Override
    public HackPageAdapter<GlassImage> createAdapter() {
        // The adapter starts with an empty list. Overriding bindItem here makes every page load
        // through this browser's showImage.
        return new GlassImagePager(this.getContext(), new ArrayList<GlassImage>()) {
            @Override
            public void bindItem(GlassImage item, PhotoView view, int position) {
                showImage(item, view, position);
            }
        };
    }

    @Override
    public void showImage(GlassImage item, final PhotoView view, final int position) {
        view.setLayerType(LAYER_TYPE_SOFTWARE,null);
        // type 0 is a photo, type 1 is a video shown by its thumbnail
        switch (item.getType()){
            case 0:
                // Photo loads are requested at the screen's width and height, with image_bg shown
                // while loading. Items of any type other than 0 or 1 load nothing.
                XLImageLoader.loadFile(getContext(), item.getUri(), view, XLImageLoader.getOptionsForSize(DeviceHelper.getScreenWidth(getContext()), DeviceHelper.getScreenHeight(getContext())).withLoading(R.drawable.image_bg));
                break;
            case 1:
                XLImageLoader.loadFile(getContext(), item.getThumbUri(), view,XLImageLoader.createDefaultOptions().withLoading(R.drawable.image_bg));
                break;
        }

    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Types other than 0 and 1 ignore the tap.
        switch (getCurrentItem().getType()){
            case 0:
                // dismiss is posted to the view's queue, so it runs after the current tap callback
                // returns rather than inside it.
                post(()->dismiss());
                break;
            case 1:
                // Opens the video's own uri, not the thumbnail uri used for display.
                FileTool.openFile(getContext(), getCurrentItem().getUri());
                break;
        }

    }

    abstract class GlassImagePager extends HackPageAdapter<GlassImage> {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Delegates to createItemView, which also adds the view to the container, and returns
            // that view as the page key.
            return createItemView(container,position);
        }

        public GlassImagePager(Context context, List<GlassImage> images) {
            super(context, images);
        }

        @Override
        public View createItemView(ViewGroup container, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_photo, container, false);
            // Only type 1 shows the play icon. Type 0 or any other value hides it with GONE.
            boolean isViedo=getImages().get(position).getType()== 1;
            View imgPlay = view.findViewById(R.id.img_play);
            imgPlay.setVisibility(isViedo ?  View.VISIBLE  : View.GONE);
            PhotoView mImageView = (PhotoView) view.findViewById(R.id.image);
            // When scaleType is null, the PhotoView keeps the scale type from its layout.
            if (scaleType != null)
                mImageView.setScaleType(scaleType);
            mImageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    dispatchTap(view,x,y);
                }
            });
            bindItem(getImages().get(position), mImageView, position);
            // The page is added at full width and height. It is bound before it is added to the
            // container.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }


        /**
         * Taps are dropped silently when no viewTapListener is set.
         */
        void dispatchTap(View view, float x, float y) {
            if (viewTapListener != null)
                viewTapListener.onViewTap(view, x, y);
        }
    }
}
