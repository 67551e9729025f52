/*
 * Passes a request down an ordered list of interceptors. Each chain object points at one position,
 * and proceeding runs the interceptor there with a fresh chain for the next position, so responses
 * return back up the same path. The chain also carries the shared call, event listener,
 * connection, stream allocation and codec, plus three timeouts. The timeout methods return
 * modified copies and leave this chain unchanged. Checks around each step reject an interceptor
 * that proceeds more than once while a codec is present, or one that returns no response.
 */
package gr;

import af.aj_2;
import af.p_2;
import af.s_2;
import af.z_2;
import codec.StringDecoder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class l_2 implements p_2.a_2 {
    private final List<p_2> interceptors;
    private final js.a_2 cmh;
    private final js.g_2 chT;
    private final a_2 cmg;
    /**
     * Position of the interceptor this chain runs; it must be below interceptors.size() when
     * proceeding.
     */
    private final int index;

    private final af.d_2 vJ;

    private final z_2 zq;
    private final aj_2 wH;
    private final int connectTimeout;
    private final int readTimeout;
    private final int writeTimeout;
    /**
     * Counts the proceed calls made on this chain object; copies from the timeout methods start
     * again at zero.
     */
    private int Aw;

    public l_2(List<p_2> interceptors, js.g_2 streamAllocation,
               a_2 httpCodec, js.a_2 connection, int index, af.d_2 request, z_2 call,
               aj_2 eventListener, int connectTimeout, int readTimeout, int writeTimeout) {
        this.interceptors = interceptors;
        this.cmh = connection;
        this.chT = streamAllocation;
        this.cmg = httpCodec;
        this.index = index;
        this.vJ = request;
        this.zq = call;
        this.wH = eventListener;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
    }

    @Override
    public af.k_2 fo() {
        return cmh;
    }

    @Override
    public int connectTimeoutMillis() {
        return connectTimeout;
    }

    @Override
    public p_2.a_2 b(int timeout, TimeUnit unit) {
        // The checked value replaces only the connect timeout in a new chain; the proceed count is
        // not carried over.
        int millis = aj.a_2.checkDuration(StringDecoder.decode(new byte[]{}, ""), timeout, unit);
        return new l_2(interceptors, chT, cmg,
                cmh, index, vJ, zq, wH, millis, readTimeout, writeTimeout);
    }

    @Override
    public int readTimeoutMillis() {
        return readTimeout;
    }

    @Override
    public p_2.a_2 c(int timeout, TimeUnit unit) {
        // Same copy pattern, but only the read timeout is replaced.
        int millis = aj.a_2.checkDuration(StringDecoder.decode(new byte[]{}, ""), timeout, unit);
        return new l_2(interceptors, chT, cmg,
                cmh, index, vJ, zq, wH, connectTimeout, millis, writeTimeout);
    }

    @Override
    public int writeTimeoutMillis() {
        return writeTimeout;
    }

    @Override
    public p_2.a_2 d(int timeout, TimeUnit unit) {
        // Same copy pattern, but only the write timeout is replaced.
        int millis = aj.a_2.checkDuration(StringDecoder.decode(new byte[]{}, ""), timeout, unit);
        return new l_2(interceptors, chT, cmg,
                cmh, index, vJ, zq, wH, connectTimeout, readTimeout, millis);
    }

    public js.g_2 fO() {
        return chT;
    }

    public a_2 aev() {
        return cmg;
    }

    @Override
    public z_2 fp() {
        return zq;
    }

    public aj_2 aew() {
        return wH;
    }

    @Override
    public af.d_2 cu() {
        return vJ;
    }

    @Override
    public s_2 d(af.d_2 request) throws IOException {
        // Proceeds with this chain's own stream allocation, codec and connection.
        return a(request, chT, cmg, cmh);
    }

    /**
     * Runs the interceptor at index with a chain for index + 1 built from the given objects.
     * Example: with three interceptors, a chain at 0 runs interceptor 0 with a chain at 1;
     * interceptor 2 gets a chain at 3, and proceeding on that one throws AssertionError.
     */
    public s_2 a(af.d_2 request, js.g_2 streamAllocation, a_2 httpCodec,
                 js.a_2 connection) throws IOException {
        if (index >= interceptors.size()) throw new AssertionError();

        // Counted before the checks, so a rejected repeat call still raises Aw.
        Aw++;

        // These checks use this chain's codec and connection, not the arguments, which only shape
        // the next chain.
        if (this.cmg != null && !this.cmh.h(request.eD())) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, "")
                    + interceptors.get(index - 1) + StringDecoder.decode(new byte[]{}, ""));
        }

        // With a codec present, one chain object may proceed only once.
        if (this.cmg != null && Aw > 1) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, "") + interceptors.get(index - 1)
                    + StringDecoder.decode(new byte[]{}, ""));
        }

        // The interceptor at index runs with a chain that starts at the next one.
        l_2 next = new l_2(interceptors, streamAllocation,
                httpCodec, connection, index + 1, request, zq, wH, connectTimeout,
                readTimeout, writeTimeout);
        p_2 interceptor = interceptors.get(index);
        s_2 response = interceptor.a(next);

        // When a codec was passed and this interceptor was not the last, the next chain must have
        // proceeded exactly once; skipping the call or repeating it is rejected.
        if (httpCodec != null && index + 1 < interceptors.size() && next.Aw != 1) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, "") + interceptor
                    + StringDecoder.decode(new byte[]{}, ""));
        }

        // A null response, or one whose fq() is null, fails here instead of reaching the caller.
        if (response == null) {
            throw new NullPointerException(StringDecoder.decode(new byte[]{}, "") + interceptor
                    + StringDecoder.decode(new byte[]{}, ""));
        }

        if (response.fq() == null) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, "") + interceptor
                    + StringDecoder.decode(new byte[]{}, ""));
        }

        return response;
    }
}
