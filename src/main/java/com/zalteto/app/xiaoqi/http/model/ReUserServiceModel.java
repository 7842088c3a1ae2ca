/*
 * Wraps the user-account HTTP endpoints in RxJava observables. Each public method builds header
 * values from Http_Constants.HttpParams and calls the Retrofit service. Plain calls hand the
 * ResponseBase stream to the base class's parseResponse; the login-type calls go through
 * observeLogin instead. There, onLoginResponse marks the user logged in, stores the returned data
 * in UserSp, starts push setup and emits the parsed Person. Later calls such as logout, getRank
 * and uploadPushToken read the user id or token from UserSp, which a successful login updates.
 */
package com.zalteto.app.xiaoqi.http.model;

import cn.ixletro.plus.Logs;
import cn.ixletro.plus.tools.http.Json;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.zalteto.app.xiaoqi.ZalteToApplication;
import com.zalteto.app.xiaoqi.bean.ResponseBase;
import com.zalteto.app.xiaoqi.bean.Version;
import com.zalteto.app.xiaoqi.bean.user.Person;
import com.zalteto.app.xiaoqi.bean.user.PersonHome;
import com.zalteto.app.xiaoqi.bean.user.PlatformInfo;
import com.zalteto.app.xiaoqi.bean.user.Rank;
import com.zalteto.app.xiaoqi.http.Http_Constants;
import com.zalteto.app.xiaoqi.http.impl.ReUserServiceImpl;
import com.zalteto.app.xiaoqi.http.sign.CodeSign;
import com.zalteto.app.xiaoqi.http.sign.LoginSign;
import com.zalteto.app.xiaoqi.http.sign.RegisterSign;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.app.xiaoqi.utils.UserLoginManager;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReUserServiceModel extends ReBaseServiceModel {

    /**
     * Created lazily on the first getInstance call; every later call returns this same object, so
     * all callers share one service proxy.
     */
    private static ReUserServiceModel instance;

    public static ReUserServiceModel getInstance() {
        if (instance == null) {
            instance = new ReUserServiceModel();
        }
        return instance;
    }

    /**
     * Built once per instance from the base class's Retrofit during field initialization, which
     * runs before the constructor body.
     */
    ReUserServiceImpl service = getRetrofit().create(ReUserServiceImpl.class);

    ReUserServiceModel() {

    }

    /**
     * The signature and the timestamp header come from the same params object, so both carry the
     * same timestamp.
     */
    public Observable<Person> login(String phone, String pwd) {
        Http_Constants.HttpParams params = Http_Constants.HttpParams.newDefaultParams();
        Observable<ResponseBase> observe = service.login(params.model, params.deviceId, params.clientType, params.apiVersion,
                        params.deviceKey, params.timestamp, params.osVersion,
                        LoginSign.signLogin(phone, pwd, params.timestamp),
                        "android", phone, pwd)
                .observeOn(AndroidSchedulers.mainThread());
        return observeLogin(observe);
    }

    /**
     * Needs no credentials: newSignedParams supplies the stored user id, user token and sign that
     * the server checks instead.
     */
    public Observable<Person> loginByToken() {
        Http_Constants.HttpParams params = Http_Constants.HttpParams.newSignedParams();
        Observable<ResponseBase> observe = service.loginWithToken(params.model, params.deviceId, params.clientType,
                params.apiVersion, params.deviceKey, params.timestamp, params.osVersion,
                params.userId, params.userToken, params.sign,
                "android")
                .observeOn(AndroidSchedulers.mainThread());
        return observeLogin(observe);
    }

    public Observable<Person> loginWithPlatform(PlatformInfo platformInfo) {
        // A null platformInfo throws a NullPointerException here, before any request is built.
        Logs.logInfoWithTag("ReUserServiceModel","第三方登录  PlatformInfo "+platformInfo.toString());
        Http_Constants.HttpParams params = Http_Constants.HttpParams.newDefaultParams();
        Observable<ResponseBase> observable = service.oauthLogin(params.model, params.deviceId, params.clientType, params.apiVersion,
                params.deviceKey, params.timestamp, params.osVersion,
                "android", platformInfo.getType().getName(), platformInfo.getId(), platformInfo.getToken(),
                platformInfo.getTokenSecret(), platformInfo.getName(), platformInfo.getSex(), platformInfo.getIcon());
        return observeLogin(observable);
    }

    /**
     * Nothing is sent until the returned observable is subscribed; each subscription subscribes o
     * again on the io scheduler, and results arrive on the Android main thread.
     */
    public Observable<Person> observeLogin(Observable<ResponseBase> o) {
        Observable<Person> observable = Observable.create(subscriber -> subscribeLogin(o, subscriber));
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    void subscribeLogin(Observable<ResponseBase> o, Subscriber s) {
        o.subscribe(responseBase ->
                        onLoginResponse(s, responseBase)
                , throwable -> notifyError(s, throwable)
        );
    }

    /**
     * Success and failure are told apart only by isOk; a failure becomes an IllegalStateException
     * whose message is looked up from the response code, so callers never see the raw code.
     */
    void onLoginResponse(Subscriber s, ResponseBase responseBase) {
        Logs.logInfoWithTag("ReUserServiceModel","onLogin " + responseBase.toString() );
        if (responseBase.isOk()) {
            // Flag and stored user are set before onNext, so a subscriber that reads UserSp in
            // onNext already sees the new user.
            UserLoginManager.getInstance().setLogin(true);
            UserSp.getInstance().updateFromJson(responseBase.data);
            // Push setup is started here, but its outcome does not change what this login emits.
            loadUserSettings();
            s.onNext(Json.getInstance().fromJson(responseBase.data, Person.class));
            s.onCompleted();
        } else {
            Throwable throwable = new IllegalStateException(Http_Constants.getErrorMessage(responseBase.code));
            s.onError(throwable);
        }
    }

    @Override
    void notifyError(Subscriber s, Throwable error) {
        reportError(error, s);
    }

    void registerPush(Subscriber s) {
        // The device is registered under the stored user id as a string; a null id throws before
        // registration starts.
        XGPushManager.registerPush(ZalteToApplication.getInstance(), UserSp.getInstance().getUserId().toString(),
                new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object o, int i) {
                        Logs.logInfo("注册信鸽服务 "+o.toString());
                        // The callback object is passed on as the push token that loadUserSettings
                        // uploads.
                        s.onNext(o);
                        s.onCompleted();
                    }

                    @Override
                    public void onFail(Object o, int i, String s1) {
                        // On failure the stream completes without a value, so no token upload
                        // happens.
                        s.onCompleted();
                    }
                }
        );
    }

    // Registers with the push service, then uploads the resulting push token.
    void loadUserSettings() {
        Observable<Object> observable = Observable.create(subscriber -> registerPush(subscriber));
        observable.subscribe(o -> {
            uploadPushToken(o);
        });
    }

    void uploadPushToken(Object token) {
        // The result is ignored and errors are only printed, so a failed upload is invisible to
        // the login caller.
        service.uploadTencentToken("android", UserSp.getInstance().getToken(), token.toString())
                .subscribe(o -> {
                        },
                        throwable -> throwable.printStackTrace());
    }

    public Observable<Object> sendCode(String phone, int type) {
        Http_Constants.HttpParams params = Http_Constants.HttpParams.newDefaultParams();
        // The signature covers only the phone and timestamp; type is passed through unchanged.
        Observable<ResponseBase> observable = service.getCode(params.model, params.deviceId, params.clientType, params.apiVersion, params.deviceKey, params.timestamp, params.osVersion,
                CodeSign.signTelephone(phone, params.timestamp), phone, type);
        return parseResponse(observable, Object.class);
    }

    public Observable<Person> register(String phone, String pwd, String code) {
        Http_Constants.HttpParams params = Http_Constants.HttpParams.newDefaultParams();
        // code is signed and sent as typed, so a leading zero stays; a null code throws before any
        // request is made.
        Observable<ResponseBase> o = service.register(params.model, params.deviceId, params.clientType, params.apiVersion, params.deviceKey, params.timestamp, params.osVersion,
                RegisterSign.signRegister(phone, pwd, code.toString(), params.timestamp), phone, pwd, "android", code);
        return observeLogin(o);
    }

    public Observable<Object> logout() {
        // Sends only the stored token, with no device headers or sign. Local login state in
        // UserLoginManager and UserSp is not changed here.
        Observable<ResponseBase> o = service.logout("android", UserSp.getInstance().getToken());
        return parseResponse(o, Object.class);
    }

    public Observable<Object> updateProfile(Person person) {
        Http_Constants.HttpParams params = Http_Constants.HttpParams.newSignedParams();
        // Uses signed params, so the stored user id and token identify whose profile is changed;
        // all five fields are sent as the getters return them.
        Observable<ResponseBase> o = service.modifyUserData(params.model, params.deviceId, params.clientType, params.apiVersion, params.deviceKey, params.timestamp, params.osVersion,
                params.userId, params.userToken, params.sign,
                person.getNickName(), person.getBirthday(), person.getWeight(), person.getSex(), person.getIntroduce());
        return parseResponse(o, Object.class);
    }

    public Observable<Object> resetPassword(String phone, String pwd, String code) {
        Http_Constants.HttpParams params = Http_Constants.HttpParams.newDefaultParams();
        Observable<ResponseBase> o = service.passwordRecovery(params.model, params.deviceId, params.clientType, params.apiVersion, params.deviceKey, params.timestamp, params.osVersion,
                RegisterSign.signRegister(phone, pwd, code, params.timestamp), phone, pwd, code);
        return parseResponse(o, Object.class);
    }

    public Observable<Object> checkPhone(String phone) {
        // Sends only the phone number, with no device headers or signature.
        Observable<ResponseBase> o = service.verifyPhone(phone);
        return parseResponse(o, Object.class);
    }

    public Observable<PersonHome> getPersonHome(Long uid) {
        Observable<ResponseBase> o = service.viewUserInfo(uid);
        return parseResponse(o, PersonHome.class);
    }

    public Observable<Rank> getRank() {
        // Reads the user id from UserSp at call time, so it ranks whichever user is stored then.
        return parseResponse(service.getRank(UserSp.getInstance().getUserId()), Rank.class);
    }

    public Observable<Object> submitFeedback(String content, String contact) {
        Http_Constants.HttpParams params = Http_Constants.HttpParams.newDefaultParams();
        Observable<ResponseBase> o = service.feedback(params.model, params.deviceId, params.clientType, params.apiVersion, params.deviceKey, params.timestamp, params.osVersion,
                content, contact);
        return parseResponse(o, Object.class);
    }

    public Observable<Version> getVersion() {
        Observable<ResponseBase> o = service.getAppVersion();
        // Any error is replaced by a default-constructed Version, so subscribers never get onError
        // from this call and must treat an unset Version as unknown.
        return parseResponse(o, Version.class).onErrorReturn(throwable -> new Version());
    }

}
