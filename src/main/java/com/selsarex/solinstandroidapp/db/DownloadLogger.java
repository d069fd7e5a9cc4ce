package com.selsarex.solinstandroidapp.db;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "DOWNLOAD_LOGGER".
 */
public class DownloadLogger {

    /**
     * The id is null until the entity is inserted. After insert, it holds the row's primary key.
     */
    private Long id;
    private Integer loggerType;
    private Float hwVersion;
    /**
     * This field is a primitive, so a new entity starts as not connected.
     */
    private boolean isLoggerConnected;
    private Date lastLoggerModified;
    private Integer numChannel;
    private Integer serialNumber;
    private Integer status;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DownloadLoggerDao myDao;

    /**
     * The list stays null until its first access, then holds the cached query result until
     * resetLoggerFileList is called.
     */
    private List<LoggerFile> loggerFileList;

    public DownloadLogger() {
    }

    public DownloadLogger(Long id, Integer loggerType, Float hwVersion, boolean isLoggerConnected, Date lastLoggerModified, Integer numChannel, Integer serialNumber, Integer status) {
        this.id = id;
        this.loggerType = loggerType;
        this.hwVersion = hwVersion;
        this.isLoggerConnected = isLoggerConnected;
        this.lastLoggerModified = lastLoggerModified;
        this.numChannel = numChannel;
        this.serialNumber = serialNumber;
        this.status = status;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity. myDao becomes null too, so delete, refresh and update
        // then throw.
        myDao = daoSession != null ? daoSession.getDownloadLoggerDao() : null;
    }

    public Float getHwVersion() {
        return hwVersion;
    }

    public Long getId() {
        return id;
    }

    public boolean getIsLoggerConnected() {
        return isLoggerConnected;
    }

    public Date getLastLoggerModified() {
        return lastLoggerModified;
    }

    public Integer getLoggerType() {
        return loggerType;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<LoggerFile> getLoggerFileList() {
        if (loggerFileList == null) {
            final DaoSession daoSession = this.daoSession;
            // An entity that was created with new and never inserted or loaded through a session
            // has no session, so the relation cannot be resolved.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LoggerFileDao targetDao = daoSession.getLoggerFileDao();
            // The query runs outside the lock, so two threads may both run it.
            List<LoggerFile> loggerFileListNew = targetDao._queryDownloadLogger_LoggerFileList(id);
            synchronized (this) {
                // Only the first result to arrive is kept, so all callers end up sharing one list.
                if(loggerFileList == null) {
                    loggerFileList = loggerFileListNew;
                }
            }
        }
        return loggerFileList;
    }

    public Integer getNumChannel() {
        return numChannel;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLoggerFileList() {
        // Clearing the cache makes the next getLoggerFileList run the query again. Edits made to
        // the old list were never saved.
        loggerFileList = null;
    }

    public Integer getSerialNumber() {
        return serialNumber;
    }

    public Integer getStatus() {
        return status;
    }

    public void setHwVersion(Float hwVersion) {
        this.hwVersion = hwVersion;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsLoggerConnected(boolean isLoggerConnected) {
        this.isLoggerConnected = isLoggerConnected;
    }

    public void setLastLoggerModified(Date lastLoggerModified) {
        this.lastLoggerModified = lastLoggerModified;
    }

    public void setLoggerType(Integer loggerType) {
        this.loggerType = loggerType;
    }

    public void setNumChannel(Integer numChannel) {
        this.numChannel = numChannel;
    }

    public void setSerialNumber(Integer serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // The DAO is present only after the entity is attached to a session.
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
