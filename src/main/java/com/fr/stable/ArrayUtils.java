package com.fr.stable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Array helpers used across the program.
 */
public class ArrayUtils {

    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    private ArrayUtils() {
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /**
     * Returns the length of any array, or 0 for null.
     */
    public static int getLength(Object array) {
        // This works for primitive arrays too. A non-array throws IllegalArgumentException.
        return array == null ? 0 : Array.getLength(array);
    }

    public static int indexOf(Object[] array, Object item) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            // This uses equals, not identity; a null item matches the first null.
            if (item == null ? array[i] == null : item.equals(array[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns a new array holding the items of the array followed by the item; the component
     * type is the array's, or the item's when the array is null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] add(T[] array, T item) {
        // With a null array the item's runtime class is used: add(null, "a") gives a String[],
        // which later throws ArrayStoreException for non-String items. A null array with a null
        // item gives an Object[].
        Class<?> type = array != null ? array.getClass().getComponentType() : item != null ? item.getClass() : Object.class;
        T[] result = (T[]) Array.newInstance(type, getLength(array) + 1);
        if (array != null) {
            System.arraycopy(array, 0, result, 0, array.length);
        }
        result[result.length - 1] = item;
        return result;
    }

    /**
     * Returns a new array holding the items of both arrays; a null array counts as empty.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] addAll(T[] first, T... second) {
        if (first == null) {
            // The result is always a new array or null, never one that was passed in; null is
            // returned only when both are null.
            return second == null ? null : second.clone();
        }
        if (second == null) {
            return first.clone();
        }
        // The component type comes from first, so items in second that are not of that type throw
        // ArrayStoreException.
        T[] result = (T[]) Array.newInstance(first.getClass().getComponentType(), first.length + second.length);
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static <T> List<T> toList(T[] array) {
        // A new, modifiable list, which is empty for a null array.
        List<T> list = new ArrayList<T>();
        if (array != null) {
            for (T item : array) {
                list.add(item);
            }
        }
        return list;
    }
}
