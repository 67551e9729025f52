/*
 * Cannot be instantiated; every member it offers comes from af_2.
 */
package gs;

@ah_2(aeL = {1, 5, 1}, aeN = {"kotlin/LazyKt__LazyJVMKt", "kotlin/LazyKt__LazyKt"}, aeR = 1, k = 4)
public final class ac_2 extends af_2 {
    private ac_2() {
    }
}
