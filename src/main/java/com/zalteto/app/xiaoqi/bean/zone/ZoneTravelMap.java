package com.zalteto.app.xiaoqi.bean.zone;

import cn.ixletro.plus.tools.http.Json;

import com.zalteto.app.xiaoqi.bean.travel.Point;
import com.zalteto.app.xiaoqi.bean.travel.TravelMedia;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The route and the photos of a shared ride, as get_travel_map_details returns them (same keys as
 * a Travel's "points" and "medias").
 */
public class ZoneTravelMap {
    @JsonProperty("points")
    private List<Point> points = new ArrayList<>();
    @JsonProperty("medias")
    private List<TravelMedia> images = new ArrayList<>();

    public ZoneTravelMap() {
    }

    public List<Point> getPoints() {
        return points;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public List<TravelMedia> getImages() {
        return images;
    }

    public void setImages(List<TravelMedia> images) {
        this.images = images;
    }

    @Override
    public String toString() {
        return Json.getInstance().toJson2(this);
    }
}
