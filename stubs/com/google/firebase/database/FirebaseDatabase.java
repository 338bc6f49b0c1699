// Stand-in for the Firebase Realtime Database library, written for this project from its callers.
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

/**
 * An in-memory database: one tree per process (per Application, so that each Robolectric test
 * starts empty), kept on this machine only. Writes are applied at once; listeners hear of them on
 * the main thread.
 */
public class FirebaseDatabase {

    private static final Object NO_APPLICATION = new Object();
    private static final Map<Object, FirebaseDatabase> INSTANCES = new WeakHashMap<>();

    /** Child order: keys that are whole numbers first, by number, then the others by text. */
    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            int indexA = indexOf(a);
            int indexB = indexOf(b);
            if (indexA >= 0 && indexB >= 0) {
                return Integer.compare(indexA, indexB);
            }
            if (indexA >= 0 || indexB >= 0) {
                return indexA >= 0 ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    // Beans are read through their public getters only (getX and isX give key x); map values and
    // list items are written by what each is at run time, as the service's client writes them.
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.PUBLIC_ONLY)
            .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.PUBLIC_ONLY)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .registerModule(new SimpleModule()
                    .addSerializer(Map.class, new RunTimeTypeSerializer())
                    .addSerializer(Collection.class, new RunTimeTypeSerializer()));

    // null when empty, else a TreeMap; a stored map is never changed, a write copies its path
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    /**
     * Unlike the real getInstance, which throws when no default FirebaseApp has been initialized,
     * this stub needs no app setup and keeps one database per Application, or one shared database
     * when no Application is running.
     */
    public static FirebaseDatabase getInstance() {
        Object application = currentApplication();
        Object key = application != null ? application : NO_APPLICATION;
        synchronized (INSTANCES) {
            FirebaseDatabase database = INSTANCES.get(key);
            if (database == null) {
                database = new FirebaseDatabase();
                database.root = seed(application);
                INSTANCES.put(key, database);
            }
            return database;
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    /** The data the service already holds (the tips), from the app's assets/database.json. */
    private static Object seed(Object application) {
        if (!(application instanceof Context)) {
            return null;
        }
        // The real client reads no asset file; its data comes from the service, whereas this stub
        // starts each instance from the app's assets/database.json, or from empty when that file
        // is missing or unreadable.
        try (InputStream in = ((Context) application).getAssets().open("database.json")) {
            return normalize(MAPPER.readTree(in));
        } catch (IOException e) {
            return null;
        }
    }

    static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception | LinkageError e) {
            return null;
        }
    }

    /** The number a key stands for when it is written as a whole number from 0, else -1. */
    static int indexOf(String key) {
        if (key.isEmpty() || key.length() > 9 || (key.length() > 1 && key.charAt(0) == '0')) {
            return -1;
        }
        for (int i = 0; i < key.length(); i++) {
            if (key.charAt(i) < '0' || key.charAt(i) > '9') {
                return -1;
            }
        }
        return Integer.parseInt(key);
    }

    Task<Void> write(List<String> path, Object value) {
        // Beans are read through their public getters only here, while the real client's mapper
        // also reads public fields, so a class that keeps its data in public fields without
        // getters stores nothing in this stub.
        Object node = normalize(value == null ? null : MAPPER.valueToTree(value));
        synchronized (this) {
            Object newRoot = replace(root, path, 0, node);
            for (Registration registration : registrations) {
                if (!registration.once && related(registration.path, path)) {
                    Object before = nodeAt(root, registration.path);
                    Object after = nodeAt(newRoot, registration.path);
                    if (before == null ? after != null : !before.equals(after)) {
                        deliver(registration, after);
                    }
                }
            }
            root = newRoot;
        }
        // The task is already complete when write returns, unlike the real client, whose task
        // completes only once the service has accepted the write.
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /**
     * This stub never calls onCancelled, unlike the real client, which calls it when the service
     * denies the read.
     */
    synchronized void addListener(List<String> path, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(path, listener, once);
        registrations.add(registration);
        deliver(registration, nodeAt(root, path));
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.path.equals(path)) {
                registration.active = false;
                it.remove();
            }
        }
    }

    private void deliver(final Registration registration, final Object node) {
        final String key = registration.path.isEmpty() ? null : registration.path.get(registration.path.size() - 1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!registration.active) {
                        return;
                    }
                    if (registration.once) {
                        registration.active = false;
                        registrations.remove(registration);
                    }
                }
                registration.listener.onDataChange(new DataSnapshot(key, node));
            }
        });
    }

    private static boolean related(List<String> a, List<String> b) {
        int common = Math.min(a.size(), b.size());
        return a.subList(0, common).equals(b.subList(0, common));
    }

    @SuppressWarnings("unchecked")
    private static Object nodeAt(Object node, List<String> path) {
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(segment);
        }
        return node;
    }

    /** A copy of node with the value at path (from index i) replaced; empty maps disappear. */
    @SuppressWarnings("unchecked")
    private static Object replace(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        Object child = replace(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            copy.remove(path.get(i));
        } else {
            copy.put(path.get(i), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** The stored form of a value: String, Long, Double, Boolean, a TreeMap of these, or null. */
    private static Object normalize(JsonNode json) {
        if (json == null || json.isNull() || json.isMissingNode()) {
            return null;
        }
        if (json.isContainerNode()) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            if (json.isArray()) {
                for (int i = 0; i < json.size(); i++) {
                    putChild(map, String.valueOf(i), normalize(json.get(i)));
                }
            } else {
                for (Iterator<Map.Entry<String, JsonNode>> it = json.fields(); it.hasNext(); ) {
                    Map.Entry<String, JsonNode> field = it.next();
                    putChild(map, field.getKey(), normalize(field.getValue()));
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (json.isBoolean()) {
            return json.booleanValue();
        }
        if (json.isIntegralNumber() && json.canConvertToLong()) {
            return json.longValue();
        }
        if (json.isNumber()) {
            double number = json.doubleValue();
            if (number == Math.rint(number) && Math.abs(number) < 0x1p63) {
                return (long) number;
            }
            return number;
        }
        return json.asText();
    }

    private static void putChild(TreeMap<String, Object> map, String key, Object child) {
        if (child != null) {
            map.put(key, child);
        }
    }

    /** Writes a map's values or a collection's items each by its own class, not the declared one. */
    private static class RunTimeTypeSerializer extends StdSerializer<Object> {
        RunTimeTypeSerializer() {
            super(Object.class);
        }

        @Override
        public void serialize(Object value, JsonGenerator generator, SerializerProvider provider) throws IOException {
            if (value instanceof Map) {
                generator.writeStartObject();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    generator.writeFieldName(String.valueOf(entry.getKey()));
                    provider.defaultSerializeValue(entry.getValue(), generator);
                }
                generator.writeEndObject();
            } else {
                generator.writeStartArray();
                for (Object item : (Collection<?>) value) {
                    provider.defaultSerializeValue(item, generator);
                }
                generator.writeEndArray();
            }
        }
    }

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;
        final boolean once;
        boolean active = true;

        Registration(List<String> path, ValueEventListener listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }
    }
}
