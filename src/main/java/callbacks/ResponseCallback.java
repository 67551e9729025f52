/*
 * Is handed one StringPair per answer and keeps no state of its own.
 */
package callbacks;

import net.StringPair;

/** The legacy backend's answer to one request: the answer's JSON and the route it came on. */
public interface ResponseCallback {
    void onResponse(StringPair response);
}
