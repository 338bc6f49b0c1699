// Stand-in for the Firebase Realtime Database library, written for this project from its callers.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The value at one location at one moment. The node it holds is never changed afterwards (the
 * database copies the path it writes), so a snapshot stays as it was taken.
 */
public class DataSnapshot {

    private final String key;
    // null (no data), a String, Long, Double or Boolean, or a sorted Map of child nodes
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public boolean exists() {
        return node != null;
    }

    public String getKey() {
        return key;
    }

    /** The children in key order (whole-number keys first, by number, then the rest by text). */
    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        if (!(node instanceof Map)) {
            return Collections.emptyList();
        }
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
        }
        return children;
    }

    /**
     * A fresh copy of the value: a HashMap for an object, an ArrayList (with null in the gaps)
     * when every key is a whole number and more than half of the slots up to the largest are
     * filled, a Long for a whole number, else a Double, String or Boolean; null if there is none.
     */
    public Object getValue() {
        return toJava(node);
    }

    @SuppressWarnings("unchecked")
    private static Object toJava(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = (Map<String, Object>) node;
        int largest = -1;
        boolean indexed = true;
        for (String childKey : map.keySet()) {
            int index = FirebaseDatabase.indexOf(childKey);
            if (index < 0) {
                indexed = false;
                break;
            }
            largest = Math.max(largest, index);
        }
        if (indexed && largest < 2 * map.size()) {
            ArrayList<Object> list = new ArrayList<>(Collections.nCopies(largest + 1, null));
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                list.set(Integer.parseInt(entry.getKey()), toJava(entry.getValue()));
            }
            return list;
        }
        HashMap<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            copy.put(entry.getKey(), toJava(entry.getValue()));
        }
        return copy;
    }
}
