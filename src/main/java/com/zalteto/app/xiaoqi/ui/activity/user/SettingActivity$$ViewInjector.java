/*
 * Binds SettingActivity's views and click handlers. inject looks up each view in the source
 * through the Finder and stores three of them in the activity's fields. It gives five others a
 * debouncing click listener that forwards to an activity method. reset sets the three fields back
 * to null, so the activity must not use them until inject runs again. Every lookup uses
 * findRequiredView, which in ButterKnife throws when the view is absent, so each id must exist in
 * the layout.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SettingActivity$$ViewInjector<T extends SettingActivity>
        implements ButterKnife.Injector<T>
{

    /**
     * Clears only the three field bindings; the click listeners set by inject stay attached to
     * their views.
     */
    public void reset( T target )
    {
        target.txtCacheSize = null;
        target.txtCurrentVer = null;
        target.updateBadger = null;
    }

    @Override
    public void inject( final ButterKnife.Finder finder, final T target, Object source )
    {
        // One local is reused for every lookup, and each result is consumed before the next lookup
        // overwrites it.
        View view;
        view = (View) finder.findRequiredView( source, 0x7f0d00bf, "field 'txtCacheSize'" );
        target.txtCacheSize = (TextView) finder.castView( view, 0x7f0d00bf, "field 'txtCacheSize'" );
        view = (View) finder.findRequiredView( source, 0x7f0d00c4, "field 'txtCurrentVer'" );
        target.txtCurrentVer = (TextView) finder.castView( view, 0x7f0d00c4, "field 'txtCurrentVer'" );
        view = (View) finder.findRequiredView( source, 0x7f0d00c5, "field 'updateBadger'" );
        // Kept as a plain View, so no castView check is made for it.
        target.updateBadger = view;
        view = (View) finder.findRequiredView( source, 0x7f0d00be, "method 'doClearCache'" );
        // ButterKnife's debouncing listener ignores clicks that arrive before a just-handled click
        // is re-enabled, so a quick double tap runs the handler once.
        view.setOnClickListener( new DebouncingOnClickListener()
        {

            @Override
            public void doClick( View p0 )
            {
                // Calls initToolbar, which in SettingActivity opens the clear-cache confirmation
                // dialog.
                target.initToolbar();
            }
        } );
        view = (View) finder.findRequiredView( source, 0x7f0d00c1, "method 'doCheckVersion'" );
        view.setOnClickListener( new DebouncingOnClickListener()
        {

            @Override
            public void doClick( View p0 )
            {
                target.checkVersion();
            }
        } );
        view = (View) finder.findRequiredView( source, 0x7f0d00c0, "method 'doFeedBack'" );
        view.setOnClickListener( new DebouncingOnClickListener()
        {

            @Override
            public void doClick( View p0 )
            {
                target.openFeedBack();
            }
        } );
        view = (View) finder.findRequiredView( source, 0x7f0d00c6, "method 'doAbout'" );
        view.setOnClickListener( new DebouncingOnClickListener()
        {

            @Override
            public void doClick( View p0 )
            {
                target.openAbout();
            }
        } );
        // The activity hides this view when nobody is logged in, but it is still looked up as
        // required here, so it must stay in the layout.
        view = (View) finder.findRequiredView( source, 0x7f0d00c7, "method 'exitLogin'" );
        view.setOnClickListener( new DebouncingOnClickListener()
        {

            @Override
            public void doClick( View p0 )
            {
                target.onExitLoginClick();
            }
        } );
    }
}
