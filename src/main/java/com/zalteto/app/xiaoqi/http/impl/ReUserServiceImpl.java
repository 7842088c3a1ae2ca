/*
 * Declares the Retrofit calls for user accounts. They cover the version check, push token upload,
 * login in three forms, registration, verification codes, password recovery, profile edits,
 * feedback, logout, and lookups of another user's info and rank. Apart from getAppVersion, every
 * method is form-encoded and POSTs to a path relative to the base URL. Each returns an Observable
 * of ResponseBase that sends its request when subscribed. Callers supply every field value,
 * including the device and time fields; the interface adds none of its own.
 */
package com.zalteto.app.xiaoqi.http.impl;

import com.zalteto.app.xiaoqi.bean.ResponseBase;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

import rx.Observable;

/**
 * getAppVersion's path starts with a slash, so Retrofit resolves it from the root of the base
 * URL's host and drops any path in the base URL, while the POST paths are appended to that base
 * path. login and loginWithToken post to the same login path with different fields: telephone and
 * password in one, token and tokenkey in the other. getCode, login, register and passwordRecovery
 * send sign without token, and feedback sends neither. getCode's type is a primitive int and is
 * always sent. Boxed fields such as weight or gender in modifyUserData are omitted when passed as
 * null.
 */
public interface ReUserServiceImpl {

	// 获取App-Version (the version file on the server the "Server" setting names)
	@GET("/version/app_android.txt")
	Observable<ResponseBase> getAppVersion();
	
	// 更新推送token
	@FormUrlEncoded
	@POST("upload_tencent_token")
	Observable<ResponseBase> uploadTencentToken(
			@Field("platform") String platform,
			@Field("token") String token,
			@Field("tencent_token") String tencent_token);
	
	// 用户登出
	@FormUrlEncoded
	@POST("logout")
	Observable<ResponseBase> logout(
			@Field("platform") String platform,
			@Field("token") String token);
	
	// 查看他人用户信息
	@FormUrlEncoded
	@POST("view_user_info")
	Observable<ResponseBase> viewUserInfo(
			@Field("uid") Long uid);

	// 骑行总里程及排名
	@FormUrlEncoded
	@POST("get_rank")
	Observable<ResponseBase> getRank(
			@Field("uid") Long uid);

	// 查看手机是否已经注册
	@FormUrlEncoded
	@POST("verify_phone")
	Observable<ResponseBase> verifyPhone(
			@Field("telephone") String telephone);
	
	// 用户反馈
	@FormUrlEncoded
	@POST("feedback")
	Observable<ResponseBase> feedback(@Field("device_type") String device_type,
			@Field("device_id") String device_id, @Field("aid") String aid,
			@Field("sid") String sid, @Field("ip") String ip,
			@Field("time") Long time,
			@Field("system_version") String system_version,
			@Field("content") String content,
			@Field("contact_info") String contact_info);

	// 获取验证码
	@FormUrlEncoded
	@POST("get_code")
	Observable<ResponseBase> getCode(@Field("device_type") String device_type,
			@Field("device_id") String device_id, @Field("aid") String aid,
			@Field("sid") String sid, @Field("ip") String ip,
			@Field("time") Long time,
			@Field("system_version") String system_version,
			@Field("sign") String sign,
			@Field("telephone") String telephone, @Field("type") int type);

	// 用户登录
	@FormUrlEncoded
	@POST("login")
	Observable<ResponseBase> login(@Field("device_type") String device_type,
			@Field("device_id") String device_id, @Field("aid") String aid,
			@Field("sid") String sid, @Field("ip") String ip,
			@Field("time") Long time,
			@Field("system_version") String system_version,
			@Field("sign") String sign, @Field("platform") String platform,
			@Field("telephone") String telephone,
			@Field("password") String password);

	// 用户注册
	@FormUrlEncoded
	@POST("register")
	Observable<ResponseBase> register(@Field("device_type") String device_type,
			@Field("device_id") String device_id, @Field("aid") String aid,
			@Field("sid") String sid, @Field("ip") String ip,
			@Field("time") Long time,
			@Field("system_version") String system_version,
			@Field("sign") String sign,
			@Field("telephone") String telephone,
			@Field("password") String password,
			@Field("platform") String platform, @Field("code") String code);

	// 修改用户资料
	@FormUrlEncoded
	@POST("modify_user_data")
	Observable<ResponseBase> modifyUserData(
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
			@Field("nickname") String nickname,
			@Field("birthday") String birthday,
			@Field("weight") Float weight,
			@Field("gender") Integer gender,
			@Field("introduce") String introduce);

	// 第三方登录
	@FormUrlEncoded
	@POST("oauth_login")
	Observable<ResponseBase> oauthLogin(
			@Field("device_type") String device_type,
			@Field("device_id") String device_id, @Field("aid") String aid,
			@Field("sid") String sid, @Field("ip") String ip,
			@Field("time") Long time,
			@Field("system_version") String system_version,
			@Field("platform") String platform,
			@Field("party_type") String party_type,
			@Field("openid") String openid,
			@Field("token") String token,
			@Field("tokenSecret") String tokenSecret,
			@Field("name") String name,
			@Field("gender") Integer gender,
			@Field("icon") String icon);

	// 用户登录(使用token)
	@FormUrlEncoded
	@POST("login")
	Observable<ResponseBase> loginWithToken(
			@Field("device_type") String device_type,
			@Field("device_id") String device_id, @Field("aid") String aid,
			@Field("sid") String sid, @Field("ip") String ip,
			@Field("time") Long time,
			@Field("system_version") String system_version,
			@Field("token") String token,
			@Field("tokenkey") String tokenkey, @Field("sign") String sign,
			@Field("platform") String platform);
	
	// 找回用户密码
	@FormUrlEncoded
	@POST("password_recovery")
	Observable<ResponseBase> passwordRecovery(
			@Field("device_type") String device_type,
			@Field("device_id") String device_id, @Field("aid") String aid,
			@Field("sid") String sid, @Field("ip") String ip,
			@Field("time") Long time,
			@Field("system_version") String system_version,
			@Field("sign") String sign,
			@Field("telephone") String telephone,
			@Field("password") String password,
			@Field("code") String code);

}
