/*
 * Declares the Retrofit calls for ride records: listing them page by page, reading one by
 * travel_id, adding one, and reading riding totals. Each method is form-encoded and POSTs to the
 * relative path in its annotation, and Retrofit converts the reply into a ResponseBase wrapped in
 * an Observable. Nothing is sent until that Observable is subscribed.
 */
package com.zalteto.app.xiaoqi.http.impl;

import com.zalteto.app.xiaoqi.bean.ResponseBase;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import rx.Observable;

/**
 * Every call except getRidingTotalData carries the same device, time, system_version, token,
 * tokenkey and sign fields ahead of its own; getRidingTotalData sends only uid, date and type.
 * Retrofit leaves out of the form body any boxed argument passed as null, such as start_id.
 */
public interface ReTravelServiceImpl {

	// get_travel_list
	@FormUrlEncoded
	@POST("get_travel_list")
	Observable<ResponseBase> getTravelList(
			@Field("device_type") String device_type,
			@Field("device_id") String device_id,
			@Field("aid") String aid,
			@Field("sid") String sid,
			@Field("ip") String ip,
			@Field("time") Long time,
			@Field("system_version") String system_version,
			@Field("token") String token,
			@Field("tokenkey") String tokenkey,
			@Field("sign") String sign, @Field("start_id") Long start_id,
			@Field("page_num") Integer page_num);

	// get_riding_total_data
	@FormUrlEncoded
	@POST("get_riding_total_data")
	Observable<ResponseBase> getRidingTotalData(@Field("uid") Long uid,
			@Field("date") String date,
			@Field("type") Integer type);
	
	// add_travel_data
	@FormUrlEncoded
	@POST("add_travel_data")
	Observable<ResponseBase> addTravelData(
			@Field("device_type") String device_type,
			@Field("device_id") String device_id,
			@Field("aid") String aid,
			@Field("sid") String sid,
			@Field("ip") String ip,
			@Field("time") Long time,
			@Field("system_version") String system_version,
			@Field("token") String token,
			@Field("tokenkey") String tokenkey,
			@Field("sign") String sign,
			@Field("travel_data") String travel_data);
	
	// get_travel_details
	@FormUrlEncoded
	@POST("get_travel_details")
	Observable<ResponseBase> getTravelDetails(
			@Field("device_type") String device_type,
			@Field("device_id") String device_id,
			@Field("aid") String aid,
			@Field("sid") String sid,
			@Field("ip") String ip,
			@Field("time") Long time,
			@Field("system_version") String system_version,
			@Field("token") String token,
			@Field("tokenkey") String tokenkey,
			@Field("sign") String sign,
			@Field("travel_id") Long travel_id);
}
