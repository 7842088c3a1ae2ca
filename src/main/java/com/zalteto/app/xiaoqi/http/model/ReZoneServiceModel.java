/*
 * Wraps a Retrofit zone service in a lazily created singleton and turns each remote call into an
 * Observable of parsed results through parseResponse from the base model. Write calls (publish,
 * comment, praise, delete) first build a fresh signed parameter set and pass its fields ahead of
 * their own arguments, while read calls send only their query values. Publishing runs in stages:
 * the images are uploaded through the image upload model, then the travel map for travels, and
 * only after that stage completes is publishZone called to join and encode the image strings and
 * send the zone.
 */
package com.zalteto.app.xiaoqi.http.model;

import android.net.Uri;

import com.zalteto.app.xiaoqi.bean.zone.Comment;
import com.zalteto.app.xiaoqi.bean.zone.Zone;
import com.zalteto.app.xiaoqi.bean.zone.ZoneDynamic;
import com.zalteto.app.xiaoqi.bean.zone.ZonePraises;
import com.zalteto.app.xiaoqi.bean.zone.ZoneTravel;
import com.zalteto.app.xiaoqi.bean.zone.ZoneTravelMap;
import com.zalteto.app.xiaoqi.http.Http_Constants;
import com.zalteto.app.xiaoqi.http.impl.ReZoneServiceImpl;
import com.zalteto.app.xiaoqi.sp.UserSp;

import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.type.TypeReference;

import rx.Observable;

public class ReZoneServiceModel extends ReBaseServiceModel {
    /**
     * Each instance builds its own service proxy from the base model's Retrofit.
     */
    private ReZoneServiceImpl service = getRetrofit().create(ReZoneServiceImpl.class);
    private static ReZoneServiceModel instance;

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static ReZoneServiceModel getInstance() {
        if (instance == null) {
            instance = new ReZoneServiceModel();
        }
        return instance;
    }

    /**
     * The constructor is package-private, so callers in other packages obtain the model through
     * getInstance.
     */
    ReZoneServiceModel() {
    }

    public Observable<Long> publishZone(Zone zone) {
        Http_Constants.HttpParams params = Http_Constants.HttpParams.newSignedParams();
        String imgStr = "";
        long travelId = 0l;
        String travelMap = "";
        // Type 2 reads the images of a dynamic, and type 1 also reads travel fields. Any other
        // type sends an empty image string, travelId 0 and an empty travelMap.
        switch (zone.getType()) {
            case 2:
                ZoneDynamic dynamic = zone.asZoneDynamic();
                if (dynamic.getImages() != null && dynamic.getImages().size() > 0) {
                    for (int i = 0; i < dynamic.getImages().size(); i++) {
                        // Only the last image gets no trailing separator, so images a, b and c
                        // join as "a|b|c".
                        imgStr += i == dynamic.getImages().size() - 1 ? dynamic.getImages().get(i).toString() : dynamic.getImages().get(i).toString() + "|";
                    }
                }
                break;
            case 1:
                ZoneTravel travel = zone.asZoneTravel();
                if (travel.getImages() != null && travel.getImages().size() > 0) {
                    for (int i = 0; i < travel.getImages().size(); i++) {
                        imgStr += i == travel.getImages().size() - 1 ? travel.getImages().get(i).toString() : travel.getImages().get(i).toString() + "|";
                    }
                }
                travelId = travel.getTravelId();
                // getTravelMap must be non-null here, since calling toString on null throws
                // NullPointerException.
                travelMap = Uri.encode(travel.getTravelMap().toString());
                break;
        }

        // The whole joined string is encoded at once, so the "|" separators are percent-encoded as
        // well.
        imgStr = Uri.encode(imgStr);

        // The reply is read as a JsonNode and zone_id is taken from it. If that field is absent,
        // path yields a missing node and asLong returns 0.
        return parseResponse(service.addZoneData(params.model, params.deviceId, params.clientType, params.apiVersion, params.deviceKey, params.timestamp, params.osVersion, params.userId, params.userToken, params.sign, zone.getType(), zone.getDescription(), imgStr, travelId, travelMap), JsonNode.class).map(s -> s.path("zone_id").asLong());
    }

    public Observable<List<ZoneDynamic>> getUserDynamics(long userId, long sinceId, int count) {
        // The first argument 2 selects dynamics. The fourth is 1 when userId is the signed-in user
        // and 2 otherwise.
        return parseResponse(service.getZoneDynamicList(2, sinceId, count, userId == UserSp.getInstance().getUserId() ? 1 : 2, userId), new TypeReference<List<ZoneDynamic>>() {
        });
    }

    public Observable<List<ZoneDynamic>> getUserDynamics(long userId, long sinceId) {
        // Uses a page size of 10.
        return getUserDynamics(userId, sinceId, 10);
    }

    public Observable<List<ZoneTravel>> getUserTravels(long userId, long sinceId, int count) {
        // The first argument 1 selects travels. The inverted condition still sends 1 for the
        // signed-in user and 2 for anyone else.
        return parseResponse(service.getZoneDynamicList(1, sinceId, count, userId != UserSp.getInstance().getUserId() ? 2 : 1, userId), new TypeReference<List<ZoneTravel>>() {
        });
    }

    public Observable<List<ZoneTravel>> getUserTravels(long userId, long sinceId) {
        return getUserTravels(userId, sinceId, 10);
    }

    public Observable<List<Zone>> getZones(int type, long sinceId, int count) {
        return parseResponse(
                service.getRidingFriendsDynamics(type, sinceId, count),
                new TypeReference<List<Zone>>() {
                });
    }

    public Observable<List<Zone>> getZones(int type, long sinceId) {
        return getZones(type, sinceId, 10);
    }

    public Observable<Comment> addComment(long zoneId, long commentId, String content) {
        Http_Constants.HttpParams params = Http_Constants.HttpParams.newSignedParams();
        return parseResponse(service.addZoneComment(params.model, params.deviceId, params.clientType, params.apiVersion, params.deviceKey, params.timestamp, params.osVersion, params.userId, params.userToken, params.sign, zoneId, commentId, content), Comment.class);
    }

    public Observable<Long> praiseZone(int zoneType, long zoneId) {
        Http_Constants.HttpParams params = Http_Constants.HttpParams.newSignedParams();
        // The new praise id is read from the id_praise field of the reply.
        return parseResponse(service.addZonePraise(params.model, params.deviceId, params.clientType, params.apiVersion, params.deviceKey, params.timestamp, params.osVersion, params.userId, params.userToken, params.sign, zoneId, zoneType), JsonNode.class).map(s -> s.path("id_praise").asLong());
    }

    public Observable<ZonePraises> getZonePraises(int zoneType, long zoneId) {
        return parseResponse(service.getZonePraiseList(zoneId, zoneType), ZonePraises.class);
    }

    public Observable<List<Comment>> getComments(long zoneId, int type, int count) {
        return parseResponse(service.getZoneComment(zoneId, type, count), new TypeReference<List<Comment>>() {
        });
    }

    public Observable<ZoneTravel> getZoneTravel(long zoneId, long userId, int zoneType) {
        // Unlike the other reads, this one also sends the stored user token along with the
        // own-user flag.
        return parseResponse(service.getZoneDynamicInfo(zoneId, userId, zoneType, userId == UserSp.getInstance().getUserId() ? 1 : 2, UserSp.getInstance().getToken()), ZoneTravel.class);
    }

    /**
     * Sends the delete call for the given zone and type. The reply body is parsed only as Object.
     */
    public Observable<Object> requestZoneAction(long zoneId, int zoneType) {
        Http_Constants.HttpParams params = Http_Constants.HttpParams.newSignedParams();
        return parseResponse(service.deleteZoneDynamicData(params.model, params.deviceId, params.clientType, params.apiVersion, params.deviceKey,
                params.timestamp, params.osVersion, params.userId, params.userToken, params.sign, zoneId, zoneType), Object.class);
    }

    public Observable<ZoneTravelMap> getZoneTravelMap(long userId, long zoneMapId) {
        return parseResponse(service.getTravelMapDetails(userId, zoneMapId), ZoneTravelMap.class);
    }

    // Uploads every image first, then publishes the zone once all uploads are done.
    public Observable<Long> publishDynamic(ZoneDynamic zone) {
        // The per-image results are discarded. Once all uploads complete, a single "" is emitted,
        // and that emission starts the publish. If an upload still fails after 5 retries, the
        // error is forwarded and nothing is published. With an empty image list, the completion
        // comes at once and publishing goes ahead directly.
        return Observable.create(sub -> Observable.from(zone.getImages())
                .flatMap(image -> ReQiNiuServiceModel.getInstance().uploadImage(image, ReQiNiuServiceModel.UploadType.Zone_Default).retry(5L))
                .subscribe(image -> {
                }, e -> sub.onError(e), () -> {
                    sub.onNext("");
                    sub.onCompleted();
                }))
                .flatMap(s -> publishDynamicZone(zone, s));
    }

    /**
     * The emitted value o is ignored. The dynamic is converted to a generic Zone and sent through
     * publishZone.
     */
    Observable publishDynamicZone(ZoneDynamic zone, Object o) {
        return publishZone(Zone.fromZoneDynamic(zone));
    }

    // Uploads every image, then the travel map, then publishes the zone.
    public Observable<Long> publishTravel(ZoneTravel zone) {
        // Uses the same completion pattern as publishDynamic, except that each travel image is
        // unwrapped with getImage before it is uploaded.
        return Observable.create(sub -> {
            Observable.from(zone.getImages())
                    .flatMap(image -> ReQiNiuServiceModel.getInstance().uploadImage(image.getImage(), ReQiNiuServiceModel.UploadType.Zone_Default).retry(5L))
                    .subscribe(image -> {
                    }, e -> sub.onError(e), () -> {
                        sub.onNext("");
                        sub.onCompleted();
                    });
        })
                .flatMap(s -> ReQiNiuServiceModel.getInstance().uploadImage(zone.getTravelMap(), ReQiNiuServiceModel.UploadType.Zone_Travel).retry(5L))
                .flatMap(s -> ReZoneServiceModel.getInstance().publishZone(Zone.fromZoneTravel(zone)));
    }
}
