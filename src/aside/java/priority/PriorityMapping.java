/*
 * Two-way lookup between c_2 levels and the ints 0, 1 and 2, built once in the static block. The
 * HashMap is filled first and the SparseArray is derived from it, so both hold the same three
 * pairs; append places each key correctly even though HashMap iteration order is not ascending.
 */
package priority;

import Z3.c_2;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Set;

import l.x;

public abstract class PriorityMapping {
    public static final SparseArray priorityByValue;
    public static final HashMap valueByPriority;

    static {
        SparseArray sparseArray = new SparseArray();
        priorityByValue = sparseArray;
        HashMap hashMap = new HashMap();
        valueByPriority = hashMap;
        hashMap.put(c_2.DEFAULT, 0);
        hashMap.put(c_2.VERY_LOW, 1);
        hashMap.put(c_2.HIGHEST, 2);
        for (c_2 level : (Set<c_2>) hashMap.keySet()) {
            sparseArray.append(((Integer) hashMap.get(level)).intValue(), level);
        }
    }

    /**
     * Example: VERY_LOW gives 1; null or any level outside the three mapped ones throws
     * IllegalStateException.
     */
    public static int toValue(c_2 level) {
        Integer num = (Integer) valueByPriority.get(level);
        if (num != null) {
            return num.intValue();
        }
        throw new IllegalStateException("PriorityMapping is missing known Priority value " + level);
    }

    /**
     * Example: 2 gives HIGHEST; 3 or -1 throws IllegalArgumentException.
     */
    public static c_2 toPriority(int i) {
        c_2 level = (c_2) priorityByValue.get(i);
        if (level != null) {
            return level;
        }
        throw new IllegalArgumentException(x.g("Unknown Priority for value ", i));
    }
}
