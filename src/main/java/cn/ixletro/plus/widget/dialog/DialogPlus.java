/*
 * Shows a dialog inside an Activity's content view instead of a separate window. A Builder
 * collects views, texts, listeners, paddings and animations, and create() fills in default
 * animations by gravity before the constructor builds a DialogRootView from them. show() adds that
 * root view to the content view and hooks the Back key; dismiss() runs the out animation, if there
 * is one, and removes the view when it ends. Whether the dialog is showing is read from the view
 * tree by tag rather than kept in a field, and the animating flag blocks a second dismiss while
 * the out animation runs.
 */
package cn.ixletro.plus.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import cn.ixletro.plus.R;

/**
 * 自定义Dialog
 */
@SuppressLint("InflateParams")
public class DialogPlus {
    /**
     * Kept for the dialog's lifetime because the button, key and animation listeners read their
     * callbacks and animations from it at event time.
     */
    private final Builder builder;
    /**
     * The activity's content view: show() adds the root view here, dismiss() removes it and
     * isShowing() searches it.
     */
    private final ViewGroup parent;
    private DialogRootView rootView;

    /**
     * True from the out animation's start until its end; dismiss() does nothing while it is set.
     */
    private boolean animating = false;
    private Activity activity;

    /**
     * Throws IllegalArgumentException unless the context is an Activity, because the dialog lives
     * in that activity's content view.
     */
    public DialogPlus(Builder builder) {
        this.builder = builder;
        if (this.builder.context instanceof Activity) {
            this.activity = (Activity) this.builder.context;
            parent = (ViewGroup) ((Activity) this.builder.context).getWindow().getDecorView().findViewById(android.R.id.content);
        } else {
            parent = null;
            throw new IllegalArgumentException("context must be Activity!!!");
        }
        rootView = new DialogRootView(this.builder.context);
        // isShowing() finds the dialog by this tag.
        rootView.setTag("rootView");

        // rootView init content and style
        if (null != this.builder.footerView) {
            // Custom views keep their own layout params when they have them, else fill the width
            // and wrap their height. As written, the footer view goes into the header area, the
            // header view into the button row and the content view into the footer area.
            if (null != this.builder.footerView.getLayoutParams()) {
                rootView.getHeaderLayout().addView(this.builder.footerView, this.builder.footerView.getLayoutParams());
            } else {
                rootView.getHeaderLayout().addView(this.builder.footerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        if (null != this.builder.headerView) {
            if (null != this.builder.headerView.getLayoutParams()) {
                rootView.getButtonLayout().addView(this.builder.headerView, this.builder.headerView.getLayoutParams());
            } else {
                rootView.getButtonLayout().addView(this.builder.headerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        if (null != this.builder.contentView) {
            if (null != this.builder.contentView.getLayoutParams()) {
                rootView.getFooterLayout().addView(this.builder.contentView, this.builder.contentView.getLayoutParams());
            } else {
                rootView.getFooterLayout().addView(this.builder.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        // setTitle and setMessage clear their layouts first, so a title replaces a footer view
        // added to the header area above, and a message replaces the content view in the footer
        // area.
        if (null != this.builder.headerText) {
            rootView.setTitle(this.builder.headerText, this.builder.headerGravity);
        }
        if (null != this.builder.footerText) {
            rootView.setMessage(this.builder.footerText, this.builder.footerGravity);
        }

        // Buttons keep the full left padding but half the top, right and bottom; with
        // contentPadding {32, 32, 32, 32} each button gets {32, 16, 16, 16}.
        if (null != this.builder.firstButtonText) {
            rootView.addButton(this.builder.firstButtonText, new int[]{builder.contentPadding[0], builder.contentPadding[1] / 2, builder.contentPadding[2] / 2, builder.contentPadding[3] / 2}
                    , new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The builder's listener decides: returning false keeps the dialog open, and
                    // with no listener a click always dismisses.
                    boolean isDismiss = true;
                    if (null != builder.firstButtonListener) {
                        isDismiss = builder.firstButtonListener.onButtonClick(cn.ixletro.plus.widget.dialog.DialogPlus.this, v);
                    }
                    if (isDismiss) {
                        dismiss();
                    }
                }
            });
        }
        if (null != this.builder.secondButtonText) {
            rootView.addButton(this.builder.secondButtonText, new int[]{builder.contentPadding[0], builder.contentPadding[1] / 2, builder.contentPadding[2] / 2, builder.contentPadding[3] / 2}
                    , new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isDismiss = true;
                    if (null != builder.secondButtonListener) {
                        isDismiss = builder.secondButtonListener.onButtonClick(cn.ixletro.plus.widget.dialog.DialogPlus.this, v);
                    }
                    if (isDismiss) {
                        dismiss();
                    }
                }
            });
        }

        // Clicks inside the dialog body land on the content layout's empty listener, so only taps
        // on the surrounding root view reach this one.
        if (builder.dismissOnOutsideClick) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        if (null != this.builder.rootBackground) {
            rootView.setBackgroundDrawable(this.builder.rootBackground);
        }
        if (null != this.builder.contentBackground) {
            rootView.getContentLayout().setBackgroundDrawable(this.builder.contentBackground);
        }

        // Places the content layout within the full-size root view.
        rootView.setGravity(builder.gravity);

        // The header and button areas are padded only when they hold a child, so an empty area
        // adds no blank space; the footer area below is always padded.
        if (rootView.getHeaderLayout().getChildCount() > 0) {
            rootView.getHeaderLayout().setPadding(this.builder.contentPadding[0], this.builder.contentPadding[1], this.builder.contentPadding[2], 0);
        }
        if (rootView.getButtonLayout().getChildCount() > 0) {
            rootView.getButtonLayout().setPadding(this.builder.contentPadding[0] / 2, 0, this.builder.contentPadding[2] / 2, this.builder.contentPadding[3] / 2);
        }
        rootView.getFooterLayout().setPadding(this.builder.contentPadding[0], this.builder.contentPadding[1], this.builder.contentPadding[2], this.builder.contentPadding[3]);
        // The content layout spans the width and wraps its height, inset by the builder's margins
        // in left, top, right, bottom order.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(this.builder.margin[0], this.builder.margin[1], this.builder.margin[2], this.builder.margin[3]);
        rootView.getContentLayout().setLayoutParams(params);
    }

    public void show() {
        // Does nothing if a view tagged rootView is already in the content view.
        if (!isShowing()) {
            WindowManager.LayoutParams wl = activity.getWindow().getAttributes();
            // The flag is added on a copy so the activity's own window attributes are not changed;
            // those attributes then serve as the root view's layout params.
            if ((wl.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION) == 0) {
                WindowManager.LayoutParams nl = new WindowManager.LayoutParams();
                nl.copyFrom(wl);
                nl.softInputMode |= WindowManager.LayoutParams.SOFT_INPUT_IS_FORWARD_NAVIGATION;
                wl = nl;
            }
            parent.addView(rootView, wl);
            // The root view needs focus for its key listener to receive key events.
            rootView.requestFocus();
            rootView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the release of Back is handled. The Back listener runs first, and the
                    // event is consumed only if the dialog is still showing afterwards and gets
                    // dismissed; every other key passes through.
                    boolean result = false;
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if (builder.onBackPressListener != null) {
                                    builder.onBackPressListener.onBackPress(cn.ixletro.plus.widget.dialog.DialogPlus.this);
                                }
                                if (isShowing()) {
                                    dismiss();
                                    result = true;
                                }
                            }
                            break;
                    }
                    return result;
                }
            });
            // The in animation plays on the content layout, not the root view, so the backdrop
            // appears at once.
            if (builder.inAnimation != null) {
                rootView.getContentLayout().startAnimation(builder.inAnimation);
            }
        }
    }

    public void dismiss() {
        // Skips when not shown, or while an out animation runs.
        if (isShowing() && !animating) {
            if (builder.outAnimation != null) {
                // With an out animation, removal waits for onAnimationEnd, so isShowing() stays
                // true until then.
                builder.outAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animating = false;
                        parent.removeView(rootView);
                    }
                });
                rootView.getContentLayout().startAnimation(builder.outAnimation);
            } else {
                parent.removeView(rootView);
            }
            // The dismiss listener runs as soon as dismissal begins, before any out animation has
            // removed the view.
            if (null != builder.onDismissListener) {
                builder.onDismissListener.onDismiss(cn.ixletro.plus.widget.dialog.DialogPlus.this);
            }
        }
    }

    /**
     * Searches the content view by tag, so this reports whether any view tagged rootView is
     * attached there.
     */
    public boolean isShowing() {
        return parent.findViewWithTag("rootView") != null;
    }

    public static class Builder {
        /**
         * These are static, so each new Builder overwrites them for every Builder.
         */
        private static int titlePadding;
        private static int messagePadding;
        private static int buttonPadding;
        private static int titleColor;
        private static int messageColor;
        private static int accentColor;
        private static int buttonColor;

        private boolean dismissOnOutsideClick = true; ///< 是否点击外部关闭

        private Context context;
        private View contentView;
        private View headerView;
        private View footerView;

        private SpannableString headerText;
        private SpannableString footerText;
        private SpannableString secondButtonText;
        private SpannableString firstButtonText;

        private OnClickListener firstButtonListener;
        private OnClickListener secondButtonListener;
        private OnDismissListener onDismissListener;
        private OnBackPressListener onBackPressListener;

        private int[] contentPadding;
        private int[] margin;
        /**
         * Also selects the default animations in applyDefaultAnimations().
         */
        private int gravity = Gravity.CENTER;
        private int headerGravity;
        private int footerGravity;

        private Drawable rootBackground;
        private Drawable contentBackground;

        private Animation inAnimation;
        private Animation outAnimation;

        /**
         * Texts default to left gravity, and paddings and margins to zero on every side.
         */
        public Builder(Context context) {
            this.context = context;
            headerGravity = Gravity.LEFT;
            footerGravity = Gravity.LEFT;
            titlePadding = context.getResources().getDimensionPixelSize(R.dimen.dialog_text_padding);
            messagePadding = context.getResources().getDimensionPixelSize(R.dimen.dialog_text_padding);
            buttonPadding = context.getResources().getDimensionPixelSize(R.dimen.dialog_button_padding);
            contentPadding = new int[] {0, 0, 0, 0};
            margin = new int[] {0, 0, 0, 0};
            titleColor = Color.parseColor("#444444");
            messageColor = Color.parseColor("#444444");
            accentColor = Color.parseColor("#03a9f4");
            buttonColor = Color.parseColor("#444444");
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setInAnimation(int animResId) {
            return setInAnimation(animResId, 300);
        }

        /**
         * The duration, in milliseconds, replaces the one in the resource; the one-argument
         * overloads use 300.
         */
        public Builder setInAnimation(int animResId, int duration) {
            inAnimation = AnimationUtils.loadAnimation(context, animResId);
            inAnimation.setDuration(duration);
            return this;
        }

        public Builder setOutAnimation(int animResId) {
            return setOutAnimation(animResId, 300);
        }

        public Builder setOutAnimation(int animResId, int duration) {
            outAnimation = AnimationUtils.loadAnimation(context, animResId);
            outAnimation.setDuration(duration);
            return this;
        }

        private void applyDefaultAnimations() {
            // Only an exact LEFT, TOP, RIGHT, BOTTOM or CENTER gets defaults; a combined value
            // such as TOP | LEFT matches no case and leaves unset animations null. Animations set
            // earlier are kept.
            switch (gravity) {
                case Gravity.LEFT:
                    if (inAnimation == null) {
                        setInAnimation(R.anim.dialog_left_in);
                    }
                    if (outAnimation == null) {
                        setOutAnimation(R.anim.dialog_left_out);
                    }
                    break;
                case Gravity.TOP:
                    if (inAnimation == null) {
                        setInAnimation(R.anim.dialog_top_in);
                    }
                    if (outAnimation == null) {
                        setOutAnimation(R.anim.dialog_top_out);
                    }
                    break;
                case Gravity.RIGHT:
                    if (inAnimation == null) {
                        setInAnimation(R.anim.dialog_right_in);
                    }
                    if (outAnimation == null) {
                        setOutAnimation(R.anim.dialog_right_out);
                    }
                    break;
                case Gravity.BOTTOM:
                    if (inAnimation == null) {
                        setInAnimation(R.anim.dialog_bottom_in);
                    }
                    if (outAnimation == null) {
                        setOutAnimation(R.anim.dialog_bottom_out);
                    }
                    break;
                case Gravity.CENTER:
                    if (inAnimation == null) {
                        setInAnimation(R.anim.dialog_center_in);
                    }
                    if (outAnimation == null) {
                        setOutAnimation(R.anim.dialog_center_out);
                    }
                    break;
            }
        }

        /**
         * Defaults are filled in here, so set any animations before calling create().
         */
        public DialogPlus create() {
            applyDefaultAnimations();
            return new DialogPlus(this);
        }
    }

    public interface OnClickListener {
        /**
         * Return true to dismiss the dialog after the click, or false to keep it open.
         */
        boolean onButtonClick(DialogPlus dialog, View view);
    }
}
