/*
 * Holds one row of the CHANNEL_PARAMETERS table, which ChannelParametersDao reads and writes. Each
 * parameter carries a description, a value with minimum, maximum and number of decimal places, and
 * a unit, and it belongs to one channel-settings row through channelSettingsId.
 */
package com.selsarex.solinstandroidapp.db;

/**
 * Entity mapped to table "CHANNEL_PARAMETERS".
 */
public class ChannelParameters {

    /**
     * Stays null until the row is inserted, and then the DAO writes the new row id back here.
     */
    private Long id;
    /**
     * The boxed numeric fields and the strings may be null, which maps to SQL NULL in the table.
     */
    private Integer paramId;
    private String desc;
    private Float maxValue;
    private Float minValue;
    private Integer numDecimalPlaces;
    private String unit;
    private Float value;
    /**
     * Stored as a primitive, so it is never null, which matches the NOT NULL column. The DAO uses
     * it to gather a settings row's parameters.
     */
    private long channelSettingsId;

    public ChannelParameters() {
    }

    /**
     * The arguments follow the table's column order, the same order readEntity in the DAO reads
     * them from the cursor.
     */
    public ChannelParameters(Long id, Integer paramId, String desc, Float maxValue, Float minValue, Integer numDecimalPlaces, String unit, Float value, long channelSettingsId) {
        this.id = id;
        this.paramId = paramId;
        this.desc = desc;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.numDecimalPlaces = numDecimalPlaces;
        this.unit = unit;
        this.value = value;
        this.channelSettingsId = channelSettingsId;
    }

    public long getChannelSettingsId() {
        return channelSettingsId;
    }

    public void setChannelSettingsId(long channelSettingsId) {
        this.channelSettingsId = channelSettingsId;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Float getMaxValue() {
        return this.maxValue;
    }

    public void setMaxValue(Float maxValue) {
        this.maxValue = maxValue;
    }

    public Float getMinValue() {
        return this.minValue;
    }

    public void setMinValue(Float minValue) {
        this.minValue = minValue;
    }

    public Integer getNumDecimalPlaces() {
        return this.numDecimalPlaces;
    }

    public void setNumDecimalPlaces(Integer numDecimalPlaces) {
        this.numDecimalPlaces = numDecimalPlaces;
    }

    public Integer getParamId() {
        return this.paramId;
    }

    public void setParamId(Integer paramId) {
        this.paramId = paramId;
    }

    public String getUnit() {
        return this.unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Float getValue() {
        return this.value;
    }

    public void setValue(Float value) {
        this.value = value;
    }
}
