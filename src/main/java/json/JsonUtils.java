/*
 * Converts objects to and from JSON through one shared, thread-safe Gson, which the greenDAO
 * converters use.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON through one Gson instance.
 */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        // The parameterised type keeps clazz as the element type; with List.class alone, Gson
        // would return map elements.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
