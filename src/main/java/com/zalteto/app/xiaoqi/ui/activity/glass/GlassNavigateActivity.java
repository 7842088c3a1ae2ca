/*
 * Lets the user find a destination on an AMap map and send a start and end point to connected
 * glasses over Bluetooth. Typing shows AMap input tips or stored search history in a RecyclerView;
 * a search key, the search button or a tapped row runs a POI search whose first hit becomes
 * endLocation and gets a marker. Location fixes fill startLocation and place the start marker. The
 * send button checks the Bluetooth link, GPS and both points before calling connectGlass, and the
 * glasses' reply comes back through the RxBus "state" handler. Flags such as tipsEnabled,
 * ignoreTextChange and isInitialState link the text watcher, the list and the map code.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import com.zalteto.app.xiaoqi.R;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.ixletro.plus.Logs;
import cn.ixletro.plus.tools.DeviceHelper;
import cn.ixletro.plus.tools.http.Json;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zalteto.app.xiaoqi.bean.Location;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataNavigate;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataState;
import com.zalteto.app.xiaoqi.bean.glass.IBluetoothData;
import com.zalteto.app.xiaoqi.glass.RemoteGlassConnectManager;
import com.zalteto.app.xiaoqi.sp.NaviSearchHistorySp;
import com.zalteto.app.xiaoqi.ui.widget.dialog.BaseSimpleDialog;
import com.zalteto.app.xiaoqi.ui.widget.dialog.MessageDialog;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.HeaderAdapter;
import com.zalteto.app.xiaoqi.ui.widget.recycleview.adapter.ViewHolderPlus;
import com.zalteto.app.xiaoqi.utils.SimpleAMapLocationListener;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBusReact;
import com.zalteto.app.xiaoqi.utils.tools.MatcherUtils;
import com.zalteto.platform.amap.AMapLocationHelper;

import java.util.ArrayList;
import java.util.List;

public class GlassNavigateActivity extends BluetoothBaseActivity {

    @InjectView(R.id.mMap)
    protected MapView mMap;

    @InjectView(R.id.line1)
    protected View line1;

    @InjectView(R.id.mSearchInput)
    EditText mSearchInput;

    @InjectView(R.id.mSearchInputNavigate)
    TextView mSearchInputNavigate;

    @InjectView(R.id.recycler)
    RecyclerView recycler;

    /**
     * Shows one kind of row at a time: history entries or address tips, chosen by the Type passed
     * to setData.
     */
    NavigateAdapter navigateAdapter;

    /**
     * In-memory copy of the stored search history, newest first; it is kept in step with
     * NaviSearchHistorySp on add, delete and clear.
     */
    List<String> historyList = new ArrayList<>();
    List<String> tipList = new ArrayList<>();

    /**
     * Stays true until the first searchPoi call; after that each selected location clears the map
     * before new markers are drawn.
     */
    private boolean isInitialState = true;

    /**
     * startLatLng is set once, from the first good location fix, and is never reset, so the start
     * marker keeps its first position even as startLocation changes.
     */
    private LatLng startLatLng, endLatLng;
    protected AMap aMap;

    /**
     * startLocation is rewritten on every location fix, and endLocation is set by each successful
     * POI search; both must be non-null before data can be sent to the glasses.
     */
    protected Location startLocation,endLocation;

    private AMapLocationHelper locationHelper;
    private LocationManager locationManager;

    /**
     * The ordinal doubles as the adapter's item view type: History is 0, Address is 1.
     */
    enum Type {History, Address}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glass_navigate);
        ButterKnife.inject(this);
        // The MapView must get onCreate before setupRecycler calls getMap.
        mMap.onCreate(savedInstanceState);
        setupRecycler();
        // Locating starts after setupRecycler has set aMap, because the first fix adds the start
        // marker to the map.
        startLocating();

        mSearchInputNavigate.setOnClickListener(v -> onNavigateInputClick(v));
        mSearchInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Saves the text before each user edit so an edit with emoji can be undone.
                if (!ignoreTextChange) {
                    lastInput = s.toString();
                }
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!ignoreTextChange) {
                    // count is the number of characters just inserted, so this catches pasted text
                    // or emoji (two UTF-16 chars) but not single typed characters.
                    if (count >= 2) {
                        CharSequence input = s.subSequence(start, start + count);
                        if (MatcherUtils.hasInvalidXmlChar(input.toString())) {
                            // setText below calls this watcher again; the flag stops the inner
                            // beforeTextChanged from overwriting lastInput, and the inner
                            // onTextChanged clears it in the else branch.
                            ignoreTextChange = true;
                            Toast.makeText(getActivityPlus(), "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                            mSearchInput.setText(lastInput);
                            CharSequence text = mSearchInput.getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                // Restoring the text resets the cursor, so it is moved to the end.
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                } else {
                    ignoreTextChange = false;
                }
                //不允许输入特殊字符
                if (MatcherUtils.hasSpecialChar(s.toString())) {
                    showShortToast(R.string.input_special_char_not_allowed);
                }
                //匹配提示
                if (TextUtils.isEmpty(s.toString())) {
                    tipList.clear();
                    // Clearing the field brings back the history list, but only if there is
                    // history to show.
                    if (historyList.size() > 0) {
                        navigateAdapter.setData(historyList, Type.History);
                        recycler.setVisibility(View.VISIBLE);
                        line1.setVisibility(View.VISIBLE);
                    }
                } else {
                    // False after a row tap has filled the field, so that text set by code does
                    // not open the tip list again.
                    if(tipsEnabled) {
                        try {
                            // The callback's tipList parameter hides the field of the same name,
                            // so the field is reached through GlassNavigateActivity.this.
                            new Inputtips(getActivityPlus(), (tipList, rCode) -> {
                                if (tipList != null) {
                                    GlassNavigateActivity.this.tipList.clear();
                                    for (int i = 0; i < tipList.size(); i++) {
                                        GlassNavigateActivity.this.tipList.add(tipList.get(i).getName());
                                    }
                                    // An empty tip result leaves the list as it was instead of
                                    // showing an empty list.
                                    if (GlassNavigateActivity.this.tipList.size() > 0) {
                                        recycler.setVisibility(View.VISIBLE);
                                        line1.setVisibility(View.VISIBLE);
                                        navigateAdapter.setData(GlassNavigateActivity.this.tipList, Type.Address);
                                    }
                                }
                            }).requestInputtips(s.toString(), "");
                        } catch (AMapException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        mSearchInput.setOnKeyListener((view, keyCode, event) -> onSearchKey(view, keyCode, event));
    }

    private boolean tipsEnabled = true;
    /**
     * Hides the TextView laid over the input, which shows the tapped address, and turns tips back
     * on for new typing.
     */
    void onNavigateInputClick(View view){
        mSearchInputNavigate.setVisibility(View.GONE);
        tipsEnabled = true;
    }

    boolean onSearchKey(View view, int keyCode, KeyEvent event) {
        // Enter and search are always consumed, even when the keyboard is not active; any other
        // key returns false so the EditText handles it normally.
        if (((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH))) {
            InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                    .getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                if (DeviceHelper.isNetworkAvailable()) {
                    searchPoi(mSearchInput.getText().toString());
                } else {
                    showShortToast(R.string.network_unavailable);
                }
                inputMethodManager.hideSoftInputFromWindow(view
                        .getApplicationWindowToken(), 0);
            }
            return true;
        }
        return false;
    }

    @OnClick(R.id.search_btn)
    protected void onSearchClick() {
        if (DeviceHelper.isNetworkAvailable()) {
            searchPoi(mSearchInput.getText().toString());
        } else {
            showShortToast(R.string.network_unavailable);
        }
    }

    private String lastInput;
    private boolean ignoreTextChange;

    void setupRecycler() {
        recycler.setHasFixedSize(true);
        // With a cache size of 0, rows are re-bound from the adapter rather than reused from the
        // cache, which matters because the row type changes with setData.
        recycler.setItemViewCacheSize(0);
        recycler.setLayoutManager(new LinearLayoutManager(getActivityPlus()));
        recycler.setAdapter(navigateAdapter = new NavigateAdapter(getActivityPlus(), new ArrayList<>()));
        // History is read from storage once here; after this it changes only through the in-memory
        // list and matching NaviSearchHistorySp calls.
        historyList.addAll(NaviSearchHistorySp.getInstance().getHistories());
        if (historyList.size() > 0) {
            navigateAdapter.setData(historyList, Type.History);
            recycler.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
        } else {
            recycler.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }
        // 初始化地图
        aMap = mMap.getMap();
        aMap.setOnMapClickListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMap.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocating();
        mMap.onDestroy();
    }

    private Marker marker;
    /**
     * Called with the first POI result of a search. It records the address in history, then
     * redraws the map with start and end markers and fits the camera to them.
     */
    void onLocationSelected(Location endLocation) {
        this.endLocation = endLocation;
        NaviSearchHistorySp.getInstance().addHistory(endLocation.getAddress());
        // Removing before inserting at index 0 keeps entries unique and moves repeats to the
        // front: with [A, B, C], selecting B gives [B, A, C].
        historyList.remove(endLocation.getAddress());
        historyList.add(0, endLocation.getAddress());
        navigateAdapter.notifyDataSetChanged();
        DeviceHelper.toggleSoftInput(getCurrentFocus(), false);

        if(!isInitialState){
            // clear removes every marker, so the start marker is added again; this leaves only the
            // current start and end on the map.
            aMap.clear();
            //地图上添加起点marker
            if (startLatLng != null) {
                addMarker(startLatLng,R.drawable.map_marker_start);
            }
        }
        //地图上添加终点marker
        this.endLatLng = new LatLng(this.endLocation.getLatitude(), this.endLocation.getLongitude());
        addMarker(endLatLng,R.drawable.map_marker_end);
        LatLngBounds.Builder bounds = LatLngBounds.builder().include(endLatLng);
        if (startLatLng != null) {
            bounds.include(startLatLng);
        }
        // The bounds hold the end point and, once a fix exists, the start point, with 100 dp
        // padding so the markers are not on the edge.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), DeviceHelper.dipToPx(100)));
    }

    void addMarker(LatLng latLng,int res){
        // marker always refers to the last marker added; earlier markers stay on the map until
        // aMap.clear.
        this.marker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
                res))));
        marker.setPosition(latLng);
    }

    private void startLocating() {
        // The helper is created once and reused, so later calls only restart locating.
        if (locationHelper == null) {
            locationHelper = new AMapLocationHelper(this, new MyLocationListener());
        }
        locationHelper.startLocation();
    }

    private void stopLocating() {
        if (locationHelper != null) {
            locationHelper.stopGps();
        }
    }

    /**
     * Receives fixes from AMapLocationHelper. A fix that passes the error check updates
     * startLocation, and the first such fix also places the start marker.
     */
    class MyLocationListener extends SimpleAMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation == null ||
                    aMapLocation.getAMapException() == null ||
                    aMapLocation.getAMapException().getErrorCode() != 0) {
                showShortToast(R.string.location_failed);
                return;
            }

            Logs.logJson(Json.getInstance().toJson2(aMapLocation));

            // The same Location object is updated on later fixes, so data being sent reads the
            // latest coordinates and city code.
            if(startLocation == null){
                startLocation = new Location();
            }
            startLocation.setCityCode(aMapLocation.getCityCode());
            startLocation.setLatitude(aMapLocation.getLatitude());
            startLocation.setLongitude(aMapLocation.getLongitude());
            if(startLatLng == null){
                startLatLng = new LatLng(startLocation.getLatitude(),startLocation.getLongitude());
                addMarker(startLatLng,R.drawable.map_marker_start);
            }

        }
    }

    /**
     * Runs an async AMap keyword search for address and shows a loading state;
     * MyPoiListener.onPoiSearched hides it and handles the result.
     */
    private void searchPoi(String address) {
        // From here on onLocationSelected clears the map before adding markers.
        isInitialState = false;
        recycler.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        // 构造检索查询
        String city = "";
        // City is narrowed in order of preference: the start location's city, then its city code;
        // without a start fix the default string stays.
        if(startLocation != null) {
            if (!TextUtils.isEmpty(startLocation.getCity())) {
                city = startLocation.getCity();
            } else if (!TextUtils.isEmpty(startLocation.getCityCode())) {
                city = startLocation.getCityCode();
            }
        }
        PoiSearch.Query query = new PoiSearch.Query(address, "", city);
        // Only the first page of 10 results is requested, and only the first POI is used.
        query.setPageSize(10);
        query.setPageNum(0);
        // 构造 PoiSearch 对象
        PoiSearch poiSearch = new PoiSearch(getActivityPlus(), query);
        poiSearch.setOnPoiSearchListener(new MyPoiListener(address));
        poiSearch.searchPOIAsyn();

        showLoading();
    }

    @OnClick(R.id.sendMessage)
    protected void onSendMessageClick() {
        if (!RemoteGlassConnectManager.getInstance().isBluetoothConnected()) {
            Toast.makeText(this, R.string.tip_glass_not_connected, Toast.LENGTH_SHORT).show();
            // When not connected, the user is sent to the Bluetooth connect screen and nothing is
            // sent.
            startActivity(new Intent(this, GlassBluetoothConnectActivity.class));
        } else {
            if (locationManager == null)
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showLocationDisabledDialog();
                return;
            }
            if (endLocation != null) {
                if(startLocation == null){
                    showShortToast(R.string.navigate_no_start_location);
                    return;
                }
                BluetoothDataNavigate data = new BluetoothDataNavigate();
                data.setStartPoint(startLocation);
                data.setEndPoint(endLocation);
                // Only a true result reaches onNavigateResult; a false result is filtered out and
                // ignored.
                connectGlass(data).filter(o -> o).subscribe(o -> onNavigateResult(o));
            } else {
                // With no destination, the message differs: empty input asks for a destination,
                // while typed text with no found POI gets the no-destination message.
                if(TextUtils.isEmpty(mSearchInput.getText())){
                    showShortToast(R.string.navigate_input_destination);
                }else {
                    showShortToast(R.string.navigate_no_destination);
                }
            }
        }
    }

    void onNavigateResult(Boolean result) {
        // After a successful send, location updates are stopped because the start point has
        // already gone to the glasses.
        dismissAfterDelay(true);
        stopLocating();
    }

    private void showLocationDisabledDialog() {
        // The dialog's positive button opens location settings; the negative button only closes
        // the dialog.
        new MessageDialog(getActivityPlus())
                .setMessageRes(R.string.gps_disabled_open_settings)
                .setNegativeButtonResOnly(R.string.gps_dialog_cancel)
                .setPositiveButtonRes(R.string.gps_dialog_settings, dialog -> openLocationSettings(dialog)).show();

    }

    // 打开定位设置，失败时退回到系统设置
    boolean openLocationSettings(BaseSimpleDialog dialog) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getActivityPlus().startActivity(intent);
        } catch (ActivityNotFoundException ignore) {
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                getActivityPlus().startActivity(intent);
            } catch (Exception e1) {
            }
        }
        return true;
    }

    /**
     * Runs on the main thread for RxBus events tagged "state", because it starts activities and
     * shows toasts. Only Navigate type states are handled, and they end the loading state whether
     * they succeed or fail.
     */
    @RxBusReact(observeOn = "main_thread", tag = "state")
    public void onReceiveBluetoothDataState(BluetoothDataState state) {
        if (state.isRightStateType(IBluetoothData.IBluetoothDataType.Navigate)) {
            if (state.isSuccess()) {
                startActivity(new Intent(this, GlassNavigateSuccessActivity.class));
            } else {
                showShortToast(getErrorMessageRes(state.getCode()));
            }
            hideLoading();
        }
    }

    /**
     * Maps the glasses' result code to a message: codes 1, 2 and 3 get their own strings, and any
     * other code, such as 0 or 5, gets the general send failed message.
     */
    private int getErrorMessageRes(int result) {
        int resId = R.string.navigate_send_failed;
        switch (result) {
            case 2:
                resId = R.string.navigate_error_code_2;
                break;
            case 3:
                resId = R.string.navigate_error_code_3;
                break;
            case 1:
                resId = R.string.navigate_error_code_1;
                break;
        }
        return resId;
    }

    class NavigateAdapter extends HeaderAdapter<String> {
        private Type type = Type.History;

        public NavigateAdapter(Context context, List<String> inputList) {
            super(context, inputList);
        }

        @Override
        public ViewHolderPlus<String> onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            ViewHolderPlus<String> viewHolder = null;
            switch (type) {
                case Address:
                    viewHolder = new AddressHolder(inflater.inflate(R.layout.item_navigate_address, parent, false));
                    break;
                case History:
                    viewHolder = new HistoryHolder(inflater.inflate(R.layout.item_navigate_history, parent, false));
                    break;
            }
            return viewHolder;
        }

        @Override
        public int getItemType(int position) {
            Logs.logInfoWithTag("GlassNavigateActivity", "getItemViewType " + type.ordinal());
            return type.ordinal();
        }

        /**
         * The type is set before the items are replaced so that new rows use the matching holder
         * and view type.
         */
        public void setData(List<String> inputList, Type type) {
            this.type = type;
            clearItems();
            addItems(inputList,false);
        }

        @Override
        public boolean hasFooter() {
            return type == Type.History && historyList.size() > 0;
        }

        @Override
        public ViewHolderPlus<String> onCreateFooterViewHolder(ViewGroup parent, LayoutInflater inflater) {
            return new FooterHolder(inflater.inflate(R.layout.item_navigate_history_footer, parent, false));
        }

        class FooterHolder extends ViewHolderPlus<String> {

            public FooterHolder(View itemView) {
                super(itemView);
                ButterKnife.inject(this, itemView);
            }

            @Override
            public void bind(int position, String data) {

            }

            @OnClick(R.id.clear_history)
            protected void onClearHistoryClick(){
                NaviSearchHistorySp.getInstance().clearHistories();
                historyList.clear();
                clearItems();
                recycler.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            }

        }

        class AddressHolder extends ViewHolderPlus<String> {
            @InjectView(R.id.name)
            protected TextView name;

            public AddressHolder(View itemView) {
                super(itemView);
                ButterKnife.inject(this, itemView);
            }

            @Override
            public void bind(int position, String content) {
                name.setText(content);
            }

            /**
             * Tapping an address puts it in both text views and searches it at once. Tips are
             * turned off first, so the setText call does not trigger a tip request.
             */
            @OnClick(R.id.name)
            protected void onAddressClick() {
                if (DeviceHelper.isNetworkAvailable()) {
                    tipsEnabled = false;
                    mSearchInputNavigate.setText(getItem2());
                    mSearchInput.setText(getItem2());
                    // The overlay TextView now covers the input until the user taps it, which
                    // calls onNavigateInputClick.
                    mSearchInputNavigate.setVisibility(View.VISIBLE);
                    searchPoi(getItem2());
                } else {
                    showShortToast(R.string.network_unavailable);
                }
            }
        }

        class HistoryHolder extends AddressHolder {

            public HistoryHolder(View itemView) {
                super(itemView);
            }

            @OnClick(R.id.deleteItem)
            protected void onDeleteClick() {
                removeItem(getAdapterPosition());
                historyList.remove(getItem2());
                NaviSearchHistorySp.getInstance().removeHistory(getItem2());
            }
        }
    }

    /**
     * Handles one POI search. It keeps the typed keyword so that the selected Location takes that
     * text as its address instead of the POI's name.
     */
    class MyPoiListener implements PoiSearch.OnPoiSearchListener {
        private String searchKey;

        public MyPoiListener(String searchKey) {
            this.searchKey = searchKey;
        }

        /**
         * POI信息查询回调方法
         */
        public void onPoiItemDetailSearched(PoiItemDetail item, int rCode) {
        }

        /**
         * POI信息查询回调方法
         */
        public void onPoiSearched(PoiResult result, int rCode) {
            // The loading state from searchPoi ends before any result check, so it is cleared on
            // success and failure alike.
            hideLoading();
            // An rCode of 0 counts as success, and any other code shows the failure toast.
            if (rCode == 0) {
                if (result != null && result.getQuery() != null) {// 搜索poi的结果
                    List<PoiItem> poiItems = result.getPois();
                    // An empty or null POI list shows nothing and leaves endLocation unchanged.
                    if (poiItems != null && poiItems.size() > 0)
                        onLocationSelected(new Location(poiItems.get(0).getLatLonPoint().getLatitude(),
                                poiItems.get(0).getLatLonPoint().getLongitude(), searchKey));
                } else {
                    showToast(getString(R.string.poi_search_failed));
                }
            } else {
                showToast(getString(R.string.poi_search_failed));
            }
        }
    }
}
