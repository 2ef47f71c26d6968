/*
 * Stand-in for the Firebase Realtime Database SDK (not served): turns the app's values and beans
 * into the in-memory replacement's tree and back.
 * Writing: a bean becomes a map of its getters (getX/isX -> "x", first letter lower-cased) and
 * public fields; ints and longs become Long, floats and doubles Double, lists index-keyed maps,
 * ServerValue.TIMESTAMP the write time. Reading into a class: a map fills a new instance through
 * setX(..) or else a field named like the key; a value that does not fit a property's type leaves
 * that property unset.
 */
package com.google.firebase.database;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Mapper {

    private Mapper() {
    }

    // ---- app value -> tree -------------------------------------------------------------------

    static Object toTree(Object value, long now) {
        return toTree(value, now, 0);
    }

    private static Object toTree(Object value, long now, int depth) {
        // The SDK allows nesting up to a depth of 500 before it throws; this stub gives up past
        // 64.
        if (depth > 64) {
            throw new IllegalArgumentException("Value nests too deeply (a cycle?)");
        }
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Character || value instanceof Enum) {
            // An enum stores its toString() here, which may be overridden; the SDK stores name()
            // and rejects a Character.
            return value.toString();
        }
        TreeMap<String, Object> map = new TreeMap<>(Repo.KEY_ORDER);
        if (value instanceof Map) {
            // The placeholder becomes this device's clock here; Firebase fills in the server's
            // time.
            if (ServerValue.TIMESTAMP.equals(value)) {
                return now;
            }
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Non-String keys are turned into text here; the SDK throws for a map whose keys
                // are not Strings.
                put(map, String.valueOf(entry.getKey()), toTree(entry.getValue(), now, depth + 1));
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) {
                put(map, String.valueOf(i++), toTree(item, now, depth + 1));
            }
        } else if (value.getClass().isArray()) {
            // Arrays are stored as index-keyed maps here; the SDK refuses to serialize arrays and
            // asks for Lists.
            for (int i = 0; i < Array.getLength(value); i++) {
                put(map, String.valueOf(i), toTree(Array.get(value, i), now, depth + 1));
            }
        } else {
            for (Method getter : value.getClass().getMethods()) {
                String name = propertyOfGetter(getter);
                if (name != null) {
                    try {
                        put(map, name, toTree(getter.invoke(value), now, depth + 1));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException("Cannot read " + getter, e);
                    }
                }
            }
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())
                        && !map.containsKey(field.getName())) {
                    try {
                        put(map, field.getName(), toTree(field.get(value), now, depth + 1));
                    } catch (IllegalAccessException e) {
                        throw new IllegalArgumentException("Cannot read " + field, e);
                    }
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    /**
     * Keys are stored whatever their characters; the SDK rejects '/', '.', '#', '$', '[' and ']'
     * in written keys.
     */
    private static void put(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    private static String propertyOfGetter(Method method) {
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                || method.getReturnType() == void.class || method.getDeclaringClass() == Object.class) {
            return null;
        }
        String name = method.getName();
        String property;
        if (name.startsWith("get") && name.length() > 3) {
            property = name.substring(3);
        } else if (name.startsWith("is") && name.length() > 2) {
            property = name.substring(2);
        } else {
            return null;
        }
        return Character.toLowerCase(property.charAt(0)) + property.substring(1);
    }

    // ---- tree -> app value -------------------------------------------------------------------

    /** Maps become HashMaps (nested too); leaves stay as they are. */
    static Object toPlain(Object node) {
        if (node instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                map.put((String) entry.getKey(), toPlain(entry.getValue()));
            }
            return map;
        }
        return node;
    }

    static Object convert(Object node, Type type) {
        Class<?> raw = rawClass(type);
        if (node == null) {
            return null;
        }
        if (raw == Object.class) {
            return toPlain(node);
        }
        if (raw == String.class) {
            if (node instanceof Map) {
                throw new IllegalArgumentException("Expected a String, found a map");
            }
            // Any leaf becomes its text here; the SDK throws when a non-String value is read as a
            // String.
            return node.toString();
        }
        if (raw == Boolean.class || raw == boolean.class) {
            if (node instanceof Boolean) {
                return node;
            }
            throw new IllegalArgumentException("Expected a Boolean, found " + node.getClass().getSimpleName());
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            return toNumber(node, raw);
        }
        if (raw.isEnum()) {
            return enumValue(raw, node.toString());
        }
        if (!(node instanceof Map)) {
            throw new IllegalArgumentException("Expected a map for " + raw.getName() + ", found " + node.getClass().getSimpleName());
        }
        Map<?, ?> map = (Map<?, ?>) node;
        if (Map.class.isAssignableFrom(raw)) {
            Type valueType = typeArgument(type, 1);
            Map<String, Object> result = raw.isInterface() ? new HashMap<String, Object>() : newMap(raw);
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                result.put((String) entry.getKey(), convert(entry.getValue(), valueType));
            }
            return result;
        }
        if (Collection.class.isAssignableFrom(raw)) {
            Type itemType = typeArgument(type, 0);
            List<Object> result = new ArrayList<>();
            for (Object item : map.values()) {
                result.add(convert(item, itemType));
            }
            return result;
        }
        return toBean(map, raw);
    }

    private static Object toNumber(Object node, Class<?> raw) {
        if (!(node instanceof Number)) {
            throw new IllegalArgumentException("Expected a number for " + raw.getName() + ", found " + node.getClass().getSimpleName());
        }
        Number number = (Number) node;
        if (raw == int.class || raw == Integer.class) {
            // A Long outside int range wraps here; the SDK throws for a value beyond 32 bits.
            return number.intValue();
        }
        if (raw == long.class || raw == Long.class) {
            return number.longValue();
        }
        if (raw == double.class || raw == Double.class) {
            return number.doubleValue();
        }
        if (raw == float.class || raw == Float.class) {
            return number.floatValue();
        }
        if (raw == short.class || raw == Short.class) {
            return number.shortValue();
        }
        if (raw == byte.class || raw == Byte.class) {
            return number.byteValue();
        }
        if (raw == Number.class) {
            return number;
        }
        throw new IllegalArgumentException("Unsupported number type " + raw.getName());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> raw, String name) {
        return Enum.valueOf((Class) raw, name);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> newMap(Class<?> raw) {
        try {
            return (Map<String, Object>) raw.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return new LinkedHashMap<>();
        }
    }

    private static Object toBean(Map<?, ?> map, Class<?> raw) {
        Object bean;
        try {
            Constructor<?> constructor = raw.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(raw.getName() + " needs a constructor without arguments", e);
        }
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            setProperty(bean, (String) entry.getKey(), entry.getValue());
        }
        return bean;
    }

    /**
     * The SDK throws a DatabaseException on such a mismatch rather than skipping the property.
     */
    private static void setProperty(Object bean, String name, Object node) {
        Method setter = findSetter(bean.getClass(), name);
        try {
            if (setter != null) {
                setter.setAccessible(true);
                Object value = convert(node, setter.getGenericParameterTypes()[0]);
                if (value != null || !setter.getParameterTypes()[0].isPrimitive()) {
                    setter.invoke(bean, value);
                }
                return;
            }
            Field field = findField(bean.getClass(), name);
            if (field != null) {
                field.setAccessible(true);
                Object value = convert(node, field.getGenericType());
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(bean, value);
                }
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            // The stored value does not fit this property: it stays unset.
        }
    }

    private static Method findSetter(Class<?> type, String name) {
        String exact = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        Method loose = null;
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getParameterTypes().length != 1 || Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                if (method.getName().equals(exact)) {
                    return method;
                }
                if (loose == null && method.getName().equalsIgnoreCase(exact)) {
                    loose = method;
                }
            }
        }
        return loose;
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())
                        && !Modifier.isFinal(field.getModifiers())) {
                    return field;
                }
            }
        }
        return null;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }

    private static Type typeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            if (index < arguments.length) {
                return arguments[index];
            }
        }
        return Object.class;
    }
}
