// Stand-in for the org.litepal library: a small ORM over android.database.sqlite, one table per model class.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LitePal {
    private static final String TAG = "LitePal";
    private static Context sContext;
    // The database described by assets/litepal.xml, and the one use() switched to (null: default).
    private static LitePalDB sDefault;
    private static LitePalDB sCurrent;
    private static final Map<String, SQLiteOpenHelper> sHelpers = new HashMap<>();
    private static final Set<String> sCheckedTables = new HashSet<>();
    private static final Map<Class<?>, Map<String, Field>> sColumns = new HashMap<>();
    private static final Map<Class<?>, Field> sIdFields = new HashMap<>();

    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        for (SQLiteOpenHelper helper : sHelpers.values()) {
            helper.close();
        }
        sHelpers.clear();
        sCheckedTables.clear();
        sDefault = null;
        sCurrent = null;
    }

    public static synchronized void use(LitePalDB litePalDB) {
        sCurrent = litePalDB;
    }

    public static synchronized void useDefault() {
        sCurrent = null;
    }

    /** conditions[0] is the WHERE clause, the rest are its bound arguments. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(table(modelClass), clause(conditions), args(conditions));
    }

    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        // No values: nothing to update (SQLite refuses an empty SET).
        if (values.size() == 0) {
            return 0;
        }
        return database(modelClass).update(table(modelClass), values, clause(conditions), args(conditions));
    }

    /** Used by LitePalSupport.save(). */
    public static synchronized boolean save(LitePalSupport model) {
        Class<?> c = model.getClass();
        SQLiteDatabase db = database(c);
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> e : columns(c).entrySet()) {
            Object v = get(e.getValue(), model);
            if (v == null) values.putNull(e.getKey());
            else if (v instanceof String) values.put(e.getKey(), (String) v);
            else if (v instanceof Boolean) values.put(e.getKey(), (Boolean) v ? 1 : 0);
            else if (v instanceof Float || v instanceof Double) values.put(e.getKey(), ((Number) v).doubleValue());
            else values.put(e.getKey(), ((Number) v).longValue());
        }
        Field idField = idField(c);
        long id = idField == null ? 0 : ((Number) get(idField, model)).longValue();
        if (id > 0 && db.update(table(c), values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
            return true;
        }
        id = db.insert(table(c), "id", values);
        if (id == -1) {
            return false;
        }
        if (idField != null) {
            set(idField, model, id);
        }
        return true;
    }

    static synchronized <T> List<T> query(Class<T> c, String[] conditions, String order, String limit) {
        List<T> list = new ArrayList<>();
        Field idField = idField(c);
        Map<String, Field> columns = columns(c);
        Cursor cursor = database(c).query(table(c), null, clause(conditions), args(conditions), null, null, order, limit);
        try {
            while (cursor.moveToNext()) {
                T model = c.getDeclaredConstructor().newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String name = cursor.getColumnName(i).toLowerCase(Locale.ROOT);
                    Field f = name.equals("id") ? idField : columns.get(name);
                    if (f != null && !cursor.isNull(i)) {
                        set(f, model, read(cursor, i, f.getType()));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot build " + c.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    static synchronized int count(Class<?> c, String[] conditions) {
        return (int) DatabaseUtils.queryNumEntries(database(c), table(c), clause(conditions), args(conditions));
    }

    private static Object read(Cursor cursor, int i, Class<?> type) {
        if (type == String.class) return cursor.getString(i);
        if (type == boolean.class) return cursor.getInt(i) != 0;
        if (type == float.class) return cursor.getFloat(i);
        if (type == double.class) return cursor.getDouble(i);
        return cursor.getLong(i);
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String table(Class<?> c) {
        return c.getSimpleName().toLowerCase(Locale.ROOT);
    }

    /** The current database, with the table of modelClass created or completed. */
    private static SQLiteDatabase database(Class<?> modelClass) {
        LitePalDB target = sCurrent != null ? sCurrent : defaultDb();
        SQLiteOpenHelper helper = sHelpers.get(target.mName);
        boolean fresh = helper == null;
        if (fresh) {
            String file = target.mName.endsWith(".db") ? target.mName : target.mName + ".db";
            helper = new SQLiteOpenHelper(sContext, file, null, target.mVersion) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                // The version is only passed on to SQLiteOpenHelper and nothing is dropped here,
                // whereas LitePal removes tables and columns for deleted models and fields when
                // the version in litepal.xml is raised.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Tables and missing columns are added when first used.
                }
            };
            sHelpers.put(target.mName, helper);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (fresh) {
            for (String name : target.mClassNames) {
                try {
                    ensureTable(db, target.mName, Class.forName(name));
                } catch (ClassNotFoundException e) {
                    Log.w(TAG, "no model class " + name);
                }
            }
        }
        // Any model class gets its table and any missing columns the first time it is used,
        // whether or not litepal.xml maps it and without a version change, while LitePal builds
        // and upgrades only the mapped classes on a version bump.
        ensureTable(db, target.mName, modelClass);
        return db;
    }

    private static void ensureTable(SQLiteDatabase db, String dbName, Class<?> c) {
        if (!sCheckedTables.add(dbName + "/" + c.getName())) {
            return;
        }
        String table = table(c);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (cursor.moveToNext()) {
            existing.add(cursor.getString(1).toLowerCase(Locale.ROOT));
        }
        cursor.close();
        for (Map.Entry<String, Field> e : columns(c).entrySet()) {
            if (!existing.contains(e.getKey())) {
                Class<?> t = e.getValue().getType();
                String type = t == String.class ? "TEXT" : t == float.class || t == double.class ? "REAL" : "INTEGER";
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + e.getKey() + " " + type);
            }
        }
    }

    /** Column name to field, for the stored fields of c and its model superclasses, without id. */
    private static Map<String, Field> columns(Class<?> c) {
        Map<String, Field> map = sColumns.get(c);
        if (map != null) {
            return map;
        }
        map = new LinkedHashMap<>();
        for (Class<?> k = c; k != null && k != LitePalSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                Class<?> t = f.getType();
                String name = f.getName().toLowerCase(Locale.ROOT);
                // Only String fields and primitive fields other than char become columns here, so
                // fields of boxed types such as Integer or of java.util.Date are neither stored
                // nor read back, unlike LitePal, which maps them.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || !(t == String.class || t.isPrimitive() && t != char.class)
                        || map.containsKey(name)) {
                    continue;
                }
                f.setAccessible(true);
                map.put(name, f);
            }
        }
        // The field named id, when present, holds the row id.
        sIdFields.put(c, map.remove("id"));
        sColumns.put(c, map);
        return map;
    }

    private static Field idField(Class<?> c) {
        columns(c);
        return sIdFields.get(c);
    }

    private static Object get(Field f, Object model) {
        try {
            return f.get(model);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Field f, Object model, Object value) {
        try {
            Class<?> t = f.getType();
            if (t == int.class) f.setInt(model, ((Number) value).intValue());
            else if (t == long.class) f.setLong(model, ((Number) value).longValue());
            else if (t == short.class) f.setShort(model, ((Number) value).shortValue());
            else if (t == byte.class) f.setByte(model, ((Number) value).byteValue());
            else f.set(model, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** The database named in assets/litepal.xml: dbname, version and the mapping classes. */
    private static LitePalDB defaultDb() {
        if (sDefault != null) {
            return sDefault;
        }
        String name = null;
        int version = 1;
        List<String> classes = new ArrayList<>();
        try (InputStream in = sContext.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Only the dbname, version and mapping tags are read, so other litepal.xml settings
            // that LitePal honours, such as storage and cases, have no effect in this stub.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if ("dbname".equals(parser.getName())) name = parser.getAttributeValue(null, "value");
                else if ("version".equals(parser.getName())) version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                else if ("mapping".equals(parser.getName())) classes.add(parser.getAttributeValue(null, "class"));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        if (name == null) {
            throw new IllegalStateException("assets/litepal.xml names no dbname");
        }
        sDefault = new LitePalDB(name, version);
        sDefault.mClassNames.addAll(classes);
        return sDefault;
    }
}
