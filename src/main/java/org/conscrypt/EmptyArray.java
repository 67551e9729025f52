/*
 * Shared zero-length arrays, one per element type, so empty results need no new array each time; a
 * zero-length array has no elements to change.
 */
package org.conscrypt;

final class EmptyArray {
    static final boolean[] BOOLEAN = {};
    static final byte[] BYTE = {};
    static final char[] CHAR = {};
    static final double[] DOUBLE = {};
    static final int[] INT = {};
    static final Class<?>[] CLASS = new Class<?>[0];
    static final Object[] OBJECT = {};
    static final String[] STRING = new String[0];
    static final Throwable[] THROWABLE = {};
    static final StackTraceElement[] STACK_TRACE_ELEMENT = {};

    private EmptyArray() {
    }
}
