package com.selsarex.solinstandroidapp.db;

/**
 * Entity mapped to table "SCHEDULE_INTERVAL": one step of a logger file's schedule. sampleRate and
 * duration hold raw times; loggerFileId is the key of the owning LoggerFile.
 */
public class ScheduleInterval {

    private Long id;
    private Integer schId;
    private Long sampleRate;
    private Long duration;
    private long loggerFileId;

    public ScheduleInterval() {
    }

    public ScheduleInterval(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column order that ScheduleIntervalDao.readEntity uses.
     */
    public ScheduleInterval(Long id, Integer schId, Long sampleRate, Long duration, long loggerFileId) {
        this.id = id;
        this.schId = schId;
        this.sampleRate = sampleRate;
        this.duration = duration;
        this.loggerFileId = loggerFileId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSchId() {
        return schId;
    }

    public void setSchId(Integer schId) {
        this.schId = schId;
    }

    public Long getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(Long sampleRate) {
        this.sampleRate = sampleRate;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public long getLoggerFileId() {
        return loggerFileId;
    }

    public void setLoggerFileId(long loggerFileId) {
        this.loggerFileId = loggerFileId;
    }
}
