/*
 * No instances can be made; its members all come from bi_2.
 */
package gs;

@ah_2(aeL = {1, 5, 1}, aeN = {"kotlin/StandardKt__StandardKt", "kotlin/StandardKt__SynchronizedKt"}, aeR = 1, k = 4)
public final class bg_2 extends bi_2 {
    private bg_2() {
    }
}
