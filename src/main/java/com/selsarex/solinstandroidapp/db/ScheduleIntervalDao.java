/*
 * Maps ScheduleInterval objects to rows of SCHEDULE_INTERVAL for greenDAO and loads the intervals
 * that belong to one logger file. The column order set by Properties is shared by every other
 * method here: createTable declares the columns in that order, bindValues fills statement
 * positions 1 to 5, and readEntity reads cursor columns offset+0 to offset+4. On insert, a null id
 * is left unbound so SQLite picks the row id, and updateKeyAfterInsert copies it back into the
 * entity. The query for a logger file's intervals is built once under a lock and then used through
 * a per-thread copy.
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
 * DAO for table "SCHEDULE_INTERVAL".
 */
public class ScheduleIntervalDao extends AbstractDao<ScheduleInterval, Long> {

    public static final String TABLENAME = "SCHEDULE_INTERVAL";

    /**
     * Properties of entity ScheduleInterval.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is both the cursor index relative to offset and one less than the statement
         * bind position, so Id is read at offset+0 and bound at 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SchId = new Property(1, Integer.class, "schId", false, "SCH_ID");
        public final static Property SampleRate = new Property(2, Long.class, "sampleRate", false, "SAMPLE_RATE");
        public final static Property Duration = new Property(3, Long.class, "duration", false, "DURATION");
        /**
         * The type is a primitive long and the column is NOT NULL, so bindValues binds it with no
         * null check and readEntity reads it with no isNull test.
         */
        public final static Property LoggerFileId = new Property(4, long.class, "loggerFileId", false, "LOGGER_FILE_ID");
    }

    /**
     * Stays null until the first relationship lookup builds it, and is reused after that.
     */
    private Query<ScheduleInterval> loggerFile_ScheduleIntervalListQuery;

    public ScheduleIntervalDao(DaoConfig config) {
        super(config);
    }

    public ScheduleIntervalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true lets this run against a database that already has the table without
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SCHEDULE_INTERVAL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SCH_ID\" INTEGER," + // 1: schId
                "\"SAMPLE_RATE\" INTEGER," + // 2: sampleRate
                "\"DURATION\" INTEGER," + // 3: duration
                "\"LOGGER_FILE_ID\" INTEGER NOT NULL );"); // 4: loggerFileId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHEDULE_INTERVAL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScheduleInterval entity) {
        // greenDAO reuses a statement across entities, and a position stays bound until it is
        // cleared. Without this, a null field would keep the value of the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 as NULL, and SQLite then gives an INTEGER PRIMARY KEY column
        // a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer schId = entity.getSchId();
        if (schId != null) {
            // The Integer is widened to long, because SQLite stores every integer as 64 bits.
            stmt.bindLong(2, schId);
        }
 
        Long sampleRate = entity.getSampleRate();
        if (sampleRate != null) {
            stmt.bindLong(3, sampleRate);
        }
 
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(4, duration);
        }
        stmt.bindLong(5, entity.getLoggerFileId());
    }

    /**
     * Same binding for the Android statement type. Both overloads must keep the same positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ScheduleInterval entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer schId = entity.getSchId();
        if (schId != null) {
            stmt.bindLong(2, schId);
        }
 
        Long sampleRate = entity.getSampleRate();
        if (sampleRate != null) {
            stmt.bindLong(3, sampleRate);
        }
 
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(4, duration);
        }
        stmt.bindLong(5, entity.getLoggerFileId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's five columns, which start at offset in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ScheduleInterval readEntity(Cursor cursor, int offset) {
        // For the row (7, 2, 1000, 60000, 3) at offset 0, this gives ScheduleInterval(7, 2, 1000,
        // 60000, 3). A NULL SAMPLE_RATE gives a null sampleRate.
        ScheduleInterval entity = new ScheduleInterval( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // schId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // sampleRate
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // duration
            cursor.getLong(offset + 4) // loggerFileId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ScheduleInterval entity, int offset) {
        // Refills an existing object in place, in the same column order as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSchId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setSampleRate(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDuration(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setLoggerFileId(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ScheduleInterval entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, it is the SQLite row id, so the insert's rowId is
        // the new key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ScheduleInterval entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ScheduleInterval entity) {
        // An entity with no id counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "scheduleIntervalList" to-many relationship of LoggerFile. */
    public List<ScheduleInterval> _queryLoggerFile_ScheduleIntervalList(long loggerFileId) {
        // The lock keeps two threads from each building the query on first use.
        synchronized (this) {
            if (loggerFile_ScheduleIntervalListQuery == null) {
                QueryBuilder<ScheduleInterval> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0. Its real value is set on each call below.
                queryBuilder.where(Properties.LoggerFileId.eq(null));
                // The rows come back in ascending schId order. T is the alias greenDAO gives this
                // table in the query.
                queryBuilder.orderRaw("T.'SCH_ID' ASC");
                loggerFile_ScheduleIntervalListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a copy for this thread, so setParameter here cannot change a
        // query that another thread is running.
        Query<ScheduleInterval> query = loggerFile_ScheduleIntervalListQuery.forCurrentThread();
        query.setParameter(0, loggerFileId);
        // Gives an empty list when the logger file has no intervals.
        return query.list();
    }

}
