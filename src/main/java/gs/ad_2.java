/*
 * Maps each ag_2 ordinal to a case number: SYNCHRONIZED gives 1, PUBLICATION 2, NONE 3, and any
 * other constant 0.
 */
package gs;

@ah_2(aeL = {1, 5, 1}, k = 3)
public final class ad_2 {
    public static final int[] $EnumSwitchMapping$0 = new int[ag_2.values().length];

    static {
        $EnumSwitchMapping$0[ag_2.SYNCHRONIZED.ordinal()] = 1;
        $EnumSwitchMapping$0[ag_2.PUBLICATION.ordinal()] = 2;
        $EnumSwitchMapping$0[ag_2.NONE.ordinal()] = 3;
    }
}
