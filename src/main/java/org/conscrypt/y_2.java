package org.conscrypt;

final class y_2 {
    static final boolean[] cTD = {};
    static final byte[] cTE = {};
    static final char[] cTF = {};
    static final double[] cTG = {};
    static final int[] INT = {};
    static final Class<?>[] cTH = new Class<?>[0];
    static final Object[] OBJECT = {};
    static final String[] cTI = new String[0];
    static final Throwable[] cTJ = {};
    static final StackTraceElement[] cTK = {};

    private y_2() {
    }
}
