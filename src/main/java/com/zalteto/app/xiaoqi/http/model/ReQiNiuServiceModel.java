/*
 * Uploads images to Qiniu storage as an Rx pipeline. A local path is optionally compressed, then a
 * signed request fetches an upload token for the chosen UploadType's bucket and path. The Qiniu
 * UploadManager then sends the file and emits the Image the server returns. uploadImage and
 * uploadImageCompressed wrap uploadImagePath and copy that result back into the caller's Image.
 * The work runs on the io scheduler and results are delivered on the Android main thread, while a
 * lazily created singleton holds the Retrofit service used for token requests.
 */
package com.zalteto.app.xiaoqi.http.model;

import cn.ixletro.plus.Logs;
import cn.ixletro.plus.tools.DeviceHelper;
import cn.ixletro.plus.tools.http.Json;
import cn.ixletro.plus.tools.image.ImageTools;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.zalteto.app.xiaoqi.bean.ResponseBase;
import com.zalteto.app.xiaoqi.bean.image.Image;
import com.zalteto.app.xiaoqi.http.Http_Constants;
import com.zalteto.app.xiaoqi.http.impl.ReQiNiuServiceImpl;
import com.zalteto.app.xiaoqi.sp.UserSp;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonProperty;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReQiNiuServiceModel extends ReBaseServiceModel {

    /**
     * Each constant pairs the bucket and path sent with a token request; for example Avatar
     * formats to bucket "xq-user-icon" with path "icon", and Zone_Default to "xq-zone-mood" with
     * path "mood".
     */
    public enum UploadType {
        Avatar(String.format(Locale.getDefault(), "%s-user-%s", "xq", "icon"), "icon"),
        Cover(String.format(Locale.getDefault(), "%s-user-%s", "xq", "bg"), "bg"),
        Zone_Travel(String.format(Locale.getDefault(), "%s-zone-%s", "xq", "travel"), "travel"),

        Zone_Default(String.format(Locale.getDefault(), "%s-zone-%s", "xq", "mood"), "mood");

        private String bucket, path;

        UploadType(String bucket, String path) {
            this.bucket = bucket;
            this.path = path;
        }

        public String getBucket() {
            return bucket;
        }

        public String getPath() {
            return path;
        }

        @Override
        public String toString() {
            // This text appears in the log line written each time a token is requested.
            return "bucket --> " + bucket + " ; path --> " + path;
        }
    }

    private ReQiNiuServiceImpl service;

    ReQiNiuServiceModel() {
        service = getRetrofit().create(ReQiNiuServiceImpl.class);
    }

    private static ReQiNiuServiceModel instance = null;

    /**
     * The instance is created on the first call and reused by every later call.
     */
    public static ReQiNiuServiceModel getInstance() {
        if (instance == null) {
            instance = new ReQiNiuServiceModel();
        }
        return instance;
    }

    /**
     * Compression is switched on by default.
     */
    public Observable<Image> uploadImage(Image local, UploadType uploadType) {
        return uploadImageCompressed(local,uploadType,true);
    }

    public Observable<Image> uploadImageCompressed(Image local, UploadType uploadType, boolean compress) {
        // The caller's local Image is changed in place: when the upload emits, copy fills it from
        // the server's Image and its source becomes Http. If the upload fails, doOnNext never runs
        // and local keeps its original values.
        return uploadImagePath(local.getUri(), uploadType, compress).doOnNext(image -> {
            local.copy(image);
            local.setSource(Image.Source.Http);
        });
    }

    public Observable<Image> uploadImagePath(String imgPath, UploadType uploadType,boolean compress) {
        return Observable.just(imgPath)
                //需要时使用压缩的图片
                .map(fileName -> compress? ImageTools.compress(fileName): fileName)
                .subscribeOn(Schedulers.io())
                .flatMap(uri -> {
                    // A new token is fetched for every upload, and the file upload starts only
                    // after that token has been emitted.
                    return fetchTokenForPath(uploadType,uri)
                            .flatMap(token->{
                                return uploadWithToken(uri,token);
                            });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    Observable<String> fetchTokenForPath(UploadType type, String path){
        return fetchUploadToken(type);
    }

    Observable<Image> uploadWithToken(String imgPath,String token){
       return createUploadObservable(imgPath,token);
    }

    private Observable<String> fetchUploadToken(UploadType uploadType) {
        Logs.d("ReQiNiuServiceModel", "getVoucher uploadType " + uploadType.toString());
        // Fresh signed parameters are built on every call so that the timestamp and sign belong to
        // this request.
        Http_Constants.HttpParams httpParams = Http_Constants.HttpParams.newSignedParams();
        Observable<ResponseBase> tokenObservable =  service.getUploadVoucher(httpParams.model, httpParams.id, httpParams.clientType,
                httpParams.apiVersion, httpParams.deviceKey, httpParams.timestamp, httpParams.osVersion,
                httpParams.userId, httpParams.token,
                httpParams.sign,
                uploadType.getBucket(), uploadType.getPath());
        // parseResponse turns the ResponseBase into a QiNiuToken, and the map keeps only its
        // upload_token string.
        return parseResponse(tokenObservable, QiNiuToken.class)
                .map(token -> {
                    return token.getUploadToken();
                });
    }

    private Observable<Image> createUploadObservable(String imgPath,String token) {
        // Nothing is uploaded until the Observable is subscribed, and each subscription starts its
        // own upload.
        return Observable.create(new Observable.OnSubscribe<Image>() {
            @Override
            public void call(Subscriber<? super Image> subscriber) {
                // 调用七牛SDK进行实时上传
                Map<String,String> custMap = new HashMap<>();
                // The user's stored token and the device's host IP travel with the file as upload
                // parameters.
                custMap.put("x:user_token", UserSp.getInstance().getToken());
                custMap.put("x:ip", DeviceHelper.getHostIp());
                // Both ServiceAddress entries of the Zone use the same
                // Http_Constants.getUploadHost() value.
                new UploadManager(new Configuration.Builder()
                        .zone(new Zone(new ServiceAddress(Http_Constants.getUploadHost()),
                                new ServiceAddress(Http_Constants.getUploadHost())))
                        .build()).put(imgPath, null, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                        if (info.isOK()) {
                            Logs.d("ReQiNiuServiceModel", "jsonObject " + response.toString());
                            // The uploaded Image is read from the "data" member of the JSON the
                            // upload returns.
                            JsonNode data = Json.getInstance().parseTree(response.toString()).path("data");
                            Image image = Json.getInstance().fromJson(data, Image.class);
                            // A null Image is reported as an error rather than as an empty
                            // completion, so downstream doOnNext steps never see it.
                            if (image != null) {
                                subscriber.onNext(image);
                                subscriber.onCompleted();
                                Logs.d("ReQiNiuServiceModel", " onCompleted " + image.toString());
                            } else {
                                Logs.d("ReQiNiuServiceModel", " onError null ");
                                ((Subscriber) subscriber).onError(new IllegalStateException("fuck sdk failed"));
                            }
                        } else {
                            // Any response that is not OK becomes an error after info.error is
                            // logged.
                            Logs.d("ReQiNiuServiceModel", " onError " + info.error);
                            ((Subscriber) subscriber).onError(new IllegalStateException("fuck sdk failed"));
                        }
                    }
                }, new UploadOptions(custMap, null, false, null, null));
            }
        });
    }


    /**
     * 7牛 token
     */
    static class QiNiuToken {
        /**
         * Jackson fills this field from the "upload_token" key and can use the private constructor
         * to create the object.
         */
        @JsonProperty("upload_token")
        private String uploadToken;

        private QiNiuToken() {
        }

        public String getUploadToken() {
            return uploadToken;
        }
    }

}
