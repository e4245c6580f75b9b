/*
 * Converts between plain objects and org.json values by reflection over each class's declared
 * fields, skipping static and transient ones and using the field name as the key. toJSON writes
 * scalars as they are, Date as "@date" plus milliseconds, collections as arrays, maps as objects,
 * enums by name and any other object recursively; fromJSON reads the same shapes back into an
 * existing instance, creating nested objects through newInstance. toJsonArrayString joins the
 * toJSON output of list items into array text. In both directions an exception is printed and the
 * partly filled result is returned.
 */
package co.ixleza.sdk;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class JsonSerializer {

    /**
     * Both primitive and boxed classes are listed because Field.getType reports a primitive field
     * as, for example, int.class rather than Integer.class.
     */
    private static final List supportedTypes = Arrays.asList(
            int.class, float.class, double.class, boolean.class, long.class,
            String.class, Integer.class, Boolean.class, Long.class, Float.class, Double.class
    );

    /**
     * Only boxed Float and Double can be NaN here; toJSON writes 0 instead, since org.json refuses
     * non-finite numbers in JSONObject.put.
     */
    static boolean isNaNValue(Object value) {
        if (value instanceof Float) {
            return ((Float)value).isNaN();
        } else if (value instanceof Double) {
            return ((Double)value).isNaN();
        }

        return false;
    }

    /**
     * Keys absent from jsonObject leave the matching field as the target already had it, so the
     * caller's initial values act as defaults; the same target instance is returned.
     */
    public static @NotNull <T> T fromJSON(@NotNull JSONObject jsonObject, @NotNull T target) {
        try {
            Class<?> clazz = target.getClass();
            Field[] fields = clazz.getDeclaredFields();
            for (Field f: fields) {
                if (Modifier.isTransient(f.getModifiers())) {
                    continue;
                }
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                String field = f.getName();
                f.setAccessible(true);
                Object object = jsonObject.opt(field);
                if (object == null) {
                    continue;
                }

                String value = object.toString();
                if (value == "null") {
                    continue;
                }
                // Field date != normal string
                if (value.startsWith("@date")) {
                    value = value.replace("@date", "");
                    f.set(target, new Date(Long.parseLong(value)));
                } else if (Long.class.equals(f.getType())) {
                    f.set(target, Long.parseLong(value));
                } else if (Double.class.equals(f.getType())) {
                    f.set(target, Double.parseDouble(value));
                } else if (Float.class.equals(f.getType()) || float.class.equals(f.getType())) {
                    f.set(target, Float.parseFloat(value));
                } else if (URL.class.equals(f.getType())) {
                    f.set(target, new URL(value));
                } else if (supportedTypes.contains(f.getType())) {
                    f.set(target, object);
                } else if (List.class.equals(f.getType()) || Set.class.equals(f.getType())) {
                    //check if list is empty
                    JSONArray array = (JSONArray) object;
                    if (array.length() == 0)
                        continue;
                    ParameterizedType listType = (ParameterizedType) f.getGenericType();
                    Class<?> listTypeClazz = (Class<?>) listType.getActualTypeArguments()[0];
                    List<Object> list = new ArrayList<>();
                    for(int i = 0; i < array.length(); i++) {
                        Object obj = array.get(i);
                        if (supportedTypes.contains(obj.getClass())) {
                            list.add(obj);
                        } else {
                            JSONObject json = array.getJSONObject(i);
                            Object inst = newInstance(listTypeClazz);
                            fromJSON(json, inst);
                            list.add(inst);
                        }
                    }
                    // A Set field gets a LinkedHashSet, so the array's order is kept.
                    f.set(target, Set.class.equals(f.getType()) ? new java.util.LinkedHashSet<>(list) : list);
                } else if (f.getType().isEnum()) {
                    // Enums are restored by constant name, as toJSON stores them.
                    f.set(target, Enum.valueOf((Class<Enum>) f.getType(), (String) object));
                } else if (Map.class.equals(f.getType()) || HashMap.class.equals(f.getType())) {
                    // Maps are read from an object of keys and values, as toJSON writes them
                    Map<Object, Object> map = new HashMap<>();
                    JSONObject jsonMap = (JSONObject) object;
                    // names() returns null for an object with no keys, hence the null check in the
                    // loop; keys stay strings and values stay raw JSON values.
                    JSONArray keys = jsonMap.names();
                    for(int i = 0; keys != null && i < keys.length(); i++) {
                        map.put(keys.getString(i), jsonMap.get(keys.getString(i)));
                    }

                    f.set(target, map);
                }
                else {
                    // Any other field type is read as a nested object of its own declared type.
                    Object nextTarget = newInstance(f.getType());
                    fromJSON((JSONObject) object, nextTarget);
                    f.set(target, nextTarget);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }

    @NotNull
    public static <T> Object newInstance(@NotNull Class<T> clazz) throws IllegalAccessException, InstantiationException {
        if (Invoice.class.equals(clazz)) {
            return Invoice.empty();
        } if (Customer.class.equals(clazz)) {
            return Customer.empty();
        } if (Product.class.equals(clazz)) {
            return Product.empty();
        }

        return clazz.newInstance();
    }

    public static @NotNull
    <T> JSONObject toJSON(@NotNull T object) {
        JSONObject result = new JSONObject();
        try {
            Class<?> clazz = object.getClass();
            Field[] fields = clazz.getDeclaredFields();
            for (Field f: fields) {
                if (Modifier.isTransient(f.getModifiers())) {
                    continue;
                }
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }

                String field = f.getName();
                f.setAccessible(true);

                Object value = f.get(object);
                // Null fields are left out, so fromJSON later keeps the target's own value for
                // them.
                if (value == null) {
                    continue;
                }
                if (supportedTypes.contains(f.getType())) {
                    if (isNaNValue(value)) value = 0;
                    result.put(field, value);
                } else if (Date.class.equals(f.getType())) {
                    result.put(field, "@date" + ((Date)value).getTime());
                } else if (Collection.class.isAssignableFrom(f.getType())) {
                    if (!((Collection)value).isEmpty()) {
                        JSONArray array = new JSONArray();
                        for(Object obj: (Collection)value) {
                            if (supportedTypes.contains(obj.getClass())) {
                                if (isNaNValue(obj)) obj = 0;
                                array.put(obj);
                            } else {
                                array.put(toJSON(obj));
                            }
                        }
                        result.put(field, array);
                    }
                } else if (Map.class.isAssignableFrom(f.getType())) {
                    Map<Object, Object> map = (Map<Object, Object>) value;
                    if (!map.isEmpty()) {
                        JSONObject objectMap = new JSONObject();
                        Set<Object> keys = map.keySet();
                        for (Object k: keys) {
                            Object v = map.get(k);
                            // Map keys are written through toString and values are put unchanged,
                            // so a value that is not a JSON-compatible type depends on what
                            // JSONObject.put accepts.
                            objectMap.put(k.toString(), v);
                        }
                        result.put(field, objectMap);
                    }
                } else if (f.getType().isEnum()) {
                    result.put(field, ((Enum)value).name());
                }
                else {
                    // Any remaining type, including nested model objects, is serialized
                    // recursively.
                    result.put(field, toJSON(value));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  result;
    }

    public static @NotNull
    <T> String toJsonArrayString(@NotNull List<T> list) {
        StringBuilder jsonArray = new StringBuilder();
        jsonArray.append("[");
        for (int i=0; i<list.size(); i++){
            jsonArray.append(JsonSerializer.toJSON(list.get(i)));
            if (list.size() > 1 && i < list.size() - 1){
                jsonArray.append(",");
            }
        }
        jsonArray.append("]");

        return jsonArray.toString();
    }
}
