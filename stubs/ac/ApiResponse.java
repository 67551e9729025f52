/* Stand-in for the legacy route-socket client library (see gi.SocketConnection): an answer's body. */
package ac;

public class ApiResponse {

    public static class Body {
        private final Object payload;

        public Body(Object payload) {
            this.payload = payload;
        }

        /** The answer: a JSONObject, JSONArray or plain value. */
        public Object getPayload() {
            return payload;
        }
    }
}
