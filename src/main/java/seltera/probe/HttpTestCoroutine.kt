/*
 * Times a GET request to a URL given by the caller and reports the elapsed milliseconds, or -1, to
 * a listener on the main thread. start performs blocking network I/O on whichever thread calls it,
 * then posts the result through launchScope, which must be assigned beforehand.
 */
package seltera.probe

import android.os.SystemClock
import android.util.Log
import com.net.opt.sdk.zsdk.NetConnListener
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HttpTestCoroutine(private val url: String, private val listener: NetConnListener) {

    /**
     * Must be assigned before start; otherwise reading this lateinit property throws.
     */
    lateinit var launchScope: CoroutineScope

    fun start() {
        var mResult = -1L
        try {
            val cc = URL(url)
            val urlConnection = cc.openConnection() as HttpURLConnection
            urlConnection.requestMethod = "GET"
            urlConnection.connectTimeout = 8000
            urlConnection.readTimeout = 8000
            urlConnection.useCaches = false
            val start = SystemClock.elapsedRealtime()
            val code = urlConnection.responseCode
            val end = SystemClock.elapsedRealtime()
            urlConnection.disconnect()
            val elapsed = end - start
            Log.v("net_opt_test_conn_:", "code: $code")
            // Any status below 400 counts as reachable: 200 or 301 report the elapsed time, 404 or
            // 500 report -1.
            mResult = if (code < 400) {
                elapsed
            } else {
                -1L
            }
        } catch (e: Exception) {
            // Malformed URLs, connection failures and 8000 ms timeouts all end here and report -1.
            mResult = -1L
        }
        Log.v("net_opt_test_conn:", "result: $mResult")

        launchScope.launch(Dispatchers.Main) {
            listener.onSuccess(mResult)
        }
    }

}
