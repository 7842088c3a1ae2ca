package cn.ixletro.plus.tools.image.selector;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixletro.plus.R;
import cn.ixletro.plus.widget.activity.ActivityPlus;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks images from the phone's storage.
 * <ul>
 * <li>{@link #MODE_SINGLE}: one image; tapping it returns RESULT_OK with its path in the String
 * extra {@link #RESULT_IMAGE_PATH}.</li>
 * <li>{@link #MODE_MULTIPLE}: up to {@link #EXTRA_IMAGE_SELECT_COUNT} images; "done" sends the
 * paths as ArrayList&lt;String&gt; extra {@link #RESULT_IMAGE_PATH} in the local broadcast
 * {@link #ACTION_IMAGE_SELECTOR}.</li>
 * </ul>
 * Images are listed from {@link #EXTRA_IMAGE_SELECT_PATH} when given, else from the whole external
 * storage, newest first. With {@link #EXTRA_IMAGE_SELECT_SHOW_CAMERA} the first cell takes a photo
 * into the folder named by the String extra {@link #RESULT_IMAGE_PATH}.
 */
public class ImageSelectorActivity extends ActivityPlus {
    public static final String EXTRA_IMAGE_SELECT_MODE = "EXTRA_IMAGE_SELECT_MODE";
    public static final String EXTRA_IMAGE_SELECTOR = "EXTRA_IMAGE_SELECTOR";
    public static final String EXTRA_IMAGE_SELECT_PATH = "EXTRA_IMAGE_SELECT_PATH";
    public static final String EXTRA_IMAGE_SELECT_SHOW_CAMERA = "EXTRA_IMAGE_SELECT_SHOW_CAMERA";
    public static final String EXTRA_IMAGE_SELECT_COUNT = "EXTRA_IMAGE_SELECT_COUNT";
    public static final String RESULT_IMAGE_PATH = "RESULT_IMAGE_PATH";
    public static final String ACTION_IMAGE_SELECTOR = "ACTION_IMAGE_SELECTOR";

    public static final int MODE_MULTIPLE = 2;
    public static final int MODE_SINGLE = 3;

    static final int REQUEST_CAMERA = 1;
    static final int MAX_DEPTH = 5;

    int mode;
    int maxCount;
    boolean showCamera;
    String cameraDir;
    File cameraFile;
    final List<String> images = new ArrayList<>();
    final ArrayList<String> selected = new ArrayList<>();
    TextView doneButton;
    ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        Intent intent = getIntent();
        mode = intent.getIntExtra(EXTRA_IMAGE_SELECT_MODE, MODE_SINGLE);
        maxCount = mode == MODE_MULTIPLE ? intent.getIntExtra(EXTRA_IMAGE_SELECT_COUNT, 9) : 1;
        showCamera = intent.getBooleanExtra(EXTRA_IMAGE_SELECT_SHOW_CAMERA, false);
        cameraDir = intent.getStringExtra(RESULT_IMAGE_PATH);
        if (TextUtils.isEmpty(cameraDir)) {
            cameraDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").getPath();
        }

        String path = intent.getStringExtra(EXTRA_IMAGE_SELECT_PATH);
        File root = TextUtils.isEmpty(path) ? Environment.getExternalStorageDirectory() : new File(path);
        List<File> found = new ArrayList<>();
        findImages(root, 0, found);
        Collections.sort(found, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : found) {
            images.add(file.getPath());
        }

        RecyclerView list = (RecyclerView) findViewById(R.id.image_selector_list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(adapter = new ImageAdapter());
        findViewById(R.id.image_selector_empty).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(R.id.image_selector_back).setOnClickListener(v -> finish());
        doneButton = (TextView) findViewById(R.id.image_selector_done);
        doneButton.setVisibility(mode == MODE_MULTIPLE ? View.VISIBLE : View.GONE);
        doneButton.setOnClickListener(v -> deliverSelection());
        refreshDoneButton();
    }

    static void findImages(File dir, int depth, List<File> found) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                if (depth < MAX_DEPTH && !(depth == 0 && file.getName().equals("Android"))) {
                    findImages(file, depth + 1, found);
                }
            } else if (isImage(file.getName())) {
                found.add(file);
            }
        }
    }

    static boolean isImage(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".webp") || lower.endsWith(".bmp");
    }

    void refreshDoneButton() {
        doneButton.setText(getString(R.string.image_selector_done, selected.size(), maxCount));
        doneButton.setEnabled(!selected.isEmpty());
    }

    void onImageClicked(String path) {
        if (mode != MODE_MULTIPLE) {
            setResult(RESULT_OK, new Intent().putExtra(RESULT_IMAGE_PATH, path));
            finish();
            return;
        }
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, getString(R.string.image_selector_max, maxCount), Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        refreshDoneButton();
    }

    void deliverSelection() {
        if (selected.isEmpty()) {
            return;
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_IMAGE_SELECTOR).putStringArrayListExtra(RESULT_IMAGE_PATH, selected));
        finish();
    }

    void openCamera() {
        File dir = new File(cameraDir);
        dir.mkdirs();
        cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.image_selector_no_camera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
            if (mode == MODE_MULTIPLE) {
                if (selected.size() < maxCount) {
                    selected.add(cameraFile.getPath());
                }
                deliverSelection();
            } else {
                onImageClicked(cameraFile.getPath());
            }
        }
    }

    class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {
        int offset() {
            return showCamera ? 1 : 0;
        }

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_selector, parent, false));
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            if (position < offset()) {
                holder.image.setImageResource(R.drawable.image_selector_camera);
                holder.check.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> openCamera());
                return;
            }
            final String path = images.get(position - offset());
            Glide.with(ImageSelectorActivity.this).load(new File(path)).centerCrop().into(holder.image);
            holder.check.setVisibility(mode == MODE_MULTIPLE ? View.VISIBLE : View.GONE);
            holder.check.setChecked(selected.contains(path));
            holder.itemView.setOnClickListener(v -> onImageClicked(path));
        }

        @Override
        public int getItemCount() {
            return images.size() + offset();
        }
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final CheckBox check;

        ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_selector_image);
            check = (CheckBox) itemView.findViewById(R.id.image_selector_check);
        }
    }
}
