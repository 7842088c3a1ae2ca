/*
 * Builds the dialog's view tree: a full-size RelativeLayout holding one vertical content layout
 * that stacks a header area, a footer area and a right-aligned button row, in that order.
 * DialogPlus fills these areas through the getters and the title, message and button helpers.
 */
package cn.ixletro.plus.widget.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixletro.plus.R;

class DialogRootView extends RelativeLayout {
    private RelativeLayout headerLayout;
    private RelativeLayout footerLayout;
    private LinearLayout buttonLayout;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView messageView;

    public DialogRootView(Context context) {
        super(context);
        headerLayout = new RelativeLayout(getContext());
        footerLayout = new RelativeLayout(getContext());
        buttonLayout = new LinearLayout(getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.RIGHT);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The empty listener makes the content layout clickable, so taps inside it are consumed
        // and never reach the root's outside-click dismissal.
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //empty do nothing
            }
        });

        //Add all to rootView
        contentLayout.addView(headerLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.addView(footerLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.addView(buttonLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Default backdrop; DialogPlus replaces it when the builder has a root background.
        setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_root_background));
    }

    public ViewGroup getHeaderLayout() {
        return headerLayout;
    }

    public ViewGroup getFooterLayout() {
        return footerLayout;
    }

    public ViewGroup getButtonLayout() {
        return buttonLayout;
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    // Title
    public void setTitle(Spannable title, int gravity) {
        // Views already in the header area are removed, so only the bold title remains.
        headerLayout.removeAllViews();

        titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(gravity);
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        headerLayout.addView(titleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    // Message
    public void setMessage(Spannable title, int gravity) {
        // Replaces everything in the footer area with a single message TextView.
        footerLayout.removeAllViews();

        messageView = new TextView(getContext());
        messageView.setText(title);
        messageView.setGravity(gravity);

        footerLayout.addView(messageView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    // Buttons
    public void addButton(Spannable text, int[] padding, OnClickListener onClickListener) {
        // Each call appends a button after the earlier ones in the right-aligned row; padding is
        // read as left, top, right, bottom and needs at least four entries.
        TextView btn = new TextView(getContext());
        btn.setText(text);
        btn.setOnClickListener(onClickListener);
        btn.setPadding(padding[0], padding[1], padding[2], padding[3]);
        buttonLayout.addView(btn, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
