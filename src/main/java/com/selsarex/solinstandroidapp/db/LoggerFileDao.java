/*
 * Maps LoggerFile objects to rows of the LOGGER_FILE SQLite table for greenDAO, and maps rows back
 * to objects. Each of the thirty fields has one fixed position: ordinal n in Properties is column
 * n in the CREATE TABLE text, statement slot n+1 in both bindValues methods, and cursor column
 * offset+n in readKey and both readEntity methods, so a field added or moved must change in all of
 * them together. Nullable fields are stored as SQL NULL, dates as epoch milliseconds and the two
 * booleans as 0 or 1. The session given to the two-argument constructor drives relation loading: a
 * lazily built query lists a logger's files, and the deep methods join LOGGER_FILE with
 * DOWNLOAD_LOGGER in one SELECT.
 */
package com.selsarex.solinstandroidapp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "LOGGER_FILE".
*/
public class LoggerFileDao extends AbstractDao<LoggerFile, Long> {

    /**
     * Table name for this entity; it must match the quoted name used in createTable, dropTable and
     * the FROM clause built in getSelectDeep.
     */
    public static final String TABLENAME = "LOGGER_FILE";

    /**
     * Properties of entity LoggerFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the ordinal, which fixes both the bind slot (ordinal plus one) and
         * the cursor column (offset plus ordinal); the true flag marks this as the primary key,
         * stored under the column name _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BatteryLevel = new Property(1, Integer.class, "batteryLevel", false, "BATTERY_LEVEL");
        public final static Property BufferMode = new Property(2, Integer.class, "bufferMode", false, "BUFFER_MODE");
        public final static Property EventChannel = new Property(3, Integer.class, "eventChannel", false, "EVENT_CHANNEL");
        public final static Property EventThreshold = new Property(4, Float.class, "eventThreshold", false, "EVENT_THRESHOLD");
        public final static Property FileType = new Property(5, Integer.class, "fileType", false, "FILE_TYPE");
        /**
         * Date properties live in INTEGER columns holding Date.getTime() milliseconds; for example
         * a Date 1,000 ms after the epoch is stored as 1000 and read back as new Date(1000).
         */
        public final static Property FixedStartTime = new Property(6, java.util.Date.class, "fixedStartTime", false, "FIXED_START_TIME");
        public final static Property FwVersion = new Property(7, Float.class, "fwVersion", false, "FW_VERSION");
        public final static Property ImportTime = new Property(8, java.util.Date.class, "importTime", false, "IMPORT_TIME");
        /**
         * Declared with primitive boolean.class, unlike the wrapper types around it, so the entity
         * never reports null here and the matching column is NOT NULL.
         */
        public final static Property IsSetting = new Property(9, boolean.class, "isSetting", false, "IS_SETTING");
        public final static Property LastUsed = new Property(10, java.util.Date.class, "lastUsed", false, "LAST_USED");
        public final static Property Latitude = new Property(11, Float.class, "latitude", false, "LATITUDE");
        public final static Property Location = new Property(12, String.class, "location", false, "LOCATION");
        public final static Property LogEndAddress = new Property(13, Integer.class, "logEndAddress", false, "LOG_END_ADDRESS");
        public final static Property LogParameter = new Property(14, Integer.class, "logParameter", false, "LOG_PARAMETER");
        public final static Property LogStartAddr = new Property(15, Integer.class, "logStartAddr", false, "LOG_START_ADDR");
        public final static Property Longitude = new Property(16, Float.class, "longitude", false, "LONGITUDE");
        public final static Property ModelNumber = new Property(17, String.class, "modelNumber", false, "MODEL_NUMBER");
        public final static Property NumLog = new Property(18, Integer.class, "numLog", false, "NUM_LOG");
        public final static Property NumSchedule = new Property(19, Integer.class, "numSchedule", false, "NUM_SCHEDULE");
        public final static Property OutputFilePath = new Property(20, String.class, "outputFilePath", false, "OUTPUT_FILE_PATH");
        public final static Property ProjectId = new Property(21, String.class, "projectId", false, "PROJECT_ID");
        /**
         * RealTimeRate and SampleRate use Long rather than Integer, so they are bound and read
         * with the full 64-bit range through bindLong and getLong.
         */
        public final static Property RealTimeRate = new Property(22, Long.class, "realTimeRate", false, "REAL_TIME_RATE");
        public final static Property RealTimeStartTime = new Property(23, java.util.Date.class, "realTimeStartTime", false, "REAL_TIME_START_TIME");
        /**
         * Same primitive boolean handling as IsSetting: always written as 0 or 1, never NULL.
         */
        public final static Property RepeatSchedule = new Property(24, boolean.class, "repeatSchedule", false, "REPEAT_SCHEDULE");
        public final static Property SampleMode = new Property(25, Integer.class, "sampleMode", false, "SAMPLE_MODE");
        public final static Property SampleRate = new Property(26, Long.class, "sampleRate", false, "SAMPLE_RATE");
        public final static Property StartTime = new Property(27, java.util.Date.class, "startTime", false, "START_TIME");
        public final static Property StopTime = new Property(28, java.util.Date.class, "stopTime", false, "STOP_TIME");
        /**
         * Foreign key to DOWNLOAD_LOGGER._id; the to-many query filters on it and getSelectDeep
         * joins through it.
         */
        public final static Property LoggerId = new Property(29, Long.class, "loggerId", false, "LOGGER_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity, getSelectDeep and loadCurrentDeep
     * all read it, so the deep loading paths need a DAO built with a session.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryDownloadLogger_LoggerFileList and reused afterwards; the
     * null check and assignment happen under this DAO's lock.
     */
    private Query<LoggerFile> downloadLogger_LoggerFileListQuery;

    /**
     * Builds the DAO without a session, which leaves daoSession null.
     */
    public LoggerFileDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes to the base class and is also kept here for relation loading.
     */
    public LoggerFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: ifNotExists true yields CREATE TABLE IF NOT EXISTS "LOGGER_FILE" (...), so
        // running it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here is the order the Properties ordinals and the readEntity offsets rely
        // on. _id is INTEGER PRIMARY KEY, so SQLite treats it as the rowid and assigns a value
        // when NULL is inserted; only IS_SETTING and REPEAT_SCHEDULE are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LOGGER_FILE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"BATTERY_LEVEL\" INTEGER," + // 1: batteryLevel
                "\"BUFFER_MODE\" INTEGER," + // 2: bufferMode
                "\"EVENT_CHANNEL\" INTEGER," + // 3: eventChannel
                "\"EVENT_THRESHOLD\" REAL," + // 4: eventThreshold
                "\"FILE_TYPE\" INTEGER," + // 5: fileType
                "\"FIXED_START_TIME\" INTEGER," + // 6: fixedStartTime
                "\"FW_VERSION\" REAL," + // 7: fwVersion
                "\"IMPORT_TIME\" INTEGER," + // 8: importTime
                "\"IS_SETTING\" INTEGER NOT NULL ," + // 9: isSetting
                "\"LAST_USED\" INTEGER," + // 10: lastUsed
                "\"LATITUDE\" REAL," + // 11: latitude
                "\"LOCATION\" TEXT," + // 12: location
                "\"LOG_END_ADDRESS\" INTEGER," + // 13: logEndAddress
                "\"LOG_PARAMETER\" INTEGER," + // 14: logParameter
                "\"LOG_START_ADDR\" INTEGER," + // 15: logStartAddr
                "\"LONGITUDE\" REAL," + // 16: longitude
                "\"MODEL_NUMBER\" TEXT," + // 17: modelNumber
                "\"NUM_LOG\" INTEGER," + // 18: numLog
                "\"NUM_SCHEDULE\" INTEGER," + // 19: numSchedule
                "\"OUTPUT_FILE_PATH\" TEXT," + // 20: outputFilePath
                "\"PROJECT_ID\" TEXT," + // 21: projectId
                "\"REAL_TIME_RATE\" INTEGER," + // 22: realTimeRate
                "\"REAL_TIME_START_TIME\" INTEGER," + // 23: realTimeStartTime
                "\"REPEAT_SCHEDULE\" INTEGER NOT NULL ," + // 24: repeatSchedule
                "\"SAMPLE_MODE\" INTEGER," + // 25: sampleMode
                "\"SAMPLE_RATE\" INTEGER," + // 26: sampleRate
                "\"START_TIME\" INTEGER," + // 27: startTime
                "\"STOP_TIME\" INTEGER," + // 28: stopTime
                "\"LOGGER_ID\" INTEGER);"); // 29: loggerId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail; true turns
        // that case into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOGGER_FILE\"";
        db.execSQL(sql);
    }

    /**
     * Copies one entity into an insert or update statement through greenDAO's DatabaseStatement
     * wrapper; the SQLiteStatement overload below performs the same binding, and the two must stay
     * identical slot for slot.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LoggerFile entity) {
        // Clearing first matters because statements are reused: a field skipped below for being
        // null would otherwise keep the value bound for the previous entity instead of becoming
        // SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so the insert stores NULL in _id and SQLite assigns the next
        // rowid, which updateKeyAfterInsert then writes back to the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer batteryLevel = entity.getBatteryLevel();
        if (batteryLevel != null) {
            // Integer values widen to long for bindLong and are stored unchanged in the INTEGER
            // column.
            stmt.bindLong(2, batteryLevel);
        }
 
        Integer bufferMode = entity.getBufferMode();
        if (bufferMode != null) {
            stmt.bindLong(3, bufferMode);
        }
 
        Integer eventChannel = entity.getEventChannel();
        if (eventChannel != null) {
            stmt.bindLong(4, eventChannel);
        }
 
        Float eventThreshold = entity.getEventThreshold();
        if (eventThreshold != null) {
            // Float widens to double for bindDouble, and readEntity narrows it back with getFloat,
            // so every float value comes back exactly as written.
            stmt.bindDouble(5, eventThreshold);
        }
 
        Integer fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindLong(6, fileType);
        }
 
        java.util.Date fixedStartTime = entity.getFixedStartTime();
        if (fixedStartTime != null) {
            // Dates are bound as their millisecond count, matching the new
            // Date(cursor.getLong(...)) reads in readEntity.
            stmt.bindLong(7, fixedStartTime.getTime());
        }
 
        Float fwVersion = entity.getFwVersion();
        if (fwVersion != null) {
            stmt.bindDouble(8, fwVersion);
        }
 
        java.util.Date importTime = entity.getImportTime();
        if (importTime != null) {
            stmt.bindLong(9, importTime.getTime());
        }
        // Primitive boolean, so there is no null check: true binds 1 and false binds 0, which
        // keeps the NOT NULL column satisfied.
        stmt.bindLong(10, entity.getIsSetting() ? 1L: 0L);
 
        java.util.Date lastUsed = entity.getLastUsed();
        if (lastUsed != null) {
            stmt.bindLong(11, lastUsed.getTime());
        }
 
        Float latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(12, latitude);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(13, location);
        }
 
        Integer logEndAddress = entity.getLogEndAddress();
        if (logEndAddress != null) {
            stmt.bindLong(14, logEndAddress);
        }
 
        Integer logParameter = entity.getLogParameter();
        if (logParameter != null) {
            stmt.bindLong(15, logParameter);
        }
 
        Integer logStartAddr = entity.getLogStartAddr();
        if (logStartAddr != null) {
            stmt.bindLong(16, logStartAddr);
        }
 
        Float longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(17, longitude);
        }
 
        String modelNumber = entity.getModelNumber();
        if (modelNumber != null) {
            stmt.bindString(18, modelNumber);
        }
 
        Integer numLog = entity.getNumLog();
        if (numLog != null) {
            stmt.bindLong(19, numLog);
        }
 
        Integer numSchedule = entity.getNumSchedule();
        if (numSchedule != null) {
            stmt.bindLong(20, numSchedule);
        }
 
        String outputFilePath = entity.getOutputFilePath();
        if (outputFilePath != null) {
            stmt.bindString(21, outputFilePath);
        }
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(22, projectId);
        }
 
        Long realTimeRate = entity.getRealTimeRate();
        if (realTimeRate != null) {
            stmt.bindLong(23, realTimeRate);
        }
 
        java.util.Date realTimeStartTime = entity.getRealTimeStartTime();
        if (realTimeStartTime != null) {
            stmt.bindLong(24, realTimeStartTime.getTime());
        }
        // Same 1/0 encoding as slot 10, for the other NOT NULL boolean column.
        stmt.bindLong(25, entity.getRepeatSchedule() ? 1L: 0L);
 
        Integer sampleMode = entity.getSampleMode();
        if (sampleMode != null) {
            stmt.bindLong(26, sampleMode);
        }
 
        Long sampleRate = entity.getSampleRate();
        if (sampleRate != null) {
            stmt.bindLong(27, sampleRate);
        }
 
        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(28, startTime.getTime());
        }
 
        java.util.Date stopTime = entity.getStopTime();
        if (stopTime != null) {
            stmt.bindLong(29, stopTime.getTime());
        }
 
        Long loggerId = entity.getLoggerId();
        if (loggerId != null) {
            // Slot 30 holds ordinal 29, the last column; a null loggerId leaves the row with no
            // owning DownloadLogger.
            stmt.bindLong(30, loggerId);
        }
    }

    /**
     * Overload for a raw Android SQLiteStatement; its body mirrors the DatabaseStatement version
     * line for line, so any change to one binding must be repeated here.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LoggerFile entity) {
        // Cleared for the same reason as in the other overload, so skipped null fields end up as
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer batteryLevel = entity.getBatteryLevel();
        if (batteryLevel != null) {
            stmt.bindLong(2, batteryLevel);
        }
 
        Integer bufferMode = entity.getBufferMode();
        if (bufferMode != null) {
            stmt.bindLong(3, bufferMode);
        }
 
        Integer eventChannel = entity.getEventChannel();
        if (eventChannel != null) {
            stmt.bindLong(4, eventChannel);
        }
 
        Float eventThreshold = entity.getEventThreshold();
        if (eventThreshold != null) {
            stmt.bindDouble(5, eventThreshold);
        }
 
        Integer fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindLong(6, fileType);
        }
 
        java.util.Date fixedStartTime = entity.getFixedStartTime();
        if (fixedStartTime != null) {
            stmt.bindLong(7, fixedStartTime.getTime());
        }
 
        Float fwVersion = entity.getFwVersion();
        if (fwVersion != null) {
            stmt.bindDouble(8, fwVersion);
        }
 
        java.util.Date importTime = entity.getImportTime();
        if (importTime != null) {
            stmt.bindLong(9, importTime.getTime());
        }
        stmt.bindLong(10, entity.getIsSetting() ? 1L: 0L);
 
        java.util.Date lastUsed = entity.getLastUsed();
        if (lastUsed != null) {
            stmt.bindLong(11, lastUsed.getTime());
        }
 
        Float latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(12, latitude);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(13, location);
        }
 
        Integer logEndAddress = entity.getLogEndAddress();
        if (logEndAddress != null) {
            stmt.bindLong(14, logEndAddress);
        }
 
        Integer logParameter = entity.getLogParameter();
        if (logParameter != null) {
            stmt.bindLong(15, logParameter);
        }
 
        Integer logStartAddr = entity.getLogStartAddr();
        if (logStartAddr != null) {
            stmt.bindLong(16, logStartAddr);
        }
 
        Float longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(17, longitude);
        }
 
        String modelNumber = entity.getModelNumber();
        if (modelNumber != null) {
            stmt.bindString(18, modelNumber);
        }
 
        Integer numLog = entity.getNumLog();
        if (numLog != null) {
            stmt.bindLong(19, numLog);
        }
 
        Integer numSchedule = entity.getNumSchedule();
        if (numSchedule != null) {
            stmt.bindLong(20, numSchedule);
        }
 
        String outputFilePath = entity.getOutputFilePath();
        if (outputFilePath != null) {
            stmt.bindString(21, outputFilePath);
        }
 
        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(22, projectId);
        }
 
        Long realTimeRate = entity.getRealTimeRate();
        if (realTimeRate != null) {
            stmt.bindLong(23, realTimeRate);
        }
 
        java.util.Date realTimeStartTime = entity.getRealTimeStartTime();
        if (realTimeStartTime != null) {
            stmt.bindLong(24, realTimeStartTime.getTime());
        }
        stmt.bindLong(25, entity.getRepeatSchedule() ? 1L: 0L);
 
        Integer sampleMode = entity.getSampleMode();
        if (sampleMode != null) {
            stmt.bindLong(26, sampleMode);
        }
 
        Long sampleRate = entity.getSampleRate();
        if (sampleRate != null) {
            stmt.bindLong(27, sampleRate);
        }
 
        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(28, startTime.getTime());
        }
 
        java.util.Date stopTime = entity.getStopTime();
        if (stopTime != null) {
            stmt.bindLong(29, stopTime.getTime());
        }
 
        Long loggerId = entity.getLoggerId();
        if (loggerId != null) {
            stmt.bindLong(30, loggerId);
        }
    }

    /**
     * After the base class registers the entity, the entity receives this DAO's session through
     * __setDaoSession; with the one-argument constructor that session is null.
     */
    @Override
    protected final void attachEntity(LoggerFile entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads only the primary key from column offset+0, returning null for a NULL column because
     * getLong cannot return null itself.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LoggerFile readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one row, reading column offset+n for ordinal n; offset is
        // nonzero when the row also carries other columns. Each nullable column is tested with
        // isNull first because getInt, getLong and getFloat return primitives and cannot express
        // NULL. The two booleans use getShort != 0 without a null test, relying on their NOT NULL
        // columns.
        LoggerFile entity = new LoggerFile(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // batteryLevel
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // bufferMode
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // eventChannel
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // eventThreshold
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // fileType
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // fixedStartTime
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // fwVersion
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // importTime
            cursor.getShort(offset + 9) != 0, // isSetting
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // lastUsed
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // latitude
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // location
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // logEndAddress
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // logParameter
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // logStartAddr
            cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16), // longitude
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // modelNumber
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // numLog
            cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19), // numSchedule
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // outputFilePath
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // projectId
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // realTimeRate
            cursor.isNull(offset + 23) ? null : new java.util.Date(cursor.getLong(offset + 23)), // realTimeStartTime
            cursor.getShort(offset + 24) != 0, // repeatSchedule
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // sampleMode
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // sampleRate
            cursor.isNull(offset + 27) ? null : new java.util.Date(cursor.getLong(offset + 27)), // startTime
            cursor.isNull(offset + 28) ? null : new java.util.Date(cursor.getLong(offset + 28)), // stopTime
            cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29) // loggerId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LoggerFile entity, int offset) {
        // Refills an existing entity instead of allocating one, using the same column mapping as
        // the constructor version; every setter is called, so no field keeps a value from before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBatteryLevel(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setBufferMode(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setEventChannel(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setEventThreshold(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setFileType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setFixedStartTime(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setFwVersion(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setImportTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        // NOT NULL boolean column: any nonzero stored value reads as true, 0 reads as false.
        entity.setIsSetting(cursor.getShort(offset + 9) != 0);
        entity.setLastUsed(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setLatitude(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setLocation(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLogEndAddress(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setLogParameter(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setLogStartAddr(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setLongitude(cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16));
        entity.setModelNumber(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setNumLog(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setNumSchedule(cursor.isNull(offset + 19) ? null : cursor.getInt(offset + 19));
        entity.setOutputFilePath(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setProjectId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setRealTimeRate(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setRealTimeStartTime(cursor.isNull(offset + 23) ? null : new java.util.Date(cursor.getLong(offset + 23)));
        entity.setRepeatSchedule(cursor.getShort(offset + 24) != 0);
        entity.setSampleMode(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setSampleRate(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setStartTime(cursor.isNull(offset + 27) ? null : new java.util.Date(cursor.getLong(offset + 27)));
        entity.setStopTime(cursor.isNull(offset + 28) ? null : new java.util.Date(cursor.getLong(offset + 28)));
        entity.setLoggerId(cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LoggerFile entity, long rowId) {
        // Called after an insert with the rowid SQLite returned; because _id is INTEGER PRIMARY
        // KEY, that rowid is the key, so it is copied into the entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LoggerFile entity) {
        // Tolerates a null entity by returning a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(LoggerFile entity) {
        // True once the entity has an id, whether set by the caller or assigned by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows update calls for this entity type, which are matched on its single _id key
        // column.
        return true;
    }
    
    /** Internal query to resolve the "loggerFileList" to-many relationship of DownloadLogger. */
    public List<LoggerFile> _queryDownloadLogger_LoggerFileList(Long loggerId) {
        // Synchronizing on this DAO stops two threads from both building and assigning the shared
        // query; later calls find it non-null and skip the building.
        synchronized (this) {
            if (downloadLogger_LoggerFileListQuery == null) {
                QueryBuilder<LoggerFile> queryBuilder = queryBuilder();
                // eq(null) only reserves the single parameter slot; the actual loggerId is set per
                // call at index 0 below.
                queryBuilder.where(Properties.LoggerId.eq(null));
                // Newest import first; SQLite sorts NULL below every value, so with DESC the rows
                // without IMPORT_TIME come last. T is the alias of the main table, as also used in
                // getSelectDeep.
                queryBuilder.orderRaw("T.'IMPORT_TIME' DESC");
                downloadLogger_LoggerFileListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own Query instance, so setting the
        // parameter here does not disturb another thread running the same shared query.
        Query<LoggerFile> query = downloadLogger_LoggerFileListQuery.forCurrentThread();
        query.setParameter(0, loggerId);
        // Example: loggerId 7 returns every row whose LOGGER_ID is 7, newest IMPORT_TIME first, or
        // an empty list when none match.
        return query.list();
    }

    /**
     * Cached SQL prefix for the joined select, built on the first call to getSelectDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Resulting shape: SELECT with the LoggerFile columns under T, then the DownloadLogger
            // columns under T0, FROM LOGGER_FILE T LEFT JOIN DOWNLOAD_LOGGER T0; LoggerFile
            // columns occupy positions 0 to 29 and DownloadLogger columns start at 30.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDownloadLoggerDao().getAllColumns());
            builder.append(" FROM LOGGER_FILE T");
            // LEFT JOIN keeps files whose LOGGER_ID is NULL or matches no logger; for those rows
            // every T0 column comes back NULL.
            builder.append(" LEFT JOIN DOWNLOAD_LOGGER T0 ON T.\"LOGGER_ID\"=T0.\"_id\"");
            // The trailing space lets callers append a WHERE or other clause directly, as loadDeep
            // and queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads one joined row: the LoggerFile from the leading columns, then the DownloadLogger from
     * the columns that follow.
     */
    protected LoggerFile loadCurrentDeep(Cursor cursor, boolean lock) {
        LoggerFile entity = loadCurrent(cursor, 0, lock);
        // The DownloadLogger part begins right after this entity's columns; with 30 LoggerFile
        // columns that is position 30.
        int offset = getAllColumns().length;

        // setDownloadLogger is called with whatever loadCurrentOther returns, including rows where
        // the join found no logger.
        DownloadLogger downloadLogger = loadCurrentOther(daoSession.getDownloadLoggerDao(), cursor, offset);
        entity.setDownloadLogger(downloadLogger);

        return entity;    
    }

    /**
     * Loads one file together with its DownloadLogger in a single joined query instead of two
     * separate lookups.
     */
    public LoggerFile loadDeep(Long key) {
        // Fails unless the entity has exactly one primary key column, which the WHERE clause built
        // below assumes.
        assertSinglePk();
        // A null key cannot match a row, so the method returns null without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test with a ? placeholder on the key column of T, so the key is passed
        // as a bound argument rather than as SQL text.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery takes string arguments, so the key goes in as decimal text, for example 42L
        // becomes "42"; the INTEGER affinity of _id makes the comparison numeric.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row means the key does not exist, giving null; a second row would mean the key is
            // not unique, which is reported as an IllegalStateException carrying the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock true lets loadCurrent take the identity scope lock itself, since nothing holds
            // it on this path.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Runs on every path, including the early null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new LoggerFile objects. */
    public List<LoggerFile> loadAllDeepFromCursor(Cursor cursor) {
        // The row count sizes the list and the identity scope reservation up front.
        int count = cursor.getCount();
        List<LoggerFile> list = new ArrayList<LoggerFile>(count);
        
        // An empty cursor skips both the lock and the loop and yields an empty list.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole batch, which is why loadCurrentDeep is
                // called with lock false inside the loop.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps a failing row from leaving the identity scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Guarantees the cursor is closed after reading, whether or not reading throws.
     */
    protected List<LoggerFile> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<LoggerFile> queryDeep(String where, String... selectionArg) {
        // The where text is appended verbatim after the trailing space of the select, so it must
        // start with its own keyword such as WHERE, and columns should be qualified with T or T0
        // because both tables have an _id column. Example: queryDeep("WHERE T.LOGGER_ID = ?", "7")
        // returns the files of logger 7 with their DownloadLogger attached.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 

}
