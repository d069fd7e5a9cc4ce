/*
 * Groups one instance of each of the seven DAOs for a single unit of work, built from the master's
 * shared configuration. For each DAO, the constructor copies its config, gives the copy an
 * identity scope of the requested type, builds the DAO on it with this session, and registers the
 * DAO for its entity class. Entities attached through these DAOs receive this session and use its
 * getters to reach related tables. clear empties every identity scope.
 */
package com.selsarex.solinstandroidapp.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Private copies of the master's configs. Each copy carries this session's identity scope, so
     * cached entities are not shared between sessions.
     */
    private final DaoConfig channelParametersDaoConfig;
    private final DaoConfig channelSettingsDaoConfig;
    private final DaoConfig downloadLoggerDaoConfig;
    private final DaoConfig loggerFileDaoConfig;
    private final DaoConfig loggerFileDataDaoConfig;
    private final DaoConfig savedSettingsDaoConfig;
    private final DaoConfig scheduleIntervalDaoConfig;

    private final ChannelParametersDao channelParametersDao;
    private final ChannelSettingsDao channelSettingsDao;
    private final DownloadLoggerDao downloadLoggerDao;
    private final LoggerFileDao loggerFileDao;
    private final LoggerFileDataDao loggerFileDataDao;
    private final SavedSettingsDao savedSettingsDao;
    private final ScheduleIntervalDao scheduleIntervalDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Works on a clone so that initIdentityScope changes this session's copy and not the map
        // entry shared by all sessions. A DAO class not registered in DaoMaster has no entry, and
        // get returns null here.
        channelParametersDaoConfig = daoConfigMap.get(ChannelParametersDao.class).clone();
        channelParametersDaoConfig.initIdentityScope(type);

        channelSettingsDaoConfig = daoConfigMap.get(ChannelSettingsDao.class).clone();
        channelSettingsDaoConfig.initIdentityScope(type);

        downloadLoggerDaoConfig = daoConfigMap.get(DownloadLoggerDao.class).clone();
        downloadLoggerDaoConfig.initIdentityScope(type);

        loggerFileDaoConfig = daoConfigMap.get(LoggerFileDao.class).clone();
        loggerFileDaoConfig.initIdentityScope(type);

        loggerFileDataDaoConfig = daoConfigMap.get(LoggerFileDataDao.class).clone();
        loggerFileDataDaoConfig.initIdentityScope(type);

        savedSettingsDaoConfig = daoConfigMap.get(SavedSettingsDao.class).clone();
        savedSettingsDaoConfig.initIdentityScope(type);

        scheduleIntervalDaoConfig = daoConfigMap.get(ScheduleIntervalDao.class).clone();
        scheduleIntervalDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all configs exist. Each receives this session so its
        // entities can reach sibling DAOs, as ChannelSettingsDao does in attachEntity.
        channelParametersDao = new ChannelParametersDao(channelParametersDaoConfig, this);
        channelSettingsDao = new ChannelSettingsDao(channelSettingsDaoConfig, this);
        downloadLoggerDao = new DownloadLoggerDao(downloadLoggerDaoConfig, this);
        loggerFileDao = new LoggerFileDao(loggerFileDaoConfig, this);
        loggerFileDataDao = new LoggerFileDataDao(loggerFileDataDaoConfig, this);
        savedSettingsDao = new SavedSettingsDao(savedSettingsDaoConfig, this);
        scheduleIntervalDao = new ScheduleIntervalDao(scheduleIntervalDaoConfig, this);

        // Maps each entity class to its DAO so the session's generic calls, given only an entity,
        // can pick the right DAO.
        registerDao(ChannelParameters.class, channelParametersDao);
        registerDao(ChannelSettings.class, channelSettingsDao);
        registerDao(DownloadLogger.class, downloadLoggerDao);
        registerDao(LoggerFile.class, loggerFileDao);
        registerDao(LoggerFileData.class, loggerFileDataDao);
        registerDao(SavedSettings.class, savedSettingsDao);
        registerDao(ScheduleInterval.class, scheduleIntervalDao);
    }
    
    public void clear() {
        // Empties each DAO's identity scope so entities cached so far are forgotten and later
        // loads build new objects from the stored rows.
        channelParametersDaoConfig.clearIdentityScope();
        channelSettingsDaoConfig.clearIdentityScope();
        downloadLoggerDaoConfig.clearIdentityScope();
        loggerFileDaoConfig.clearIdentityScope();
        loggerFileDataDaoConfig.clearIdentityScope();
        savedSettingsDaoConfig.clearIdentityScope();
        scheduleIntervalDaoConfig.clearIdentityScope();
    }

    public ChannelParametersDao getChannelParametersDao() {
        return channelParametersDao;
    }

    /**
     * Gives access to ChannelSettingsDao, including its query for the settings list of one logger
     * file.
     */
    public ChannelSettingsDao getChannelSettingsDao() {
        return channelSettingsDao;
    }

    public DownloadLoggerDao getDownloadLoggerDao() {
        return downloadLoggerDao;
    }

    public LoggerFileDao getLoggerFileDao() {
        return loggerFileDao;
    }

    public LoggerFileDataDao getLoggerFileDataDao() {
        return loggerFileDataDao;
    }

    public SavedSettingsDao getSavedSettingsDao() {
        return savedSettingsDao;
    }

    public ScheduleIntervalDao getScheduleIntervalDao() {
        return scheduleIntervalDao;
    }

}
