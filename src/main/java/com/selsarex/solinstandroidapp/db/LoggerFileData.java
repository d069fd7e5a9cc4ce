/*
 * Holds one stored data row of a logger file: a timestamp with a separate ms field, three channel
 * values, and the loggerFileId of the LoggerFile it belongs to. Channel values exist twice, as
 * nullable Floats in the *Old fields and as Float24 values. F24Converter moves the Float24 values
 * to and from Integer database values through Float24's int constructor and raw().
 */
package com.selsarex.solinstandroidapp.db;

import com.selsarex.solinstandroidapp.hwlogger.Float24;

import org.greenrobot.greendao.converter.PropertyConverter;

public class LoggerFileData {

    private Long id;
    private java.util.Date timestamp;
    private Integer ms;
    private Float ch1DataOld;
    private Float ch2DataOld;
    private Float ch3DataOld;
    private Float24 ch1Data;
    private Float24 ch2Data;
    private Float24 ch3Data;
    /**
     * Primitive, so a row always carries a parent key. A new instance holds 0 until the key is
     * set.
     */
    private long loggerFileId;

    public LoggerFileData() {
    }

    /**
     * Fills every field, including the three *Old Float channel values.
     */
    public LoggerFileData(Long id, java.util.Date timestamp, Integer ms, Float ch1DataOld, Float ch2DataOld, Float ch3DataOld, Float24 ch1Data, Float24 ch2Data, Float24 ch3Data, long loggerFileId) {
        this.id = id;
        this.timestamp = timestamp;
        this.ms = ms;
        this.ch1DataOld = ch1DataOld;
        this.ch2DataOld = ch2DataOld;
        this.ch3DataOld = ch3DataOld;
        this.ch1Data = ch1Data;
        this.ch2Data = ch2Data;
        this.ch3Data = ch3Data;
        this.loggerFileId = loggerFileId;
    }

    /**
     * Leaves the three *Old Float fields null, so only the Float24 channel values are filled.
     */
    public LoggerFileData(Long id, java.util.Date timestamp, Integer ms, Float24 ch1Data, Float24 ch2Data, Float24 ch3Data, long loggerFileId) {
        this.id = id;
        this.timestamp = timestamp;
        this.ms = ms;
        this.ch1Data = ch1Data;
        this.ch2Data = ch2Data;
        this.ch3Data = ch3Data;
        this.loggerFileId = loggerFileId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.util.Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(java.util.Date timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getMs() {
        return ms;
    }

    public void setMs(Integer ms) {
        this.ms = ms;
    }

    public Float getCh1DataOld() {
        return ch1DataOld;
    }

    public void setCh1DataOld(Float ch1DataOld) {
        this.ch1DataOld = ch1DataOld;
    }

    public Float getCh2DataOld() {
        return ch2DataOld;
    }

    public void setCh2DataOld(Float ch2DataOld) {
        this.ch2DataOld = ch2DataOld;
    }

    public Float getCh3DataOld() {
        return ch3DataOld;
    }

    public void setCh3DataOld(Float ch3DataOld) {
        this.ch3DataOld = ch3DataOld;
    }

    public Float24 getCh1Data() {
        return ch1Data;
    }

    public void setCh1Data(Float24 ch1Data) {
        this.ch1Data = ch1Data;
    }

    public Float24 getCh2Data() {
        return ch2Data;
    }

    public void setCh2Data(Float24 ch2Data) {
        this.ch2Data = ch2Data;
    }

    public Float24 getCh3Data() {
        return ch3Data;
    }

    public void setCh3Data(Float24 ch3Data) {
        this.ch3Data = ch3Data;
    }

    public long getLoggerFileId() {
        return loggerFileId;
    }

    public void setLoggerFileId(long loggerFileId) {
        this.loggerFileId = loggerFileId;
    }

    /**
     * Stateless, so any instance converts both ways.
     */
    public static class F24Converter implements PropertyConverter<Float24, Integer> {
        @Override
        public Float24 convertToEntityProperty(Integer databaseValue) {
            // A null database value gives a null Float24. Any other integer is passed unchanged to
            // the Float24 constructor.
            return databaseValue == null ? null : new Float24(databaseValue);
        }

        @Override
        public Integer convertToDatabaseValue(Float24 entityProperty) {
            // A null property is stored as null. Otherwise the Float24's raw() integer is what
            // gets stored.
            return entityProperty == null ? null : entityProperty.raw();
        }
    }
}
