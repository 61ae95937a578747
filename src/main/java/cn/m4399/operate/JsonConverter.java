package cn.m4399.operate;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The SDK's small JSON mapper: turns a parsed JSON value (a JSON array is a JsonArrayValue) into the Java type
 * asked for. Collections go through their adapter; numbers take the asked number type; other
 * values stay as they are.
 */
public final class JsonConverter {
    /**
     * Checked in order; the first adapter that supports the raw class wins.
     */
    private static final JsonTypeAdapter[] ADAPTERS = {new SetDeserializer()};

    public static Object toObject(Object value, Type type) {
        // Set<String> reduces to Set for the checks; the full type still goes to the adapter.
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        // Null stays null for every type, primitives included.
        if (value == null) {
            return null;
        }
        for (JsonTypeAdapter adapter : ADAPTERS) {
            if (adapter.supports(raw)) {
                return adapter.convert(value, type);
            }
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            // Narrowing follows Java casts: 3.7 asked as int gives 3.
            if (raw == Integer.class || raw == int.class) return number.intValue();
            if (raw == Long.class || raw == long.class) return number.longValue();
            if (raw == Double.class || raw == double.class) return number.doubleValue();
            if (raw == Float.class || raw == float.class) return number.floatValue();
        }
        // Asked as String, the number 5 gives "5"; an unmatched type gets the value unchanged.
        return raw == String.class ? String.valueOf(value) : value;
    }
}
