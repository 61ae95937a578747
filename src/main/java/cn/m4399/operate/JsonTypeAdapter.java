package cn.m4399.operate;

import java.lang.reflect.Type;

/** Converts a parsed JSON value to one kind of Java type, for JsonConverter. */
public interface JsonTypeAdapter {
    /**
     * JsonConverter calls this only after supports() was true; type keeps its generic arguments.
     */
    Object convert(Object element, Type type);

    boolean supports(Class<?> type);
}
