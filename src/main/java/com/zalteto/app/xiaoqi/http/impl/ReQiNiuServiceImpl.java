/*
 * Declares one Retrofit call that posts a form to get_upload_voucher and emits the reply as a
 * ResponseBase.
 */
package com.zalteto.app.xiaoqi.http.impl;

import com.zalteto.app.xiaoqi.bean.ResponseBase;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import rx.Observable;

/**
 * The path has no leading slash, so it resolves against the base URL of the Retrofit instance that
 * creates this interface. bucket and path are sent along with the shared device and token fields.
 */
public interface ReQiNiuServiceImpl {

	// 获取七牛云上传凭证
	@FormUrlEncoded
	@POST("get_upload_voucher")
	Observable<ResponseBase> getUploadVoucher(
			@Field("device_type") String device_type,
			@Field("device_id") String device_id, @Field("aid") String aid,
			@Field("sid") String sid, @Field("ip") String ip,
			@Field("time") Long time,
			@Field("system_version") String system_version,
			@Field("token") String token,
			@Field("tokenkey") String tokenkey, @Field("sign") String sign,
			@Field("bucket") String bucket,
			@Field("path") String path);

}
