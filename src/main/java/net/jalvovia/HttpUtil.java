package net.jalvovia;

import java.io.IOException;

import codec.StringDecoder;
import kb.a_2;
import kb.aa_2;
import kb.ak_2;
import kb.d_2;
import kb.g_2;
import kb.j_2;
import kb.s_2;

public class HttpUtil {
    //同步 get
    public static String get(String url) {
        String rs = null;
        j_2 client = new j_2();
        d_2 request = new d_2.a_2()
                .lW(url)
                .aFV();
        try (s_2 response = client.g(request).aGE()) {
            rs=response.aGt().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    //异步 get
    public static void getAsync(String url, aa_2 callback) {
        j_2 client = new j_2();
        d_2 request = new d_2.a_2()
                .lW(url)
                .aFV();
        client.g(request).a(callback);
    }

    public static String post(String url , String json){
        j_2 client = new j_2();
        ak_2 body = ak_2.b(a_2.lU(StringDecoder.decode(new byte[]{}, "")), json);
        d_2 request = new d_2.a_2()
                .lW(url)
                .a(body)
                .aFV();
        try (s_2 response = client.g(request).aGE()) {
            if (!response.isSuccessful()) {
                throw new IOException(StringDecoder.decode(new byte[]{}, "") + response);
            }
            return response.aGt().string();
        }catch (IOException e){
            e.printStackTrace();
            return null;
        }
    }

    public static void postAsync(String url , aa_2 callback){
        String ctJSON=StringDecoder.decode(new byte[]{}, "");
        j_2 client = new j_2();
        a_2 ctJ =a_2.lU(StringDecoder.decode(new byte[]{}, ""));
        g_2 body = new g_2.a_2()
                .aFY();
        d_2 request = new d_2.a_2()
                .lW(url)
                .a(body)
                .aFV();
        try {
            client.g(request).a(callback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
