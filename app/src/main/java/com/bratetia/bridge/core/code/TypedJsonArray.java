/*
 * A JSONArray that can be built from any array-like value and copied out into a java.util.List.
 * fromObject turns a construction failure into null, and toTypedList copies elements in index
 * order.
 */
package com.bratetia.bridge.core.code;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * @description: typed json类型的数组
 **/
public class TypedJsonArray extends JSONArray {
    
    public TypedJsonArray() {
        super();
    }
    
    public TypedJsonArray(Object json) throws JSONException {
        super(json);
    }
    
    public TypedJsonArray(String json) throws JSONException {
        super(json);
    }
    
    public TypedJsonArray(Collection copyFrom) {
        super(copyFrom);
    }
    
    public static TypedJsonArray fromObject(Object obj) {
        try {
            // JSONArray(Object) throws JSONException when obj is not an array, and that failure is
            // reported here as null.
            return new TypedJsonArray(obj);
        } catch (JSONException e) {
            return null;
        }
    }
    
    public <E> List<E> toTypedList() throws JSONException {
        List<E> list = new ArrayList<>();
        for (int i = 0; i < this.length(); i++) {
            Object obj = this.get(i);
            try {
                //noinspection unchecked
                list.add((E) obj);
            } catch (Exception e) {
                throw new JSONException("Not all items are instances of the given type");
            }
        }
        return list;
    }
}
