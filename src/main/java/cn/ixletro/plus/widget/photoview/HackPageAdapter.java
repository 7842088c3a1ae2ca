/*
 * Supplies ViewPager pages that each show one list item in a zoomable PhotoView, while a
 * subclass's bindItem loads the image. instantiateItem builds the page, applies the optional scale
 * type and tap forwarding, binds the item and adds the view to the container; destroyItem removes
 * it again. The returned view is itself the page key, and every page is reported as changed, so a
 * data refresh rebuilds them all. setPrimaryItem reports the current page to an optional change
 * listener.
 */
package cn.ixletro.plus.widget.photoview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Image List Module
 *
 * @param <T> : Item model type
 */
public abstract class HackPageAdapter<T> extends PagerAdapter {

    protected List<T> images;

    public HackPageAdapter(Context context, List<T> mImages) {
        this.context = context;
        images = mImages;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = createItemView(container, position);
        return itemView;
    }

    public Context context;
    public PhotoViewAttacher.OnViewTapListener viewTapListener;
    public ImageView.ScaleType scaleType;

    /**
     * Returns img list
     */
    public List<T> getImages() {
        return images;
    }


    public void setScaleType(ImageView.ScaleType sc) {
        this.scaleType = sc;
    }

    public void setViewTapListener(PhotoViewAttacher.OnViewTapListener mviewTapListener) {
        this.viewTapListener = mviewTapListener;
    }


    /**
     * Create View
     *
     * @param container : Parent of the view
     * @param position : Position of image
     * @return : View of Image
     */
    public View createItemView(ViewGroup container, final int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        if (this.scaleType != null) {
            photoView.setScaleType(this.scaleType);
        }
        // The wrapper reads viewTapListener at tap time, so a listener set after a page exists
        // still gets its taps; with none set, taps are ignored.
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(view, x, y);
                }
            }
        });
        // Binding runs before the view is attached and uses the item at the same position, so
        // position must be below getCount.
        bindItem(images.get(position), photoView, position);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return photoView;
    }

    protected OnItemChangeListener itemChangeListener;

    public interface OnItemChangeListener {
        void onItemChanged(int position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager may call this again for the same page, so the listener can receive one
        // position repeatedly.
        if (itemChangeListener != null) {
            itemChangeListener.onItemChanged(position);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the page
        // key.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and recreate all pages on
        // notifyDataSetChanged, so changed items are bound again.
        return POSITION_NONE;
    }

    /**
     * Refresh the view
     *
     * @param item      : Image
     * @param view      : PhotoView
     * @param position: Position of PhotoView
     */
    public abstract void bindItem(T item, PhotoView view, int position);

}
