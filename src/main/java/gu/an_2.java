/*
 * Holder without instances; callers reach only what ap_2 provides.
 */
package gu;

@gs.ah_2(aeL = {1, 5, 1}, aeN = {"kotlin/collections/GroupingKt__GroupingJVMKt", "kotlin/collections/GroupingKt__GroupingKt"}, aeR = 1, k = 4)
public final class an_2 extends ap_2 {
    private an_2() {
    }
}
