/*
 * Shows a list of images as a swipeable, zoomable pager inside a DialogPlus dialog. The
 * constructor inflates the layout, injects pageTxt and registers this object as its own
 * page-change, back-press and tap listener. For each page, showImage first loads a
 * placeholder-quality version into the PhotoView, then loads the full-size bitmap and sets it once
 * it arrives, recording Loading, then Success or Failure, on the image. initView shows the dialog,
 * and a back press or a tap on the photo dismisses it.
 */
package com.zalteto.app.xiaoqi.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.ixletro.plus.Logs;
import cn.ixletro.plus.tools.DeviceHelper;
import cn.ixletro.plus.tools.image.ImagePhotoViewBrowser;
import cn.ixletro.plus.widget.dialog.DialogPlus;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.image.Image;

import rx.functions.Action1;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class XLImagePhotoViewBrowser<T extends Image> extends ImagePhotoViewBrowser<T> implements  ViewPager.OnPageChangeListener, ImagePhotoViewBrowser.OnBackPressedListener, PhotoViewAttacher.OnViewTapListener {

    @InjectView(R.id.imgViewer_page_txt)
    protected TextView pageTxt;

    public XLImagePhotoViewBrowser(Context context) {
        super(context);
        initView2();
    }

    private void initView2() {
        View mGalleryView = LayoutInflater.from(getContext()).inflate(R.layout.widget_image_photo_view_browser, this, true);
        ButterKnife.inject(this, mGalleryView);

        addOnPageChangeListener(this);
        setOnBackPressedListener(this);
        setOnViewTapListener(this);
    }

    /**
     * Position of the page most recently passed to showImage.
     */
    int position;

    @Override
    public void showImage(final T image, final PhotoView view, final int position) {
        this.position = position;

        if (image != null) {

            int screenW = DeviceHelper.getScreenWidth(getContext());
            int screenH = DeviceHelper.getScreenHeight(getContext());
            int width;
            int height;
            // Caps the width at the screen and keeps the image's aspect ratio. Example: a
            // 2000x1500 image on a 1080-wide screen gives 1080 and 1080*1500/2000 = 810.
            // Multiplying before dividing keeps integer precision. If either dimension is unknown,
            // the full screen size is used.
            if (image.getWidth() > 0 && image.getHeight() > 0) {
                if (image.getWidth() > screenW) {
                    width = screenW;
                } else {
                    width  = image.getWidth();
                }
                height = width * image.getHeight()/image.getWidth();
            } else {
                width = screenW;
                height = screenH;
            }

            //最开始显示小图
            XLImageLoader.loadImage(getContext(), image, view, XLImageLoader.getOptionsForSize(width, height).withAnimation(R.anim.image_loading));
            markLoading(image, position);

            // Loads the full URI at the same size, and on success swaps the bitmap into the same
            // PhotoView.
            XLImageLoader.createImageObservable(getContext(), image, XLImageLoader.getOptionsForSize(width, height)).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    onImageLoaded(width,height ,view , image, position, (Bitmap) o);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable o) {
                    onImageLoadFailed(image, position, o);
                }
            });
        }
    }

    void onImageLoaded( int width, int height, PhotoView view, T image, int position, Bitmap resource){
        Logs.logWarnWithTag("XLImagePhotoViewBrowser", "onLoadingImage  normal image loading success!!! w:" + width + " h:" + height );
        view.setImageBitmap(resource);

        markSuccess(image, position);
    }

    void onImageLoadFailed(T image, int position, Throwable e){
        markFailure(image, position);
    }


    /**
     * The base versions only record state on the image and ignore position; subclasses may
     * override them.
     */
    protected void markLoading (T image, int position){
        image.setLoaderState(Image.State.Loading);
    }
    protected void markSuccess (T image, int position){
        image.setLoaderState(Image.State.Success);
    }
    protected void markFailure(T image, int position) {
        image.setLoaderState(Image.State.Failure);
    }

    private DialogPlus dialog;

    /**
     * Wraps this view in a new dialog and shows it each time it is called; data should already be
     * set by then.
     */
    public void initView() {
        dialog = new DialogPlus.Builder(getContext())
                .setContentView(this)
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onBackPressed(int keyCode, KeyEvent event) {
        dismiss();
        // Returning true consumes the back key after closing the dialog.
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pages count from zero, so page 0 of 5 reads "1 / 5".
        pageTxt.setText((position  + 1) + " / " + getItemCount());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onViewTap(View view, float x, float y) {
        dismiss();
    }
}
