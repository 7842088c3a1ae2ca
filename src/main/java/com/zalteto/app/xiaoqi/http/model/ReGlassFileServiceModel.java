/*
 * Fetches the media list from a given host on port 8080. forHost builds a model with its own
 * logging Retrofit, using the shared Jackson mapper, which backs a ReFileServiceImpl. listMedia
 * hands that service's Observable back unchanged.
 */
package com.zalteto.app.xiaoqi.http.model;

import cn.ixletro.plus.tools.http.Json;

import com.squareup.okhttp.OkHttpClient;
import com.zalteto.app.xiaoqi.bean.image.GlassMedia;
import com.zalteto.app.xiaoqi.http.impl.ReFileServiceImpl;
import com.zalteto.app.xiaoqi.utils.http.retrofit.JacksonConverterFactory;
import com.zalteto.app.xiaoqi.utils.http.retrofit.RetrofitLoggingInterceptor;

import java.util.List;

import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

import rx.Observable;

public class ReGlassFileServiceModel {
	private ReFileServiceImpl fileService;
	private ReGlassFileServiceModel(String host) {
		fileService = createRetrofit(host).create(ReFileServiceImpl.class);
	}
	public static ReGlassFileServiceModel forHost(String host){
		return new ReGlassFileServiceModel(host);
	}
	// =============================================
	/**
	 * 获取Retrofit请求实例
	 */
	private Retrofit createRetrofit(String host) {
		OkHttpClient client = new OkHttpClient();
		// Log
		client.interceptors().add(new RetrofitLoggingInterceptor());
		return new Retrofit.Builder()
				// 适配RxJava
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				// JacksonConverter
				.addConverterFactory(JacksonConverterFactory.create(Json
						.getInstance().getMapper())).client(client)
						.baseUrl("http://"+ host +":8080").build();
	}
	public Observable<List<GlassMedia>> listMedia(){
		// No scheduler or ResponseBase unwrapping is applied; the converter decodes the body
		// straight into the list.
		return fileService.listMedia();
	}
}
