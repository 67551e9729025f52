/*
 * Holds one sequence number in a volatile field, so writes are visible across threads.
 */
package sequence;

public class SequenceHolder {
    volatile long sequenceNumber;

    public SequenceHolder(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }
}
