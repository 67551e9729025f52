/*
 * The private constructor prevents instances, leaving only members inherited from bm_2.
 */
package gu;

@gs.ah_2(aeL = {1, 5, 1}, aeN = {"kotlin/collections/SetsKt__SetsJVMKt", "kotlin/collections/SetsKt__SetsKt", "kotlin/collections/SetsKt___SetsKt"}, aeR = 1, k = 4)
public final class bj_2 extends bm_2 {
    private bj_2() {
    }
}
