/*
 * Shows a full-screen first-run guide: a pager of three guide images followed by an inflated last
 * page that holds the enter button. initToolbar builds the views list, and the adapter serves
 * pages straight from that list by position. The enter button opens the main screen when a user is
 * logged in and the login screen otherwise, then finishes this activity so Back does not return to
 * the guide. The page-change callbacks are registered but do nothing.
 */
package com.zalteto.app.xiaoqi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.ui.activity.main.MainActivity;
import com.zalteto.app.xiaoqi.ui.activity.user.LoginActivity;
import com.zalteto.app.xiaoqi.utils.UserLoginManager;

import java.util.ArrayList;
import java.util.List;

public class GuiActivity extends ParentActivity implements ViewPager.OnPageChangeListener {

    /**
     * The pages follow this array's order, and the inflated enter page is always appended after
     * the last image.
     */
    private static final int[] imageResIds = new int[]{R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03};
    private ViewPager viewPager;
    private List<View> views;
    private Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gui);
        views = new ArrayList<View>();
        // This is separate from ParentActivity's private initToolbar, which already ran inside
        // setContentView. The views list must exist before this call because the method fills it.
        initToolbar();
    }

    private void initToolbar() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                ViewPager.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < imageResIds.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setImageResource(imageResIds[i]);
            // FIT_XY stretches each guide image to the ImageView's bounds and ignores its aspect
            // ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            views.add(iv);
        }
        // Inflated without a parent, because the adapter attaches it to the pager itself in
        // instantiateItem.
        final View mThirdImage = View.inflate(this, R.layout.page_guide_third, null);
        views.add(mThirdImage);
        startButton = (Button) mThirdImage.findViewById(R.id.button_enter);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // With three images plus the enter page, this returns 4.
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Each page's key object is the view itself, so identity comparison is enough.
                return view == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Detaches the view but keeps it in the list, so instantiateItem can add the same
                // instance back when the page is shown again.
                container.removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }
        });
        viewPager.addOnPageChangeListener(this);
        startButton.setOnClickListener(v ->
                onEnterClick(v)
        );
    }

    /**
     * Both branches call finish, so the guide is left whichever screen opens.
     */
    void onEnterClick(View v) {
        if (UserLoginManager.getInstance().isLoggedIn()) {
            startActivity(new Intent(GuiActivity.this, MainActivity.class));
        } else {
            startActivity(new Intent(GuiActivity.this, LoginActivity.class));
        }
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
