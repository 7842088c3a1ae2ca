/*
 * Stores a context and text, inflates the dialog_snack layout when constructed, binds the title
 * and two button fields through ButterKnife, and shows the text in the title.
 */
package com.zalteto.app.xiaoqi.ui.widget.dialog;

import android.content.Context;
import android.support.design.R;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class SnackDialog {

    @InjectView(R.id.text)
    protected TextView txtTitle;
    @InjectView(R.id.btnPosi)
    protected TextView btnPosi;
    @InjectView(R.id.btnNega)
    protected TextView btnNega;

    private View view;

    private Context context;
    private CharSequence text;
    private int height = 48;
    private int paddingLeft = 0;
    private int paddingRight = 0;

    public SnackDialog(Context context) {
        // Without text, the title is set to an empty string.
        this(context, "");
    }

    public SnackDialog(Context context, CharSequence text) {
        super();
        // context must be set before initView, because initView inflates through getContext.
        this.context = context;
        this.text = text;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_snack, null);
        // The annotated fields stay null until this binding runs, so txtTitle can only be used
        // after it.
        ButterKnife.inject(this,view);
        txtTitle.setText(text);
    }

    public Context getContext() {
        return context;
    }

}
