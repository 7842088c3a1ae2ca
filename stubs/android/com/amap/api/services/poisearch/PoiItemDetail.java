// Stand-in for AMap's com.amap.api.services.poisearch.PoiItemDetail (AMap SDK is not served by any
// registry): the details of a place; the stand-in has nothing beyond PoiItem's fields.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {

    public PoiItemDetail(String poiId, LatLonPoint latLonPoint, String title, String snippet, String cityName, String cityCode) {
        super(poiId, latLonPoint, title, snippet, cityName, cityCode);
    }
}
