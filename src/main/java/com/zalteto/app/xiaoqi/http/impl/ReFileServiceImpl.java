/*
 * Declares the Retrofit call that GETs the media list and emits it as GlassMedia objects.
 */
package com.zalteto.app.xiaoqi.http.impl;

import com.zalteto.app.xiaoqi.bean.image.GlassMedia;

import java.util.List;

import retrofit.http.GET;

import rx.Observable;

public interface ReFileServiceImpl {

	@GET("/media/list")
	public Observable<List<GlassMedia>> listMedia();
}
