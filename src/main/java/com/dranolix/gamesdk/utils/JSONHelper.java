package com.dranolix.gamesdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

import java.lang.reflect.Type;
import java.util.Collection;

/**
 * Maps JSON text onto beans and collections by field name (Gson). Parse failures are reported as
 * org.json JSONException.
 */
public class JSONHelper {

    // Untyped numbers (values of a raw Map) become Long when integral, so "1" stays "1", not "1.0".
    private static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .create();

    private JSONHelper() {
    }

    public static <T> T parseObject(String json, Class<T> clazz) throws JSONException {
        try {
            T result = GSON.fromJson(json, clazz);
            if (result == null) {
                throw new JSONException("empty JSON");
            }
            return result;
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * Parses a JSON array into a collection of the given class whose elements are elementClass.
     */
    @SuppressWarnings("rawtypes")
    public static <E> Collection<E> parseCollection(String json, Class<? extends Collection> collectionClass,
            Class<E> elementClass) throws JSONException {
        Type type = TypeToken.getParameterized(collectionClass, elementClass).getType();
        try {
            Collection<E> result = GSON.fromJson(json, type);
            if (result == null) {
                throw new JSONException("empty JSON");
            }
            return result;
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
