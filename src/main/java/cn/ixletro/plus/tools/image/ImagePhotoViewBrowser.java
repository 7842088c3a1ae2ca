/*
 * Shows a full-screen, black-backed pager of zoomable images. A HackyViewPager fills the frame,
 * and a HackPageAdapter holds the item list and binds each page's PhotoView by calling the
 * abstract showImage. initView runs in both constructors and must create the adapter before
 * setScaleType, because the data, scale, tap and current-item methods all go through the adapter.
 * Subclasses decide how an item of type T is loaded, and setData replaces the list and jumps to a
 * clamped index.
 */
package cn.ixletro.plus.tools.image;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.ixletro.plus.widget.photoview.HackPageAdapter;
import cn.ixletro.plus.widget.photoview.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Description: 基于PhotoView的图片展示器
 */
public abstract class ImagePhotoViewBrowser<T> extends FrameLayout {
    private HackyViewPager pager;
    private HackPageAdapter<T> adapter;
    private OnBackPressedListener backPressedListener;

    public ImagePhotoViewBrowser(Context context) {
        super(context);
        initView();
    }

    public ImagePhotoViewBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * createAdapter is called from the constructor, so an override runs before subclass fields are
     * initialized.
     */
    private void initView() {
        setBackgroundColor(getResources().getColor(android.R.color.black));
        setFocusable(true);
        // Taking focus in touch mode lets this view receive key events, so onKeyDown can see the
        // back key.
        setFocusableInTouchMode(true);
        pager = new HackyViewPager(getContext());
        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        adapter = createAdapter();
        pager.setAdapter(adapter);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * 创建PageAdapter
     *
     * @return PageAdapter
     */
    public HackPageAdapter<T> createAdapter() {
        // The anonymous adapter starts with an empty list that setData later fills in place.
        return new HackPageAdapter<T>(getContext(), new ArrayList<T>()) {
            @Override
            public void bindItem(T imageResource, PhotoView photoView, int position) {
                ImagePhotoViewBrowser.this.showImage(imageResource, photoView, position);
            }
        };
    }

    /**
     * 显示图片
     * eg: Glide.with(context).load(item).into(photoView);
     *
     * @param item      Image Resource
     * @param photoView ImageView
     * @param position  Image Position
     *
     */
    public abstract void showImage(final T item, final PhotoView photoView, int position);


    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    public void setScaleType(ImageView.ScaleType mScaleType) {
        adapter.setScaleType(mScaleType);
    }

    public void setData(List<T> list, int currentIndex) {
        adapter.getImages().clear();
        adapter.getImages().addAll(list);
        adapter.notifyDataSetChanged();
        // Clamped only from above, e.g. with 3 items an index of 5 becomes 2; smooth scrolling is
        // off, so the pager jumps straight to the page.
        pager.setCurrentItem(currentIndex > adapter.getCount() - 1 ? adapter.getCount() - 1 : currentIndex, false);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener mListener) {
        adapter.setViewTapListener(mListener);
    }


    public T getCurrentItem() {
        // Indexes the adapter's list at the pager's position, so it needs a non-empty list from
        // setData.
        return adapter.getImages().get(getCurrentPosition());
    }

    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }

    public int getItemCount() {
        return adapter.getCount();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Consumes the key only when it is BACK, a listener is set and that listener returns true;
        // otherwise false lets the event continue to other handlers.
        return keyCode == KeyEvent.KEYCODE_BACK && backPressedListener != null && backPressedListener.onBackPressed(keyCode, event);
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.backPressedListener = listener;
    }

    public interface OnBackPressedListener {
        boolean onBackPressed(int keyCode, KeyEvent event);
    }
}
