/*
 * Static checks that treat null collections, maps and arrays as empty, so callers need no null
 * test first.
 */
package org.velreren.basecard.common.util;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Null-safe size checks. */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        // Another name for isEmpty, giving the same result.
        return isEmpty(collection);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /** True when the collection holds at least this many elements. */
    public static boolean hasSize(Collection<?> collection, int size) {
        // A null collection fails for every size, even 0, while an empty list passes hasSize(list,
        // 0).
        return collection != null && collection.size() >= size;
    }

    public static boolean isValidIndex(List<?> list, int index) {
        // Rejects null lists and negative indexes; index 3 on a 3-element list is false.
        return list != null && index >= 0 && index < list.size();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
