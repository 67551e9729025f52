/*
 * Shared base for the fetch strategies: start() turns the manager's host list into entries ranked
 * by stored weight and gives each a new history slot, after which a subclass creates the requests.
 * The done flag and winner are shared with the subclass callbacks, and checkComplete() passes
 * total failure on to the manager.
 */
package net.obnevel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class HostFetchBase {

    static class HostEntry {
        public int totalWeight;
        /**
         * Slot just appended to this host's history by newEntry; a subclass sets its weight when
         * the round ends.
         */
        public HostManager.HostWeight stat;
        public int order;
        public int attempt;
        HostRequest request;
        String url;
    }

    /* show where this strategy came from */
    abstract String getName();

    protected HostEntry[] hosts;
    protected boolean done = false;
    final protected HostManager manager;
    HostEntry winner;

    HostFetchBase(HostManager mg) {
        manager = mg;
    }

    /* set the members up, sorted by weight; subclasses fire off the request(s) */
    public void start() {
        String[] opts = manager.hosts;
        List<HostEntry> entries = new ArrayList<>();

        for (String s : opts) {
            HostEntry e = new HostEntry();
            e.url = s;
            e.totalWeight = manager.totalWeight(s);
            e.stat = manager.newEntry(s);
            entries.add(e);
        }
        // Sorts the highest total weight first, and ties keep the manager's order because the sort
        // is stable, e.g. weights 0, 4, 4 for hosts A, B, C give B, C, A.
        Collections.sort(entries, new Comparator<HostEntry>() {
            @Override
            public int compare(HostEntry o, HostEntry t1) {
                return compareEntries(o, t1);
            }

            public int compareEntries(HostEntry o1, HostEntry o2) {
                int w = o1.totalWeight - o2.totalWeight;
                if (w > 0) {
                    return -1;
                } else if (w < 0) {
                    return 1;
                }
                return 0;
            }
        });

        hosts = new HostEntry[opts.length];
        entries.toArray(hosts);
    }

    /* check to see if a failure called on all entries can be forwarded to manager */
    protected void checkComplete() {
        int nf = 0;
        for (int i = 0; i < hosts.length; i++) {
            HostEntry h = hosts[i];
            if (h != null && h.request != null) {
                if (h.request.getState() == HostRequest.State.FAILED || h.request.getState() == HostRequest.State.ERROR) {
                    nf++;
                }
            }
        }
        // Slots that are null or still have no request count as not failed, so with three hosts
        // and only two failed requests nothing is reported.
        if (nf == hosts.length) {
            manager.onAllFailed(this);
        }
    }
}
