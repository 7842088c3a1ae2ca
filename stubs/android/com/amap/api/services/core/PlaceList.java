// Part of the AMap stand-in (AMap's search service cannot be had here): the small list of places
// the stand-in Inputtips, PoiSearch and location reverse lookup search, and the search itself.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class PlaceList {

    /** name | address | city | city code | latitude | longitude */
    private static final String[] PLACES = {
            "天安门广场|北京市东城区东长安街|北京市|010|39.903182|116.397755",
            "故宫博物院|北京市东城区景山前街4号|北京市|010|39.916345|116.397155",
            "北京西站|北京市丰台区莲花池东路118号|北京市|010|39.894898|116.322056",
            "北京南站|北京市丰台区永外大街车站路12号|北京市|010|39.865195|116.378545",
            "颐和园|北京市海淀区新建宫门路19号|北京市|010|39.999982|116.275461",
            "国家体育场(鸟巢)|北京市朝阳区国家体育场南路1号|北京市|010|39.992907|116.396541",
            "中关村|北京市海淀区中关村大街|北京市|010|39.983424|116.316276",
            "北京首都国际机场|北京市顺义区首都机场路|北京市|010|40.079857|116.603112",
            "外滩|上海市黄浦区中山东一路|上海市|021|31.240018|121.490317",
            "东方明珠广播电视塔|上海市浦东新区世纪大道1号|上海市|021|31.239703|121.499718",
            "上海虹桥站|上海市闵行区申贵路1500号|上海市|021|31.194062|121.320205",
            "人民广场|上海市黄浦区人民大道|上海市|021|31.232276|121.475164",
            "深圳北站|深圳市龙华区致远中路28号|深圳市|0755|22.609425|114.029200",
            "世界之窗|深圳市南山区深南大道9037号|深圳市|0755|22.536224|113.973021",
            "深圳湾公园|深圳市南山区滨海大道|深圳市|0755|22.516703|113.950010",
            "华强北|深圳市福田区华强北路|深圳市|0755|22.543611|114.085021",
            "莲花山公园|深圳市福田区红荔路6030号|深圳市|0755|22.556000|114.059000",
            "广州塔|广州市海珠区阅江西路222号|广州市|020|23.106414|113.324553",
            "广州南站|广州市番禺区石壁街道|广州市|020|22.989030|113.269120",
            "白云山|广州市白云区广园中路801号|广州市|020|23.180000|113.300000",
            "西湖|杭州市西湖区龙井路1号|杭州市|0571|30.243100|120.150000",
            "杭州东站|杭州市上城区天城路1号|杭州市|0571|30.290600|120.213000",
            "天府广场|成都市青羊区人民南路一段|成都市|028|30.657420|104.065735",
            "宽窄巷子|成都市青羊区长顺上街127号|成都市|028|30.670000|104.053000",
    };

    /** Places farther than this from every listed place have no known city. */
    private static final double CITY_RADIUS_METERS = 80000;

    private PlaceList() {
    }

    public static List<PoiItem> all() {
        List<PoiItem> items = new ArrayList<>();
        for (int i = 0; i < PLACES.length; i++) {
            String[] fields = PLACES[i].split("\\|");
            items.add(new PoiItem("P" + (i + 1), new LatLonPoint(Double.parseDouble(fields[4]), Double.parseDouble(fields[5])),
                    fields[0], fields[1], fields[2], fields[3]));
        }
        return items;
    }

    /**
     * Places whose name or address holds every word of the keyword (split at white space,
     * letters compared without case). Places of the given city (name or code) come first, then
     * places whose name starts with the keyword, then the list order.
     */
    public static List<PoiItem> search(String keyword, String city) {
        List<PoiItem> found = new ArrayList<>();
        String trimmed = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (trimmed.isEmpty()) {
            return found;
        }
        String[] words = trimmed.split("\\s+");
        for (PoiItem item : all()) {
            String text = (item.getTitle() + " " + item.getSnippet()).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) {
                if (!text.contains(word)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                found.add(item);
            }
        }
        Collections.sort(found, (left, right) -> {
            int byCity = Boolean.compare(!inCity(left, city), !inCity(right, city));
            if (byCity != 0) {
                return byCity;
            }
            return Boolean.compare(!left.getTitle().toLowerCase(Locale.ROOT).startsWith(trimmed),
                    !right.getTitle().toLowerCase(Locale.ROOT).startsWith(trimmed));
        });
        return found;
    }

    private static boolean inCity(PoiItem item, String city) {
        if (city == null || city.isEmpty()) {
            return false;
        }
        return item.getCityCode().equals(city) || item.getCityName().startsWith(city) || city.startsWith(item.getCityName());
    }

    /** The listed place nearest to the point, or null when none lies within the city radius. */
    public static PoiItem nearest(double latitude, double longitude) {
        PoiItem nearest = null;
        double best = CITY_RADIUS_METERS;
        for (PoiItem item : all()) {
            double distance = distanceMeters(latitude, longitude, item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
            if (distance <= best) {
                best = distance;
                nearest = item;
            }
        }
        return nearest;
    }

    private static double distanceMeters(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        double deltaLatitude = Math.toRadians(toLatitude - fromLatitude);
        double deltaLongitude = Math.toRadians(toLongitude - fromLongitude);
        double haversine = Math.sin(deltaLatitude / 2) * Math.sin(deltaLatitude / 2)
                + Math.cos(Math.toRadians(fromLatitude)) * Math.cos(Math.toRadians(toLatitude))
                * Math.sin(deltaLongitude / 2) * Math.sin(deltaLongitude / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(haversine)));
    }
}
