/*
 * Runs a list of interceptors one at a time: each proceed call builds a copy of the chain pointing
 * at the next index and hands it to the interceptor at the current index, which calls proceed on
 * that copy until one returns a Response. Apart from the calls counter, chains do not change; the
 * with-timeout methods return copies with one timeout replaced. The counter lets proceed check
 * that, once a codec is set, each interceptor calls proceed exactly once and the request URL stays
 * supported by the exchange.
 */
package app.interceptor;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import connection.RealExchange;
import connection.StreamAllocation;
import net.Call;
import net.Connection;
import net.Exchange;
import net.Interceptor;
import net.Request;
import net.Response;
import codec.StringDecoder;
import util.StringFormatter;

public final class RealInterceptorChain implements Interceptor.Chain {
   private final List<Interceptor> interceptors;
   private final StreamAllocation streamAllocation;
   private final Codec codec;
   private final RealExchange exchange;
   /**
    * Position of the interceptor this chain will run; the copy handed to that interceptor holds
    * index plus one.
    */
   private final int index;
   private final Request request;
   private final Connection connection;
   private final Call call;
   private final int connectTimeout;
   private final int readTimeout;
   private final int writeTimeout;
   /**
    * Number of proceed calls on this instance, read by the previous chain after its interceptor
    * returns.
    */
   private int calls;

   public RealInterceptorChain(List<Interceptor> interceptors, StreamAllocation streamAllocation, Codec codec, RealExchange exchange, int index, Request request, Connection connection, Call call, int connectTimeout, int readTimeout, int writeTimeout) {
      this.interceptors = interceptors;
      this.exchange = exchange;
      this.streamAllocation = streamAllocation;
      this.codec = codec;
      this.index = index;
      this.request = request;
      this.connection = connection;
      this.call = call;
      this.connectTimeout = connectTimeout;
      this.readTimeout = readTimeout;
      this.writeTimeout = writeTimeout;
   }

   @Override
   public Exchange exchange() {
      return this.exchange;
   }

   @Override
   public int connectTimeoutMillis() {
      return this.connectTimeout;
   }

   @Override
   public Interceptor.Chain withConnectTimeout(int timeout, TimeUnit unit) {
      // Only the copy gets the new connect timeout; this chain keeps its value, so callers must
      // proceed on the returned chain.
      int millis = StringFormatter.checkDuration(StringDecoder.decode(new byte[]{}, ""), timeout, unit);
      return new RealInterceptorChain(this.interceptors, this.streamAllocation, this.codec, this.exchange, this.index, this.request, this.connection, this.call, millis, this.readTimeout, this.writeTimeout);
   }

   @Override
   public int readTimeoutMillis() {
      return this.readTimeout;
   }

   @Override
   public Interceptor.Chain withReadTimeout(int timeout, TimeUnit unit) {
      int millis = StringFormatter.checkDuration(StringDecoder.decode(new byte[]{}, ""), timeout, unit);
      return new RealInterceptorChain(this.interceptors, this.streamAllocation, this.codec, this.exchange, this.index, this.request, this.connection, this.call, this.connectTimeout, millis, this.writeTimeout);
   }

   @Override
   public int writeTimeoutMillis() {
      return this.writeTimeout;
   }

   @Override
   public Interceptor.Chain withWriteTimeout(int timeout, TimeUnit unit) {
      int millis = StringFormatter.checkDuration(StringDecoder.decode(new byte[]{}, ""), timeout, unit);
      return new RealInterceptorChain(this.interceptors, this.streamAllocation, this.codec, this.exchange, this.index, this.request, this.connection, this.call, this.connectTimeout, this.readTimeout, millis);
   }

   public StreamAllocation getStreamAllocation() {
      return this.streamAllocation;
   }

   public Codec getCodec() {
      return this.codec;
   }

   @Override
   public Connection connection() {
      return this.connection;
   }

   public Call getCall() {
      return this.call;
   }

   @Override
   public Request request() {
      return this.request;
   }

   @Override
   public Response proceed(Request request) throws IOException {
      // Passes this chain's own stream allocation, codec and exchange along unchanged.
      return this.proceed(request, this.streamAllocation, this.codec, this.exchange);
   }

   public Response proceed(Request request, StreamAllocation streamAllocation, Codec codec, RealExchange exchange) throws IOException {
      // Running past the end, such as index 3 with three interceptors, means the last interceptor
      // called proceed instead of producing a response.
      if (this.index >= this.interceptors.size()) {
         throw new AssertionError();
      } else {
         // Counted before the checks, so a rejected second call still raises the count.
         ++this.calls;
         // Messages name the interceptor at index minus one, the one that called proceed on this
         // chain.
         if (this.codec != null && !this.exchange.supportsUrl(request.url())) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, "") + this.interceptors.get(this.index - 1) + StringDecoder.decode(new byte[]{}, ""));
         } else if (this.codec != null && this.calls > 1) {
            throw new IllegalStateException(StringDecoder.decode(new byte[]{}, "") + this.interceptors.get(this.index - 1) + StringDecoder.decode(new byte[]{}, ""));
         } else {
            // The copy takes the passed request, allocation, codec and exchange, and shares
            // connection, call and timeouts.
            RealInterceptorChain next = new RealInterceptorChain(this.interceptors, streamAllocation, codec, exchange, this.index + 1, request, this.connection, this.call, this.connectTimeout, this.readTimeout, this.writeTimeout);
            Interceptor interceptor = this.interceptors.get(this.index);
            Response response = interceptor.intercept(next);
            // Skipped for the last interceptor, which does not proceed; otherwise an interceptor
            // that returned without proceeding leaves next.calls at 0, and one that proceeded
            // twice was already stopped by the calls check.
            if (codec != null && this.index + 1 < this.interceptors.size() && next.calls != 1) {
               throw new IllegalStateException(StringDecoder.decode(new byte[]{}, "") + interceptor + StringDecoder.decode(new byte[]{}, ""));
            } else if (response == null) {
               throw new NullPointerException(StringDecoder.decode(new byte[]{}, "") + interceptor + StringDecoder.decode(new byte[]{}, ""));
            } else if (response.body() == null) {
               throw new IllegalStateException(StringDecoder.decode(new byte[]{}, "") + interceptor + StringDecoder.decode(new byte[]{}, ""));
            } else {
               return response;
            }
         }
      }
   }
}
