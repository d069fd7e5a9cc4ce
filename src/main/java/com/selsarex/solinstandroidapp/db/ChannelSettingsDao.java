/*
 * Maps ChannelSettings entities to rows of the CHANNEL_SETTINGS table for greenDAO. It creates and
 * drops the table, binds an entity's fields to statement slots 1 to 7, and rebuilds entities from
 * cursor columns at offset 0 to 6, all in the same order. The column order in createTable, the
 * Property ordinals, the bind slots and the cursor offsets must agree, so a new column has to be
 * added in all four places. It also loads the list of channel settings that belong to one logger
 * file, sorted by CH_ID.
 */
package com.selsarex.solinstandroidapp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "CHANNEL_SETTINGS".
*/
public class ChannelSettingsDao extends AbstractDao<ChannelSettings, Long> {

    public static final String TABLENAME = "CHANNEL_SETTINGS";

    /**
     * Properties of entity ChannelSettings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, entity field name, primary key flag and column
         * name. The ordinal equals the column's cursor offset, and only Id is the primary key,
         * stored as _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChId = new Property(1, Integer.class, "chId", false, "CH_ID");
        public final static Property Identification = new Property(2, String.class, "identification", false, "IDENTIFICATION");
        public final static Property NumDecimalPlaces = new Property(3, Integer.class, "numDecimalPlaces", false, "NUM_DECIMAL_PLACES");
        public final static Property NumParameters = new Property(4, Integer.class, "numParameters", false, "NUM_PARAMETERS");
        public final static Property Unit = new Property(5, String.class, "unit", false, "UNIT");
        /**
         * Uses primitive long, unlike the nullable boxed types above, to match the NOT NULL
         * LOGGER_FILE_ID column that ties a row to its logger file.
         */
        public final static Property LoggerFileId = new Property(6, long.class, "loggerFileId", false, "LOGGER_FILE_ID");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null to
     * each entity.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by _queryLoggerFile_ChannelSettingsList and reused afterwards. Its
     * creation is guarded by synchronizing on this DAO.
     */
    private Query<ChannelSettings> loggerFile_ChannelSettingsListQuery;

    public ChannelSettingsDao(DaoConfig config) {
        super(config);
    }
    
    public ChannelSettingsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY and so aliases the SQLite rowid, which means an insert
        // with no id lets SQLite choose one. LOGGER_FILE_ID is the only column declared NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL_SETTINGS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CH_ID\" INTEGER," + // 1: chId
                "\"IDENTIFICATION\" TEXT," + // 2: identification
                "\"NUM_DECIMAL_PLACES\" INTEGER," + // 3: numDecimalPlaces
                "\"NUM_PARAMETERS\" INTEGER," + // 4: numParameters
                "\"UNIT\" TEXT," + // 5: unit
                "\"LOGGER_FILE_ID\" INTEGER NOT NULL );"); // 6: loggerFileId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL_SETTINGS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChannelSettings entity) {
        // Clearing first matters because a null field is simply not bound. Without this, a reused
        // statement would keep the previous entity's value instead of NULL. For example, chId 3
        // with unit null binds slot 2 to 3 and leaves slot 6 NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer chId = entity.getChId();
        if (chId != null) {
            stmt.bindLong(2, chId);
        }
 
        String identification = entity.getIdentification();
        if (identification != null) {
            stmt.bindString(3, identification);
        }
 
        Integer numDecimalPlaces = entity.getNumDecimalPlaces();
        if (numDecimalPlaces != null) {
            stmt.bindLong(4, numDecimalPlaces);
        }
 
        Integer numParameters = entity.getNumParameters();
        if (numParameters != null) {
            stmt.bindLong(5, numParameters);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(6, unit);
        }
        // Bound unconditionally because the getter returns a primitive and the column rejects
        // NULL.
        stmt.bindLong(7, entity.getLoggerFileId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChannelSettings entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer chId = entity.getChId();
        if (chId != null) {
            stmt.bindLong(2, chId);
        }
 
        String identification = entity.getIdentification();
        if (identification != null) {
            stmt.bindString(3, identification);
        }
 
        Integer numDecimalPlaces = entity.getNumDecimalPlaces();
        if (numDecimalPlaces != null) {
            stmt.bindLong(4, numDecimalPlaces);
        }
 
        Integer numParameters = entity.getNumParameters();
        if (numParameters != null) {
            stmt.bindLong(5, numParameters);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(6, unit);
        }
        stmt.bindLong(7, entity.getLoggerFileId());
    }

    @Override
    protected final void attachEntity(ChannelSettings entity) {
        super.attachEntity(entity);
        // Hands the entity this DAO's session so it can reach other DAOs later; this is null when
        // the DAO was built without a session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks isNull first so a missing _id comes back as a null key rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChannelSettings readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of the _id column, and the other six columns follow it in
        // order. loggerFileId is read without a null check because its column is NOT NULL.
        ChannelSettings entity = new ChannelSettings( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // chId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // identification
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // numDecimalPlaces
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // numParameters
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // unit
            cursor.getLong(offset + 6) // loggerFileId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChannelSettings entity, int offset) {
        // Overwrites every field of an existing object in place, in the same order as the
        // constructor version, so a caller holding that object sees the stored values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setIdentification(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNumDecimalPlaces(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setNumParameters(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUnit(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLoggerFileId(cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ChannelSettings entity, long rowId) {
        // Because _id aliases the rowid, the new row id becomes the key. An insert that received
        // row id 12 leaves the entity with id 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChannelSettings entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ChannelSettings entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this table through this DAO.
        return true;
    }
    
    /** Internal query to resolve the "channelSettingsList" to-many relationship of LoggerFile. */
    public List<ChannelSettings> _queryLoggerFile_ChannelSettingsList(long loggerFileId) {
        // Builds the shared query only once. eq(null) only sets up a parameter placeholder, and
        // its value is filled in on each call below.
        synchronized (this) {
            if (loggerFile_ChannelSettingsListQuery == null) {
                QueryBuilder<ChannelSettings> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.LoggerFileId.eq(null));
                queryBuilder.orderRaw("T.'CH_ID' ASC");
                loggerFile_ChannelSettingsListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance for the calling thread, so setting the parameter
        // here does not disturb other threads using the same built query.
        Query<ChannelSettings> query = loggerFile_ChannelSettingsListQuery.forCurrentThread();
        // Parameter 0 is the LOGGER_FILE_ID placeholder from the where clause. The result holds
        // that file's rows ordered by CH_ID ascending, and is empty if none match.
        query.setParameter(0, loggerFileId);
        return query.list();
    }

}
