/*
 * Extends ArrayList with look-ups that read a named field of each item by reflection. The field
 * name is matched without regard to case, searching from the item's class up through its
 * superclasses. Numeric fields are compared by long value; other values are compared as text.
 */
package com.PelbeRa.GTV.collections;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of the app's data objects (read by Gson, put in bundles as a list) with look-ups by the
 * value of a field of its items.
 */
public class ExCollection<T> extends ArrayList<T> {

    public ExCollection() {
        super();
    }

    public ExCollection(Collection<? extends T> items) {
        super(items);
    }

    /**
     * The first item whose id field ("ID" or "id", any case) equals id, or null.
     */
    public T getItemByID(int id) {
        // Delegates to the same field read as the two-argument form, with the name "id".
        for (T item : this) {
            Object value = readField(item, "id");
            if (value != null && equalsNumber(value, id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The first item whose field fieldName equals id, or null.
     */
    public T getItemByID(int id, String fieldName) {
        for (T item : this) {
            Object value = readField(item, fieldName);
            if (value != null && equalsNumber(value, id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The items whose field fieldName, written as text, matches value under the operator
     * ("equals").
     */
    public ExCollection<T> getAllFilteredItems(String fieldName, String value, String operator) {
        ExCollection<T> filtered = new ExCollection<>();
        for (T item : this) {
            Object fieldValue = readField(item, fieldName);
            // Only the operator "equals" is handled. Any other operator yields an empty list.
            if ("equals".equals(operator) && fieldValue != null && String.valueOf(fieldValue).equals(value)) {
                filtered.add(item);
            }
        }
        return filtered;
    }

    private static boolean equalsNumber(Object value, int id) {
        if (value instanceof Number) {
            // An Integer or Long field holding 5 matches id 5. A String field holding "5" matches
            // through the text comparison below.
            return ((Number) value).longValue() == id;
        }
        return String.valueOf(value).equals(String.valueOf(id));
    }

    /**
     * The value of the item's field of that name (the name's case is not compared), searched
     * from the item's class up through its superclasses.
     */
    private static Object readField(Object item, String fieldName) {
        if (item == null) {
            return null;
        }
        Class<?> cls = item.getClass();
        while (cls != null && cls != Object.class) {
            for (Field field : cls.getDeclaredFields()) {
                // The first field whose name matches, ignoring case, wins. A subclass field
                // therefore hides a same-named field in its superclass.
                if (field.getName().equalsIgnoreCase(fieldName)) {
                    try {
                        // Needed because the data classes keep their fields private.
                        field.setAccessible(true);
                        return field.get(item);
                    } catch (IllegalAccessException e) {
                        return null;
                    }
                }
            }
            cls = cls.getSuperclass();
        }
        return null;
    }
}
