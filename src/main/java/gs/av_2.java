/*
 * Private constructor blocks instances; everything usable is inherited from ax_2.
 */
package gs;

@ah_2(aeL = {1, 5, 1}, aeN = {"kotlin/PreconditionsKt__AssertionsJVMKt", "kotlin/PreconditionsKt__PreconditionsKt"}, aeR = 1, k = 4)
public final class av_2 extends ax_2 {
    private av_2() {
    }
}
