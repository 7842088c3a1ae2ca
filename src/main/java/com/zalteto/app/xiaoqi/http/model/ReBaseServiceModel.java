/*
 * Gives service models a shared Retrofit pointed at Http_Constants.baseUrl, and turns raw
 * ResponseBase streams into typed results. When subscribed, parseResponse runs the service call on
 * the io scheduler. An ok reply has its data decoded by Jackson into the requested type, emitted,
 * then completed. A reply that is not ok fails with the message Http_Constants gives for its code,
 * and a transport failure passes through reportError. Results and errors reach the subscriber on
 * the Android main thread.
 */
package com.zalteto.app.xiaoqi.http.model;

import cn.ixletro.plus.Joy;
import cn.ixletro.plus.tools.http.Json;

import com.squareup.okhttp.OkHttpClient;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.bean.ResponseBase;
import com.zalteto.app.xiaoqi.http.Http_Constants;
import com.zalteto.app.xiaoqi.utils.http.retrofit.JacksonConverterFactory;
import com.zalteto.app.xiaoqi.utils.http.retrofit.RetrofitLoggingInterceptor;

import java.io.IOException;

import org.codehaus.jackson.type.JavaType;
import org.codehaus.jackson.type.TypeReference;

import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ReBaseServiceModel {
	/** 请求实例 */
	protected Retrofit retrofit;

	/**
	 * 获取Retrofit请求实例
	 */
	protected Retrofit getRetrofit() {
		OkHttpClient client = new OkHttpClient();
		// Log
		client.interceptors().add(new RetrofitLoggingInterceptor());
		// The first call builds retrofit with the client made in that call, and later calls return
		// the cached instance.
		if (retrofit == null) {
			// The Jackson converter uses the app's shared mapper, the same one parseResponse uses
			// to decode data.
			retrofit = new Retrofit.Builder()
					// 适配RxJava
					.addCallAdapterFactory(
							RxJavaCallAdapterFactory.create())
					// JacksonConverter
					.addConverterFactory(
							JacksonConverterFactory.create(
									Json.getInstance().getMapper()))
					.client(client).baseUrl(Http_Constants.baseUrl).build();
		}
		return retrofit;
	}

	/**
	 * 解析Response
	 */
	protected <T> Observable<T> parseResponse(
			final Observable<ResponseBase> observable, final JavaType jt) {
		Observable<T> ob = Observable
				.create(new Observable.OnSubscribe<T>() {
					@Override
					public void call(Subscriber<? super T> o) {
						dispatchResponse(observable, jt, o);
					}
				});
		// subscribeOn(io) makes dispatchResponse, and so the inner service subscription, start on
		// an io thread. observeOn moves every notification to the main thread.
		return ob.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * sb is a raw Subscriber, so the decoded object is passed on without a compile-time check
	 * against T.
	 */
	@SuppressWarnings("unchecked")
	void dispatchResponse(Observable<ResponseBase> observable, final JavaType jt, final Subscriber sb) {
		observable
				.subscribe(new Action1<ResponseBase>() {
					@Override
					public void call(ResponseBase r) {
						// data is decoded only on the ok branch, so an error reply never reaches
						// the Json decoder.
						if (r.isOk()) {
							Object t = Json.getInstance().fromJson(
									r.data, jt);
							// One value then onCompleted, giving a single result per request.
							sb.onNext(t);
							sb.onCompleted();
						} else {
							// Only the mapped message text travels on; the numeric code itself is
							// not passed to the subscriber.
							sb.onError(new Throwable(Http_Constants.getErrorMessage(r.code)));
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						notifyError(sb,e);
					}
				});
	}

	/**
	 * reportError is protected, so a subclass can override it to change the messages sent here.
	 */
	void notifyError(Subscriber sb, Throwable e) {
		reportError(e,sb);
	}

	/**
	 * 解析Response
	 */
	protected <T> Observable<T> parseResponse(
			final Observable<ResponseBase> observable, final TypeReference<T> ts) {
		// A TypeReference serves generic targets; the mapper's TypeFactory turns it into the
		// JavaType the core overload takes.
		return parseResponse(observable,
				Json.getInstance().getMapper().getTypeFactory()
						.constructType(ts));
	}

	/**
	 * 解析Response
	 */
	protected <T> Observable<T> parseResponse(
			final Observable<ResponseBase> observable, final Class<T> ts) {
		return parseResponse(observable,
				Json.getInstance().getMapper().getTypeFactory()
						.constructType(ts));
	}

	/**
	 * 异常处理
	 */
	protected void reportError(Throwable e,Subscriber sb) {
		e.printStackTrace();
		// IOException gets the network-fail string and every other error the generic one. The
		// subscriber sees only that localized text, not the original exception.
		if (e instanceof IOException) {
			sb.onError((new Throwable(Joy.getContext().getString(
					R.string.str_Error_Code_Network_Fail))));
		} else {
			sb.onError((new Throwable(Joy.getContext().getString(
					R.string.str_Error_Code_Failed))));
		}
	}
}
