package math;

import gs.ah_2;
import gs.bf_2;

@ah_2(aeL = {1, 5, 1}, aeN = {"kotlin/math/MathKt__MathHKt", "kotlin/math/MathKt__MathJVMKt"}, aeR = 1, k = 4)
public final class MathKt extends d_2 {
    public static final double E = 2.718281828459045d;
    public static final double PI = 3.141592653589793d;

    // Body-less stub kept for binary compatibility.
    @bf_2(version = "1.2")
    public static void strippedInlineStub() {
    }

    // Body-less stub kept for binary compatibility.
    @bf_2(version = "1.2")
    public static void strippedInlineStubSecond() {
    }

    private MathKt() {
    }
}
