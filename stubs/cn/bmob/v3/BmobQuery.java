/*
 * Stand-in for the Bmob SDK's BmobQuery: matches every addWhereEqualTo and addWhereContainedIn
 * against the rows of the listener's type's in-process table and hands back new objects of that
 * type.
 */
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BmobQuery<T> {
    private final Map<String, Object> where = new HashMap<>();
    private final Map<String, Collection<?>> whereIn = new HashMap<>();

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        where.put(key, value);
        return this;
    }

    public BmobQuery<T> addWhereContainedIn(String key, Collection<?> values) {
        whereIn.put(key, values);
        return this;
    }

    @SuppressWarnings("unchecked")
    public void findObjects(final FindListener<T> listener) {
        final List<T> found = new ArrayList<>();
        BmobException error = null;
        try {
            Class<T> type = (Class<T>) ((ParameterizedType) listener.getClass()
                    .getGenericSuperclass()).getActualTypeArguments()[0];
            List<Map.Entry<String, Map<String, Object>>> rows;
            synchronized (BmobObject.TABLES) {
                rows = new ArrayList<>(BmobObject.table(type.getSimpleName()).entrySet());
            }
            for (Map.Entry<String, Map<String, Object>> row : rows) {
                if (matches(row.getKey(), row.getValue())) {
                    T object = type.getDeclaredConstructor().newInstance();
                    for (Field f : BmobObject.fields(type)) {
                        if (row.getValue().containsKey(f.getName())) {
                            f.set(object, row.getValue().get(f.getName()));
                        }
                    }
                    ((BmobObject) object).setObjectId(row.getKey());
                    found.add(object);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            error = new BmobException(9015, String.valueOf(e));
        }
        final BmobException e = error;
        BmobObject.post(() -> listener.done(e == null ? found : null, e));
    }

    private boolean matches(String id, Map<String, Object> row) {
        for (Map.Entry<String, Object> w : where.entrySet()) {
            Object value = "objectId".equals(w.getKey()) ? id : row.get(w.getKey());
            // Values are compared with Objects.equals on the Java objects, unlike the real cloud,
            // which compares the JSON values sent, so an Integer 1 does not match a stored Long 1
            // here.
            if (!Objects.equals(value, w.getValue())) {
                return false;
            }
        }
        for (Map.Entry<String, Collection<?>> w : whereIn.entrySet()) {
            if (!w.getValue().contains(row.get(w.getKey()))) {
                return false;
            }
        }
        return true;
    }
}
