/*
 * Maps DownloadLogger entities to and from the DOWNLOAD_LOGGER SQLite table through greenDAO's
 * AbstractDao, keyed by the Long _id column. createTable and dropTable manage the schema.
 * bindValues writes an entity's eight fields into a statement, and readKey and the two readEntity
 * methods rebuild them from a cursor. Column positions are shared by Properties, the CREATE TABLE
 * order, the bind indexes (ordinal plus one) and the cursor offsets, so all four must change
 * together. When the DAO is built with a session, attachEntity passes that session on to the
 * entities the base class attaches.
 */
package com.selsarex.solinstandroidapp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_LOGGER".
 */
public class DownloadLoggerDao extends AbstractDao<DownloadLogger, Long> {

    public static final String TABLENAME = "DOWNLOAD_LOGGER";

    /**
     * Properties of entity DownloadLogger.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal that the cursor reads in this class use as an offset,
         * and the last is the SQL column name. Id is the only property flagged as primary key, and
         * it supplies the DAO's Long key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LoggerType = new Property(1, Integer.class, "loggerType", false, "LOGGER_TYPE");
        public final static Property HwVersion = new Property(2, Float.class, "hwVersion", false, "HW_VERSION");
        /**
         * Declared as primitive boolean, unlike the nullable wrappers around it, which matches the
         * NOT NULL column and the unconditional bind.
         */
        public final static Property IsLoggerConnected = new Property(3, boolean.class, "isLoggerConnected", false, "IS_LOGGER_CONNECTED");
        /**
         * Stored in an INTEGER column as epoch milliseconds, not as text.
         */
        public final static Property LastLoggerModified = new Property(4, java.util.Date.class, "lastLoggerModified", false, "LAST_LOGGER_MODIFIED");
        public final static Property NumChannel = new Property(5, Integer.class, "numChannel", false, "NUM_CHANNEL");
        public final static Property SerialNumber = new Property(6, Integer.class, "serialNumber", false, "SERIAL_NUMBER");
        public final static Property Status = new Property(7, Integer.class, "status", false, "STATUS");
    }

    /**
     * Stays null when the single-argument constructor is used, and attachEntity then hands null to
     * entities.
     */
    private DaoSession daoSession;


    public DownloadLoggerDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadLoggerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "DOWNLOAD_LOGGER"
        // (...), so running it against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_LOGGER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LOGGER_TYPE\" INTEGER," + // 1: loggerType
                "\"HW_VERSION\" REAL," + // 2: hwVersion
                "\"IS_LOGGER_CONNECTED\" INTEGER NOT NULL ," + // 3: isLoggerConnected
                "\"LAST_LOGGER_MODIFIED\" INTEGER," + // 4: lastLoggerModified
                "\"NUM_CHANNEL\" INTEGER," + // 5: numChannel
                "\"SERIAL_NUMBER\" INTEGER," + // 6: serialNumber
                "\"STATUS\" INTEGER);"); // 7: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_LOGGER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadLogger entity) {
        // Clearing first resets every parameter to NULL. A field skipped below because it is null
        // is then stored as NULL, instead of keeping the previous entity's value when the
        // statement is reused.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id bound as NULL, and SQLite then assigns a fresh rowid to the
            // INTEGER PRIMARY KEY on insert.
            stmt.bindLong(1, id);
        }
 
        Integer loggerType = entity.getLoggerType();
        if (loggerType != null) {
            stmt.bindLong(2, loggerType);
        }
 
        Float hwVersion = entity.getHwVersion();
        if (hwVersion != null) {
            // The Float widens to double for the REAL column, and readEntity narrows it back with
            // getFloat.
            stmt.bindDouble(3, hwVersion);
        }
        // Always bound, as 1 or 0, because the column is NOT NULL.
        stmt.bindLong(4, entity.getIsLoggerConnected() ? 1L: 0L);
 
        java.util.Date lastLoggerModified = entity.getLastLoggerModified();
        if (lastLoggerModified != null) {
            // A Date 1500 ms after the epoch is stored as 1500, and readEntity turns it back into
            // a Date with new Date(1500).
            stmt.bindLong(5, lastLoggerModified.getTime());
        }
 
        Integer numChannel = entity.getNumChannel();
        if (numChannel != null) {
            stmt.bindLong(6, numChannel);
        }
 
        Integer serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindLong(7, serialNumber);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(8, status);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadLogger entity) {
        // Same bindings as the DatabaseStatement overload, but for Android's SQLiteStatement. Both
        // overloads must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer loggerType = entity.getLoggerType();
        if (loggerType != null) {
            stmt.bindLong(2, loggerType);
        }
 
        Float hwVersion = entity.getHwVersion();
        if (hwVersion != null) {
            stmt.bindDouble(3, hwVersion);
        }
        stmt.bindLong(4, entity.getIsLoggerConnected() ? 1L: 0L);
 
        java.util.Date lastLoggerModified = entity.getLastLoggerModified();
        if (lastLoggerModified != null) {
            stmt.bindLong(5, lastLoggerModified.getTime());
        }
 
        Integer numChannel = entity.getNumChannel();
        if (numChannel != null) {
            stmt.bindLong(6, numChannel);
        }
 
        Integer serialNumber = entity.getSerialNumber();
        if (serialNumber != null) {
            stmt.bindLong(7, serialNumber);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(8, status);
        }
    }

    @Override
    protected final void attachEntity(DownloadLogger entity) {
        super.attachEntity(entity);
        // Runs after the base class has attached the entity, and hands this DAO's session to it
        // through __setDaoSession.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor. With offset 8 in a
        // joined query, for example, the key comes from column 8.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DownloadLogger readEntity(Cursor cursor, int offset) {
        DownloadLogger entity = new DownloadLogger( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // loggerType
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // hwVersion
            cursor.getShort(offset + 3) != 0, // isLoggerConnected
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // lastLoggerModified
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // numChannel
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // serialNumber
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DownloadLogger entity, int offset) {
        // Overwrites every field of an existing instance in the same column order as the
        // constructing overload. A NULL column is set as null rather than skipped.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLoggerType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setHwVersion(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setIsLoggerConnected(cursor.getShort(offset + 3) != 0);
        entity.setLastLoggerModified(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setNumChannel(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSerialNumber(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DownloadLogger entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, which SQLite makes an alias of rowid, so the new row's
        // rowid is the entity's key. It is written back into the entity here.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DownloadLogger entity) {
        // Returns null for a null entity. hasKey below has no such check and needs a non-null
        // entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DownloadLogger entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
