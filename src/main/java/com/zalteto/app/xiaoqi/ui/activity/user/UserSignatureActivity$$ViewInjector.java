/*
 * Connects UserSignatureActivity's editor and length label. inject finds each required view in the
 * source through the Finder and casts it into the activity's field. reset sets both fields back to
 * null, after which the activity must not use them until inject runs again.
 */
package com.zalteto.app.xiaoqi.ui.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

public class UserSignatureActivity$$ViewInjector<T extends UserSignatureActivity>
        implements ButterKnife.Injector<T>
{

    @Override
    public void inject( butterknife.ButterKnife.Finder finder, T target, Object source )
    {
        View view;
        view = (View) finder.findRequiredView( source, 0x7f0d0109, "field 'signatureEditor'" );
        target.signatureEditor = (EditText) finder.castView( view, 0x7f0d0109, "field 'signatureEditor'" );
        view = (View) finder.findRequiredView( source, 0x7f0d010a, "field 'signatureLength'" );
        target.signatureLength = (TextView) finder.castView( view, 0x7f0d010a, "field 'signatureLength'" );
    }

    public void reset( T target )
    {
        target.signatureEditor = null;
        target.signatureLength = null;
    }
}
