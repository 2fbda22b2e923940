// Stand-in for Firebase Realtime Database (a server that can't be had here): a small working
// replacement that keeps one in-memory tree for the process. Beans are stored as maps of their
// getters (less those marked @Exclude) and read back through their setters; value listeners get
// the node's snapshot on the main thread when added and after each write above or below it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Nothing is persisted or sent anywhere: the tree lasts only as long as the process, and listeners
 * are matched by plain string prefixes of the slash-separated path.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    private static class Registration {
        final String path;
        final ValueEventListener listener;

        Registration(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    public static FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    void addListener(String path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        deliver(registration);
    }

    void removeListener(String path, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.path.equals(path) && registration.listener == listener) {
                it.remove();
            }
        }
    }

    void write(String path, Object value) {
        String[] keys = path.split("/");
        TreeMap<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = node.get(keys[i]);
            if (!(child instanceof TreeMap)) {
                child = new TreeMap<String, Object>();
                node.put(keys[i], child);
            }
            node = cast(child);
        }
        Object data = toData(value);
        if (data == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.put(keys[keys.length - 1], data);
        }
        for (Registration registration : registrations) {
            if ((registration.path + "/").startsWith(path + "/") || (path + "/").startsWith(registration.path + "/")) {
                deliver(registration);
            }
        }
    }

    private void deliver(final Registration registration) {
        final DataSnapshot snapshot = new DataSnapshot(registration.path, read(registration.path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A listener removed since the write hears nothing more.
                if (registrations.contains(registration)) {
                    registration.listener.onDataChange(snapshot);
                }
            }
        });
    }

    private Object read(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            if (!(node instanceof TreeMap)) {
                return null;
            }
            node = cast(node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static TreeMap<String, Object> cast(Object node) {
        return (TreeMap<String, Object>) node;
    }

    /** Turns a value into what the tree holds: strings, numbers, booleans and maps of a bean's getters. */
    private static Object toData(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        TreeMap<String, Object> map = new TreeMap<>();
        // Only public getters are read and public fields are skipped, whereas the library's mapper
        // stores public fields too.
        for (Method method : value.getClass().getMethods()) {
            String name = method.getName();
            int start = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            if (start == 0 || name.length() == start || method.getParameterTypes().length != 0
                    || method.getDeclaringClass() == Object.class || method.isAnnotationPresent(Exclude.class)) {
                continue;
            }
            try {
                Object data = toData(method.invoke(value));
                if (data != null) {
                    map.put(Character.toLowerCase(name.charAt(start)) + name.substring(start + 1), data);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot store " + value.getClass().getName(), e);
            }
        }
        return map.isEmpty() ? null : map;
    }

    /** Reads stored data as the given class: a map becomes a bean through its setters. */
    static <T> T toValue(Object data, Class<T> type) {
        // Numbers come back as the exact class that was written, so an Integer read as Long falls
        // through to the bean path and fails, whereas the library returns numbers as Long or
        // Double and converts them on read.
        if (data == null || type.isInstance(data)) {
            return type.cast(data);
        }
        try {
            T bean = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<String, Object> entry : cast(data).entrySet()) {
                String setter = "set" + Character.toUpperCase(entry.getKey().charAt(0)) + entry.getKey().substring(1);
                for (Method method : type.getMethods()) {
                    if (method.getName().equals(setter) && method.getParameterTypes().length == 1
                            && !method.isAnnotationPresent(Exclude.class)) {
                        method.invoke(bean, toValue(entry.getValue(), method.getParameterTypes()[0]));
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("Cannot read the data as " + type.getName(), e);
        }
    }
}
