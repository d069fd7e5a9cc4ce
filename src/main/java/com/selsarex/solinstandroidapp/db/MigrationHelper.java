package com.selsarex.solinstandroidapp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Brings existing tables up to the columns their Daos declare: every column a table lacks is
 * added with ALTER TABLE ADD COLUMN, so stored rows and their old columns are kept. A table that
 * does not exist yet is created by its Dao.
 */
class MigrationHelper {

    @SafeVarargs
    static public void migrate(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database database = new StandardDatabase(db);
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig daoConfig = new DaoConfig(database, daoClass);
            Set<String> columns = getColumns(db, daoConfig.tablename);
            if (columns.isEmpty()) {
                createTable(database, daoClass);
                continue;
            }
            for (Property property : daoConfig.properties) {
                if (!columns.contains(property.columnName)) {
                    String sql = "ALTER TABLE \"" + daoConfig.tablename + "\" ADD COLUMN \"" +
                            property.columnName + "\" " + getColumnType(property.type);
                    Log.d("selsarex", sql);
                    db.execSQL(sql);
                }
            }
        }
    }

    private static Set<String> getColumns(SQLiteDatabase db, String tableName) {
        Set<String> columns = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + tableName + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    private static void createTable(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        try {
            daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create table of " + daoClass.getName(), e);
        }
    }

    /**
     * Column types as the Daos' createTable declares them. Primitive properties have NOT NULL
     * columns, which SQLite adds to a filled table only with a default.
     */
    private static String getColumnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == Float.class || type == Double.class) {
            return "REAL";
        } else if (type == float.class || type == double.class) {
            return "REAL NOT NULL DEFAULT 0";
        } else if (type == byte[].class) {
            return "BLOB";
        } else if (type.isPrimitive()) {
            return "INTEGER NOT NULL DEFAULT 0";
        }
        return "INTEGER";
    }
}
