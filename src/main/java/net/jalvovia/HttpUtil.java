/*
 * Static helpers that send GET and POST requests through OkHttp, either blocking or through an
 * OkHttp Callback. Each call builds its own OkHttpClient, so no connection pool or settings are
 * shared between calls. The blocking methods return the response body as a string and return null
 * when the request fails. The async methods hand all results and failures to the given Callback.
 */
package net.jalvovia;

import java.io.IOException;

import codec.StringDecoder;
import okhttp3.MediaType;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Request;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class HttpUtil {
    //同步 get
    public static String get(String url) {
        String rs = null;
        // A fresh client per call; changing timeouts or interceptors means editing every method
        // here.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        try (Response response = client.newCall(request).execute()) {
            // The status code is not checked, so the body of an error response is returned as
            // well. An exception, such as a missing body, is printed and leaves rs null.
            rs=response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    //异步 get
    public static void getAsync(String url, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue returns at once; OkHttp runs the callback later on one of its own worker
        // threads, not on the caller's thread.
        client.newCall(request).enqueue(callback);
    }

    public static String post(String url , String json){
        OkHttpClient client = new OkHttpClient();
        // The media type comes from a decoded string, and the json argument is sent as the raw
        // request body.
        RequestBody body = RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[]{}, "")), json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        try (Response response = client.newCall(request).execute()) {
            // Any non-2xx status is turned into an IOException so the catch below handles it like
            // a network failure and returns null.
            if (!response.isSuccessful()) {
                throw new IOException(StringDecoder.decode(new byte[]{}, "") + response);
            }
            return response.body().string();
        }catch (IOException e){
            e.printStackTrace();
            return null;
        }
    }

    public static void postAsync(String url , Callback callback){
        String ctJSON=StringDecoder.decode(new byte[]{}, "");
        OkHttpClient client = new OkHttpClient();
        MediaType ctJ =MediaType.parse(StringDecoder.decode(new byte[]{}, ""));
        // The form body has no fields, so the POST carries only the URL.
        FormBody body = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        try {
            // Failures during the call itself reach the callback's onFailure; this catch only
            // covers exceptions thrown while enqueuing.
            client.newCall(request).enqueue(callback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
