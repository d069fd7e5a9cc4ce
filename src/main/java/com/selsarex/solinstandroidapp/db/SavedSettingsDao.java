/*
 * Maps SavedSettings entities to and from rows of the SAVED_SETTINGS table. Properties gives each
 * field its column and ordinal. Both bindValues overloads write the fields into statement slots
 * one above those ordinals, and the readEntity methods read them back at the cursor offset plus
 * the ordinal. The non-key column types in createTable match what MigrationHelper's getColumnType
 * gives for these property types, so added and freshly created columns agree. The session passed
 * to the second constructor is handed to each attached entity, letting it resolve its LoggerFile
 * and delete, refresh or update itself.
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
 * DAO for table "SAVED_SETTINGS".
 */
public class SavedSettingsDao extends AbstractDao<SavedSettings, Long> {

    public static final String TABLENAME = "SAVED_SETTINGS";

    /**
     * Properties of entity SavedSettings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The "_id" primary key column; an entity whose id is null is given SQLite's row id after
         * insert through updateKeyAfterInsert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Rank = new Property(1, Integer.class, "rank", false, "RANK");
        public final static Property FriendlyName = new Property(2, String.class, "friendlyName", false, "FRIENDLY_NAME");
        public final static Property LoggerType = new Property(3, Integer.class, "loggerType", false, "LOGGER_TYPE");
        public final static Property HwVersion = new Property(4, Float.class, "hwVersion", false, "HW_VERSION");
        public final static Property NumChannel = new Property(5, Integer.class, "numChannel", false, "NUM_CHANNEL");
        public final static Property LoggerFileId = new Property(6, Long.class, "loggerFileId", false, "LOGGER_FILE_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; entities attached through such a DAO
     * then get a null session, and their getLoggerFile, delete, refresh and update throw
     * DaoException.
     */
    private DaoSession daoSession;

    public SavedSettingsDao(DaoConfig config) {
        super(config);
    }
    
    public SavedSettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // MigrationHelper calls this reflectively with ifNotExists true, so running it on a table
        // that already exists does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SAVED_SETTINGS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"RANK\" INTEGER," + // 1: rank
                "\"FRIENDLY_NAME\" TEXT," + // 2: friendlyName
                "\"LOGGER_TYPE\" INTEGER," + // 3: loggerType
                "\"HW_VERSION\" REAL," + // 4: hwVersion
                "\"NUM_CHANNEL\" INTEGER," + // 5: numChannel
                "\"LOGGER_FILE_ID\" INTEGER);"); // 6: loggerFileId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SAVED_SETTINGS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SavedSettings entity) {
        // The statement is reused, so clearing first stops a value from the previous entity
        // staying in a slot this entity leaves unbound; a null field is therefore stored as NULL.
        // Slot numbers are ordinal plus one: id, ordinal 0, binds slot 1.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(2, rank);
        }
 
        String friendlyName = entity.getFriendlyName();
        if (friendlyName != null) {
            stmt.bindString(3, friendlyName);
        }
 
        Integer loggerType = entity.getLoggerType();
        if (loggerType != null) {
            stmt.bindLong(4, loggerType);
        }
 
        Float hwVersion = entity.getHwVersion();
        if (hwVersion != null) {
            // The Float is widened to double for binding and read back with getFloat, so it
            // round-trips at float precision.
            stmt.bindDouble(5, hwVersion);
        }
 
        Integer numChannel = entity.getNumChannel();
        if (numChannel != null) {
            stmt.bindLong(6, numChannel);
        }
 
        Long loggerFileId = entity.getLoggerFileId();
        if (loggerFileId != null) {
            stmt.bindLong(7, loggerFileId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SavedSettings entity) {
        // Same bindings as the DatabaseStatement overload, for the platform statement type; when a
        // column is added, both overloads need the same new binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer rank = entity.getRank();
        if (rank != null) {
            stmt.bindLong(2, rank);
        }
 
        String friendlyName = entity.getFriendlyName();
        if (friendlyName != null) {
            stmt.bindString(3, friendlyName);
        }
 
        Integer loggerType = entity.getLoggerType();
        if (loggerType != null) {
            stmt.bindLong(4, loggerType);
        }
 
        Float hwVersion = entity.getHwVersion();
        if (hwVersion != null) {
            stmt.bindDouble(5, hwVersion);
        }
 
        Integer numChannel = entity.getNumChannel();
        if (numChannel != null) {
            stmt.bindLong(6, numChannel);
        }
 
        Long loggerFileId = entity.getLoggerFileId();
        if (loggerFileId != null) {
            stmt.bindLong(7, loggerFileId);
        }
    }

    @Override
    protected final void attachEntity(SavedSettings entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session, which its relation and active-entity methods need.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset itself, the first column of this entity within the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SavedSettings readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal: with offset 3, loggerFileId (ordinal 6)
        // comes from cursor column 9. A NULL column becomes a null field rather than 0.
        SavedSettings entity = new SavedSettings( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // rank
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // friendlyName
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // loggerType
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // hwVersion
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // numChannel
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // loggerFileId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SavedSettings entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRank(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFriendlyName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLoggerType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setHwVersion(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setNumChannel(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setLoggerFileId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SavedSettings entity, long rowId) {
        // Keeps the generated row id on the entity, so later update or delete calls address the
        // inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SavedSettings entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SavedSettings entity) {
        // Unlike getKey, this dereferences entity without a null check, so a null argument throws
        // NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
