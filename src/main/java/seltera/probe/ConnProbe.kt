/*
 * Measures how long a request to an endpoint that answers 204 takes, either directly or through a
 * local HTTP proxy on the loopback address, and reports the time in milliseconds, or -1, to a
 * listener on the main thread. testGoogle starts an IO coroutine in GlobalScope and returns at
 * once. The coroutine opens and configures the connection, times only the status-code read, checks
 * the status, and disconnects in a finally block. It then posts the result to the main thread.
 */
package seltera.probe

import android.os.SystemClock
import android.util.Log
import com.net.opt.sdk.zsdk.NetConnListener
import com.v2ray.ang.extension.getResponseLength
import java.io.IOException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ConnProbe {

    private val scope by lazy {
        CoroutineScope(Dispatchers.IO)
    }

    /**
     * The listener receives the elapsed milliseconds only when the response passes the status
     * check; any other outcome reports -1.
     */
    fun testGoogle(listener: NetConnListener, isProxy: Boolean) {
        try {
            GlobalScope.launch(Dispatchers.IO) {
                // This stays -1 unless the status check below sets it, so exceptions and
                // unexpected codes all report -1.
                var mResult = -1L
                var urlConnection: HttpURLConnection? = null
                try {
                    val url = URL(
                        "https",
                        "www.google.com",
                        "/generate_204"
                    )
                    // The local HTTP proxy listens one port above the base port
                    val port = 10808 + 1
                    if (isProxy) {
                        urlConnection = url.openConnection(
                            Proxy(
                                Proxy.Type.HTTP,
                                InetSocketAddress("127.0.0.1", port)
                            )
                        ) as HttpURLConnection
                        urlConnection?.let {
                            it.connectTimeout = 8000
                            it.readTimeout = 8000
                            it.setRequestProperty("Connection", "close")
                        }

                    } else {
                        urlConnection = url.openConnection() as HttpURLConnection
                        urlConnection?.let {
                            it.connectTimeout = 8000
                            it.readTimeout = 8000
                        }
                    }
                    // With redirects off, a 3xx answer comes back as its own code and fails the
                    // check instead of timing a second hop.
                    urlConnection.instanceFollowRedirects = false
                    urlConnection.useCaches = false
                    // Only the responseCode call is timed; it covers connecting, the TLS
                    // handshake, sending the request and reading the status line, so start 1000
                    // and end 1180 give 180 ms.
                    val start = SystemClock.elapsedRealtime()
                    val code = urlConnection.responseCode
                    val end = SystemClock.elapsedRealtime()
                    val elapsed = end - start
                    Log.d("net_opt", "testGoogle code:$code")

                    // && binds tighter than ||, so any 204 passes, and so does a 200 whose
                    // reported length is 0; a 200 with a body fails.
                    if (code == 204 || code == 200 && urlConnection.getResponseLength() == 0L) {
                        mResult = elapsed
                    }
                } catch (e: IOException) {
                    Log.d("net_opt", "testConnection IOException: ${Log.getStackTraceString(e)}")

                } catch (e: Exception) {
                    Log.d("net_opt", "testConnection Exception: ${Log.getStackTraceString(e)}")

                } finally {
                    try {
                        // Disconnect runs on every path, and its own exceptions are swallowed so
                        // the result is still posted.
                        urlConnection?.disconnect()
                    } catch (e: Exception) {
                        // Ignored
                    }
                }
                Log.v("net_opt_test_conn:", "result: $mResult")

                // Launched as a child of the IO coroutine, so the listener is called on the main
                // thread after the probe finishes.
                launch(Dispatchers.Main) {
                    listener.onSuccess(mResult)
                }
            }

        } catch (e: java.lang.Exception) {
            // Catches only failures in starting the coroutine; errors during the request are
            // handled inside it.
            listener.onSuccess(-1L)
        }


    }
}
