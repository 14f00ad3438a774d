// Stand-in for xUtils 2 DbUtils: maps a class to the table "full_class_name" (one column per plain field, primary key
// the field "id" or "_id"; an int/long id is AUTOINCREMENT) in the database xUtils.db.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {

    /**
     * Only fields of these types become columns; columns() skips any other type, while xUtils also
     * converts types such as short, byte, char and byte[].
     */
    private static final Map<Class<?>, String> TYPES = new HashMap<Class<?>, String>();
    private static final Map<Class<?>, Map<String, Field>> COLUMNS = new HashMap<Class<?>, Map<String, Field>>();
    private static DbUtils instance;

    static {
        for (Class<?> c : Arrays.<Class<?>>asList(int.class, Integer.class, long.class, Long.class, boolean.class,
                Boolean.class, Date.class))
            TYPES.put(c, "INTEGER");
        for (Class<?> c : Arrays.<Class<?>>asList(float.class, Float.class, double.class, Double.class))
            TYPES.put(c, "REAL");
        TYPES.put(String.class, "TEXT");
    }

    private final SQLiteDatabase db;
    private final Context app;

    private DbUtils(Context context) {
        app = context.getApplicationContext();
        db = app.openOrCreateDatabase("xUtils.db", 0, null);
    }

    /** One DbUtils per application. */
    public static synchronized DbUtils create(Context context) {
        if (instance == null || instance.app != context.getApplicationContext())
            instance = new DbUtils(context);
        return instance;
    }

    public void save(Object entity) throws DbException {
        insert(entity);
    }

    public void saveBindingId(Object entity) throws DbException {
        long rowId = insert(entity);
        Field id = idField(entity.getClass());
        if (isAuto(id))
            set(id, entity, id.getType() == int.class || id.getType() == Integer.class ? (Object) (int) rowId : rowId);
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        return findFirst(Selector.from(entityType));
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = findAll(selector.limit(1));
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** Null when the table does not exist yet. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.entityType;
        if (!tableIsExist(type))
            return null;
        List<Object> args = selector.where == null ? Collections.emptyList() : selector.where.args;
        String[] a = new String[args.size()];
        for (int i = 0; i < a.length; i++)
            a[i] = String.valueOf(toDb(args.get(i)));
        List<T> list = new ArrayList<T>();
        Cursor c = null;
        try {
            c = db.rawQuery(selector.toSql(tableName(type)), a);
            Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                Object o = ctor.newInstance();
                for (Field f : columns(type).values()) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i))
                        f.set(o, fromDb(c, i, f.getType()));
                }
                list.add((T) o);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (c != null)
                c.close();
        }
        return list;
    }

    public void update(Object entity, String... updateColumnNames) throws DbException {
        if (!tableIsExist(entity.getClass()))
            return;
        Field id = idField(entity.getClass());
        Object idValue = get(id, entity);
        if (idValue == null)
            throw new DbException("id value is null");
        update(entity, "\"" + id.getName() + "\" = ?", Collections.singletonList(idValue), updateColumnNames);
    }

    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        if (tableIsExist(entity.getClass()))
            update(entity, whereBuilder.toString(), whereBuilder.args, updateColumnNames);
    }

    private void update(Object entity, String where, List<Object> whereArgs, String... names) throws DbException {
        List<String> only = Arrays.asList(names);
        Field id = idField(entity.getClass());
        StringBuilder sql = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Field f : columns(entity.getClass()).values()) {
            if (f != id && (only.isEmpty() || only.contains(f.getName()))) {
                sql.append(sql.length() == 0 ? "" : ", ").append('"').append(f.getName()).append("\" = ?");
                args.add(get(f, entity));
            }
        }
        args.addAll(whereArgs);
        exec("UPDATE \"" + tableName(entity.getClass()) + "\" SET " + sql + " WHERE " + where, args, false);
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (tableIsExist(entityType))
            exec("DELETE FROM \"" + tableName(entityType) + "\" WHERE " + whereBuilder, whereBuilder.args, false);
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        if (tableIsExist(entityType))
            exec("DELETE FROM \"" + tableName(entityType) + "\" WHERE \"" + idField(entityType).getName() + "\" = ?",
                    Collections.singletonList(idValue), false);
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        if (tableIsExist(entityType))
            exec("DELETE FROM \"" + tableName(entityType) + "\"", Collections.emptyList(), false);
    }

    public void dropTable(Class<?> entityType) throws DbException {
        if (tableIsExist(entityType))
            exec("DROP TABLE \"" + tableName(entityType) + "\"", Collections.emptyList(), false);
    }

    private long insert(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        Field id = idField(type);
        StringBuilder cols = new StringBuilder();
        StringBuilder create = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Field f : columns(type).values()) {
            String sep = create.length() == 0 ? "" : ", ";
            create.append(sep).append('"').append(f.getName()).append("\" ").append(TYPES.get(f.getType()))
                    .append(f != id ? "" : isAuto(id) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            if (f != id || !isAuto(id)) {
                cols.append(cols.length() == 0 ? "" : ", ").append('"').append(f.getName()).append('"');
                marks.append(marks.length() == 0 ? "?" : ", ?");
                args.add(get(f, entity));
            }
        }
        String table = "\"" + tableName(type) + "\"";
        exec("CREATE TABLE IF NOT EXISTS " + table + " (" + create + ")", Collections.emptyList(), false);
        return exec("INSERT INTO " + table + " (" + cols + ") VALUES (" + marks + ")", args, true);
    }

    private long exec(String sql, List<?> args, boolean insert) throws DbException {
        SQLiteStatement st = null;
        try {
            st = db.compileStatement(sql);
            for (int i = 0; i < args.size(); i++) {
                Object v = toDb(args.get(i));
                if (v == null)
                    st.bindNull(i + 1);
                else if (v instanceof Double || v instanceof Float)
                    st.bindDouble(i + 1, ((Number) v).doubleValue());
                else if (v instanceof Number)
                    st.bindLong(i + 1, ((Number) v).longValue());
                else
                    st.bindString(i + 1, v.toString());
            }
            if (insert)
                return st.executeInsert();
            st.execute();
            return 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (st != null)
                st.close();
        }
    }

    private boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{tableName(entityType)});
            return c.moveToFirst() && c.getInt(0) > 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (c != null)
                c.close();
        }
    }

    private static String tableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }

    private static synchronized Map<String, Field> columns(Class<?> type) {
        Map<String, Field> map = COLUMNS.get(type);
        if (map == null) {
            map = new LinkedHashMap<String, Field>();
            for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && TYPES.containsKey(f.getType())
                            && !map.containsKey(f.getName())) {
                        f.setAccessible(true);
                        map.put(f.getName(), f);
                    }
                }
            }
            COLUMNS.put(type, map);
        }
        return map;
    }

    private static Field idField(Class<?> type) throws DbException {
        Map<String, Field> map = columns(type);
        Field id = map.containsKey("id") ? map.get("id") : map.get("_id");
        if (id == null)
            throw new DbException("no id field in " + type.getName());
        return id;
    }

    private static boolean isAuto(Field id) {
        Class<?> t = id.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    private static Object get(Field f, Object entity) throws DbException {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void set(Field f, Object entity, Object value) throws DbException {
        try {
            f.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static Object toDb(Object v) {
        if (v instanceof Boolean)
            return (Boolean) v ? 1 : 0;
        if (v instanceof Date)
            return ((Date) v).getTime();
        return v;
    }

    private static Object fromDb(Cursor c, int i, Class<?> t) {
        if (t == String.class)
            return c.getString(i);
        if (t == int.class || t == Integer.class)
            return c.getInt(i);
        if (t == long.class || t == Long.class)
            return c.getLong(i);
        if (t == double.class || t == Double.class)
            return c.getDouble(i);
        if (t == float.class || t == Float.class)
            return c.getFloat(i);
        if (t == boolean.class || t == Boolean.class)
            return c.getInt(i) == 1;
        return new Date(c.getLong(i));
    }
}
