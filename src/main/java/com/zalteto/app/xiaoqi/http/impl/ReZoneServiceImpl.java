/*
 * Declares the Retrofit calls for the riding-circle feed. The reads list and open posts, fetch
 * friends' latest rides, comments, praise lists and ride maps; the writes post, praise, comment on
 * and delete entries. Every method is form-encoded, POSTs to a relative path and returns an
 * Observable of ResponseBase. Most reads send only ids, paging and type or op values, with
 * getZoneDynamicInfo adding a token, while each write also carries the device, time, token,
 * tokenkey and sign fields.
 */
package com.zalteto.app.xiaoqi.http.impl;

import com.zalteto.app.xiaoqi.bean.ResponseBase;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import rx.Observable;

/**
 * Paging comes in two styles: getZoneComment takes a page number, while getZoneDynamicList and
 * getRidingFriendsDynamics take a start_id plus page_num. Passing null for a boxed field such as
 * id_re_comment makes Retrofit omit it from the body. In addZoneData and getRidingFriendsDynamics,
 * type is a primitive int and so is always sent.
 */
public interface ReZoneServiceImpl {

	// get_zone_dynamic_info 查看骑行圈动态详情
	@FormUrlEncoded
	@POST("get_zone_dynamic_info")
	Observable<ResponseBase> getZoneDynamicInfo(@Field("id_zone") Long id_zone,
			@Field("id_member") Long id_member, @Field("type") Integer type,
			@Field("op") Integer op,@Field("token") String token);

	// get_zone_dynamic_list 获取骑行圈列表
	@FormUrlEncoded
	@POST("get_zone_dynamic_list")
	Observable<ResponseBase> getZoneDynamicList(@Field("type") Integer type,
			@Field("start_id") Long start_id,
			@Field("page_num") Integer page_num, @Field("op") Integer op,
			@Field("id_member") Long id_member);

	// add_zone_data 发布骑行圈动态
	@FormUrlEncoded
	@POST("add_zone_data")
	Observable<ResponseBase> addZoneData(
			@Field("device_type") String device_type,
			@Field("device_id") String device_id, @Field("aid") String aid,
			@Field("sid") String sid, @Field("ip") String ip,
			@Field("time") Long time,
			@Field("system_version") String system_version,
			@Field("token") String token,
			@Field("tokenkey") String tokenkey, @Field("sign") String sign,
			@Field("type") int type, @Field("desc") String desc,
			@Field("pic_data") String pic_data,
			@Field("travel_id") Long travel_id,
			@Field("travel_map") String travel_map);

	// get_zone_comment 查看骑行圈评论
	@FormUrlEncoded
	@POST("get_zone_comment")
	Observable<ResponseBase> getZoneComment(@Field("id_zone") Long id_zone,
			@Field("page") Integer page, @Field("page_num") Integer page_num);

	// get_zone_praise_list 获取骑行圈点赞列表
	@FormUrlEncoded
	@POST("get_zone_praise_list")
	Observable<ResponseBase> getZonePraiseList(@Field("id_zone") Long id_zone,
			@Field("type") Integer type);

	// add_zone_praise 点赞骑行圈
	@FormUrlEncoded
	@POST("add_zone_praise")
	Observable<ResponseBase> addZonePraise(
			@Field("device_type") String device_type,
			@Field("device_id") String device_id, @Field("aid") String aid,
			@Field("sid") String sid, @Field("ip") String ip,
			@Field("time") Long time,
			@Field("system_version") String system_version,
			@Field("token") String token,
			@Field("tokenkey") String tokenkey, @Field("sign") String sign,
			@Field("id_zone") Long id_zone, @Field("type") Integer type);

	// get_travel_map_details 获取骑行轨迹地图详情
	@FormUrlEncoded
	@POST("get_travel_map_details")
	Observable<ResponseBase> getTravelMapDetails(
			@Field("id_zone") Long id_zone, @Field("id_travel") Long id_travel);

	// get_riding_friends_dynamics 获取好友最新骑行动态
	@FormUrlEncoded
	@POST("get_riding_friends_dynamics")
	Observable<ResponseBase> getRidingFriendsDynamics(@Field("type") int type,
			@Field("start_id") Long start_id,
			@Field("page_num") Integer page_num);

	// add_zone_comment 评论骑行圈
	@FormUrlEncoded
	@POST("add_zone_comment")
	Observable<ResponseBase> addZoneComment(
			@Field("device_type") String device_type,
			@Field("device_id") String device_id, @Field("aid") String aid,
			@Field("sid") String sid, @Field("ip") String ip,
			@Field("time") Long time,
			@Field("system_version") String system_version,
			@Field("token") String token,
			@Field("tokenkey") String tokenkey, @Field("sign") String sign,
			@Field("id_zone") Long id_zone,
			@Field("id_re_comment") Long id_re_comment,
			@Field("content") String content);

	// del_zone_dynamic_data 删除骑行圈动态数据
	@FormUrlEncoded
	@POST("del_zone_dynamic_data")
	Observable<ResponseBase> deleteZoneDynamicData(
			@Field("device_type") String device_type,
			@Field("device_id") String device_id, @Field("aid") String aid,
			@Field("sid") String sid, @Field("ip") String ip,
			@Field("time") Long time,
			@Field("system_version") String system_version,
			@Field("token") String token,
			@Field("tokenkey") String tokenkey, @Field("sign") String sign,
			@Field("id_zone") Long id_zone, @Field("type") Integer type);

}
