/*
 * Converts Java lists, arrays and two-level arrays into org.json JSONArrays, and wraps an existing
 * JSONArray for typed index access and iteration. Every public converter funnels into wrapList,
 * which appends elements one by one in order, so a matrix becomes an array of row arrays.
 * JsonArrayWrapper exposes three Iterable views whose iterators walk indexes from 0 up to the
 * array's current length, fetching each element through the matching typed getter. Lookup failures
 * are printed and turned into null rather than thrown.
 */
package com.quavevan.app.model.json;

import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonArrays {

    public static JSONArray listToJsonArray(List<JSONObject> l) {
        return wrapList(l);
    }

    public static JSONArray arrayToJsonArray(JSONObject[] jsonObjects) {
        return wrapArray(jsonObjects);
    }

    /**
     * Each inner array becomes one nested JSONArray, so {{1, 2}, {3}} becomes [[1,2],[3]]; rows
     * may differ in length.
     */
    public static JSONArray intMatrixToJsonArray(Integer[][] intMatrix) {
        return matrixToJsonArray(intMatrix);
    }

    public static JSONArray stringMatrixToJsonArray(String[][] dealingSeq) {
        return matrixToJsonArray(dealingSeq);
    }

    /**
     * A null row makes Arrays.asList throw NullPointerException.
     */
    private static JSONArray matrixToJsonArray(Object[][] matrix) {
        JSONArray array = new JSONArray();
        for (Object[] arr : matrix) {
            array.put(wrapArray(arr));
        }
        return array;
    }

    private static JSONArray wrapList(List<? extends Object> list) {
        JSONArray array = new JSONArray();
        for (Object o : list) {
            array.put(o);
        }
        return array;
    }

    /**
     * Arrays.asList gives a fixed-size view backed by the array, so wrapList reads the array's
     * elements directly.
     */
    private static JSONArray wrapArray(Object[] array) {
        return wrapList(Arrays.asList(array));
    }

    public static class JsonArrayWrapper {

        public final JSONArray array;
        public final int length;

        public final ObjectIterable objects;
        public final ArrayIterable arrays;
        public final IntIterable ints;

        /**
         * The cast throws ClassCastException for anything but a JSONArray. The length is fixed
         * here and does not follow later puts, while the iterators check the live length.
         */
        public JsonArrayWrapper(Object json) {
            this.array = (JSONArray) json;
            this.length = array.length();

            this.objects = new ObjectIterable();
            this.arrays = new ArrayIterable();
            this.ints = new IntIterable();
        }

        /**
         * Returns null instead of throwing when the text is not a JSON array, so callers must
         * check the result.
         */
        public static JsonArrayWrapper parse(String json) {
            JsonArrayWrapper jsonArray = null;
            try {
                JSONArray array = new JSONArray(json);
                jsonArray = new JsonArrayWrapper(array);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonArray;
        }

        /**
         * A failed lookup, such as an index past the end, prints the trace and yields null.
         */
        private Object getOrNull(int index) {
            Object result = null;
            try {
                result = array.get(index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        public JsonArrayWrapper getArray(int index) {
            Object array = getOrNull(index);
            return array != null ? new JsonArrayWrapper(array) : null;
        }

        /**
         * Needs an in-range Integer element: unboxing the null from a failed lookup throws
         * NullPointerException, and another element type throws ClassCastException.
         */
        public int getInt(int index) {
            return (Integer) getOrNull(index);
        }

        public JsonObjectWrapper getObject(int index) {
            Object object = getOrNull(index);
            return object != null ? new JsonObjectWrapper(object) : null;
        }

        /**
         * Null for a failed lookup; a non-string element throws ClassCastException.
         */
        public String getString(int index) {
            return (String) getOrNull(index);
        }

        /**
         * The length field set in the constructor is not updated by this write.
         */
        public void putInt(int index, int value) {
            try {
                array.put(index, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads through the int view, so every element must be an Integer; an empty array gives an
         * empty list.
         */
        public List<Integer> toList() {
            List<Integer> list = new ArrayList<Integer>();
            for (int listValue : ints) {
                list.add(listValue);
            }
            return list;
        }

        /**
         * Shared index walk behind the three views. Because next returns the current index and
         * then advances, one iterator visits 0 to length-1 once each. Calling next past the end
         * reaches the typed getter, which returns null for objects and arrays and throws for ints.
         */
        private abstract class IndexIterator<T> implements Iterator<T> {

            private int index = 0;

            @Override
            public boolean hasNext() {
                return index < array.length();
            }

            abstract T itemAt(int index);

            @Override
            public T next() {
                return itemAt(index++);
            }

        }

        private class ObjectIterator extends IndexIterator<JsonObjectWrapper> {

            @Override
            JsonObjectWrapper itemAt(int index) {
                return getObject(index);
            }

        }

        private class ArrayIterator extends IndexIterator<JsonArrayWrapper> {

            @Override
            JsonArrayWrapper itemAt(int index) {
                return getArray(index);
            }

        }

        private class IntIterator extends IndexIterator<Integer> {

            @Override
            Integer itemAt(int index) {
                return getInt(index);
            }

        }

        /**
         * Each iterator() call starts a fresh walk at 0, so a view can be looped over again or in
         * nested loops.
         */
        public class ObjectIterable implements Iterable<JsonObjectWrapper> {

            @Override
            public Iterator<JsonObjectWrapper> iterator() {
                return new ObjectIterator();
            }

        }

        public class ArrayIterable implements Iterable<JsonArrayWrapper> {

            @Override
            public Iterator<JsonArrayWrapper> iterator() {
                return new ArrayIterator();
            }

        }

        public class IntIterable implements Iterable<Integer> {

            @Override
            public Iterator<Integer> iterator() {
                return new IntIterator();
            }

        }

    }

}
