/*
 * A horizontal image picker strip that lists picked images followed by a footer with add and
 * delete buttons. The add button starts ImageSelectorActivity. Chosen paths return as a local
 * broadcast with action ACTION_IMAGE_SELECTOR, which is received only while the view is attached,
 * and each path becomes an Image sized by a bounds-only decode. The deleteMode flag is shared by
 * the view, the adapter and both holders: the footer's delete button toggles it, and while it is
 * on, tapping an image removes it instead of opening the photo browser.
 */
package com.zalteto.app.xiaoqi.utils.image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.ixletro.plus.Joy;
import cn.ixletro.plus.Logs;
import cn.ixletro.plus.tools.image.ImageTools;
import cn.ixletro.plus.tools.image.selector.ImageSelectorActivity;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.image.Image;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.LinearItemDecoration;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.HeaderAdapter;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.ViewHolderPlus;

import java.util.ArrayList;
import java.util.List;

public class XLImagePickers extends RecyclerView {
    private ImageAdapter adapter;
    /**
     * Upper bound on picked images; the add button asks the selector for maxCount minus the
     * current count.
     */
    private int maxCount = 9;
    private boolean useDefaultPath = true;
    /**
     * Folder handed to the selector; while it is null or empty, the selector is also asked to show
     * the camera.
     */
    private String selectPath;
    private ImagePickerHandler pickerHandler;
    /**
     * Shared by the adapter and both holders: it controls delete-icon visibility and decides
     * whether tapping an image removes it or browses it.
     */
    private boolean deleteMode = false;
    private List<Image> images;
    /**
     * Turns each selector result into an Image and appends it, notifies pickerHandler with the raw
     * paths, then leaves delete mode and refreshes every row including the footer.
     */
    BroadcastReceiver pickerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without the path list are ignored.
            if (intent.hasExtra("RESULT_IMAGE_PATH")) {
                List<String> paths = intent.getStringArrayListExtra("RESULT_IMAGE_PATH");
                for (String path : paths) {
                    BitmapFactory.Options op = new BitmapFactory.Options();
                    op.inJustDecodeBounds = true;
                    // Only reads the image bounds
                    BitmapFactory.decodeFile(path, op);
                    // outWidth and outHeight now hold the file's pixel size; if the file cannot be
                    // decoded, BitmapFactory leaves them at -1.
                    Image image = new Image();
                    image.setSource(Image.Source.File);
                    image.setUri(path);
                    image.setWidth(op.outWidth);
                    image.setHeight(op.outHeight);
                    Logs.logInfoWithTag(XLImagePickers.class.getSimpleName(), "选择了一个图片  宽为 " + op.outWidth + ",高为 " + op.outHeight + " ,角度 " + ImageTools.getRotationDegree(path));
                    adapter.addItem(image);
                }
                if (pickerHandler != null) {
                    pickerHandler.onPickerEvent(ImagePickerHandler.HandlerType.Picker, paths);
                }
                // A fresh pick always ends delete mode, so new images never appear with delete
                // icons showing.
                deleteMode = false;
                adapter.notifyDataSetChanged();
            }
        }
    };

    public XLImagePickers(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 初始化
        initView();
    }

    public XLImagePickers(Context context) {
        this(context, null);
    }

    public XLImagePickers(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means selector results are received
        // only while the view is attached to a window.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_IMAGE_SELECTOR");
        // Local: only the selector in this app can hand in paths.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(pickerReceiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(pickerReceiver);
    }

    /**
     * Creates images and the adapter before any broadcast can arrive, because the receiver is
     * registered only after attachment.
     */
    void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(linearLayoutManager);
        setHasFixedSize(true);
        addItemDecoration(new LinearItemDecoration(getContext().getResources().getDimensionPixelOffset(R.dimen.image_picker_spacing), LinearItemDecoration.Orientation.Horizontal));
        setAdapter(adapter = new ImageAdapter(getContext(), images = new ArrayList<Image>()));
    }

    public List<Image> getImages() {
        return images;
    }

    /**
     * Any call, even with null, clears useDefaultPath.
     */
    public void setSelectPath(String imagePickerPath) {
        this.selectPath = imagePickerPath;
        this.useDefaultPath = false;
    }

    /**
     * Receives Picker events with the batch of chosen paths after they have been added.
     */
    public interface ImagePickerHandler {
        void onPickerEvent(HandlerType handlerType, List<String> paths);

        enum HandlerType {
            Remove,
            Picker
        }
    }

    /**
     * Always shows a footer and uses a single item type, so its item rows are always ImageHolders.
     */
    class ImageAdapter extends HeaderAdapter<Image> {
        boolean showFooter = true;

        public ImageAdapter(Context context, List<Image> list) {
            super(context, list);
        }

        @Override
        public ViewHolderPlus<Image> onCreateItemHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            return new ImageHolder(inflater.inflate(R.layout.item_image_picker, parent, false));
        }

        @Override
        public ViewHolderPlus<Image> onCreateFooterHolder(ViewGroup parent, LayoutInflater inflater) {
            return new FooterHolder(inflater.inflate(R.layout.item_image_picker_footer, parent, false));
        }

        @Override
        public void onBindItemHolder(ViewHolderPlus<Image> myViewHolderPlus, int position) {

        }

        @Override
        public boolean hasFooter() {
            return true;
        }

        @Override
        public int getItemType(int position) {
            return 0;
        }

        /**
         * Copies deleteMode into each Image's candelete flag, then rebinds all rows so the holders
         * and the footer pick up the new mode.
         */
        private void updateDeleteState() {
            for (Image image : getList()) {
                image.setCandelete(deleteMode);
            }
            notifyDataSetChanged();
        }

        class ImageHolder extends ViewHolderPlus<Image> {
            @InjectView(R.id.image)
            ImageView image;
            @InjectView(R.id.iconDelete)
            ImageView iconDelete;
            /**
             * Taken from getMeasuredHeight at construction and used for both dimensions of the
             * load options, giving a square target.
             */
            private int itemSize;

            public ImageHolder(View itemView) {
                super(itemView);
                ButterKnife.inject(this, itemView);
                itemSize = getMeasuredHeight();
            }

            @Override
            public void bind(int position, Image item) {
                XLImageLoader.loadFile(ImageAdapter.this.getContext(), item.getUri(), image, XLImageLoader.getOptionsForSize(itemSize, itemSize));
                // Reads the shared flag directly, so the icons change only when rows are rebound.
                iconDelete.setVisibility(deleteMode ? VISIBLE : GONE);
            }

            /**
             * In delete mode, removes this row's image and, once none remain, leaves delete mode
             * before refreshing; otherwise opens the photo browser over images at this holder's
             * adapter position.
             */
            @OnClick(R.id.image)
            void onItemClick() {
                if (deleteMode) {
                    ImageAdapter.this.removeItem(getItem());
                    if (ImageAdapter.this.getList().size() == 0) {
                        deleteMode = false;
                    }
                    notifyDataSetChanged();
                } else {
                    XLImageLoader.browsePhotos(ImageAdapter.this.getContext(), images, getAdapterPosition());
                }
            }
        }


        class FooterHolder extends ViewHolderPlus<Image> {
            @InjectView(R.id.imageAdd)
            ImageView imageAdd;
            @InjectView(R.id.imageDelete)
            ImageView imageDelete;

            public FooterHolder(View itemView) {
                super(itemView);
                ButterKnife.inject(this, itemView);
            }

            @Override
            public void bind(int position, Image item) {
                // For example, 0 images show add only, 1 to 8 show both buttons, and 9 or more
                // show delete only.
                int size = adapter.getList().size();
                if (size > 0 && size < 9) {
                    imageAdd.setVisibility(VISIBLE);
                    imageDelete.setVisibility(VISIBLE);
                } else if (size == 0) {
                    imageAdd.setVisibility(VISIBLE);
                    imageDelete.setVisibility(GONE);
                } else {
                    imageAdd.setVisibility(GONE);
                    imageDelete.setVisibility(VISIBLE);
                }
            }

            /**
             * Opens the selector in mode 2 with the remaining capacity as the limit (maxCount 9
             * with 3 images leaves 6), showing the camera only without a select path; results
             * return through pickerReceiver.
             */
            @OnClick(R.id.imageAdd)
            void onAddClick() {
                ImageAdapter.this.getContext().startActivity(new Intent(ImageAdapter.this.getContext(), ImageSelectorActivity.class)
                        .putExtra("EXTRA_IMAGE_SELECT_MODE", 2)
                        .putExtra("EXTRA_IMAGE_SELECT_PATH", selectPath)
                        .putExtra("EXTRA_IMAGE_SELECT_SHOW_CAMERA", TextUtils.isEmpty(selectPath))
                        .putExtra("RESULT_IMAGE_PATH", Joy.getImgPath())
                        .putExtra("EXTRA_IMAGE_SELECT_COUNT", maxCount - adapter.getDataCount()));
            }

            /**
             * Flips delete mode and pushes it to every Image and row.
             */
            @OnClick(R.id.imageDelete)
            void onDeleteClick() {
                deleteMode = !deleteMode;
                adapter.updateDeleteState();
            }
        }

    }
}
