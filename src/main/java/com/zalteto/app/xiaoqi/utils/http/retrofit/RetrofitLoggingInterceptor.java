/*
 * An OkHttp interceptor that logs every call. For POST requests it copies the request body into a
 * buffer and logs its text. It then proceeds down the chain, logs the elapsed time, and logs the
 * whole response body as JSON, returning a response that still carries that body.
 */
package com.zalteto.app.xiaoqi.utils.http.retrofit;

import cn.ixletro.plus.Logs;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.Locale;

public final class RetrofitLoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String debugMsg = "";
        // t1 is taken before the request body is buffered, so the logged time includes that copy
        // as well as the network round trip.
        long t1 = System.nanoTime();
        try {
            // compareToIgnoreCase matches any casing of POST. Any exception while copying the body
            // is only printed, so logging cannot stop the request from proceeding.
            if (request.method().compareToIgnoreCase("post") == 0) {
                okio.Buffer requestBuffer = new okio.Buffer();
                request.body().writeTo(requestBuffer);
                debugMsg += String.format("request\n%s\n", requestBuffer.readUtf8());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Response response = chain.proceed(request);
        long t2 = System.nanoTime();
        // string() reads the entire body into memory at once.
        String json = response.body().string();

        // Nanoseconds are divided by 1e6 to get milliseconds. For example, t2 - t1 = 12,345,678 ns
        // prints as "time: 12.3ms".
        debugMsg += String.format(Locale.getDefault(), "response\ntime: %.1fms", (t2 - t1) / 1e6d);
        Logs.logDebug(debugMsg);
        Logs.logJson(json);
        // the body can only be read once, so rebuild the response with the consumed content
        return response.newBuilder().body(ResponseBody.create(response.body().contentType(), json)).build();
    }
}
