/*
 * Holds one stored logger file record: a block of nullable configuration and timing fields, a
 * loggerId key to a DownloadLogger, and lazily loaded lists of LoggerFileData, ScheduleInterval
 * and ChannelSettings rows selected by this record's id. The relation getters and delete, refresh
 * and update all work through the DaoSession and LoggerFileDao stored by __setDaoSession. An
 * instance must be attached before they are called, or they throw DaoException. The to-one link is
 * cached against the key it was loaded for and reloads when loggerId changes. Each to-many list is
 * loaded once and kept until its reset method clears it.
 */
package com.selsarex.solinstandroidapp.db;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class LoggerFile {

    private Long id;
    private Integer batteryLevel;
    private Integer bufferMode;
    private Integer eventChannel;
    private Float eventThreshold;
    private Integer fileType;
    private java.util.Date fixedStartTime;
    private Float fwVersion;
    private java.util.Date importTime;
    /**
     * isSetting and repeatSchedule are primitive booleans that default to false, unlike the
     * nullable wrapper fields around them.
     */
    private boolean isSetting;
    private java.util.Date lastUsed;
    private Float latitude;
    private String location;
    private Integer logEndAddress;
    private Integer logParameter;
    private Integer logStartAddr;
    private Float longitude;
    private String modelNumber;
    private Integer numLog;
    private Integer numSchedule;
    private String outputFilePath;
    private String projectId;
    private Long realTimeRate;
    private java.util.Date realTimeStartTime;
    private boolean repeatSchedule;
    private Integer sampleMode;
    private Long sampleRate;
    private java.util.Date startTime;
    private java.util.Date stopTime;
    /**
     * Foreign key read by getDownloadLogger. setDownloadLogger overwrites it with the target's id.
     */
    private Long loggerId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LoggerFileDao myDao;

    /**
     * The cached to-one target. getDownloadLogger returns it without loading only while
     * downloadLogger__resolvedKey is non-null and equal to loggerId.
     */
    private DownloadLogger downloadLogger;
    /**
     * The key the cached downloadLogger was loaded for, or null when nothing has been resolved. It
     * is transient like the session fields, so Java serialization drops it.
     */
    private transient Long downloadLogger__resolvedKey;

    /**
     * Each of the three lists stays null until its getter first queries it, and becomes null again
     * after its reset method.
     */
    private List<LoggerFileData> loggerFileDataList;

    private List<ScheduleInterval> scheduleIntervalList;

    private List<ChannelSettings> channelSettingsList;

    /**
     * Leaves every field at its default, including a null id and no session, so the entity must be
     * attached before any relation getter is used.
     */
    public LoggerFile() {
    }

    public LoggerFile(Long id) {
        this.id = id;
    }

    /**
     * The parameter order here matches the call in clone(), so a new field must be added in both
     * places and at the same position.
     */
    public LoggerFile(Long id, Integer batteryLevel, Integer bufferMode, Integer eventChannel, Float eventThreshold, Integer fileType, java.util.Date fixedStartTime, Float fwVersion, java.util.Date importTime, boolean isSetting, java.util.Date lastUsed, Float latitude, String location, Integer logEndAddress, Integer logParameter, Integer logStartAddr, Float longitude, String modelNumber, Integer numLog, Integer numSchedule, String outputFilePath, String projectId, Long realTimeRate, java.util.Date realTimeStartTime, boolean repeatSchedule, Integer sampleMode, Long sampleRate, java.util.Date startTime, java.util.Date stopTime, Long loggerId) {
        this.id = id;
        this.batteryLevel = batteryLevel;
        this.bufferMode = bufferMode;
        this.eventChannel = eventChannel;
        this.eventThreshold = eventThreshold;
        this.fileType = fileType;
        this.fixedStartTime = fixedStartTime;
        this.fwVersion = fwVersion;
        this.importTime = importTime;
        this.isSetting = isSetting;
        this.lastUsed = lastUsed;
        this.latitude = latitude;
        this.location = location;
        this.logEndAddress = logEndAddress;
        this.logParameter = logParameter;
        this.logStartAddr = logStartAddr;
        this.longitude = longitude;
        this.modelNumber = modelNumber;
        this.numLog = numLog;
        this.numSchedule = numSchedule;
        this.outputFilePath = outputFilePath;
        this.projectId = projectId;
        this.realTimeRate = realTimeRate;
        this.realTimeStartTime = realTimeStartTime;
        this.repeatSchedule = repeatSchedule;
        this.sampleMode = sampleMode;
        this.sampleRate = sampleRate;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.loggerId = loggerId;
    }

    @Override
    public LoggerFile clone() {
        // The copy gets a null id but keeps loggerId, so it still refers to the same
        // DownloadLogger. The session, cached logger and lists are not copied, so the copy starts
        // detached. The Date and other object fields are passed as the same references.
        return new LoggerFile(null,
                this.batteryLevel,
                this.bufferMode,
                this.eventChannel,
                this.eventThreshold,
                this.fileType,
                this.fixedStartTime,
                this.fwVersion,
                this.importTime,
                this.isSetting,
                this.lastUsed,
                this.latitude,
                this.location,
                this.logEndAddress,
                this.logParameter,
                this.logStartAddr,
                this.longitude,
                this.modelNumber,
                this.numLog,
                this.numSchedule,
                this.outputFilePath,
                this.projectId,
                this.realTimeRate,
                this.realTimeStartTime,
                this.repeatSchedule,
                this.sampleMode,
                this.sampleRate,
                this.startTime,
                this.stopTime,
                this.loggerId);
    }
    public Long getId() {
        return id;
    }

    /**
     * Changing the id changes the key the three to-many getters query by, but lists already loaded
     * are kept until they are reset.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public Integer getBufferMode() {
        return bufferMode;
    }

    public void setBufferMode(Integer bufferMode) {
        this.bufferMode = bufferMode;
    }

    public Integer getEventChannel() {
        return eventChannel;
    }

    public void setEventChannel(Integer eventChannel) {
        this.eventChannel = eventChannel;
    }

    public Float getEventThreshold() {
        return eventThreshold;
    }

    public void setEventThreshold(Float eventThreshold) {
        this.eventThreshold = eventThreshold;
    }

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public java.util.Date getFixedStartTime() {
        return fixedStartTime;
    }

    public void setFixedStartTime(java.util.Date fixedStartTime) {
        this.fixedStartTime = fixedStartTime;
    }

    public Float getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(Float fwVersion) {
        this.fwVersion = fwVersion;
    }

    public java.util.Date getImportTime() {
        return importTime;
    }

    public void setImportTime(java.util.Date importTime) {
        this.importTime = importTime;
    }

    public boolean getIsSetting() {
        return isSetting;
    }

    public void setIsSetting(boolean isSetting) {
        this.isSetting = isSetting;
    }

    public java.util.Date getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(java.util.Date lastUsed) {
        this.lastUsed = lastUsed;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Integer getLogEndAddress() {
        return logEndAddress;
    }

    public void setLogEndAddress(Integer logEndAddress) {
        this.logEndAddress = logEndAddress;
    }

    public Integer getLogParameter() {
        return logParameter;
    }

    public void setLogParameter(Integer logParameter) {
        this.logParameter = logParameter;
    }

    public Integer getLogStartAddr() {
        return logStartAddr;
    }

    public void setLogStartAddr(Integer logStartAddr) {
        this.logStartAddr = logStartAddr;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public Integer getNumLog() {
        return numLog;
    }

    public void setNumLog(Integer numLog) {
        this.numLog = numLog;
    }

    public Integer getNumSchedule() {
        return numSchedule;
    }

    public void setNumSchedule(Integer numSchedule) {
        this.numSchedule = numSchedule;
    }

    public String getOutputFilePath() {
        return outputFilePath;
    }

    public void setOutputFilePath(String outputFilePath) {
        this.outputFilePath = outputFilePath;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public Long getRealTimeRate() {
        return realTimeRate;
    }

    public void setRealTimeRate(Long realTimeRate) {
        this.realTimeRate = realTimeRate;
    }

    public java.util.Date getRealTimeStartTime() {
        return realTimeStartTime;
    }

    public void setRealTimeStartTime(java.util.Date realTimeStartTime) {
        this.realTimeStartTime = realTimeStartTime;
    }

    public boolean getRepeatSchedule() {
        return repeatSchedule;
    }

    public void setRepeatSchedule(boolean repeatSchedule) {
        this.repeatSchedule = repeatSchedule;
    }

    public Integer getSampleMode() {
        return sampleMode;
    }

    public void setSampleMode(Integer sampleMode) {
        this.sampleMode = sampleMode;
    }

    public Long getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(Long sampleRate) {
        this.sampleRate = sampleRate;
    }

    public java.util.Date getStartTime() {
        return startTime;
    }

    public void setStartTime(java.util.Date startTime) {
        this.startTime = startTime;
    }

    public java.util.Date getStopTime() {
        return stopTime;
    }

    public void setStopTime(java.util.Date stopTime) {
        this.stopTime = stopTime;
    }

    public Long getLoggerId() {
        return loggerId;
    }

    /**
     * Changing loggerId alone makes the next getDownloadLogger call reload, because the cached key
     * no longer matches. Moving from 5 to 7, for example, discards the logger cached for 5.
     */
    public void setLoggerId(Long loggerId) {
        this.loggerId = loggerId;
    }

    /** To-one relationship, resolved on first access. */
    public DownloadLogger getDownloadLogger() {
        Long __key = this.loggerId;
        // Loads when nothing is cached or the key has changed. A null cached key always triggers a
        // load, and a null loggerId stores a null key, so every call with a null loggerId goes
        // back to the DAO.
        if (downloadLogger__resolvedKey == null || !downloadLogger__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DownloadLoggerDao targetDao = daoSession.getDownloadLoggerDao();
            // The load runs outside the lock. Only the paired assignment of target and key is
            // synchronized, so the two fields are changed together.
            DownloadLogger downloadLoggerNew = targetDao.load(__key);
            synchronized (this) {
                downloadLogger = downloadLoggerNew;
            	downloadLogger__resolvedKey = __key;
            }
        }
        return downloadLogger;
    }

    public void setDownloadLogger(DownloadLogger downloadLogger) {
        synchronized (this) {
            // Object and key are set together, so the next getDownloadLogger returns this instance
            // without loading. Passing null, or a logger whose id is still null, leaves loggerId
            // null.
            this.downloadLogger = downloadLogger;
            loggerId = downloadLogger == null ? null : downloadLogger.getId();
            downloadLogger__resolvedKey = loggerId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<LoggerFileData> getLoggerFileDataList() {
        if (loggerFileDataList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LoggerFileDataDao targetDao = daoSession.getLoggerFileDataDao();
            // Children are selected by this entity's current id, and the returned list is cached
            // as it is.
            List<LoggerFileData> loggerFileDataListNew = targetDao._queryLoggerFile_LoggerFileDataList(id);
            synchronized (this) {
                // Re-checked under the lock so that when two threads load at once, the first list
                // stored is the one every later call returns.
                if(loggerFileDataList == null) {
                    loggerFileDataList = loggerFileDataListNew;
                }
            }
        }
        return loggerFileDataList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLoggerFileDataList() {
        // The next getLoggerFileDataList call queries again. A list obtained before the reset
        // keeps its old contents.
        loggerFileDataList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ScheduleInterval> getScheduleIntervalList() {
        if (scheduleIntervalList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ScheduleIntervalDao targetDao = daoSession.getScheduleIntervalDao();
            // Same lazy pattern as getLoggerFileDataList: the query uses this entity's id and runs
            // outside the lock, and the first list stored wins.
            List<ScheduleInterval> scheduleIntervalListNew = targetDao._queryLoggerFile_ScheduleIntervalList(id);
            synchronized (this) {
                if(scheduleIntervalList == null) {
                    scheduleIntervalList = scheduleIntervalListNew;
                }
            }
        }
        return scheduleIntervalList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetScheduleIntervalList() {
        scheduleIntervalList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ChannelSettings> getChannelSettingsList() {
        if (channelSettingsList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ChannelSettingsDao targetDao = daoSession.getChannelSettingsDao();
            // Same lazy pattern again, for the channel settings rows selected by this entity's id.
            List<ChannelSettings> channelSettingsListNew = targetDao._queryLoggerFile_ChannelSettingsList(id);
            synchronized (this) {
                if(channelSettingsList == null) {
                    channelSettingsList = channelSettingsListNew;
                }
            }
        }
        return channelSettingsList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetChannelSettingsList() {
        channelSettingsList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession, so a newly constructed or cloned entity throws
        // here until it is attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Passes this instance to the DAO, which reloads its fields from the row with the same id.
        myDao.refresh(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Passes this instance to the DAO, which writes its current fields to the row with the
        // same id.
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: the relation getters and delete, refresh and update
        // then throw DaoException, while values already cached stay in place.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLoggerFileDao() : null;
    }

}
