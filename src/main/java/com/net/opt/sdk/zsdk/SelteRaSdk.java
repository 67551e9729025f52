/*
 * Exposes one process-wide instance that connects a host app to a v2ray-based VPN service and its
 * connection probes. init stores the application context, sets up MMKV, records the package name,
 * registers a broadcast receiver and sends a message to the service. prepare and onActivityResult
 * run the system VPN consent flow and report the outcome to the listener. start, stop and the
 * toggle drive the service, while updateStatus keeps the cached running flag and notifies the
 * listener. The test methods launch coroutines that report reachability through callbacks.
 */
package com.net.opt.sdk.zsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import seltera.probe.ConnProbe;
import seltera.probe.HttpTestCoroutine;
import seltera.probe.TcpTestCoroutine;
import seltera.probe.AppHolder;

import com.net.opt.sdk.zdk.NetOptReceiver;
import com.tencent.mmkv.MMKV;
import com.v2ray.ang.AppConfig;
import com.v2ray.ang.dto.ServerConfig;
import com.v2ray.ang.dto.V2rayConfig;
import com.v2ray.ang.service.V2RayServiceManager;
import com.v2ray.ang.util.AngConfigManager;
import com.v2ray.ang.util.MessageUtil;
import com.v2ray.ang.util.Utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public class SelteRaSdk {
    private static final SelteRaSdk instance = new SelteRaSdk();

    private SelteRaSdk() {}

    public static SelteRaSdk getInstance() {
        return instance;
    }
    private static final NetOptReceiver selteRaReceiver = new NetOptReceiver();
    private String TAG = "net_opt_"+SelteRaSdk.class.getSimpleName();
    /**
     * Static, so a second init call is ignored even with a different Application, and the receiver
     * is registered at most once per process.
     */
    private static boolean isInit = false;
    /**
     * Only updateStatus changes this flag; start and stop do not, so the toggle and isRunning()
     * are only as current as the last updateStatus call.
     */
    private boolean isRunning = false;
    private SelteRaListener selteRaListener;
    /**
     * The flag is set before the listener runs, so a listener that calls isRunning() sees the new
     * value.
     */
    public void updateStatus(boolean v){
        isRunning = v;
        Log.v(TAG,"updateStatus:"+v);
        if(selteRaListener!=null){
            selteRaListener.onServerUpdate(v);
        }
    }
    public void init(Application application, String pkgName){
        Log.v(TAG,"init..."+isInit);
        if(!isInit){
            AppHolder.INSTANCE.context = application;
            MMKV.bY(application);
            AppConfig.ANG_PACKAGE = pkgName;
            isInit = true;
            application.registerReceiver(selteRaReceiver,new IntentFilter("com.v2ray.ang.action.activity"));
            MessageUtil.INSTANCE.sendMsg2Service(application, 1, "");
        }else{
            Log.v(TAG,"is init return");
        }
    }
    private static final int requestCodePrepare = 31234;
    /**
     * The host activity must forward its results here; RESULT_OK becomes onPrepare(true), any
     * other result code onPrepare(false), and other request codes are ignored.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        if (requestCode == requestCodePrepare) {
            prepareUpdate(resultCode == Activity.RESULT_OK);
        }
    }
    public Intent getPrepareIntent(Context context){
        return VpnService.prepare(context);
    }
    public void prepare(Activity activity){
        // VpnService.prepare returns null when consent is already granted; then no activity starts
        // and the listener gets no onPrepare call.
        Intent gotoService = VpnService.prepare(activity);
        if (gotoService != null) {
            activity.startActivityForResult(gotoService, requestCodePrepare);
        }
    }
    private void prepareUpdate(boolean isSuccess){
        if(selteRaListener!=null){
            selteRaListener.onPrepare(isSuccess);
        }
    }
    public void setSelteRaListener(SelteRaListener listener){
        selteRaListener = listener;
    }
    public void autoStartStopVServer(Context activity){
        if(isRunning){
            stop(activity);
        }else{
            start(activity);
        }
    }
    public boolean isRunning(){
        // sr is only logged; the cached flag is returned even when it disagrees with the service
        // manager.
        boolean sr = V2RayServiceManager.INSTANCE.isRunning();
        Log.v(TAG,"isRunning listener:"+isRunning+" sr:"+sr);
        return isRunning;
    }
    public void start(Context activity){
        V2RayServiceManager.INSTANCE.startV2Ray(activity);
    }
    public void stop(Context activity){
        Utils.INSTANCE.stopVService(activity);
    }
    public void testGoogle(NetConnListener listener){
        ConnProbe.INSTANCE.testGoogle(listener,true);
    }
    public void testGoogle(NetConnListener listener,boolean isProxy){
        ConnProbe.INSTANCE.testGoogle(listener,isProxy);
    }
    public void testConn(String url,NetConnListener listener){
        // touching the instance makes sure ConnProbe is initialized
        ConnProbe probe = ConnProbe.INSTANCE;
        try {
            BuildersKt.b(GlobalScope.INSTANCE, Dispatchers.anG(), null, new HttpTestCoroutine(url, listener, null), 2, null);
        } catch (Exception e) {
            // Reached only if launching the coroutine throws; the listener then gets -1 as its
            // result.
            listener.onSuccess(-1L);
        }
    }
    public void testTcp(String base64,NetTcpListener listener){
        ConnProbe probe = ConnProbe.INSTANCE;
        try {
            // The argument is Base64 of UTF-8 config text. If the config, its proxy outbound,
            // address or port is null, nothing is launched and the listener is never called. A
            // decode or parse exception gives onSuccess(base64, -1).
            byte[] decoded = Base64.decode(base64, Base64.NO_WRAP);
            String config = new String(decoded, StandardCharsets.UTF_8);
            ServerConfig serverConfig = AngConfigManager.INSTANCE.getServerConfig(config);
            V2rayConfig.OutboundBean proxyOutbound;
            if (serverConfig != null) {
                proxyOutbound = serverConfig.getProxyOutbound();
            } else {
                proxyOutbound = null;
            }
            if (proxyOutbound != null) {
                String serverAddress = proxyOutbound.getServerAddress();
                Integer serverPort = proxyOutbound.getServerPort();
                if (serverAddress != null && serverPort != null) {
                    // The original Base64 string is passed along so each result reaches the
                    // listener together with the config it belongs to, as the failure path also
                    // does.
                    BuildersKt.b((CoroutineScope) ConnProbe.lazyScope.getValue(), null, null,
                            new TcpTestCoroutine(serverAddress, serverPort, listener, base64, null), 3, null);
                }
            }
        } catch (Exception e) {
            listener.onSuccess(base64, -1L);
        }
    }
    public void testTcpReset() throws IOException {
        ConnProbe probe = ConnProbe.INSTANCE;
        Utils.INSTANCE.closeAllTcpSockets();
    }
    public void setUrl(String url){
        if(url==null)return;
        Context ctx = AppHolder.INSTANCE.context;
        if(ctx!=null){
            // The raw Base64 value is persisted only when init has already stored a context.
            AppHolder.prefs(ctx).edit().putString("net_opt_url",url).apply();
        }
        // An empty or undecodable URL leaves the in-memory value as the empty string, while the
        // raw input is still persisted. Decoding uses the platform default charset.
        String str = "";
        if(!TextUtils.isEmpty(url)){
            byte[] b;
            try {
              b = Base64.decode(url,Base64.NO_WRAP);
              str = new String(b);
            }catch (Exception e){

            }
        }
        AppHolder.INSTANCE.url = str;
    }
}
