// Stand-in for Firebase Realtime Database (a server that can't be had here): a node of the
// in-memory tree, read through its key, its children and its value.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String path;
    private final Object data;

    DataSnapshot(String path, Object data) {
        this.path = path;
        this.data = data;
    }

    public String getKey() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                children.add(new DataSnapshot(path + "/" + entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.toValue(data, valueType);
    }
}
