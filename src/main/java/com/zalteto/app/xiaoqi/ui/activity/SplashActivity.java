/*
 * Fades the splash view to full opacity over three seconds, then chooses the next screen. On first
 * run it clears the first-run flag and opens the guide; on later runs it opens the main screen if
 * a user is logged in and the login screen otherwise. It then finishes with a fade-out transition.
 */
package com.zalteto.app.xiaoqi.ui.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import cn.ixletro.plus.tools.listener.DefaultAnimatorListener;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.sp.ConfigSp;
import com.zalteto.app.xiaoqi.ui.activity.main.MainActivity;
import com.zalteto.app.xiaoqi.ui.activity.user.LoginActivity;
import com.zalteto.app.xiaoqi.utils.UserLoginManager;

public class SplashActivity extends ParentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        View mSplashBg = findViewById(R.id.splash);
        mSplashBg.animate()
                .alpha(1f)
                .setDuration(3000)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new DefaultAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Runs the screen switch through runOnUiThread, so the activity calls
                        // happen on the UI thread.
                        runOnUiThread(this::launchNextScreen);
                    }

                    void launchNextScreen() {
                        if (ConfigSp.getInstance().isFirstRun()) {
                            // The flag is cleared before the guide starts, so later launches skip
                            // the guide even if it is never completed.
                            ConfigSp.getInstance().setFirstRun(false);
                            startActivity(new Intent(SplashActivity.this, GuiActivity.class));
                        } else {
                            if (UserLoginManager.getInstance().isLoggedIn()) {
                                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                            } else {
                                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                            }
                        }
                        finish();
                        // Called right after finish: 0 gives the next screen no enter animation,
                        // and the splash leaves with R.anim.fade_out.
                        overridePendingTransition(0, R.anim.fade_out);
                    }
                })
                .start();
    }
}
