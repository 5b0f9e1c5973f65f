package com.fr.general;

/**
 * Null-safe equality and ordering of values of common types.
 */
public class ComparatorUtils {

    /**
     * Whether both are null or equal; numbers of different classes are equal when their values are,
     * and arrays when their elements are.
     */
    public static boolean equals(Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return true;
        }
        if (obj1 == null || obj2 == null) {
            return false;
        }
        // Numbers of different classes compare by double value, so Integer 1 equals Long 1 and
        // Double 1.0.
        if (obj1 instanceof Number && obj2 instanceof Number && obj1.getClass() != obj2.getClass()) {
            return ((Number) obj1).doubleValue() == ((Number) obj2).doubleValue();
        }
        // Arrays of objects are equal element by element, by this same method, so nested arrays
        // and numbers follow the same rules.
        if (obj1 instanceof Object[] && obj2 instanceof Object[]) {
            Object[] a1 = (Object[]) obj1;
            Object[] a2 = (Object[]) obj2;
            if (a1.length != a2.length) {
                return false;
            }
            for (int i = 0; i < a1.length; i++) {
                if (!equals(a1[i], a2[i])) {
                    return false;
                }
            }
            return true;
        }
        // Values of one class, and all other values, fall to their own equals.
        return obj1.equals(obj2);
    }

    /**
     * Orders two values: null first, numbers by value, comparables of one class by their order,
     * anything else by its text.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compareCommonType(Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return 0;
        }
        // Null is ordered before every other value.
        if (obj1 == null) {
            return -1;
        }
        if (obj2 == null) {
            return 1;
        }
        // Numbers of any classes compare by double value.
        if (obj1 instanceof Number && obj2 instanceof Number) {
            return Double.compare(((Number) obj1).doubleValue(), ((Number) obj2).doubleValue());
        }
        // Only when obj2 is of obj1's class or a subclass, so compareTo never sees a foreign type.
        if (obj1 instanceof Comparable && obj1.getClass().isInstance(obj2)) {
            return ((Comparable) obj1).compareTo(obj2);
        }
        // Mixed types compare as text: "10" against the number 9 gives a negative result, because
        // "10" sorts before "9".
        return obj1.toString().compareTo(obj2.toString());
    }

    /**
     * Orders two values as {@link #compareCommonType(Object, Object)} does.
     */
    public static int compare(Object obj1, Object obj2) {
        return compareCommonType(obj1, obj2);
    }
}
