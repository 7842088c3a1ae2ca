/*
 * Shows up to nine images as a grid of child views. setImages copies the list and creates one
 * center-cropped ImageView per image, up to nine, each tagged with its Image and given a click
 * handler. onMeasure requires an exact width, and measureGrid picks the column count and cell size
 * from the child count: a single image keeps its aspect ratio, and two or more become square
 * cells. onLayout places each child by row and column. On the first layout after setImages, or
 * after the view is reattached, it also posts an image load for each child, sized to its cell;
 * laidOut records that these loads were already queued.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone.plus;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.image.Image;
import com.zalteto.app.xiaoqi.utils.image.XLImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ZoneImageGridView extends ViewGroup {
    /**
     * The view's own copy of the images; setImages refills it rather than keeping the caller's
     * list.
     */
    private List<Image>     images;
    private AdapterView.OnItemClickListener onItemClickListener;

    private int             columns;
    /** 图片之间的间隔 **/
    private int             spacing;
    /** 每个图片的高度和宽度 **/
    private int             itemWidth, itemHeight;

    /**
     * Grid height from the last measure, used in onLayout when the view was laid out with zero
     * height.
     */
    private int             gridHeight;
    private boolean         laidOut;

    public ZoneImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        columns = 1;
        images = new ArrayList<>();
        laidOut = false;

        spacing = getResources().getDimensionPixelSize(R.dimen.base_margin_little_9);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With nothing to show, the view collapses to zero height without measuring children.
        if (getVisibility() == GONE || getChildCount() == 0 || images == null || images.size() == 0) {
            setMeasuredDimension(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            return;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Cell sizes are derived from the available width, so anything but an exact width throws.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalArgumentException("this view width must be match_parent or fill_parent to measure childs' size!");
        }

        measureGrid(widthSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getVisibility() == GONE || images == null || images.size() == 0
            || getChildCount() < (images.size() > 9 ? 9 : images.size())) {
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ImageView) {
                final ImageView child = (ImageView) getChildAt(i);
                // Example: with 3 columns, child 4 lands in row 1, column 1.
                int currentRow = i / columns;
                int currentColumn = i - columns * currentRow;

                child.getLayoutParams().width = itemWidth;
                child.getLayoutParams().height = itemHeight;

                // With itemWidth 100 and spacing 10, column 1 spans left 110 to right 210; rows
                // follow the same pattern with itemHeight.
                child.layout((itemWidth + spacing) * currentColumn, (itemHeight + spacing) * currentRow,
                    itemWidth * (currentColumn + 1) + spacing * currentColumn, itemHeight * (currentRow + 1) + spacing * currentRow);

                // Loads are posted so they run after this layout pass has set each cell's size.
                // They are queued only once until laidOut is reset.
                if(!laidOut) {
                    child.post(new Runnable() {
                        @Override
                        public void run() {
                            loadImage(child);
                        }
                    });
                }

            }
        }

        laidOut = true;

        // If this view was given zero height while the measured grid has height, it lays itself
        // out again with gridHeight.
        if(b == t && gridHeight != 0) {
            // 绝对高度被锁定了， 要使用调整后的高度。
            layout(l, t, r, t + gridHeight);
        }
    }

    void    loadImage(ImageView child) {
        // isDestroyed exists only from API 17, so older devices always load. The context must be
        // an Activity for this cast.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
            || !((Activity) getContext()).isDestroyed()) {
            // 不重新测量尺寸。 一张图片就是当前的尺寸
            XLImageLoader.loadImage(getContext(), (Image) child.getTag(R.string.zone_image_tag), child, XLImageLoader.getOptionsForSize(child.getLayoutParams().width, child.getLayoutParams().height ));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reset so that the next layout after reattaching queues the image loads again.
        laidOut = false;
    }

    void measureGrid(int widthSize) {
        int parentWidth = widthSize;
        int childCount = getChildCount();

        // 单张图片按原图比例显示
        if (childCount == 1) {
            columns = 1;
            int width = 0, height = 0;
            if (images.get(0) != null) {
                width = images.get(0).getWidth();
                height = images.get(0).getHeight();
            }
            if(width < height){
                // 竖图
                itemHeight = parentWidth;
                itemWidth = (int)((float)images.get(0).getWidth() / images.get(0).getHeight() *  parentWidth);
            }else{
                // 横图
                itemWidth = parentWidth;
                itemHeight = (int)((float)itemWidth / width *  height);
            }
        }
        else {
            // Child count to columns: 2 gives 2, 3 gives 3, 4 gives 2 (a 2x2 grid), and 5 or more
            // gives 3.
            if (childCount == 2) {
                columns = 2;
            }
            else if (childCount == 3) {
                columns = 3;
            }
            else if (childCount == 4) {
                columns = 2;
            }
            else {
                columns = 3;
            }

            // 按整行显示。
            itemWidth = (int)((parentWidth - (float) spacing *  (columns - 1)) / columns);
            //要设置为正方形图片
            itemHeight = itemWidth;
        }

        int rows;
        // Rows are rounded up. For example, 5 children in 3 columns make 2 rows, so gridHeight is
        // 326 * 2 + 10 = 662.
        if (childCount%columns == 0) {
            rows = childCount/columns;
        }
        else {
            rows = childCount/columns + 1;
        }
        gridHeight = itemHeight * rows + spacing * (rows - 1);
        // If the width or computed height is zero, the children are left unmeasured and the view
        // collapses.
        if (parentWidth > 0 && gridHeight > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(parentWidth, gridHeight);
        }
        else {
            setMeasuredDimension(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
    }

    public List<Image> getImages() {
        return images;
    }

    public void setImages(final List<Image> imgList) {
        // Cleared so the next layout queues loads for the new views.
        laidOut = false;

        // A null list leaves the current images and views unchanged.
        if (imgList != null) {
            images.clear();
            images.addAll(imgList);

            removeAllViews();

            // At most nine views are created; images beyond nine stay in the list but get no cell.
            for (int i = 0; i < (images.size() > 9 ? 9 : images.size()); i++) {
                final int index = i;
                final ImageView img = new ImageView(getContext());
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                addView(img);
                Image image = images.get(index);
                img.setTag(R.string.zone_image_tag, image);
                // 添加点击响应
                img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The caller's full, uncapped list and this cell's index are passed on, so
                        // browsing can reach images beyond the ninth.
                        onImageClick(imgList, index, img, view);
                    }
                });
            }
        }
    }

    void    onImageClick(List imgList, int index, ImageView img, View view) {
        // Opens the photo browser at the tapped index, then notifies any listener with a null
        // parent and the view's id as the row id.
        XLImageLoader.browsePhotos(getContext(), imgList, index);
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, img, index, img.getId());
        }
    }
}
