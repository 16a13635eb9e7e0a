/*
 * Stand-in for the Bmob SDK's BmobObject: one in-process table per subclass, each row holding the
 * object's field values under the field names. Listeners are called back on the main thread.
 */
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BmobObject {
    static final Map<String, Map<String, Map<String, Object>>> TABLES = new HashMap<>();

    private String objectId;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void save(final SaveListener<String> listener) {
        Map<String, Object> row = new HashMap<>();
        try {
            for (Field f : fields(getClass())) {
                row.put(f.getName(), f.get(this));
            }
        } catch (IllegalAccessException e) {
            post(() -> listener.done(null, new BmobException(9015, e.getMessage())));
            return;
        }
        final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        synchronized (TABLES) {
            table(getClass().getSimpleName()).put(id, row);
        }
        objectId = id;
        post(() -> listener.done(id, null));
    }

    public void delete(final UpdateListener listener) {
        Map<String, Object> removed;
        synchronized (TABLES) {
            removed = objectId == null ? null : table(getClass().getSimpleName()).remove(objectId);
        }
        final BmobException e = removed == null
                ? new BmobException(101, "object not found for " + objectId) : null;
        post(() -> listener.done(e));
    }

    static Map<String, Map<String, Object>> table(String name) {
        Map<String, Map<String, Object>> t = TABLES.get(name);
        if (t == null) {
            t = new LinkedHashMap<>();
            TABLES.put(name, t);
        }
        return t;
    }

    static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; c != null && c != BmobObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
