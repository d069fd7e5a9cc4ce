/*
 * Maps ChannelParameters objects to and from the CHANNEL_PARAMETERS SQLite table through
 * greenDAO's AbstractDao. Writes go through bindValues, which puts each field into its numbered
 * statement slot. Reads go through readEntity, which pulls the columns back from a cursor starting
 * at a given offset. updateKeyAfterInsert copies the new row id into the entity.
 * _queryChannelSettings_ChannelParametersList gathers all parameters of one channel-settings row,
 * sorted by parameter id.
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
 * DAO for table "CHANNEL_PARAMETERS".
 */
public class ChannelParametersDao extends AbstractDao<ChannelParameters, Long> {

    /**
     * Built on the first relationship lookup and reused after that. Each call fills in its own
     * channelSettingsId.
     */
    private Query<ChannelParameters> channelSettings_ChannelParametersListQuery;
    public static final String TABLENAME = "CHANNEL_PARAMETERS";

    /**
     * Properties of entity ChannelParameters.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each property's ordinal equals its cursor column index, and is one less than its
         * statement binding index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ParamId = new Property(1, Integer.class, "paramId", false, "PARAM_ID");
        public final static Property Desc = new Property(2, String.class, "desc", false, "DESC");
        public final static Property MaxValue = new Property(3, Float.class, "maxValue", false, "MAX_VALUE");
        public final static Property MinValue = new Property(4, Float.class, "minValue", false, "MIN_VALUE");
        public final static Property NumDecimalPlaces = new Property(5, Integer.class, "numDecimalPlaces", false, "NUM_DECIMAL_PLACES");
        public final static Property Unit = new Property(6, String.class, "unit", false, "UNIT");
        public final static Property Value = new Property(7, Float.class, "value", false, "VALUE");
        public final static Property ChannelSettingsId = new Property(8, long.class, "channelSettingsId", false, "CHANNEL_SETTINGS_ID");
    }

    public ChannelParametersDao(DaoConfig config) {
        super(config);
    }

    public ChannelParametersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, so an existing table is kept and no error is raised.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHANNEL_PARAMETERS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PARAM_ID\" INTEGER," + // 1: paramId
                "\"DESC\" TEXT," + // 2: desc
                "\"MAX_VALUE\" REAL," + // 3: maxValue
                "\"MIN_VALUE\" REAL," + // 4: minValue
                "\"NUM_DECIMAL_PLACES\" INTEGER," + // 5: numDecimalPlaces
                "\"UNIT\" TEXT," + // 6: unit
                "\"VALUE\" REAL," + // 7: value
                "\"CHANNEL_SETTINGS_ID\" INTEGER NOT NULL );"); // 8: channelSettingsId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHANNEL_PARAMETERS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChannelParameters entity) {
        // Statements are reused, so old bindings are cleared first. A null field then simply stays
        // unbound, which SQLite treats as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id on insert lets SQLite choose the row id, because _id is an INTEGER PRIMARY
        // KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer paramId = entity.getParamId();
        if (paramId != null) {
            stmt.bindLong(2, paramId);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
 
        Float maxValue = entity.getMaxValue();
        if (maxValue != null) {
            // The Float is widened to double because SQLite binds only double for REAL columns.
            stmt.bindDouble(4, maxValue);
        }
 
        Float minValue = entity.getMinValue();
        if (minValue != null) {
            stmt.bindDouble(5, minValue);
        }
 
        Integer numDecimalPlaces = entity.getNumDecimalPlaces();
        if (numDecimalPlaces != null) {
            stmt.bindLong(6, numDecimalPlaces);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(7, unit);
        }
 
        Float value = entity.getValue();
        if (value != null) {
            stmt.bindDouble(8, value);
        }
        // Always bound, since the column is NOT NULL and the field is a primitive long.
        stmt.bindLong(9, entity.getChannelSettingsId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChannelParameters entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer paramId = entity.getParamId();
        if (paramId != null) {
            stmt.bindLong(2, paramId);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
 
        Float maxValue = entity.getMaxValue();
        if (maxValue != null) {
            stmt.bindDouble(4, maxValue);
        }
 
        Float minValue = entity.getMinValue();
        if (minValue != null) {
            stmt.bindDouble(5, minValue);
        }
 
        Integer numDecimalPlaces = entity.getNumDecimalPlaces();
        if (numDecimalPlaces != null) {
            stmt.bindLong(6, numDecimalPlaces);
        }
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(7, unit);
        }
 
        Float value = entity.getValue();
        if (value != null) {
            stmt.bindDouble(8, value);
        }
        stmt.bindLong(9, entity.getChannelSettingsId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset + 0 is the id column. A NULL id gives null, so the row is treated as having no
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ChannelParameters readEntity(Cursor cursor, int offset) {
        // Reading from offset lets the entity's columns start partway through a cursor row. Each
        // nullable column is checked for NULL before it is read.
        ChannelParameters entity = new ChannelParameters( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // paramId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desc
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // maxValue
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // minValue
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // numDecimalPlaces
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // unit
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // value
            cursor.getLong(offset + 8) // channelSettingsId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ChannelParameters entity, int offset) {
        // Fills an existing object instead of creating one, with the same column mapping and null
        // handling as the method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParamId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMaxValue(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setMinValue(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setNumDecimalPlaces(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUnit(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setValue(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setChannelSettingsId(cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ChannelParameters entity, long rowId) {
        // Writes the new row id back into the entity, so hasKey turns true after an insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ChannelParameters entity) {
        // A null entity gives a null key instead of an error.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ChannelParameters entity) {
        // An entity counts as stored only when its id is non-null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "channelParametersList" to-many relationship of ChannelSettings. */
    public List<ChannelParameters> _queryChannelSettings_ChannelParametersList(long channelSettingsId) {
        // The lock ensures the shared query is built only once, even when several threads call
        // this at the same time.
        synchronized (this) {
            if (channelSettings_ChannelParametersListQuery == null) {
                QueryBuilder<ChannelParameters> queryBuilder = queryBuilder();
                // The eq(null) condition is only a placeholder; setParameter(0, …) below puts the
                // real id in for each call.
                queryBuilder.where(Properties.ChannelSettingsId.eq(null));
                // T is the table alias in the query, so the result comes back sorted by PARAM_ID,
                // for example ids 1, 2, 5 for the rows with CHANNEL_SETTINGS_ID 7.
                queryBuilder.orderRaw("T.'PARAM_ID' ASC");
                channelSettings_ChannelParametersListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // here does not change the query another thread is running.
        Query<ChannelParameters> query = channelSettings_ChannelParametersListQuery.forCurrentThread();
        query.setParameter(0, channelSettingsId);
        return query.list();
    }

}
