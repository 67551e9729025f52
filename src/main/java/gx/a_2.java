/*
 * It is never instantiated outside itself, and all of its usable members are inherited from d_2.
 */
package gx;

import gs.ah_2;

@ah_2(aeL = {1, 5, 1}, aeN = {"kotlin/comparisons/ComparisonsKt__ComparisonsKt", "kotlin/comparisons/ComparisonsKt___ComparisonsJvmKt", "kotlin/comparisons/ComparisonsKt___ComparisonsKt"}, aeR = 1, k = 4)
public final class a_2 extends d_2 {
    private a_2() {
    }
}
