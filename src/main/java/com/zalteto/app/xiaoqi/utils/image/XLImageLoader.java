/*
 * Builds and runs Glide bitmap requests for image views and RxJava observables, plus the options
 * and helpers that configure them. Callers pass any host object (Activity, Fragment or Context) to
 * getRequestManager, which picks a Glide RequestManager. buildRequest turns a URI, a source kind
 * and an Options into a bitmap request, with placeholder, error drawable, transform, disk cache
 * and target size. The public load methods send that request into the ImageView itself, into a
 * listener-aware target from createTarget, or into a one-shot Observable. The photo-browser
 * helpers only create a browser, give it the list and index, and show it.
 */
package com.zalteto.app.xiaoqi.utils.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.ixletro.plus.tools.DeviceHelper;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.image.GlassImage;
import com.zalteto.app.xiaoqi.bean.image.Image;

import java.io.File;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class XLImageLoader {

    /**
     * Callback base class whose methods are all empty no-ops, so callers override only the events
     * they need; createTarget reports failure as onLoadingError then onLoadingFinished, and
     * success as onLoadingSuccess then onLoadingFinished.
     */
    public static class OnImageLoadingListener {
        /**
         * Is called when image loading task has started.
         */
        public void onLoadingStart() {}

        /**
         * Is called when an error was occurred during image loading
         */
        public void onLoadingError() {}

        /**
         * Is called when image loading task was completed, either successfully or with error
         */
        public void onLoadingFinished() {}

        public void onLoadingSuccess(Bitmap loadedImage) {
        }
    }

    public enum ImageScale {Normal, Thumb}

    public static int getPlaceholderRes() { return R.drawable.ic_avatar_default; }

    /**
     * Sized to the app screen, so the placeholder shape follows the screen's aspect ratio
     * (portrait phones usually land on the tall drawable).
     */
    public static Options createDefaultOptions() {
        return getOptionsForSize(DeviceHelper.getAppScreenWidth(),
                DeviceHelper.getAppScreenHeight());
    }

    // Picks the loading/error drawable matching the aspect ratio of the requested size
    public static Options getOptionsForSize(int width, int height) {
        // Examples: 1920x1080 gives 1.78, which is wide; 1080x1920 gives 0.5625, which is tall;
        // 100x100 gives 1.0, which falls to the final else. Any ratio from 0.9 up to 1.1 gets the
        // square drawable. Width and height are also stored as the decode size.
        float aspectRatio = (float) width / height;
        int defaultRes;
        if (aspectRatio > 1.5) {//宽图
            defaultRes = R.drawable.image_placeholder_wide;
        } else if (aspectRatio > 1.1F & aspectRatio <= 1.5) {//一般长宽图
            defaultRes = R.drawable.image_placeholder_landscape;
        } else if (aspectRatio >= 0.75F & aspectRatio < 0.9F) {
            defaultRes = R.drawable.image_placeholder_portrait;
        } else if (aspectRatio < 0.75F ) {
            defaultRes = R.drawable.image_placeholder_tall;
        }else{
            defaultRes = R.drawable.image_placeholder_square;
        }
        return Options.
                create().withSize(width, height)
        .withLoading(defaultRes).withError(defaultRes);
    }

    /**
     * Starts from screen-sized defaults, then swaps both placeholders for the avatar drawable and
     * crops to a circle using Glide's shared bitmap pool.
     */
    public static Options getCircleOptions(Context context) {
        return createDefaultOptions()
                .withLoading(getPlaceholderRes())
                .withError(getPlaceholderRes())
                .withTransformation(new CropCircleTransformation(Glide.get(context).getBitmapPool()));
    }

    /**
     * setData must come before initView, because initView shows the browser in a dialog straight
     * away.
     */
    public static void browsePhotos(Context context, List<Image> images, int index) {
        XLImagePhotoViewBrowser<Image> browser = new XLImagePhotoViewBrowser<>(context);
        browser.setData(images, index);
        browser.initView();
    }

    public static void browseGlassPhotos(Context context, List<GlassImage> images, int index) {
        XLGlassImagePhotoBrowser browser = new XLGlassImagePhotoBrowser(context);
        browser.setData(images, index);
        browser.initView();
    }


    /**
     * Puts the request straight into the view, so Options.listener is never called here, and
     * Options.scale is not consulted; use loadImage for those.
     */
    public static void loadUrl(Object _content, String url, ImageView imgView, Options options) {
        buildRequest(url, Image.Source.Http, getRequestManager(_content), options).into(imgView);
    }

    public static void loadUrl(Object _content, String url, ImageView imgView) {
        loadUrl(_content, url, imgView, createDefaultOptions());
    }

    /**
     * A bare Options has no loading or error drawable, unlike loadUrl's defaults, so no
     * placeholder is shown for file loads.
     */
    public static void loadFile(Object _content, String path, ImageView imgView) {
        loadFile(_content, path, imgView,  new Options());
    }

    public static void loadFile(Object _content, String path, ImageView imgView, Options options) {
        buildRequest(path, Image.Source.File, getRequestManager(_content), options).into(imgView);
    }

    public static void loadImage(Object _content, final Image image, ImageView imageView) {
        loadImage(_content, image, imageView, createDefaultOptions());
    }

    public static void loadImage(Object _content, final Image image, ImageView imageView, final Options options) {
        if(imageView == null) {
            return;
        }

        // Wraps the view so that the loading and error drawables only appear when set and the
        // listener is told of the outcome.
        ViewTarget<ImageView, Bitmap> target = createTarget(imageView, options);
        // A null image becomes an empty Http request, which fails and ends in the error drawable
        // and the listener's error callbacks.
        Image.Source source = image == null ? Image.Source.Http : image.getSource();
        String url;
        if (image == null){
            url = "";
        }else if (image.getSource() == Image.Source.Http){
            // Options default to Thumb, so Http images load their thumbnail URI unless the caller
            // asks for Normal; File images always use the full URI.
            if (options.scale == ImageScale.Normal){
                url = image.getUri();
            } else {
                url = image.getThumbUri();
            }
        } else {
            url = image.getUri();
        }
        buildRequest(url, source, getRequestManager(_content), options).into(target);
    }

    /**
     * Nothing loads until something subscribes; each subscription starts a new request. Unlike
     * loadImage, this always uses the full URI, whatever the scale.
     */
    public static Observable<Bitmap> createImageObservable(final Object _content, final Image image, final Options options) {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(final Subscriber<? super Bitmap> sb) {
                Image.Source source = image == null ? Image.Source.Http : image.getSource();
                String url = image == null ? "" : image.getUri();

                SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Failure ends the stream with an error, and nothing is emitted.
                        sb.onError(e);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        // Success emits exactly one bitmap and then completes.
                        sb.onNext(resource);
                        sb.onCompleted();
                    }
                };
                buildRequest(url, source, getRequestManager(_content), options).into(target);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /* package */ static GenericRequestBuilder buildRequest(String uri, Image.Source source, RequestManager manager, final Options options) {

        DrawableTypeRequest typeRequest;
        // TextUtils.isEmpty is true for null as well, so a null URI becomes "" before being passed
        // to load or to new File.
        if (TextUtils.isEmpty(uri)) {
            uri = "";
        }
        if (Image.Source.Http == source) {
            typeRequest = manager.load(uri);
        } else {
            typeRequest = manager.load(new File(uri));
        }

        // Memory-cache skipping is set on the drawable request, before it is turned into a bitmap
        // request.
        if (options.skipMemoryCache){
            typeRequest.skipMemoryCache(true);
        }

        BitmapTypeRequest builder = typeRequest.asBitmap();


        // loadingRes and errorRes are Integer, and null means not set; those drawables are then
        // left unconfigured.
        if (options.loadingRes != null) {
            builder.placeholder(options.loadingRes);
        }

        if (options.errorRes != null) {
            builder.error(options.errorRes);
        }

        // Remote images cache both source and result on disk; local files skip the disk cache,
        // since they are already on the device. override makes Glide decode at the Options size,
        // which defaults to the screen size.
        return builder.transform(options.transformation)
                .diskCacheStrategy(source == Image.Source.Http ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .animate(options.animation)
                .override(options.width, options.height);
    }

    /* package */ static ViewTarget<ImageView, Bitmap> createTarget(ImageView imgView, final Options options) {
        // Glide calls onStart through the target's lifecycle hooks, which are separate from
        // onLoadStarted, so onLoadingStart follows that hook.
        return new BitmapImageViewTarget(imgView) {
            @Override
            public void onStart() {
                if (options.listener != null) {
                    options.listener.onLoadingStart();
                }
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                // Calling super is what shows the placeholder; skipping it leaves the view's
                // current content in place while loading.
                if (options.loadingRes != null) {
                    super.onLoadStarted(placeholder);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (options.errorRes != null) {
                    super.onLoadFailed(e, errorDrawable);
                }
                if (options.listener != null) {
                    options.listener.onLoadingError();
                    options.listener.onLoadingFinished();
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // super puts the bitmap into the ImageView before the listener hears of it.
                super.onResourceReady(resource, glideAnimation);
                if (options.listener != null) {
                    options.listener.onLoadingSuccess(resource);
                    options.listener.onLoadingFinished();
                }
            }
        };
    }


    /**
     * Mutable builder: each with method changes this instance and returns it, so one Options
     * shared between requests shares every change.
     */
    public static class Options {
        private Integer loadingRes;
        private Integer errorRes;
        private int animation = R.anim.image_loaded;
        private Transformation transformation = UnitTransformation.get();
        private int width = DeviceHelper.getAppScreenWidth();
        private int height = DeviceHelper.getAppScreenHeight();
        /**
         * Thumb by default, so loadImage picks the thumbnail URI for Http images unless
         * withScale(ImageScale.Normal) is used.
         */
        private ImageScale scale = ImageScale.Thumb;
        private OnImageLoadingListener listener;
        private boolean skipMemoryCache = false;

        private static Options create() {
            return new Options();
        }

        public Options withSize(int width, int height) {
            // A zero or negative width or height leaves both screen-size defaults unchanged.
            if (width > 0 & height > 0) {
                this.width = width;
                this.height = height;
            }
            return this;
        }

        public Options withError(int res) {
            this.errorRes = res;
            return this;
        }

        public Options withAnimation(int animation) {
            this.animation = animation;
            return this;
        }

        public Options withLoading(int res) {
            this.loadingRes = res;
            return this;
        }

        public Options withTransformation(Transformation transformation) {
            this.transformation = transformation;
            return this;
        }

        public Options withScale(ImageScale scale) {
            this.scale = scale;
            return this;
        }

        public Options withListener(OnImageLoadingListener listener) {
            this.listener = listener;
            return this;
        }

        public Options withSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }


    }

    /* package */ static RequestManager getRequestManager(Object _content) {
        // FragmentActivity is tested before Activity, so support activities use their own
        // overload; Contexts that are not Activities use the plain Context overload. Any object
        // that is neither a Context nor a Fragment of either kind returns null.
        RequestManager manager = null;
        if (_content instanceof Context) {
            if (_content instanceof Activity) {
                if (_content instanceof FragmentActivity) {
                    manager = Glide.with((FragmentActivity) _content);
                } else {
                    manager = Glide.with((Activity) _content);
                }
            } else {
                manager = Glide.with((Context) _content);
            }
        } else if (_content instanceof Fragment) {
            manager = Glide.with((Fragment) _content);
        } else if (_content instanceof android.app.Fragment) {
            manager = Glide.with((android.app.Fragment) _content);
        }
        return manager;
    }

}
