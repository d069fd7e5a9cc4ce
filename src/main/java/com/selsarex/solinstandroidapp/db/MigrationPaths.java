/*
 * Upgrades an existing SQLite database schema from version 3 to 5 by rewriting column values in
 * place. Each step counts the rows, then pages through the table in batches of 10000 with
 * LIMIT/OFFSET, gathering ids and converted values into parallel lists. It then writes them back
 * with a compiled UPDATE ... WHERE _id = ? inside one transaction per batch. The 3→4 step fills
 * the integer Float24 raw channel columns from the legacy REAL columns. The 4→5 step passes every
 * stored time through UTCTimeZoneDate.UTCTimeFromLocal, first in LOGGER_FILE and then in
 * LOGGER_FILE_DATA.
 */
package com.selsarex.solinstandroidapp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.selsarex.solinstandroidapp.hwlogger.Float24;

import java.util.ArrayList;
import java.util.List;

import utility.UTCTimeZoneDate;

/**
 * Database schema migration steps, processed in batches of 10000 rows.
 */
class MigrationPaths {
    /**
     * MigrationHelper.migrate is called for LoggerFileDataDao before any rows are read or updated.
     * After that, each row's CH1_DATA..CH3_DATA REAL values are wrapped in Float24 and their raw()
     * integers are stored in CH1_DATA_RAW..CH3_DATA_RAW.
     */
    static public void upgrade3to4(SQLiteDatabase db) {
        MigrationHelper.migrate(db, LoggerFileDataDao.class);

        List<Long> ids = new ArrayList<>();
        List<Float24> ch1 = new ArrayList<>();
        List<Float24> ch2 = new ArrayList<>();
        List<Float24> ch3 = new ArrayList<>();
        int seekPos;


        String query = "SELECT COUNT(*) FROM " + LoggerFileDataDao.TABLENAME;
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        // COUNT(*) always yields exactly one row, so moveToFirst succeeds and column 0 parses as
        // the row count.
        int count = Integer.parseInt(cursor.getString(0));
        Log.d("selsarex", "count = " + count);
        cursor.close();
        // Rounds the number of 10000-row batches up. For example, 25000 rows gives ceil(2.5) = 3
        // batches at offsets 0, 10000 and 20000, and an empty table gives 0 batches and no
        // updates.
        int bStop = (int)Math.ceil(count/10000.0);

        for (int i = 0; i < bStop; i++) {
            final String[] args = new String[1];
            seekPos = i * 10000;
            Log.d("selsarex", "offset = " + seekPos);
            // The lists are reused across batches and cleared here, so index iter in the update
            // loop refers to the same row in all four lists.
            ids.clear();
            ch1.clear();
            ch2.clear();
            ch3.clear();
            Log.d("selsarex", "Run SELECT " + i);
            args[0] = String.valueOf(seekPos);
            // Reads the id and the three legacy REAL columns for at most 10000 rows, starting at
            // the current seekPos.
            query = "SELECT " + LoggerFileDataDao.Properties.Id.columnName + ", " +
                    LoggerFileDataDao.Properties.Ch1DataOld.columnName + ", " +
                    LoggerFileDataDao.Properties.Ch2DataOld.columnName + ", " +
                    LoggerFileDataDao.Properties.Ch3DataOld.columnName +
                    " FROM " + LoggerFileDataDao.TABLENAME + " LIMIT 10000 OFFSET ?";
            cursor = db.rawQuery(query, args);
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
                Float24 value = new Float24(cursor.getFloat(1));
                ch1.add(value);
                value = new Float24(cursor.getFloat(2));
                ch2.add(value);
                value = new Float24(cursor.getFloat(3));
                ch3.add(value);
            }
            cursor.close();

            Log.d("selsarex", "LoggerFileData count = " + count);
            String sql = "UPDATE " + LoggerFileDataDao.TABLENAME + " SET " +
                    LoggerFileDataDao.Properties.Ch1Data.columnName + " = ?, " +
                    LoggerFileDataDao.Properties.Ch2Data.columnName + " = ?, " +
                    LoggerFileDataDao.Properties.Ch3Data.columnName + " = ? WHERE " +
                    LoggerFileDataDao.Properties.Id.columnName + " = ?";
            // The UPDATE sets only the raw columns, so the row count stays the same and later
            // OFFSET values still cover the rest of the table.
            SQLiteStatement stmt = db.compileStatement(sql);
            // Each batch commits in its own transaction, so a large table is written as several
            // smaller commits rather than one.
            db.beginTransaction();
            for (int iter = 0; iter < ids.size(); iter++) {
                stmt.clearBindings();
                stmt.bindLong(1, ch1.get(iter).raw());
                stmt.bindLong(2, ch2.get(iter).raw());
                stmt.bindLong(3, ch3.get(iter).raw());
                stmt.bindLong(4, ids.get(iter));
                stmt.execute();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * LOGGER_FILE times are converted first, then LOGGER_FILE_DATA timestamps.
     */
    static public void upgrade4to5(SQLiteDatabase db) {
        upgrade4to5_LoggerFile(db);
        upgrade4to5_LoggerFileData(db);
    }

    static private void upgrade4to5_LoggerFile(SQLiteDatabase db) {
        // Runs MigrationHelper.migrate for LoggerFileDao, then uses the same count, batch and
        // update pattern as upgrade3to4 with hard-coded LOGGER_FILE column names.
        MigrationHelper.migrate(db, LoggerFileDao.class);

        List<Long> id = new ArrayList<>();
        List<Long> fixedStartTime = new ArrayList<>();
        List<Long> importTime = new ArrayList<>();
        List<Long> lastUsed = new ArrayList<>();
        List<Long> startTime = new ArrayList<>();
        List<Long> stopTime = new ArrayList<>();
        int seekPos;


        String query = "SELECT COUNT(*) FROM LOGGER_FILE";
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        int count = Integer.parseInt(cursor.getString(0));
        Log.d("selsarex", "count = " + count);
        cursor.close();
        int bStop = (int)Math.ceil(count/10000.0);


        for (int i = 0; i < bStop; i++) {
            final String[] args = new String[1];
            seekPos = i * 10000;
            Log.d("selsarex", "offset = " + seekPos);
            id.clear();
            fixedStartTime.clear();
            importTime.clear();
            lastUsed.clear();
            startTime.clear();
            stopTime.clear();
            Log.d("selsarex", "Run SELECT " + i);
            args[0] = String.valueOf(seekPos);
            query = "SELECT _id, FIXED_START_TIME, IMPORT_TIME, LAST_USED, START_TIME, STOP_TIME" +
                    " FROM LOGGER_FILE LIMIT 10000 OFFSET ?";
            cursor = db.rawQuery(query, args);
            while (cursor.moveToNext()) {
                id.add(cursor.getLong(0));
                // Each of the five time columns is read as a long and passed through
                // UTCTimeFromLocal before it is stored, in the same order the UPDATE binds them.
                fixedStartTime.add(UTCTimeFromLocal(cursor.getLong(1)));
                importTime.add(UTCTimeFromLocal(cursor.getLong(2)));
                lastUsed.add(UTCTimeFromLocal(cursor.getLong(3)));
                startTime.add(UTCTimeFromLocal(cursor.getLong(4)));
                stopTime.add(UTCTimeFromLocal(cursor.getLong(5)));
            }
            cursor.close();

            Log.d("selsarex", "LoggerFile count = " + count);
            String sql = "UPDATE LOGGER_FILE SET " +
                    "FIXED_START_TIME = ?, " +
                    "IMPORT_TIME = ?, " +
                    "LAST_USED = ?, " +
                    "START_TIME = ?, " +
                    "STOP_TIME = ?" +
                    " WHERE " +
                    "_id = ?";
            SQLiteStatement stmt = db.compileStatement(sql);
            db.beginTransaction();
            for (int iter = 0; iter < id.size(); iter++) {
                stmt.clearBindings();
                stmt.bindLong(1, fixedStartTime.get(iter));
                stmt.bindLong(2, importTime.get(iter));
                stmt.bindLong(3, lastUsed.get(iter));
                stmt.bindLong(4, startTime.get(iter));
                stmt.bindLong(5, stopTime.get(iter));
                stmt.bindLong(6, id.get(iter));
                stmt.execute();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }

    }

    /**
     * No MigrationHelper call happens here; only the TIMESTAMP of each LOGGER_FILE_DATA row is
     * rewritten, in batches of 10000 by _id.
     */
    static private void upgrade4to5_LoggerFileData(SQLiteDatabase db) {
        List<Long> ids = new ArrayList<>();
        List<Long> timestamps = new ArrayList<>();
        int seekPos;


        String query = "SELECT COUNT(*) FROM " + LoggerFileDataDao.TABLENAME;
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        int count = Integer.parseInt(cursor.getString(0));
        Log.d("selsarex", "count = " + count);
        cursor.close();
        int bStop = (int)Math.ceil(count/10000.0);

        for (int i = 0; i < bStop; i++) {
            final String[] args = new String[1];
            seekPos = i * 10000;
            Log.d("selsarex", "offset = " + seekPos);
            ids.clear();
            timestamps.clear();
            Log.d("selsarex", "Run SELECT " + i);
            args[0] = String.valueOf(seekPos);
            query = "SELECT " + LoggerFileDataDao.Properties.Id.columnName + ", " +
                    LoggerFileDataDao.Properties.Timestamp.columnName +
                    " FROM " + LoggerFileDataDao.TABLENAME + " LIMIT 10000 OFFSET ?";
            cursor = db.rawQuery(query, args);
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
                // The timestamps list grows alongside ids, so both share one index in the update
                // loop.
                timestamps.add(UTCTimeFromLocal(cursor.getLong(1)));
            }
            cursor.close();

            Log.d("selsarex", "LoggerFileData count = " + count);
            String sql = "UPDATE " + LoggerFileDataDao.TABLENAME + " SET " +
                    LoggerFileDataDao.Properties.Timestamp.columnName + " = ? WHERE " +
                    LoggerFileDataDao.Properties.Id.columnName + " = ?";
            SQLiteStatement stmt = db.compileStatement(sql);
            db.beginTransaction();
            for (int iter = 0; iter < ids.size(); iter++) {
                stmt.clearBindings();
                stmt.bindLong(1, timestamps.get(iter));
                stmt.bindLong(2, ids.get(iter));
                stmt.execute();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }

    }

    /**
     * Delegates directly to UTCTimeZoneDate.UTCTimeFromLocal; both 4→5 steps route every time
     * value through here.
     */
    static public Long UTCTimeFromLocal(Long localTime) {
        return UTCTimeZoneDate.UTCTimeFromLocal(localTime);
    }
}
