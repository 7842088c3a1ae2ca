/*
 * Lets the user pick phone contacts from an indexed list and send them to the glasses over
 * Bluetooth. On first start the contacts are read on an io thread and appended to the shared
 * contacts list that the adapter displays. Each ContactData item holds its own selected flag, so
 * row clicks, the select-all box, the title and getSelectedContacts all read and write the same
 * state. The send menu action passes the selected items to connectGlass. A later state event on
 * the bus then hides the loading indicator and closes the screen when a contact transfer
 * succeeded.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.ixletro.plus.widget.adapter.AdapterPlus;

import com.rey.material.widget.CheckBox;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataContact;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataState;
import com.zalteto.app.xiaoqi.bean.glass.IBluetoothData;
import com.zalteto.app.xiaoqi.ui.activity.glass.plus.GlassContactUtil;
import com.zalteto.app.xiaoqi.ui.widget.indexablistview.IndexableListView;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBusReact;
import com.zalteto.app.xiaoqi.utils.tools.StringMatcher;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GlassContactSelectActivity extends BluetoothBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glass_protocol_contact_select);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loads only while the list is still empty and no load is running. Returning to the screen
        // after a successful load therefore does not read the contacts again, and it does not
        // append them a second time.
        if (contacts.size() <= 0 && (loadSubscription == null || loadSubscription.isUnsubscribed())) {
            loadSubscription = Observable.create(subscriber -> loadContacts(subscriber))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(() -> showLoading())
                    .doOnTerminate(() -> hideLoading())
                    .subscribe(contactList -> onContactsLoaded((List<GlassContactUtil.ContactData>) contactList), throwable -> throwable.printStackTrace());
        }
    }

    /**
     * Runs on the io scheduler, emits the whole contact list as a single item, then completes,
     * which fires the hideLoading terminate hook.
     */
    void loadContacts(Subscriber s) {
        s.onNext(GlassContactUtil.readContacts(getContext()));
        s.onCompleted();
    }

    /**
     * Runs on the main thread and appends to the list the adapter already holds, so
     * notifyDataSetChanged is enough to show the new rows.
     */
    void onContactsLoaded(List<GlassContactUtil.ContactData> l) {
        contacts.addAll(l);
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_glass_contact_select, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.glass_protocol_contact_select_action_send:
                sendSelectedContacts();
                break;
            default:
                break;
        }
        // The send action breaks out of the switch, so every item, handled or not, still reaches
        // the superclass.
        return super.onOptionsItemSelected(item);
    }

    private Subscription loadSubscription;

    private CheckBox selectAllBox;

    private ContactAdapter2 adapter;

    private List<GlassContactUtil.ContactData> contacts = new ArrayList<>();

    void initViews() {
        IndexableListView mContactListView = (IndexableListView) findViewById(R.id.lv);

        // The adapter keeps a reference to the same contacts list, so later additions to it show
        // up after a notify.
        mContactListView.setAdapter(adapter = new ContactAdapter2(getContext(), contacts));
        mContactListView.setFastScrollEnabled(true);

        selectAllBox = (CheckBox) findViewById(R.id.glass_protocol_contact_select_select_all);
        // Needs selectAllBox to be assigned first. Before loading finishes, the title shows 0
        // selected of 0.
        updateTitle();
        selectAllBox.setOnCheckedChangeListener(this::onSelectAllChanged);
    }

    void onSelectAllChanged(CompoundButton buttonView, boolean isChecked) {
        if (adapter != null)
            adapter.setAllSelected(isChecked);
    }

    void updateTitle() {
        // The format receives the selected count and the total count. For example, 3 of 120
        // contacts ticked gives the arguments 3 and 120.
        selectAllBox.setText(getString(R.string.glass_activity_fmt_select_contact_title, getSelectedContacts().size(), contacts.size()));
    }

    class ContactAdapter2 extends AdapterPlus<GlassContactUtil.ContactData> implements SectionIndexer {

        public ContactAdapter2(Context context, List<GlassContactUtil.ContactData> mList) {
            super(context, mList);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent, LayoutInflater mInflater) {
            final GlassContactUtil.ContactData contact = getItem(position);
            ViewHolder mHolder;
            // Recycled rows reuse the holder stored in their tag instead of inflating and binding
            // again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.contact_list_item_iam2, parent, false);
                convertView.setTag(mHolder = new ViewHolder(convertView));
            } else
                mHolder = (ViewHolder) convertView.getTag();
            mHolder.txtName.setText(contact.getName());
            mHolder.txtNumber.setText(contact.getNumber());

            mHolder.txtIndex.setText(contact.isShowIndex() ? contact.getIndex() : "");
            // The checkbox ignores taps, so selection changes only through the row's click
            // listener and stays in step with the item's flag.
            mHolder.cbx.setClickable(false);
            mHolder.cbx.setChecked(contact.isSelected());
            // The listener is set again on every bind, so a recycled row acts on the contact it
            // now shows.
            mHolder.main.setOnClickListener(view -> onItemClick(mHolder, contact, view));

            return convertView;
        }

        void onItemClick(ViewHolder mHolder, GlassContactUtil.ContactData contact, View v) {
            // Both lines read the old flag. If selected was false, the checkbox is set checked and
            // the flag becomes true.
            mHolder.cbx.setChecked(!contact.isSelected());
            contact.setSelected(!contact.isSelected());
            updateTitle();
        }


        @Override
        public Object[] getSections() {
            return GlassContactUtil.getSections();
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // Searches from sectionIndex down toward section 0 and returns the first row whose
            // index initial matches. A match at row 0 does not stop the outer loop, because it
            // keeps running while position is 0. Returns 0 if nothing matches.
            int position = 0;
            for (int i = sectionIndex; i >= 0 && position <= 0; i--) {
                search:
                for (int j = 0; j < getCount(); j++) {
                    // Section 0 matches any initial from the digits 0 to 9.
                    if (i == 0) {
                        // the first section collects the entries starting with a digit
                        for (int k = 0; k <= 9; k++) {
                            if (StringMatcher.matchInitials(
                                    String.valueOf(getItems().get(j).getIndex()),
                                    String.valueOf(k))) {
                                position = j;
                                break search;
                            }
                        }
                    } else {
                        // Other sections match the character at i in this string. For example, i =
                        // 3 is 'B'. If no contact starts with B, the loop tries i = 2, which is
                        // 'A'.
                        if (StringMatcher.matchInitials(
                                String.valueOf(getItems().get(j).getIndex()),
                                String.valueOf("\u2191#ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(i)))) {
                            position = j;
                            break;
                        }
                    }
                }
            }
            return position;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Maps the item's index back to a section through IndexGroup, the counterpart of
            // getPositionForSection.
            return GlassContactUtil.IndexGroup.getSectionIndex(getItems().get(position).getIndex());
        }

        private void setAllSelected(boolean isSelected) {
            // Writes the flag on every item, then redraws the visible rows and updates the
            // selected count in the title.
            for (GlassContactUtil.ContactData c : getItems()) {
                c.setSelected(isSelected);
            }
            notifyDataSetChanged();
            updateTitle();
        }

        class ViewHolder {
            @InjectView(R.id.contact_list_item_main)
            View main;
            @InjectView(R.id.contact_list_item_index)
            TextView txtIndex;
            @InjectView(R.id.contact_list_item_checkbox)
            CheckBox cbx;
            @InjectView(R.id.contact_list_item_name)
            TextView txtName;
            @InjectView(R.id.contact_list_item_number)
            TextView txtNumber;

            ViewHolder(View v) {
                ButterKnife.inject(this, v);
            }
        }
    }

    /**
     * Reused list: each getSelectedContacts call clears and refills it, so a list returned earlier
     * changes with the next call.
     */
    private List<GlassContactUtil.ContactData> selectedContacts = new ArrayList<>();

    List<GlassContactUtil.ContactData> getSelectedContacts() {
        selectedContacts.clear();
        for (GlassContactUtil.ContactData contact : contacts) {
            if (contact.isSelected())
                selectedContacts.add(contact);
        }
        return selectedContacts;
    }

    private void sendSelectedContacts() {
        // This local name shadows the contacts field and holds only the selected items.
        List<GlassContactUtil.ContactData> contacts = getSelectedContacts();
        if (contacts.size() == 0) {
            showShortToast(R.string.glass_activity_select_contact_tip_no_selected_contact);
        } else {
            showLoading();
            // Subscribes with no handlers. The loading indicator stays up until a state event
            // arrives.
            connectGlass(new BluetoothDataContact(contacts)).subscribe();
        }
    }

    /**
     * Delivered by the bus with tag "state" on the main thread. It hides loading for every state,
     * but finishes only on a successful Contact-type state.
     */
    @RxBusReact(observeOn = "main_thread", tag = "state")
    public void onReceiveBluetoothDataState(final BluetoothDataState state) {
        hideLoading();
        if (state.isRightStateType(IBluetoothData.IBluetoothDataType.Contact)) {
            if (state.isSuccess()) {
                showShortToast(R.string.glass_protocol_info_sent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
