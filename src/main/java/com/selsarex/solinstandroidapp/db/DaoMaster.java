/*
 * Holds greenDAO schema version 5 and the seven DAO classes. It creates or drops all their tables,
 * supplies an open helper that builds the tables when a database is created, and registers each
 * DAO class so sessions can be made from the shared configuration. The usual path is open helper,
 * then writable database, then DaoMaster, then newSession, which hands the registered configs to a
 * DaoSession.
 */
package com.selsarex.solinstandroidapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 5): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper. Raising it on an existing database triggers onUpgrade, which in
     * DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each call creates one table. With ifNotExists false, creation fails on a table that
        // already exists.
        ChannelParametersDao.createTable(db, ifNotExists);
        ChannelSettingsDao.createTable(db, ifNotExists);
        DownloadLoggerDao.createTable(db, ifNotExists);
        LoggerFileDao.createTable(db, ifNotExists);
        LoggerFileDataDao.createTable(db, ifNotExists);
        SavedSettingsDao.createTable(db, ifNotExists);
        ScheduleIntervalDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ChannelParametersDao.dropTable(db, ifExists);
        ChannelSettingsDao.dropTable(db, ifExists);
        DownloadLoggerDao.dropTable(db, ifExists);
        LoggerFileDao.dropTable(db, ifExists);
        LoggerFileDataDao.dropTable(db, ifExists);
        SavedSettingsDao.dropTable(db, ifExists);
        ScheduleIntervalDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs on a database that has no tables yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with ifExists true so a table missing from the old schema does not stop the
            // upgrade, then recreates all tables empty. Every stored row is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Opens the database through DevOpenHelper, creating or upgrading it if needed, so a
        // schema version change reached this way also drops all data.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Registering builds the per-DAO configs in daoConfigMap that DaoSession clones. A DAO class
     * left out here has no map entry, so DaoSession's lookup for it would fail.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ChannelParametersDao.class);
        registerDaoClass(ChannelSettingsDao.class);
        registerDaoClass(DownloadLoggerDao.class);
        registerDaoClass(LoggerFileDao.class);
        registerDaoClass(LoggerFileDataDao.class);
        registerDaoClass(SavedSettingsDao.class);
        registerDaoClass(ScheduleIntervalDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default session uses a session-wide identity scope, so loading the same key twice
        // gives the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
