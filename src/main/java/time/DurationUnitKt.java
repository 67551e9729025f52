/*
 * Adds no members of its own, and its private constructor prevents any instance from being
 * created.
 */
package time;

import gs.ah_2;

@ah_2(aeL = {1, 5, 1}, aeN = {"kotlin/time/DurationUnitKt__DurationUnitJvmKt", "kotlin/time/DurationUnitKt__DurationUnitKt"}, aeR = 1, k = 4)
public final class DurationUnitKt extends i_2 {
    private DurationUnitKt() {
    }
}
