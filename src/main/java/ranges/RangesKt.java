/*
 * Declares no members of its own, and its private constructor blocks instantiation.
 */
package ranges;

import gs.ah_2;

@ah_2(aeL = {1, 5, 1}, aeN = {"kotlin/ranges/RangesKt__RangesKt", "kotlin/ranges/RangesKt___RangesKt"}, aeR = 1, k = 4)
public final class RangesKt extends q_2 {
    private RangesKt() {
    }
}
