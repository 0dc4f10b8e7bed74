/*
 * Builds JSONObjects from key-value pairs, and wraps a JSONObject with getters that return
 * defaults instead of throwing. Each typed getter goes through getOrNull and then applies its own
 * default: null for strings, objects and arrays, -1 for ints and false for booleans.
 */
package com.quavevan.app.model.json;

import com.quavevan.app.model.json.JsonArrays.JsonArrayWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjects {

    public static class KeyValue {

        private final String key;
        private final Object value;

        public KeyValue(String key, Object value) {
            this.key = key;
            this.value = value;
        }

    }

    /**
     * Pairs are put in order, so a repeated key keeps its last value. A pair that put rejects is
     * skipped after its trace is printed.
     */
    public static JSONObject toJsonObject(KeyValue[] keyValues) {
        JSONObject jsonObject = new JSONObject();
        for (KeyValue keyValue : keyValues) {
            try {
                jsonObject.put(keyValue.key, keyValue.value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    public static class JsonObjectWrapper {

        public final JSONObject json;

        /**
         * The cast throws ClassCastException unless given a JSONObject.
         */
        public JsonObjectWrapper(Object json) {
            this.json = (JSONObject) json;
        }

        /**
         * Returns null rather than throwing when the text does not parse as a JSON object.
         */
        public static JsonObjectWrapper parse(String json) {
            JsonObjectWrapper wrapper = null;
            try {
                JSONObject object = new JSONObject(json);
                wrapper = new JsonObjectWrapper(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return wrapper;
        }

        /**
         * An absent key and an explicit JSON null both give null here, so callers cannot tell them
         * apart.
         */
        private Object getOrNull(String key) {
            Object result = null;
            try {
                if (!json.isNull(key)) {
                    result = json.get(key);
                }
            } catch (JSONException e) {
                // NOOP
            }
            return result;
        }

        public JsonArrayWrapper getArray(String key) {
            Object object = getOrNull(key);
            return object != null ? new JsonArrayWrapper(object) : null;
        }

        public boolean getBoolean(String key) {
            // Only a Boolean true counts, so a string "true" or a number 1 gives false.
            return Boolean.TRUE.equals(getOrNull(key));
        }

        public int getInt(String key) {
            Object o = getOrNull(key);
            // Absence gives -1, but a present non-Integer value, such as a string or a decimal,
            // throws ClassCastException.
            return o != null ? ((Integer) o).intValue() : -1;
        }

        public JsonObjectWrapper getObject(String key) {
            Object object = getOrNull(key);
            return object != null ? new JsonObjectWrapper(object) : null;
        }

        public String getString(String key) {
            Object o = getOrNull(key);
            return o != null ? (String) o : null;
        }

    }

}
