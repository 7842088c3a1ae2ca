/*
 * Binds MainActivity's pager. inject finds the required R.id.viewPage view, casts it into
 * target.mPager and forwards each page selection to target.onPageChanged. reset clears mPager
 * again.
 */
package com.zalteto.app.xiaoqi.ui.activity.main;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.zalteto.app.xiaoqi.R;

public class MainActivity$$ViewInjector<T extends MainActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = (View) finder.findRequiredView(source, R.id.viewPage, "field 'mPager' and method 'changePage'");
      target.mPager = (ViewPager) finder.castView(view, R.id.viewPage, "field 'mPager'");
      ((ViewPager) view).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override 
        public void onPageSelected(int position) {
          target.onPageChanged(position);
        }
        
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        
        @Override public void onPageScrollStateChanged(int state) {
        }
      });
    }

    @Override
    public void reset(T target) {
      target.mPager = null;
    }
  }
