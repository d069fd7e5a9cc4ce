package com.selsarex.solinstandroidapp.db;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "SAVED_SETTINGS": one named settings slot. rank is the slot position and
 * loggerFileId the key of the LoggerFile holding the slot's configuration.
 */
public class SavedSettings {

    private Long id;
    private Integer rank;
    private String friendlyName;
    private Integer loggerType;
    private Float hwVersion;
    private Integer numChannel;
    private Long loggerFileId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SavedSettingsDao myDao;

    private LoggerFile loggerFile;
    private transient Long loggerFile__resolvedKey;

    public SavedSettings() {
    }

    public SavedSettings(Long id) {
        this.id = id;
    }

    public SavedSettings(Long id, Integer rank, String friendlyName, Integer loggerType, Float hwVersion, Integer numChannel, Long loggerFileId) {
        this.id = id;
        this.rank = rank;
        this.friendlyName = friendlyName;
        this.loggerType = loggerType;
        this.hwVersion = hwVersion;
        this.numChannel = numChannel;
        this.loggerFileId = loggerFileId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getSavedSettingsDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public Integer getLoggerType() {
        return loggerType;
    }

    public void setLoggerType(Integer loggerType) {
        this.loggerType = loggerType;
    }

    public Float getHwVersion() {
        return hwVersion;
    }

    public void setHwVersion(Float hwVersion) {
        this.hwVersion = hwVersion;
    }

    public Integer getNumChannel() {
        return numChannel;
    }

    public void setNumChannel(Integer numChannel) {
        this.numChannel = numChannel;
    }

    public Long getLoggerFileId() {
        return loggerFileId;
    }

    public void setLoggerFileId(Long loggerFileId) {
        this.loggerFileId = loggerFileId;
    }

    /** To-one relationship, resolved on first access. */
    public LoggerFile getLoggerFile() {
        Long __key = this.loggerFileId;
        if (loggerFile__resolvedKey == null || !loggerFile__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LoggerFileDao targetDao = daoSession.getLoggerFileDao();
            LoggerFile loggerFileNew = targetDao.load(__key);
            synchronized (this) {
                loggerFile = loggerFileNew;
                loggerFile__resolvedKey = __key;
            }
        }
        return loggerFile;
    }

    public void setLoggerFile(LoggerFile loggerFile) {
        synchronized (this) {
            this.loggerFile = loggerFile;
            loggerFileId = loggerFile == null ? null : loggerFile.getId();
            loggerFile__resolvedKey = loggerFileId;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
