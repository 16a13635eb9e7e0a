/*
 * Stand-in for the Bmob SDK's BmobObject and its cloud: one in-process table per subclass, each
 * row holding the object's field values under the field names. As the service's owner set it up,
 * UserInfo's username and mobilePhoneNumber are unique, and AliPayInfo holds one row whose
 * RSA_PRIVATE is a PKCS#8 key made when the cloud starts. Listeners are called back on the main
 * thread.
 */
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BmobObject {
    static final Map<String, Map<String, Map<String, Object>>> TABLES = new HashMap<>();
    private static final Map<String, String[]> UNIQUE =
            Collections.singletonMap("UserInfo", new String[]{"username", "mobilePhoneNumber"});

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            Map<String, Object> row = new HashMap<>();
            row.put("RSA_PRIVATE", Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded()));
            table("AliPayInfo").put(newId(), row);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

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
                // Rows keep the field values themselves, not serialized copies like those the
                // SDK's upload to the cloud makes, so a mutable field changed after save also
                // changes the stored row.
                row.put(f.getName(), f.get(this));
            }
        } catch (IllegalAccessException e) {
            post(() -> listener.done(null, new BmobException(9015, e.getMessage())));
            return;
        }
        final String id = newId();
        synchronized (TABLES) {
            Map<String, Map<String, Object>> table = table(getClass().getSimpleName());
            for (String key : UNIQUE.getOrDefault(getClass().getSimpleName(), new String[0])) {
                Object value = row.get(key);
                for (Map<String, Object> other : table.values()) {
                    if (value != null && !"".equals(value) && value.equals(other.get(key))) {
                        post(() -> listener.done(null, new BmobException(401, "unique index cannot has duplicate value: " + value)));
                        return;
                    }
                }
            }
            table.put(id, row);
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

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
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
