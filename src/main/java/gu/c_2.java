/*
 * Maps bp_2 ordinals to case numbers: Done gives 1, Ready gives 2, and any other constant stays 0.
 */
package gu;

@gs.ah_2(aeL = {1, 5, 1}, k = 3)
public final class c_2 {
    public static final int[] $EnumSwitchMapping$0 = new int[bp_2.values().length];

    static {
        $EnumSwitchMapping$0[bp_2.Done.ordinal()] = 1;
        $EnumSwitchMapping$0[bp_2.Ready.ordinal()] = 2;
    }
}
