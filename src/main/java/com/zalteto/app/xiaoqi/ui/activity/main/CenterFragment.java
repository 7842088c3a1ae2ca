/*
 * Shows the signed-in user's profile header (nickname, introduction and circular avatar), or a
 * login prompt, and routes menu taps to other screens. refreshView rebuilds the header from
 * UserLoginManager and UserSp each time onResume or onDisplay runs, so changes made elsewhere
 * appear when the fragment is shown again. Most menu actions first call requireLogin and open
 * their screen only when it returns true. Settings opens without that check, and the login row
 * opens the profile when the user is already signed in.
 */
package com.zalteto.app.xiaoqi.ui.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.rey.material.widget.FloatingActionButton;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.app.xiaoqi.ui.activity.ParentFragment;
import com.zalteto.app.xiaoqi.ui.activity.travel.TravelListActivity;
import com.zalteto.app.xiaoqi.ui.activity.travel.TravelUserDataActivity;
import com.zalteto.app.xiaoqi.ui.activity.user.SettingActivity;
import com.zalteto.app.xiaoqi.ui.activity.user.UserInfoActivity;
import com.zalteto.app.xiaoqi.ui.activity.zone.ZoneUserCenterActivity;
import com.zalteto.app.xiaoqi.utils.UserLoginManager;
import com.zalteto.app.xiaoqi.utils.image.XLImageLoader;

public class CenterFragment extends ParentFragment {

    public static CenterFragment newInstance() {
        return new CenterFragment();
    }

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    @InjectView(R.id.mTxtTitle)
    TextView mTxtTitle;

    @InjectView(R.id.imgAvatar)
    ImageView imgAvatar;

    @InjectView(R.id.txtName)
    TextView txtName;

    @InjectView(R.id.txtSign)
    TextView txtSign;

    @InjectView(R.id.fabUser)
    FloatingActionButton fabUser;

    @InjectView(R.id.userContent)
    View userContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating and injecting here is required because refreshView reads the bound fields from
        // onResume onward.
        View mViewRoot = inflater.inflate(R.layout.fragment_center, container, false);
        ButterKnife.inject(this, mViewRoot);
        return mViewRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    @Override
    public void onDisplay() {
        super.onDisplay();
        refreshView();
    }

    private void refreshView() {
        mTxtTitle.setText(getString(R.string.mine));
        // The logged-out branch resets each view that the logged-in branch sets (name,
        // introduction, avatar and button), so no stale profile data stays after sign-out.
        if (!UserLoginManager.getInstance().isLoggedIn()) {
            txtName.setText(R.string.login_go_login);
            txtSign.setText("");
            imgAvatar.setImageResource(R.drawable.icon_login_default);
            fabUser.setVisibility(View.GONE);
        } else {
            txtName.setText(UserSp.getInstance().getNickname());
            txtSign.setText(UserSp.getInstance().getIntroduce());
            // The avatar is loaded through XLImageLoader with its circle options, and the fragment
            // itself is passed as the first argument.
            XLImageLoader.loadImage(this,UserSp.getInstance().getAvatar(),imgAvatar,
                    XLImageLoader.getCircleOptions(getContext()));
            fabUser.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.imgAvatar)
    protected void doMineInfo() {
        if (UserLoginManager.getInstance().requireLogin(getActivity())) {
            openActivity(UserInfoActivity.class);
        }
    }

    @OnClick(R.id.txtLogin)
    protected void doLogin() {
        // A logged-in user goes straight to the profile; otherwise checkLoginOrStartActivity is
        // called with false.
        if (UserLoginManager.getInstance().isLoggedIn()) {
            openActivity(UserInfoActivity.class);
        } else {
            UserLoginManager.getInstance().checkLoginOrStartActivity(getActivity(), false);
        }
    }

    @OnClick(R.id.txtMineZone)
    protected void doMineZone() {
        if (UserLoginManager.getInstance().requireLogin(getActivity())) {
            startActivity(new Intent(getContext(), ZoneUserCenterActivity.class));
        }
    }

    @OnClick(R.id.txtMineTravel)
    protected void doMineTravel() {
        if (UserLoginManager.getInstance().requireLogin(getActivity())) {
            openActivity(TravelListActivity.class);
        }
    }

    @OnClick(R.id.txtMyData)
    protected void doMyData() {

        if (UserLoginManager.getInstance().requireLogin(getActivity())) {
            Intent mIntent = new Intent(getContext(), TravelUserDataActivity.class);
            // The target screen receives the stored user id under EXTRA_USER_ID and the string
            // CenterFragment under tag.
            mIntent.putExtra("EXTRA_USER_ID", UserSp.getInstance().getUserId());
            mIntent.putExtra("tag", "CenterFragment");
            startActivity(mIntent);
        }
    }

    @OnClick(R.id.txtSetting)
    protected void doSetting() {
        // Settings needs no login, unlike the other menu entries.
        openActivity(SettingActivity.class);
    }
}
