package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for LitePal, which no registry serves: the members this app calls, over SQLite. The
 * database and its tables come from assets/litepal.xml (dbname, version, the mapped classes); a
 * class's table is its simple name, lower case, with a column for each of its fields and an id.
 */
public class LitePal {
    private static Context context;
    private static SQLiteOpenHelper helper;

    public static void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            String dbName = "litepal";
            int version = 1;
            List<String> classes = new ArrayList<>();
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(context.getAssets().open("litepal.xml"), "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String value = parser.getAttributeValue(null, "value");
                    if (parser.getName().equals("dbname")) {
                        dbName = value;
                    } else if (parser.getName().equals("version")) {
                        version = Integer.parseInt(value);
                    } else if (parser.getName().equals("mapping")) {
                        classes.add(parser.getAttributeValue(null, "class"));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("assets/litepal.xml can't be read", e);
            }
            helper = new SQLiteOpenHelper(context, dbName + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (String name : classes) {
                        try {
                            StringBuilder sql = new StringBuilder("create table if not exists ")
                                    .append(table(Class.forName(name))).append(" (id integer primary key autoincrement");
                            for (Field field : columns(Class.forName(name))) {
                                // Only String fields become text columns; every other field type
                                // is declared integer. LitePal gives float and double fields real
                                // columns.
                                sql.append(", ").append(field.getName().toLowerCase()).append(' ')
                                        .append(field.getType() == String.class ? "text" : "integer");
                            }
                            db.execSQL(sql.append(')').toString());
                        } catch (ClassNotFoundException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // An upgrade only creates the tables that are missing, so a table that is
                    // already there keeps its old columns. LitePal instead alters existing tables
                    // to match the mapped classes when the version rises.
                    onCreate(db);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    static List<Field> columns(Class<?> modelClass) {
        List<Field> columns = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                columns.add(field);
            }
        }
        return columns;
    }

    /** conditions: the where clause, then its values for the "?" in it. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static final class FluentQuery {
        private final String[] conditions;
        private String orderBy;

        FluentQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public FluentQuery order(String column) {
            this.orderBy = column;
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            String[] args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
            List<T> rows = new ArrayList<>();
            try (Cursor cursor = getDatabase().query(table(modelClass), null, conditions[0], args, null, null, orderBy)) {
                while (cursor.moveToNext()) {
                    T row = modelClass.newInstance();
                    for (Field field : columns(modelClass)) {
                        int column = cursor.getColumnIndex(field.getName().toLowerCase());
                        if (field.getType() == String.class) {
                            field.set(row, cursor.getString(column));
                        } else if (field.getType() == long.class) {
                            field.setLong(row, cursor.getLong(column));
                        } else {
                            field.setInt(row, cursor.getInt(column));
                        }
                    }
                    rows.add(row);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return rows;
        }
    }
}
