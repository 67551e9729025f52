/*
 * Checks TCP reachability of a host and port with Utils.tcping and posts the result, together with
 * the caller's tag, to a listener on the main thread; launchScope must be assigned before start.
 */
package seltera.probe

import android.util.Log
import com.net.opt.sdk.zsdk.NetTcpListener
import com.v2ray.ang.util.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TcpTestCoroutine(
    private val host: String,
    private val port: Int,
    private val listener: NetTcpListener,
    private val tag: String
) {

    lateinit var launchScope: CoroutineScope

    suspend fun start() {
        // The tcping result is passed through unchanged; the tag lets the listener match each
        // result to its request.
        val mResult = Utils.tcping(host, port)
        Log.v("net_opt_test_tcp:", "result: $mResult")

        launchScope.launch(Dispatchers.Main) {
            listener.onSuccess(tag, mResult)
        }
    }

}
