/*
 * Binds the five views of one contact row to a ViewHolder. inject looks up each id in the source
 * through the finder, which requires the view to be present. It casts the three text views and the
 * checkbox to their field types and stores the row container uncast. reset sets the same five
 * fields back to null.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rey.material.widget.CheckBox;
import com.zalteto.app.xiaoqi.R;

public class GlassContactSelectActivity$ContactAdapter2$ViewHolder$$ViewInjector<T extends GlassContactSelectActivity.ContactAdapter2.ViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.contact_list_item_name, "field 'txtName'");
        target.txtName = (TextView) finder.castView(view, R.id.contact_list_item_name, "field 'txtName'");
        view = (View) finder.findRequiredView(source, R.id.contact_list_item_number, "field 'txtNumber'");
        target.txtNumber = (TextView) finder.castView(view, R.id.contact_list_item_number, "field 'txtNumber'");
        view = (View) finder.findRequiredView(source, R.id.contact_list_item_index, "field 'txtIndex'");
        target.txtIndex = (TextView) finder.castView(view, R.id.contact_list_item_index, "field 'txtIndex'");
        view = (View) finder.findRequiredView(source, R.id.contact_list_item_checkbox, "field 'cbx'");
        target.cbx = (CheckBox) finder.castView(view, R.id.contact_list_item_checkbox, "field 'cbx'");
        view = (View) finder.findRequiredView(source, R.id.contact_list_item_main, "field 'main'");
        // main is declared as a plain View, so the found view is assigned without a castView step.
        target.main = view;
    }

    @Override public void reset(T target) {
        target.txtName = null;
        target.txtNumber = null;
        target.txtIndex = null;
        target.cbx = null;
        target.main = null;
    }
}
