/*
 * Id and payload are fixed at construction, and the creation time is stamped then in milliseconds.
 * The last send time and retry count start at zero and are changed only through their setters by
 * whatever code drives sending.
 */
package analytics;

import app.callback.Payload;

/** One queued analytics event: its method, its body, and its send state. */
public class ReportRequest {
    private final String msgId;
    private final Payload payload;
    private final long createdTime = System.currentTimeMillis();
    private long lastSentTime;
    private int retryCount;

    public ReportRequest(String msgId, Payload payload) {
        this.msgId = msgId;
        this.payload = payload;
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * Returns the payload given to the constructor.
     */
    public Payload getListener() {
        return payload;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getLastSentTime() {
        return lastSentTime;
    }

    public void setLastSentTime(long lastSentTime) {
        this.lastSentTime = lastSentTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
