/* Stand-in for the legacy route-socket client library (see gi.SocketConnection): the answer to one request. */
package iu;

import ac.ApiResponse;

public interface ApiCallback {
    void onResult(ApiResponse.Body body);
}
