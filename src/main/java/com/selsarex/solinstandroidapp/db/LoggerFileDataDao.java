/*
 * Maps LoggerFileData entities to rows of the LOGGER_FILE_DATA table for greenDAO, covering table
 * creation and dropping, binding entity fields into insert/update statements, and rebuilding
 * entities from query cursors. Column order is fixed by the Properties ordinals, and statement
 * positions (ordinal + 1) and cursor offsets (offset + ordinal) both depend on it. Float24 channel
 * values pass through three F24Converter instances on the way in and out. The table keeps legacy
 * REAL channel columns alongside the INTEGER raw ones. A cached, thread-scoped query fetches every
 * row of one logger file in timestamp order.
 */
package com.selsarex.solinstandroidapp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selsarex.solinstandroidapp.hwlogger.Float24;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "LOGGER_FILE_DATA".
 */
public class LoggerFileDataDao extends AbstractDao<LoggerFileData, Long> {

    /**
     * MigrationPaths also builds raw SQL from this name and from the Properties column names, so
     * renaming either changes those migrations too.
     */
    public static final String TABLENAME = "LOGGER_FILE_DATA";

    /**
     * Properties of entity LoggerFileData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable and its cursor offset in
         * readEntity; statement binding uses ordinal + 1, so the id with ordinal 0 binds at
         * position 1. The fourth argument true marks "_id" as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Timestamp = new Property(1, Date.class, "timestamp", false, "TIMESTAMP");
        public final static Property Ms = new Property(2, Integer.class, "ms", false, "MS");
        /**
         * The three *Old Float properties keep the legacy REAL column names CH1_DATA..CH3_DATA.
         * The Float24 properties below use the INTEGER *_RAW columns, which
         * MigrationPaths.upgrade3to4 fills from these REAL values.
         */
        public final static Property Ch1DataOld = new Property(3, Float.class, "ch1DataOld", false, "CH1_DATA");
        public final static Property Ch2DataOld = new Property(4, Float.class, "ch2DataOld", false, "CH2_DATA");
        public final static Property Ch3DataOld = new Property(5, Float.class, "ch3DataOld", false, "CH3_DATA");
        public final static Property Ch1Data = new Property(6, Integer.class, "ch1Data", false, "CH1_DATA_RAW");
        public final static Property Ch2Data = new Property(7, Integer.class, "ch2Data", false, "CH2_DATA_RAW");
        public final static Property Ch3Data = new Property(8, Integer.class, "ch3Data", false, "CH3_DATA_RAW");
        /**
         * Declared as primitive long, unlike the other properties, so it is never null and matches
         * the NOT NULL constraint on LOGGER_FILE_ID.
         */
        public final static Property LoggerFileId = new Property(9, long.class, "loggerFileId", false, "LOGGER_FILE_ID");
    };

    /**
     * One converter per channel turns a Float24 into the integer stored in a *_RAW column and back
     * again.
     */
    private final LoggerFileData.F24Converter ch1DataConverter = new LoggerFileData.F24Converter();
    private final LoggerFileData.F24Converter ch2DataConverter = new LoggerFileData.F24Converter();
    private final LoggerFileData.F24Converter ch3DataConverter = new LoggerFileData.F24Converter();
    /**
     * Built on first use by _queryLoggerFile_LoggerFileDataList and reused after that; access is
     * guarded by synchronized(this).
     */
    private Query<LoggerFileData> loggerFile_LoggerFileDataListQuery;

    public LoggerFileDataDao(DaoConfig config) {
        super(config);
    }
    
    public LoggerFileDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOGGER_FILE_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TIMESTAMP\" INTEGER," + // 1: timestamp
                "\"MS\" INTEGER," + // 2: ms
                "\"CH1_DATA\" REAL," + // 3: ch1DataOld
                "\"CH2_DATA\" REAL," + // 4: ch2DataOld
                "\"CH3_DATA\" REAL," + // 5: ch3DataOld
                "\"CH1_DATA_RAW\" INTEGER," + // 6: ch1Data
                "\"CH2_DATA_RAW\" INTEGER," + // 7: ch2Data
                "\"CH3_DATA_RAW\" INTEGER," + // 8: ch3Data
                "\"LOGGER_FILE_ID\" INTEGER NOT NULL );"); // 9: loggerFileId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGGER_FILE_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoggerFileData entity) {
        // The statement is reused across entities, so old bindings are cleared first; any null
        // field below is then simply left unbound and written as SQL NULL.
        stmt.clearBindings();
 
        // When id is null, position 1 stays NULL, and because _id is an INTEGER PRIMARY KEY,
        // SQLite assigns a new rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Date timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // Dates are stored as epoch milliseconds from getTime() and read back with new
            // Date(long).
            stmt.bindLong(2, timestamp.getTime());
        }
 
        Integer ms = entity.getMs();
        if (ms != null) {
            stmt.bindLong(3, ms);
        }
 
        Float ch1DataOld = entity.getCh1DataOld();
        if (ch1DataOld != null) {
            stmt.bindDouble(4, ch1DataOld);
        }
 
        Float ch2DataOld = entity.getCh2DataOld();
        if (ch2DataOld != null) {
            stmt.bindDouble(5, ch2DataOld);
        }
 
        Float ch3DataOld = entity.getCh3DataOld();
        if (ch3DataOld != null) {
            stmt.bindDouble(6, ch3DataOld);
        }
 
        // The converter result is bound as a long. readEntity reads the same column with getInt,
        // so the stored value has to fit in an int.
        Float24 ch1Data = entity.getCh1Data();
        if (ch1Data != null) {
            stmt.bindLong(7, ch1DataConverter.convertToDatabaseValue(ch1Data));
        }
 
        Float24 ch2Data = entity.getCh2Data();
        if (ch2Data != null) {
            stmt.bindLong(8, ch2DataConverter.convertToDatabaseValue(ch2Data));
        }
 
        Float24 ch3Data = entity.getCh3Data();
        if (ch3Data != null) {
            stmt.bindLong(9, ch3DataConverter.convertToDatabaseValue(ch3Data));
        }
        // Bound without a null check because getLoggerFileId returns a primitive long.
        stmt.bindLong(10, entity.getLoggerFileId());
    }

    /**
     * Same binding as the DatabaseStatement overload, position for position; any column change has
     * to be made in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LoggerFileData entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Date timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(2, timestamp.getTime());
        }
 
        Integer ms = entity.getMs();
        if (ms != null) {
            stmt.bindLong(3, ms);
        }
 
        Float ch1DataOld = entity.getCh1DataOld();
        if (ch1DataOld != null) {
            stmt.bindDouble(4, ch1DataOld);
        }
 
        Float ch2DataOld = entity.getCh2DataOld();
        if (ch2DataOld != null) {
            stmt.bindDouble(5, ch2DataOld);
        }
 
        Float ch3DataOld = entity.getCh3DataOld();
        if (ch3DataOld != null) {
            stmt.bindDouble(6, ch3DataOld);
        }
 
        Float24 ch1Data = entity.getCh1Data();
        if (ch1Data != null) {
            stmt.bindLong(7, ch1DataConverter.convertToDatabaseValue(ch1Data));
        }
 
        Float24 ch2Data = entity.getCh2Data();
        if (ch2Data != null) {
            stmt.bindLong(8, ch2DataConverter.convertToDatabaseValue(ch2Data));
        }
 
        Float24 ch3Data = entity.getCh3Data();
        if (ch3Data != null) {
            stmt.bindLong(9, ch3DataConverter.convertToDatabaseValue(ch3Data));
        }
        stmt.bindLong(10, entity.getLoggerFileId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0, the _id; a NULL there reads back as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LoggerFileData readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 through offset + 9 in Properties order. A nonzero offset lets
        // the entity start partway through a wider joined row.
        LoggerFileData entity = new LoggerFileData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)), // timestamp
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // ms
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // ch1DataOld
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // ch2DataOld
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // ch3DataOld
            cursor.isNull(offset + 6) ? null : ch1DataConverter.convertToEntityProperty(cursor.getInt(offset + 6)), // ch1Data
            cursor.isNull(offset + 7) ? null : ch2DataConverter.convertToEntityProperty(cursor.getInt(offset + 7)), // ch2Data
            cursor.isNull(offset + 8) ? null : ch3DataConverter.convertToEntityProperty(cursor.getInt(offset + 8)), // ch3Data
            cursor.getLong(offset + 9) // loggerFileId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LoggerFileData entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same null handling and
        // offsets as the constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimestamp(cursor.isNull(offset + 1) ? null : new Date(cursor.getLong(offset + 1)));
        entity.setMs(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCh1DataOld(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setCh2DataOld(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setCh3DataOld(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setCh1Data(cursor.isNull(offset + 6) ? null : ch1DataConverter.convertToEntityProperty(cursor.getInt(offset + 6)));
        entity.setCh2Data(cursor.isNull(offset + 7) ? null : ch2DataConverter.convertToEntityProperty(cursor.getInt(offset + 7)));
        entity.setCh3Data(cursor.isNull(offset + 8) ? null : ch3DataConverter.convertToEntityProperty(cursor.getInt(offset + 8)));
        // No isNull check here, because the column is NOT NULL and the field is a primitive long.
        entity.setLoggerFileId(cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LoggerFileData entity, long rowId) {
        // The SQLite rowid equals _id for an INTEGER PRIMARY KEY, so after an insert the entity
        // holds its real key and hasKey returns true.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LoggerFileData entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(LoggerFileData entity) {
        // Unlike getKey, this dereferences entity directly, so the caller must pass a non-null
        // entity.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh and update existing rows of this entity.
        return true;
    }
    
    /** Internal query to resolve the "loggerFileDataList" to-many relationship of LoggerFile. */
    public List<LoggerFileData> _queryLoggerFile_LoggerFileDataList(long loggerFileId) {
        // The lock covers only the lazy build, so concurrent first callers create the shared query
        // exactly once.
        synchronized (this) {
            if (loggerFile_LoggerFileDataListQuery == null) {
                QueryBuilder<LoggerFileData> queryBuilder = queryBuilder();
                // eq(null) reserves parameter slot 0, which is filled with the real loggerFileId
                // on each call before the query runs.
                queryBuilder.where(Properties.LoggerFileId.eq(null));
                // T is the table alias greenDAO uses in built queries, so this sorts rows by the
                // TIMESTAMP column, oldest first.
                queryBuilder.orderRaw("T.'TIMESTAMP' ASC");
                loggerFile_LoggerFileDataListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance for this thread, so setting parameter 0 here
        // does not disturb callers on other threads.
        Query<LoggerFileData> query = loggerFile_LoggerFileDataListQuery.forCurrentThread();
        query.setParameter(0, loggerFileId);
        return query.list();
    }

}
