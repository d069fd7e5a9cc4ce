package com.selsarex.solinstandroidapp.db;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "CHANNEL_SETTINGS". loggerFileId is the key of the LoggerFile the channel
 * belongs to; channelParametersList holds the CHANNEL_PARAMETERS rows pointing back at this id.
 */
public class ChannelSettings {

    private Long id;
    private Integer chId;
    private String identification;
    private Integer numDecimalPlaces;
    private Integer numParameters;
    private String unit;
    private long loggerFileId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ChannelSettingsDao myDao;

    private List<ChannelParameters> channelParametersList;

    public ChannelSettings() {
    }

    public ChannelSettings(Long id) {
        this.id = id;
    }

    public ChannelSettings(Long id, Integer chId, String identification, Integer numDecimalPlaces, Integer numParameters, String unit, long loggerFileId) {
        this.id = id;
        this.chId = chId;
        this.identification = identification;
        this.numDecimalPlaces = numDecimalPlaces;
        this.numParameters = numParameters;
        this.unit = unit;
        this.loggerFileId = loggerFileId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getChannelSettingsDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getChId() {
        return chId;
    }

    public void setChId(Integer chId) {
        this.chId = chId;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public Integer getNumDecimalPlaces() {
        return numDecimalPlaces;
    }

    public void setNumDecimalPlaces(Integer numDecimalPlaces) {
        this.numDecimalPlaces = numDecimalPlaces;
    }

    public Integer getNumParameters() {
        return numParameters;
    }

    public void setNumParameters(Integer numParameters) {
        this.numParameters = numParameters;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public long getLoggerFileId() {
        return loggerFileId;
    }

    public void setLoggerFileId(long loggerFileId) {
        this.loggerFileId = loggerFileId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ChannelParameters> getChannelParametersList() {
        if (channelParametersList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ChannelParametersDao targetDao = daoSession.getChannelParametersDao();
            List<ChannelParameters> channelParametersListNew = targetDao._queryChannelSettings_ChannelParametersList(id);
            synchronized (this) {
                if(channelParametersList == null) {
                    channelParametersList = channelParametersListNew;
                }
            }
        }
        return channelParametersList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetChannelParametersList() {
        channelParametersList = null;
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
