/*
 * Shows one list that merges uploads that failed with zone messages pushed to the user, both read
 * from ZoneCenterManager. onCreate binds views, registers with RxBus, builds the RecyclerView and
 * its adapter, then fills it. loadMessages rebuilds the whole list each time, with failed uploads
 * first. Each row wraps its source object in a Message whose Type picks the row layout. Upload
 * rows can retry, which re-queues the zone with HttpZoneUploadQueueService and returns to
 * MainActivity, or delete, which drops the zone from the manager.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.zone.Zone;
import com.zalteto.app.xiaoqi.bean.zone.ZoneDynamic;
import com.zalteto.app.xiaoqi.bean.zone.ZoneMessage;
import com.zalteto.app.xiaoqi.bean.zone.ZoneTravel;
import com.zalteto.app.xiaoqi.service.http.HttpZoneUploadQueueService;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;
import com.zalteto.app.xiaoqi.ui.activity.main.MainActivity;
import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneCenterManager;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.AdapterPlus;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.ViewHolderPlus;
import com.zalteto.app.xiaoqi.utils.image.XLImageLoader;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBus;
import com.zalteto.app.xiaoqi.utils.tools.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 空间消息列表
 */
public class ZoneMessageActivity extends ParentActivity {

    @InjectView(R.id.listView) RecyclerView listView;
    MessageAdapter adapter;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_message);
        // Injection must come after setContentView so the ids resolve, and before initToolbar,
        // which uses listView.
        ButterKnife.inject(this);

        // Paired with the unregister in onDestroy.
        RxBus.getInstance().register(this);

        initToolbar();
        // loadMessages needs the adapter that initToolbar creates, so this order matters.
        loadMessages();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister(this);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_zone_messages, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_clear:
                ZoneCenterManager.getInstance().clearZoneCenter();
                // The list is rebuilt from the manager after clearing, so it shows whatever the
                // manager still returns.
                loadMessages();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets up the RecyclerView: vertical linear layout, default animations and an empty
     * MessageAdapter that loadMessages later fills.
     */
    void initToolbar() {
        listView.setHasFixedSize(true);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter = new MessageAdapter(getContext(), new ArrayList<Message>()));
    }

    void loadMessages() {
        // Clearing first keeps repeated calls, such as the one after the clear action, from
        // duplicating rows.
        adapter.clear();

        List<Zone> fZones = ZoneCenterManager.getInstance().getFailedZones();
        for (int i = 0; i < fZones.size(); i++) {
            Message msg = new Message();
            msg.data = fZones.get(i);
            msg.type = Message.Type.ZoneUpload;
            adapter.addItem(msg);
        }

        List<ZoneMessage> zMsgs = ZoneCenterManager.getInstance().getZoneMessages();
        for (int i = 0; i < zMsgs.size(); i++) {
            Message msg = new Message();
            msg.data = zMsgs.get(i);
            msg.type = Message.Type.ZonePush;
            adapter.addItem(msg);
        }
    }

    /**
     * The view type is the ordinal of a row's Message.Type, so ZoneUpload rows are type 0 and
     * ZonePush rows are type 1.
     */
    class MessageAdapter extends AdapterPlus<Message> {

        public MessageAdapter(Context ctx, List<Message> items) {
            super(ctx, items);
        }

        @Override public ViewHolderPlus<Message> onCreateViewHolder(ViewGroup parent,
                                                                    int viewType,
                                                                    LayoutInflater inflater) {
            // Only ZonePush gets the push layout; every other type falls through to the upload
            // layout.
            if (viewType == Message.Type.ZonePush.ordinal())
                return new MessagePush(inflater.inflate(R.layout.item_zone_message_push, parent, false));
            return new MessageUpload(inflater.inflate(R.layout.item_zone_message_upload, parent, false));
        }

        @Override public int getItemViewType(int position) {
            return getItems().get(position).type.ordinal();
        }

        class MessagePush extends ViewHolderPlus<Message> {

            @InjectView(R.id.imgAvatar) ImageView imgAvatar;
            @InjectView(R.id.txtCont) TextView txtCont;
            @InjectView(R.id.txtTime) TextView txtTime;

            public MessagePush(View itemView) {
                super(itemView);
                ButterKnife.inject(this, itemView);
            }

            @Override public void bind(int position, Message message) {
                // A ZonePush row carries a ZoneMessage in data; a row of another type here would
                // throw ClassCastException.
                ZoneMessage zMsg = (ZoneMessage) message.data;
                txtCont.setText(zMsg.getContent());
                txtTime.setText(TimeUtils.formatSmartTime(zMsg.getTime()));
            }
        }

        class MessageUpload extends ViewHolderPlus<Message> {

            @InjectView(R.id.img) ImageView img;

            public MessageUpload(View itemView) {
                super(itemView);
                ButterKnife.inject(this, itemView);
            }

            @Override public void bind(int position, Message message) {
                Zone zone = (Zone) getItem().data;
                // Clearing the image first stops a recycled holder from keeping the previous row's
                // picture when this zone has none to load.
                img.setImageDrawable(null);
                // Zones whose type is neither 1 nor 2 leave the image empty.
                switch (zone.getType()) {
                    case 1: // travel
                        ZoneTravel travel = zone.asZoneTravel();
                        if (travel.getTravelMap() != null)
                            XLImageLoader.loadUrl(MessageAdapter.this.getContext(), travel.getTravelMap().getUri(), img);
                        break;
                    case 2: // dynamic
                        ZoneDynamic zoneDynamic = zone.asZoneDynamic();
                        // The null and size checks guard the get(0) below, so only the first image
                        // is ever shown.
                        if (zoneDynamic.getImages() != null && zoneDynamic.getImages().size() > 0)
                            XLImageLoader.loadUrl(MessageAdapter.this.getContext(), zoneDynamic.getImages().get(0).getUri(), img);
                        break;
                }
            }

            @OnClick(R.id.btnTryAgain) void onTryAgainClicked() {
                Zone z = (Zone) getItem().data;
                // The zone is marked Uploading before it is handed to the queue service as the
                // EXTRA_TASK extra.
                z.setZoneState(Zone.ZoneState.Uploading);
                startService(new Intent(MessageAdapter.this.getContext(), HttpZoneUploadQueueService.class)
                        .putExtra("EXTRA_TASK", z));
                // The row leaves the list at once, but the zone is not removed from
                // ZoneCenterManager here.
                MessageAdapter.this.removeItem(getAdapterPosition());
                // With CLEAR_TOP, if MainActivity is already in the task, the activities above it,
                // this one included, are closed.
                startActivity(new Intent(ZoneMessageActivity.this, MainActivity.class)
                        .putExtra("EXTRA_SHOW_ZONE_LIST_VIEW", true)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }

            @OnClick(R.id.btnDelete) void onDeleteClicked() {
                // The row is removed only when the manager reports that it removed the zone;
                // otherwise the list is left unchanged.
                if (ZoneCenterManager.getInstance().removeZone((Zone) getItem().data))
                    MessageAdapter.this.removeItem(getAdapterPosition());
            }
        }
    }

    /**
     * One row of the list: data holds a Zone for ZoneUpload and a ZoneMessage for ZonePush,
     * matching the casts in the two holders.
     */
    static class Message {

        enum Type {
            ZoneUpload,
            ZonePush;
        }

        Type type;
        Object data;
    }
}
