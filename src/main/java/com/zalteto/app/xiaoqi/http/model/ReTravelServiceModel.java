/*
 * Exposes travel endpoints of a Retrofit service as Rx observables, passing each call's response
 * through parseResponse to get typed results. Every call except getTravelData first builds a fresh
 * set of signed parameters. uploadTravel and syncTravel post a travel record and read back its
 * travel_id: the first returns only the id, while the second writes it into the Travel. The
 * remaining methods page through travel lists, fetch one travel's details, or read riding totals,
 * and a lazily created singleton owns the service.
 */
package com.zalteto.app.xiaoqi.http.model;

import android.net.Uri;

import com.zalteto.app.xiaoqi.bean.travel.Travel;
import com.zalteto.app.xiaoqi.bean.travel.TravelData;
import com.zalteto.app.xiaoqi.http.Http_Constants;
import com.zalteto.app.xiaoqi.http.impl.ReTravelServiceImpl;

import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.type.TypeReference;

import rx.Observable;
import rx.functions.Func1;

public class ReTravelServiceModel extends ReBaseServiceModel {

    private ReTravelServiceImpl service;

    private static ReTravelServiceModel instance = null;

    public static ReTravelServiceModel getInstance() {
        if (instance == null) {
            instance = new ReTravelServiceModel();
        }
        return instance;
    }

    ReTravelServiceModel(){
        service = getRetrofit().create(ReTravelServiceImpl.class);
    }

    /**
     * The travel is serialized with toString and passed through Uri.encode before posting.
     * path("travel_id").asLong() yields 0 if the reply has no such field.
     */
    public Observable<Long> uploadTravel(Travel travel){
        Http_Constants.HttpParams httpParams = Http_Constants.HttpParams.newSignedParams();
        return parseResponse(service.addTravelData(
                httpParams.model,httpParams.id, httpParams.clientType,httpParams.apiVersion,
                httpParams.deviceKey, httpParams.timestamp, httpParams.osVersion,httpParams.userId ,
                httpParams.token , httpParams.sign,
                Uri.encode(travel.toString(), "UTF-8")),JsonNode.class)
                .map(new Func1<Object, Long>() {
                    @Override
                    public Long call(Object o) {
                        return ((JsonNode)o).path("travel_id").asLong();
                    }
                });
    }

    /**
     * This sends the same request as uploadTravel but changes the passed travel: it clears the
     * uploading flag, stores the returned id and calls update, then emits that same object. These
     * steps run inside map, so they happen only after a successful reply.
     */
    public Observable<Travel> syncTravel(Travel travel){
        Http_Constants.HttpParams httpParams = Http_Constants.HttpParams.newSignedParams();
        return parseResponse(service.addTravelData(
                httpParams.model,httpParams.id, httpParams.clientType,httpParams.apiVersion,
                httpParams.deviceKey, httpParams.timestamp, httpParams.osVersion,httpParams.userId ,
                httpParams.token , httpParams.sign,
                Uri.encode(travel.toString(), "UTF-8")),JsonNode.class)
                .map(new Func1<Object, Travel>() {
                    @Override
                    public Travel call(Object o) {
                        travel.setIsUploading(false);
                        travel.setTravelId(((JsonNode)o).path("travel_id").asLong());
                        travel.update();
                        return travel;
                    }
                });
    }

    public Observable<List<Travel>> listTravelsPage(Long startId,int pageNum){
        Http_Constants.HttpParams httpParams = Http_Constants.HttpParams.newSignedParams();
        // The TypeReference keeps the element type, so parseResponse produces a List<Travel>
        // instead of untyped nodes.
        TypeReference<List<Travel>> ref = new TypeReference<List<Travel>>() {};
        return parseResponse(service.getTravelList(
                httpParams.model,httpParams.id, httpParams.clientType,httpParams.apiVersion,
                httpParams.deviceKey, httpParams.timestamp, httpParams.osVersion,httpParams.userId ,
                httpParams.token , httpParams.sign,
                startId,pageNum),ref);
    }

    public Observable<List<Travel>> listTravelsFrom(Long startId){
        // The page size is fixed, so listTravelsFrom(42L) is the same as listTravelsPage(42L, 10).
        return listTravelsPage(startId,10);
    }


    public Observable<Travel> getTravel(Long travelId){
        Http_Constants.HttpParams httpParams = Http_Constants.HttpParams.newSignedParams();
        return parseResponse(service.getTravelDetails(
                httpParams.model,httpParams.id, httpParams.clientType,httpParams.apiVersion,
                httpParams.deviceKey, httpParams.timestamp, httpParams.osVersion,httpParams.userId ,
                httpParams.token , httpParams.sign,
                travelId),Travel.class);
    }

    public Observable<TravelData> getTravelData(Long uid, String date, int type){
        // No signed parameters are built here; only uid, date and type are sent to
        // getRidingTotalData.
        return parseResponse(service.getRidingTotalData(uid,date,type), TravelData.class);
    }


}
