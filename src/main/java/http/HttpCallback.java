/*
 * HostRequest calls at most one of these per request, on the main looper, and only while the
 * request is still running.
 */
package http;

import androidx.annotation.Nullable;

import okhttp3.Response;

/** The outcome of a {@link HttpRequest}: the socket opened, the server refused it, or it could not be reached. */
public interface HttpCallback {

    void onResponse(HttpRequest request, Response response);

    void onError(HttpRequest request, int code, String msg);

    void onFailure(HttpRequest request, Throwable throwable, @Nullable Response response);
}
