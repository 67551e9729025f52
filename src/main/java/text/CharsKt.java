/*
 * Declares no members of its own, and its private constructor blocks instantiation.
 */
package text;

@gs.ah_2(aeL = {1, 5, 1}, aeN = {"kotlin/text/CharsKt__CharJVMKt", "kotlin/text/CharsKt__CharKt"}, aeR = 1, k = 4)
public final class CharsKt extends e_2 {
    private CharsKt() {
    }
}
