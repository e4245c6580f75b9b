/*
 * Reads and calls members by reflection, turning most failures into null instead of exceptions.
 * Method lookups go through findMethod, which matches by name and by argument types after boxing
 * primitives. Two lookups are cached in static fields: the toArgb method, which findToArgbMethod
 * must fill before toArgb can return anything, and the getConsumedScroll method, resolved on the
 * first getConsumedScroll call. Field paths are walked one name at a time, with each value
 * becoming the object searched for the next name; the readField overloads throw, while the
 * readFieldOrNull wrappers return null.
 */
package com.lanvotro.instrument.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.graphics.ColorKt;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ReflectionUtils {
    /**
     * The cached toArgb method found by findToArgbMethod(), or null until findToArgbMethod() succeeds.
     */
    private static Method toArgbMethod;
    /**
     * Resolved from the runtime class of the first parameter given to getConsumedScroll and reused
     * for every later parameter, whatever its class.
     */
    private static Method consumedScrollMethod;
    /**
     * Set when any step of getConsumedScroll throws and never reset; it blocks further lookups
     * only while the method is still null.
     */
    private static boolean consumedScrollLookupFailed = false;

    /**
     * Gets the boxed equivalent for a primitive class
     *
     * @param clazz The class of type primitive
     * @return Boxed type of the primitive class, or the same class if it is not a primitive or is
     * a void class
     */
    private static Class<?> boxed(Class<?> clazz) {
        if (!clazz.isPrimitive()) {
            return clazz;
        }
        if (clazz == int.class) {
            return Integer.class;
        } else if (clazz == boolean.class) {
            return Boolean.class;
        } else if (clazz == float.class) {
            return Float.class;
        } else if (clazz == long.class) {
            return Long.class;
        } else if (clazz == double.class) {
            return Double.class;
        } else if (clazz == short.class) {
            return Short.class;
        } else if (clazz == byte.class) {
            return Byte.class;
        } else if (clazz == char.class) {
            return Character.class;
        }
        return clazz;
    }

    @Nullable
    static Object toArgb(long argb) {
        try {
            // The method is invoked with a null receiver and the long autoboxed to Long; any
            // throw, like an empty cache, ends in null.
            if (toArgbMethod != null) {
                return toArgbMethod.invoke(null, argb);
            }
        } catch (Throwable ignored) {

        }
        return null;
    }

    @Nullable
    static Object getConsumedScroll(@NonNull Object parameter) {
        try {
            //Check if get consumed scroll method needs to be found
            if (consumedScrollMethod == null && !consumedScrollLookupFailed) {
                // With no arguments findMethod uses getDeclaredMethod, so a missing method throws
                // NoSuchMethodException and the catch records a failed lookup.
                consumedScrollMethod = findMethod("getConsumedScroll", parameter.getClass(), new Object[0]);
            }

            //Check if method is found. If yes, invoke it on parameter
            if (consumedScrollMethod != null) {
                return consumedScrollMethod.invoke(parameter);
            }
        } catch (Throwable ignored) {
            //Cache the failure and skip the lookup next time.
            consumedScrollLookupFailed = true;
        }
        return null;
    }

    /**
     * Returns the first field declared directly on parent's runtime class whose type is exactly
     * fieldType; inherited fields and subtypes never match, and getDeclaredFields order is
     * unspecified. A null parent, no match or any throw gives null.
     */
    static Object readFieldOfType(Object parent, Class<?> fieldType) {
        try {
            if (parent != null) {
                Field[] fields = parent.getClass().getDeclaredFields();
                for (Field f : fields) {
                    if (f.getType() == fieldType) {
                        f.setAccessible(true);
                        return f.get(parent);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }


    /**
     * The first name is looked up on clazz, so it may be declared on a superclass of parent; each
     * later name is looked up on the runtime class of the value just read. readField(o, A.class,
     * "b", "c") returns o.b.c, and with no names parent comes back.
     */
    public static Object readField(Object parent, Class<?> clazz, String... fieldNames) throws NoSuchFieldException, IllegalAccessException {
        Object finalTarget = parent;
        Field finalField;
        for (int i = 0; i < fieldNames.length; i++) {
            if (i == 0) {
                finalField = clazz.getDeclaredField(fieldNames[i]);
            } else {
                finalField = finalTarget.getClass().getDeclaredField(fieldNames[i]);
            }
            finalField.setAccessible(true);
            finalTarget = finalField.get(finalTarget);
        }
        return finalTarget;
    }

    /**
     * Every name, the first included, is looked up on the runtime class of the current value, so
     * inherited fields are not found and a null link throws NullPointerException.
     */
    public static Object readField(Object parent, String... fieldNames) throws NoSuchFieldException,
            IllegalAccessException {
        Object finalTarget = parent;

        for (String fieldName : fieldNames) {
            Field finalField = finalTarget.getClass().getDeclaredField(fieldName);
            finalField.setAccessible(true);
            finalTarget = finalField.get(finalTarget);
        }
        return finalTarget;
    }


    @Nullable
    public static <T> T invokeMethod(String name, Class<?> parent, Object object, Object... parameters) {
        try {
            // A null from findMethod makes setAccessible throw NullPointerException, which is
            // caught, so a missing method and a failed call both give null.
            Method m = findMethod(name, parent, parameters);
            m.setAccessible(true);
            return (T) m.invoke(object, parameters);
        } catch (Exception ignored) {
            return null;
        }
    }

    @Nullable
    public static Method findMethodMatching(String name, Class<?> parent) {
        try {
            Method[] methods = parent.getDeclaredMethods();
            for (Method method : methods) {
                // name is a regular expression matched against the whole method name: "get.*"
                // matches getValue, "Value" does not.
                if (method.getName().matches(name)) {
                    return method;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Nullable
    private static Method findMethod(String name, Class<?> clazz, Object... args) throws NoSuchMethodException {
        if (args.length == 0) {
            return clazz.getDeclaredMethod(name);
        } else {
            methods:
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.getName().equals(name)) {
                    Class<?>[] paramTypes = method.getParameterTypes();
                    if (paramTypes.length == args.length) {
                        for (int i = 0; i < paramTypes.length; i++) {
                            // Boxing lets a primitive parameter take its wrapper: an int parameter
                            // accepts Integer 5 via Integer.isInstance. A null argument never
                            // matches, since isInstance(null) is false.
                            if (!boxed(paramTypes[i]).isInstance(args[i])) {
                                continue methods;
                            }
                        }
                        return method;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Caches the first ColorKt method whose name contains "toArgb" for toArgb(long). On failure the
     * cache stays null.
     */
    public static void findToArgbMethod() {
        try {
            Method[] methods = ColorKt.class.getDeclaredMethods();
            for (Method method : methods) {
                // getDeclaredMethods order is unspecified, so with several matching names the
                // cached one may differ between runs.
                if (method.getName().contains("toArgb")) {
                    toArgbMethod = method;
                    return;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    public static Object readFieldOrNull(Object parent, Class<?> clazz,
                           String... fieldNames) {
        Object object = null;
        try {
            // Any Exception, including NullPointerException on a null link, yields null; Errors
            // still propagate.
            object = readField(parent, clazz, fieldNames);
        } catch (Exception ignored) {
        }

        return object;
    }

    public static Object readFieldOrNull(Object parent, String... fieldNames) {
        Object object = null;
        try {
            object = readField(parent, fieldNames);
        } catch (Exception ignored) {
        }

        return object;
    }

}
