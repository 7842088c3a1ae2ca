/*
 * Lets the user set a wheel perimeter by typing a number or picking a tire size, then returns it
 * to the caller. The starting value comes from the stopWatchPerimeter extra, or 2095 if it is
 * absent. Every change to the text is parsed into perimeter and refreshes the list, so the row
 * whose value equals it shows as selected. Tapping a row writes its value into the text, which
 * runs the same parse. The done item returns perimeter under the same extra key with RESULT_OK.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnTextChanged;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.AdapterPlus;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.ViewHolderPlus;

import java.util.Arrays;
import java.util.List;

public class GlassCircumferenceConfigActivity extends BluetoothBaseActivity {

    @InjectView(R.id.edit)
    protected EditText mEdit;
    @InjectView(R.id.wheel_theme)
    protected RecyclerView mRecycler;

    /**
     * Is 0 whenever the text is empty or not a valid int, and that 0 is what done returns.
     */
    private int perimeter;

    private PerimeterAdapter adapter;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wheel_theme, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Returns the last parsed value; typing "21x", for example, sends 0.
            case R.id.action_wheel_theme_done: {
                Intent mIntent = new Intent();
                mIntent.putExtra("stopWatchPerimeter", perimeter);
                setResult(RESULT_OK, mIntent);
                finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wheel_theme_info);
        ButterKnife.inject(this);
        // setText fires the watcher before the adapter exists, which is why onPerimeterChanged
        // checks adapter for null.
        mEdit.setText("" + getIntent().getIntExtra("stopWatchPerimeter", 2095));
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(adapter = new PerimeterAdapter(this, PerimeterItem.getItems()));
    }

    /**
     * No result is set on this path, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @OnTextChanged(R.id.edit)
    protected void onPerimeterChanged(CharSequence charSequence) {
        if (!TextUtils.isEmpty(charSequence)) {
            try {
                // Surrounding spaces are trimmed, so " 2096 " gives 2096. A value beyond int range
                // throws and becomes 0.
                perimeter = Integer.parseInt(charSequence.toString().trim());
            } catch (NumberFormatException e) {
                perimeter = 0;
            }
        } else {
            perimeter = 0;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }


    class PerimeterAdapter extends AdapterPlus<PerimeterItem> {

        public PerimeterAdapter(Context mContext, List<PerimeterItem> datas) {
            super(mContext, datas);
        }

        @Override
        public ViewHolderPlus<PerimeterItem> onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            return new MyHolder(inflater.inflate(R.layout.item_wheel_tire, parent, false));
        }


        class MyHolder extends ViewHolderPlus<PerimeterItem> {
            @InjectView(R.id.wheel_tire_label)
            TextView mTxt;

            public MyHolder(View itemView) {
                super(itemView);
                ButterKnife.inject(this, itemView);
            }

            @Override
            public void bind(int position, final PerimeterItem perimeterItem) {
                mTxt.setText(perimeterItem.getLabel());
                // For example, perimeter 2105 selects 700x25C, while the default 2095 matches no
                // row.
                mTxt.setSelected(perimeter - perimeterItem.getPerimeter() == 0);
                // Rows are reused, so the listener is replaced on every bind to point at the
                // current item.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(perimeterItem, v);
                    }
                });

            }

            void onItemClick(PerimeterItem perimeterItem, View itemView) {

                // setText triggers onPerimeterChanged, which updates perimeter before the list is
                // redrawn.
                mEdit.setText(perimeterItem.getPerimeter() + "");
                PerimeterAdapter.this.notifyDataSetChanged();
            }


        }

    }


    /**
     * Pairs each tire size label with its perimeter; declaration order is the list order.
     */
    enum PerimeterItem {
        Item1("700x18C", 2070),
        Item2("700x19C", 2080),
        Item3("700x20C", 2086),
        Item4("700x23C", 2096),
        Item5("700x25C", 2105),
        Item6("700x28C", 2136),
        Item7("700x30C", 2146),
        Item8("700x32C", 2155);

        PerimeterItem(String label, int perimeter) {
            this.label = label;
            this.perimeter = perimeter;
        }

        private String label;
        private int perimeter;

        public String getLabel() {
            return label;
        }

        public int getPerimeter() {
            return perimeter;
        }

        public static List<PerimeterItem> getItems() {
            // Arrays.asList over values() gives a fixed-size list in declaration order.
            return Arrays.asList(PerimeterItem.values());
        }
    }
}
