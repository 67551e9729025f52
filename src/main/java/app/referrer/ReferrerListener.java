/*
 * Callback that receives the install referrer string once the manager has found it.
 */
package app.referrer;

public interface ReferrerListener {
    void onReferrerReceived(String referrer);
}
