package com.evnetor.baseframe.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Makes the presenter an MVP screen names in its type arguments: the first BasePresenterImpl
 * subclass among the type arguments of the screen's generic superclasses, nearest first.
 */
public final class PresenterFactory {
    private PresenterFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<?> screenClass) {
        for (Class<?> c = screenClass; c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (!(type instanceof ParameterizedType)) {
                continue;
            }
            for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                if (arg instanceof Class && BasePresenterImpl.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        return (T) ((Class<?>) arg).getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot create " + arg, e);
                    }
                }
            }
        }
        throw new IllegalStateException(screenClass + " names no presenter");
    }
}
