/*
 * Lets the user add text and images to a travel record passed in the intent and publish it as a
 * zone post with a screenshot of its map. Pressing save takes a map screenshot and writes it to a
 * file off the main thread, then builds a ZoneTravel from the record, the editor text and the
 * picked images. A record not yet on the server is uploaded first to get its id. A post with
 * images is handed to HttpZoneUploadQueueService. A post without images uploads the screenshot and
 * publishes from this screen. A TextWatcher rolls back multi-character insertions that contain
 * invalid XML characters.
 */
package com.zalteto.app.xiaoqi.ui.activity.zone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.ixletro.plus.Joy;
import cn.ixletro.plus.Logs;
import cn.ixletro.plus.tools.DeviceHelper;
import cn.ixletro.plus.tools.image.ImageTools;

import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.ZalteToApplication;
import com.zalteto.app.xiaoqi.bean.image.Image;
import com.zalteto.app.xiaoqi.bean.travel.Travel;
import com.zalteto.app.xiaoqi.bean.zone.Zone;
import com.zalteto.app.xiaoqi.bean.zone.ZoneTravel;
import com.zalteto.app.xiaoqi.bean.zone.ZoneTravelImage;
import com.zalteto.app.xiaoqi.http.model.ReQiNiuServiceModel;
import com.zalteto.app.xiaoqi.http.model.ReTravelServiceModel;
import com.zalteto.app.xiaoqi.http.model.ReZoneServiceModel;
import com.zalteto.app.xiaoqi.service.http.HttpZoneUploadQueueService;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.app.xiaoqi.sqlite.action.SQLiteActionFactory;
import com.zalteto.app.xiaoqi.ui.activity.ParentActivity;
import com.zalteto.app.xiaoqi.ui.activity.glass.GlassMediaActivity2;
import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneCenterManager;
import com.zalteto.app.xiaoqi.ui.activity.zone.plus.ZoneTravelMapView;
import com.zalteto.app.xiaoqi.utils.image.XLImagePickers;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBus;
import com.zalteto.app.xiaoqi.utils.tools.MatcherUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ZoneNewTravelActivity extends ParentActivity {

    /**
     * Set from the intent in onCreate and read throughout the save chain. It is deleted from local
     * storage after a direct publish.
     */
    protected Travel travelRecord;

    @InjectView(R.id.id_edit_tv)
    protected EditText mEditor;
    @InjectView(R.id.image_picker)
    protected XLImagePickers mImagePicker;
    @InjectView(R.id.id_map_view)
    protected ZoneTravelMapView mMapView;

    /**
     * Raised just before the watcher's own setText rollback. That setText calls back into this
     * watcher at once, and the flag makes that pass be ignored.
     */
    private boolean skipNextChange;
    /**
     * Full editor text captured before each user edit, restored when an insertion is rejected.
     */
    private String lastText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_new_travel_layout);
        ButterKnife.inject(this);

        mEditor.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (!skipNextChange) {
                    lastText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!skipNextChange) {
                    // Only insertions of two or more chars are checked, so ordinary typing returns
                    // here. A pasted block is checked, and so is a supplementary character, which
                    // takes two UTF-16 chars.
                    if (count < 2) {
                        return;
                    }
                    // Roll the text back when the inserted part is rejected
                    CharSequence info = s.subSequence(start, start + count);
                    if (MatcherUtils.hasInvalidXmlChar(info.toString())) {
                        // Must be set before setText. Otherwise the re-entrant callbacks would
                        // overwrite lastText with the rejected text and check it again.
                        skipNextChange = true;
                        Toast.makeText(ZoneNewTravelActivity.this, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                        mEditor.setText(lastText);
                        CharSequence text = mEditor.getText();
                        // Moves the cursor to the end of the restored text.
                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable)text;
                            Selection.setSelection(spanText, text.length());
                        }
                    }
                } else {
                    // Clears the flag on the callback caused by the rollback, so the next real
                    // edit is checked again.
                    skipNextChange = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mImagePicker.setSelectPath(GlassMediaActivity2.cameraPath);
        // The map view takes the saved state. Its resume, pause and destroy are forwarded below to
        // keep it in step with the activity.
        mMapView.initMap(savedInstanceState);

        loadTravelFromIntent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ac_travel_new_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.id_action_save:
                // Save is refused only when both the text and the image list are empty; either one
                // alone is enough.
                if (TextUtils.isEmpty(mEditor.getText()) &&
                        mImagePicker.getImages().size() == 0) {
                    showToast(R.string.please_input_content);
                }else{
                    submitTravel();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    private void loadTravelFromIntent() {
        // The extra carries the whole Parcelable Travel; without it the map is left without a
        // travel.
        travelRecord = getIntent().getParcelableExtra("EXTRA_TRAVEL_ID");
        if (travelRecord == null) return;
        mMapView.showTravel(travelRecord);
    }

    void submitTravel() {
        // The loading indicator shown here is hidden later by whichever branch ends the chain.
        showLoading();
        DeviceHelper.toggleSoftInput(getCurrentFocus(), false);
        // The screenshot arrives asynchronously through the map's callback.
        mMapView.getMap().getMapScreenShot(this::saveScreenshot);
    }

    void saveScreenshot(Bitmap bitmap) {
        String path = Joy.getImgPath() + System.currentTimeMillis() + ".jpg";
        Observable<Bitmap> screenshot = Observable.just(bitmap);
        // Emits the path on success and null when saveBitmap fails. The file name is a millisecond
        // timestamp plus ".jpg".
        Observable<String> writeToFile = screenshot.map((Bitmap o) -> ImageTools.saveBitmap(bitmap, path) ? path : null);

        // The file write runs on the io scheduler. The result comes back on the main thread
        // because uploadTravelMap reads the editor and the picker.
        writeToFile.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> uploadTravelMap(v));
    }

    void uploadTravelMap(String imagePath) {
        ZoneTravel zTravel = ZoneTravel.fromTravel(travelRecord);
        zTravel.setDescription(mEditor.getText().toString());
        zTravel.setAuthor(UserSp.getInstance().toPerson());

        Image image = new Image();
        image.setUri(imagePath);
        image.setSource(Image.Source.File);
        zTravel.setTravelMap(image);

        List<Image> list = mImagePicker.getImages();
        // Images are set only when some were picked. Otherwise getImages stays as ZoneTravel left
        // it, and publishTravel takes the map-only path when that is null or empty.
        if (list.size() > 0) {
            List<ZoneTravelImage> medias = new ArrayList<>();
            for (Image i : list) {
                ZoneTravelImage img = new ZoneTravelImage(i);
                medias.add(img);
            }
            zTravel.setImages(medias);
        }

        // The loading indicator is hidden when this upload ends, whether it succeeds or fails.
        // Errors are only printed, so a failed upload leaves the user on this screen.
        if (!travelRecord.isUploaded()) {
            ReTravelServiceModel.getInstance().uploadTravel(travelRecord).doOnTerminate(() -> hideLoading()).
                    subscribe(t -> onTravelIdReceived(zTravel, t), e -> e.printStackTrace());
        } else {
            publishTravel(zTravel);
        }
    }

    void onTravelIdReceived(ZoneTravel zTravel, Long travelId) {
        // The server id is saved on the local record and on the post before publishing.
        travelRecord.setTravelId(travelId);
        travelRecord.update();
        zTravel.setTravelId(travelId);

        publishTravel(zTravel);
    }

    void publishTravel(ZoneTravel travel) {
        if (travel.getImages() != null && travel.getImages().size() > 0) {
            publishWithImages(travel);
        } else {
            uploadMapAndPublish(travel);
        }
    }

    /**
     * The three ids and the time each come from a separate currentTimeMillis call, so they can
     * differ by a millisecond.
     */
    void publishWithImages(ZoneTravel travel) {
        travel.setAuthor(UserSp.getInstance().toPerson());
        travel.setTime(System.currentTimeMillis());
        travel.setLocalId(System.currentTimeMillis());
        travel.setZoneId(System.currentTimeMillis());

        travel.setZoneState(Zone.ZoneState.Uploading);
        // The service receives a Zone built from the post and does the upload. This screen closes
        // at once after showing the "continue in background" toast.
        startService(new Intent(this, HttpZoneUploadQueueService.class).putExtra("EXTRA_TASK", Zone.from(travel)));
        dismissLoading();
        showToast(R.string.upload_zone_continue);
        exitAfterPublish();
    }

    void dismissLoading() {
        hideLoading();
    }

    void logPublishError(Throwable t) {
        t.printStackTrace();
        showToast("游记发表失败");
    }

    void uploadMapAndPublish(ZoneTravel travel) {
        // Uploads the local screenshot file. The Image it returns replaces the local one on the
        // post, which is then published as a Zone; publishZone emits the new zone id.
        ReQiNiuServiceModel.getInstance().uploadImagePath(travel.getTravelMap().getUri(),
                ReQiNiuServiceModel.UploadType.Zone_Travel, true).map(o -> {
            Image img = o;
            travel.setTravelMap(img);
            travel.setTime(System.currentTimeMillis());
            return travel;
        }).flatMap(o -> ReZoneServiceModel.getInstance().publishZone((Zone) travel)).doOnTerminate(() -> dismissLoadingOnError()).
                subscribe(o -> finishPublish(travel, o), o -> onPublishError(o));
    }

    void dismissLoadingOnError() {
        hideLoading();
    }

    void onPublishSucceeded(ZoneTravel travel, Long zoneId) {
        Logs.logInfoWithTag("DynamicNewTravelActivity", "上传游记成功！！！");
        Zone zone = Zone.fromZoneTravel(travel);
        zone.setZoneId(zoneId);

        SQLiteActionFactory.getTravelAction().delete(travelRecord);
        ZoneCenterManager.getInstance().removeZone(zone);
        RxBus.getInstance().post(zone, "insert");

        showToast("游记发表成功");
        exitAfterPublish();
    }

    void onPublishError(Throwable t) {
        t.printStackTrace();
        showToast("游记发表失败");
    }

    /**
     * Builds the published zone with its server id and deletes the local travel record. It removes
     * the zone from ZoneCenterManager and posts it on RxBus with tag "insert" for subscribers.
     */
    void finishPublish(ZoneTravel travel, Long zoneId) {
        Zone zone = Zone.fromZoneTravel(travel);
        zone.setZoneId(zoneId);

        SQLiteActionFactory.getTravelAction().delete(travelRecord);
        ZoneCenterManager.getInstance().removeZone(zone);
        RxBus.getInstance().post(zone, "insert");

        showToast("游记发表成功");
        exitAfterPublish();
    }

    /**
     * Asks the application to finish its pending activities, then closes this one.
     */
    private void exitAfterPublish() {
        ZalteToApplication.getInstance().finishPendingActivities();
        finish();
    }

}
