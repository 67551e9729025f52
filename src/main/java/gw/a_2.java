/*
 * Final class with a private constructor, so its members come only from c_2.
 */
package gw;

import gs.ah_2;

@ah_2(aeL = {1, 5, 1}, aeN = {"kotlin/collections/unsigned/UArraysKt___UArraysJvmKt", "kotlin/collections/unsigned/UArraysKt___UArraysKt"}, aeQ = "kotlin.collections", aeR = 1, k = 4)
public final class a_2 extends c_2 {
    private a_2() {
    }
}
