/*
 * Returns Arrays.asList's fixed-size view, whose writes reach the array.
 */
package gu;

import java.util.Arrays;
import java.util.List;

class r_2 {
    static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }
}
