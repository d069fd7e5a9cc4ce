package com.selsarex.solinstandroidapp.hwlogger;

import com.selsarex.solinstandroidapp.SelsarexApp;
import com.selsarex.solinstandroidapp.loggers.LoggerType;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import utility.Convert;

public class MemoryMap {

    private static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;
    private static final Charset ISO88591_CHARSET = StandardCharsets.ISO_8859_1;

    private LoggerType mLoggerType;
    /**
     * This default stays in effect only when setupMemoryMap matches no logger type. Every layout
     * method overwrites it.
     */
    public int mMemoryMapSize = 547;

    private Map<MemoryMapAddressType, MemoryMapEntry> mLoggerMemoryMap;

    public MemoryMap(LoggerType loggerType) {
        mLoggerType = loggerType;
        mLoggerMemoryMap = new HashMap<>();

        setupMemoryMap();
    }

    private void setupMemoryMap() {
        // Each logger type fills the map from exactly one layout. A type matching none of these
        // branches leaves the map empty and mMemoryMapSize at its default of 547, so every later
        // addr() or size() call throws.
        if (mLoggerType == LoggerType.EDGE_BAROLOGGER
                || mLoggerType == LoggerType.EDGE_LT
                || mLoggerType == LoggerType.EDGE_AQUAVENT
                || mLoggerType == LoggerType.EDGE_LEVELVENT
                || mLoggerType == LoggerType.EDGE_JR
                || mLoggerType == LoggerType.EDGE_RAINLOGGER
                || mLoggerType == LoggerType.EDGE_LTC) {
            setupLTEdgeMemoryMap();

        } else if (mLoggerType == LoggerType.LT_5
                || mLoggerType == LoggerType.LT_JR_5
                || mLoggerType == LoggerType.LTC_5
                || mLoggerType == LoggerType.AQUAVENT_5
                || mLoggerType == LoggerType.BAROLOGGER_5
                || mLoggerType == LoggerType.LEVELVENT_5
                || mLoggerType == LoggerType.RAINLOGGER_5) {
            setupL5MemoryMap();

        } else if (mLoggerType == LoggerType.GOLD_LT
                || mLoggerType == LoggerType.GOLD_BAROLOGGER
                || mLoggerType == LoggerType.GOLD_JR
                || mLoggerType == LoggerType.GOLD_RAINLOGGER) {
            setupGoldLTMemoryMap();

        } else if (mLoggerType == LoggerType.GOLD_LTC_JR) {
            setupGoldLTCMemoryMap();

        }
    }

    private void setupGoldLTMemoryMap() {
        // The size must be set before the settingsHeader entry is created, because that entry
        // copies mMemoryMapSize as its length. The buffer-mode and extended sample-mode entries at
        // the end of this layout lie at 0x41FEE and above. That is beyond the 430-byte block
        // starting at 0x40000, unlike the small offsets used for the other fields.
        mMemoryMapSize = 430;

        mLoggerMemoryMap.put(MemoryMapAddressType.location, new MemoryMapEntry(0x04, 32));
        mLoggerMemoryMap.put(MemoryMapAddressType.sn, new MemoryMapEntry(0x24, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.battery, new MemoryMapEntry(0x27, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.numCh, new MemoryMapEntry(0x28, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.hwID, new MemoryMapEntry(0x29, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.modelNumber, new MemoryMapEntry(0x2A, 8));
        mLoggerMemoryMap.put(MemoryMapAddressType.projectID, new MemoryMapEntry(0x32, 32));

        // Temperature parameters
        mLoggerMemoryMap.put(MemoryMapAddressType.chTempID, new MemoryMapEntry(0x52, 28));
        mLoggerMemoryMap.put(MemoryMapAddressType.latitude, new MemoryMapEntry(0x6E, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.chTempUnit, new MemoryMapEntry(0x72, 6));
        mLoggerMemoryMap.put(MemoryMapAddressType.chTempDecimalPlace, new MemoryMapEntry(0x78, 1));

        mLoggerMemoryMap.put(MemoryMapAddressType.chLevelID, new MemoryMapEntry(0x7A, 28));
        mLoggerMemoryMap.put(MemoryMapAddressType.longtitude, new MemoryMapEntry(0x96, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.offset, new MemoryMapEntry(0x9A, 3));

        mLoggerMemoryMap.put(MemoryMapAddressType.chLevelUnit, new MemoryMapEntry(0x9D, 6));
        mLoggerMemoryMap.put(MemoryMapAddressType.chLevelDecimalPlace, new MemoryMapEntry(0xA3, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.altitude, new MemoryMapEntry(0xA4, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.density, new MemoryMapEntry(0xA7, 3));

        // Rain parameters
        mLoggerMemoryMap.put(MemoryMapAddressType.chRainID, new MemoryMapEntry(0x52, 28));
        // The rain entries reuse the temperature channel offsets (0x52, 0x72, 0x78), so both names
        // resolve to the same bytes, and writing one overwrites the other.
        mLoggerMemoryMap.put(MemoryMapAddressType.chRainUnit, new MemoryMapEntry(0x72, 6));
        mLoggerMemoryMap.put(MemoryMapAddressType.chRainDecimalPlace, new MemoryMapEntry(0x78, 1));
        // This shares offset 0xA4 with altitude, so the same three bytes back both names.
        mLoggerMemoryMap.put(MemoryMapAddressType.rainCalConst, new MemoryMapEntry(0xA4, 3));

        // Sample parameters
        mLoggerMemoryMap.put(MemoryMapAddressType.sampleRate, new MemoryMapEntry(0xAA, 4));
        mLoggerMemoryMap.put(MemoryMapAddressType.sampleMode, new MemoryMapEntry(0xAE, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.channelSel, new MemoryMapEntry(0xAF, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.startTime, new MemoryMapEntry(0xB0, 4));
        mLoggerMemoryMap.put(MemoryMapAddressType.stopTime, new MemoryMapEntry(0xB4, 4));
        mLoggerMemoryMap.put(MemoryMapAddressType.eventCh, new MemoryMapEntry(0xB9, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.eventThreshold, new MemoryMapEntry(0xBA, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.numSchedule, new MemoryMapEntry(0xBD, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.schInterval, new MemoryMapEntry(0xBE, 4));
        mLoggerMemoryMap.put(MemoryMapAddressType.schDuration, new MemoryMapEntry(0xC2, 4));

        //Settings Storage Header
        mLoggerMemoryMap.put(MemoryMapAddressType.settingsHeader,
                new MemoryMapEntry(0x40000, mMemoryMapSize));

        //Backup Header
        mLoggerMemoryMap.put(MemoryMapAddressType.backupHeader,
                new MemoryMapEntry(0x401A4, 0x1C));

        //Buffer mode
        mLoggerMemoryMap.put(MemoryMapAddressType.bufferMode, new MemoryMapEntry(0x41FFD, 1));

        //Sample mode extended
        mLoggerMemoryMap.put(MemoryMapAddressType.sampleMode2, new MemoryMapEntry(0x41FEE, 1));

    }

    private void setupGoldLTCMemoryMap() {
        // The size must be set before settingsHeader is built from it. The backup header starts at
        // 0x40000 + 472 = 0x401D8, directly after the settings block.
        mMemoryMapSize = 472;

        mLoggerMemoryMap.put(MemoryMapAddressType.location, new MemoryMapEntry(0x04, 32));
        mLoggerMemoryMap.put(MemoryMapAddressType.sn, new MemoryMapEntry(0x24, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.battery, new MemoryMapEntry(0x27, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.numCh, new MemoryMapEntry(0x28, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.hwID, new MemoryMapEntry(0x29, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.modelNumber, new MemoryMapEntry(0x2A, 8));
        mLoggerMemoryMap.put(MemoryMapAddressType.projectID, new MemoryMapEntry(0x32, 32));

        // Temperature parameters
        mLoggerMemoryMap.put(MemoryMapAddressType.chTempID, new MemoryMapEntry(0x52, 28));
        mLoggerMemoryMap.put(MemoryMapAddressType.latitude, new MemoryMapEntry(0x6E, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.chTempUnit, new MemoryMapEntry(0x72, 6));
        mLoggerMemoryMap.put(MemoryMapAddressType.chTempDecimalPlace, new MemoryMapEntry(0x78, 1));

        mLoggerMemoryMap.put(MemoryMapAddressType.chLevelID, new MemoryMapEntry(0x7A, 28));
        mLoggerMemoryMap.put(MemoryMapAddressType.longtitude, new MemoryMapEntry(0x96, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.offset, new MemoryMapEntry(0x9A, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.chLevelUnit, new MemoryMapEntry(0x9D, 6));
        mLoggerMemoryMap.put(MemoryMapAddressType.chLevelDecimalPlace, new MemoryMapEntry(0xA3, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.altitude, new MemoryMapEntry(0xA4, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.density, new MemoryMapEntry(0xA7, 3));

        // Conductivity parameters
        mLoggerMemoryMap.put(MemoryMapAddressType.chCondID, new MemoryMapEntry(0xAA, 28));
        mLoggerMemoryMap.put(MemoryMapAddressType.chCondUnit, new MemoryMapEntry(0xCA, 6));
        mLoggerMemoryMap.put(MemoryMapAddressType.chCondDecimalPlace, new MemoryMapEntry(0xD0, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.tempCoefficient, new MemoryMapEntry(0xD1, 3));

        // Sample parameters
        mLoggerMemoryMap.put(MemoryMapAddressType.sampleRate, new MemoryMapEntry(0xD4, 4));
        mLoggerMemoryMap.put(MemoryMapAddressType.sampleMode, new MemoryMapEntry(0xD8, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.channelSel, new MemoryMapEntry(0xD9, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.startTime, new MemoryMapEntry(0xDA, 4));
        mLoggerMemoryMap.put(MemoryMapAddressType.stopTime, new MemoryMapEntry(0xDE, 4));
        mLoggerMemoryMap.put(MemoryMapAddressType.eventCh, new MemoryMapEntry(0xE3, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.eventThreshold, new MemoryMapEntry(0xE4, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.numSchedule, new MemoryMapEntry(0xE7, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.schInterval, new MemoryMapEntry(0xE8, 4));
        mLoggerMemoryMap.put(MemoryMapAddressType.schDuration, new MemoryMapEntry(0xEC, 4));


        //Settings Storage Header
        mLoggerMemoryMap.put(MemoryMapAddressType.settingsHeader,
                new MemoryMapEntry(0x40000, mMemoryMapSize));

        //Backup Header
        mLoggerMemoryMap.put(MemoryMapAddressType.backupHeader,
                new MemoryMapEntry(0x401D8, 0x1C));

        //Buffer mode
        mLoggerMemoryMap.put(MemoryMapAddressType.bufferMode, new MemoryMapEntry(0x41FFD, 1));

        //Sample mode extended
        mLoggerMemoryMap.put(MemoryMapAddressType.sampleMode2, new MemoryMapEntry(0x41FEE, 1));
    }


    private void setupLTEdgeMemoryMap() {
        // The size is read when settingsHeader is added, so it must be set first. The block starts
        // at 0x0000 here, and the backup entry has size 0.
        mMemoryMapSize = 816;

        mLoggerMemoryMap.put(MemoryMapAddressType.location, new MemoryMapEntry(0x04, 32));
        mLoggerMemoryMap.put(MemoryMapAddressType.sn, new MemoryMapEntry(0x24, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.battery, new MemoryMapEntry(0x27, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.numCh, new MemoryMapEntry(0x28, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.hwID, new MemoryMapEntry(0x29, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.modelNumber, new MemoryMapEntry(0x2A, 8));
        mLoggerMemoryMap.put(MemoryMapAddressType.projectID, new MemoryMapEntry(0x32, 32));

        mLoggerMemoryMap.put(MemoryMapAddressType.latitude, new MemoryMapEntry(0x52, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.longtitude, new MemoryMapEntry(0x55, 3));

        // Sample parameters
        mLoggerMemoryMap.put(MemoryMapAddressType.sampleRate, new MemoryMapEntry(0x58, 4));
        mLoggerMemoryMap.put(MemoryMapAddressType.sampleMode, new MemoryMapEntry(0x5C, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.channelSel, new MemoryMapEntry(0x5D, 1));
        // In this layout, bufferMode is an offset inside the settings block. In the Gold layouts
        // it is at 0x41FFD, outside the block.
        mLoggerMemoryMap.put(MemoryMapAddressType.bufferMode, new MemoryMapEntry(0x5E, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.logStartAddr, new MemoryMapEntry(0x5F, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.logEndAddr, new MemoryMapEntry(0x62, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.numLog, new MemoryMapEntry(0x65, 4));
        mLoggerMemoryMap.put(MemoryMapAddressType.startTime, new MemoryMapEntry(0x69, 4));
        mLoggerMemoryMap.put(MemoryMapAddressType.stopTime, new MemoryMapEntry(0x6D, 4));
        mLoggerMemoryMap.put(MemoryMapAddressType.schRepeatMode, new MemoryMapEntry(0x71, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.eventCh, new MemoryMapEntry(0x72, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.eventThreshold, new MemoryMapEntry(0x73, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.numSchedule, new MemoryMapEntry(0x76, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.schInterval, new MemoryMapEntry(0x77, 4));
        mLoggerMemoryMap.put(MemoryMapAddressType.schDuration, new MemoryMapEntry(0x7B, 4));

        mLoggerMemoryMap.put(MemoryMapAddressType.fixedStartTime, new MemoryMapEntry(0x167, 4));
        mLoggerMemoryMap.put(MemoryMapAddressType.chTempID, new MemoryMapEntry(0x170, 32));
        mLoggerMemoryMap.put(MemoryMapAddressType.chTempUnit, new MemoryMapEntry(0x190, 6));
        mLoggerMemoryMap.put(MemoryMapAddressType.chTempDecimalPlace, new MemoryMapEntry(0x196, 1));

        // Rain parameters
        mLoggerMemoryMap.put(MemoryMapAddressType.chRainID, new MemoryMapEntry(0x170, 32));
        mLoggerMemoryMap.put(MemoryMapAddressType.chRainUnit, new MemoryMapEntry(0x190, 6));
        mLoggerMemoryMap.put(MemoryMapAddressType.chRainDecimalPlace, new MemoryMapEntry(0x196, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.rainCalConst, new MemoryMapEntry(0x197, 3));

        mLoggerMemoryMap.put(MemoryMapAddressType.chLevelID, new MemoryMapEntry(0x1A8, 32));
        mLoggerMemoryMap.put(MemoryMapAddressType.chLevelUnit, new MemoryMapEntry(0x1C8, 6));
        mLoggerMemoryMap.put(MemoryMapAddressType.chLevelDecimalPlace, new MemoryMapEntry(0x1CE, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.offset, new MemoryMapEntry(0x1CF, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.altitude, new MemoryMapEntry(0x1D2, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.density, new MemoryMapEntry(0x1D5, 3));

        mLoggerMemoryMap.put(MemoryMapAddressType.chCondID, new MemoryMapEntry(0x1E0, 32));
        mLoggerMemoryMap.put(MemoryMapAddressType.chCondUnit, new MemoryMapEntry(0x200, 6));
        mLoggerMemoryMap.put(MemoryMapAddressType.chCondDecimalPlace, new MemoryMapEntry(0x206, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.tempCoefficient, new MemoryMapEntry(0x207, 3));

        //Settings Storage Header
        mLoggerMemoryMap.put(MemoryMapAddressType.settingsHeader,
                new MemoryMapEntry(0x0000, mMemoryMapSize));
        //Backup is not available on LTE series
        mLoggerMemoryMap.put(MemoryMapAddressType.backupHeader,
                new MemoryMapEntry(0x0000, 0x00));

    }

    private void setupL5MemoryMap() {
        mMemoryMapSize = 547;
        if (mLoggerType != LoggerType.LTC_5) {
            // 0x1EB is 491 bytes, which ends before most of the conductivity entries that begin at
            // 0x1E9. LTC_5 keeps 547 (0x223), which covers them through 0x213.
            mMemoryMapSize = 0x1EB;
        }

        mLoggerMemoryMap.put(MemoryMapAddressType.location, new MemoryMapEntry(0x04, 32));
        mLoggerMemoryMap.put(MemoryMapAddressType.sn, new MemoryMapEntry(0x24, 3));
        // In this layout battery takes 3 bytes, not the 1 byte used in the Gold and Edge layouts,
        // so the offsets after it differ from those layouts.
        mLoggerMemoryMap.put(MemoryMapAddressType.battery, new MemoryMapEntry(0x27, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.batVoltage, new MemoryMapEntry(0x2A, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.swVersion, new MemoryMapEntry(0x2D, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.swIdentifier, new MemoryMapEntry(0x30, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.numCh, new MemoryMapEntry(0x31, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.modelNumber, new MemoryMapEntry(0x33, 8));
        mLoggerMemoryMap.put(MemoryMapAddressType.projectID, new MemoryMapEntry(0x3B, 32));

        mLoggerMemoryMap.put(MemoryMapAddressType.latitude, new MemoryMapEntry(0x5B, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.longtitude, new MemoryMapEntry(0x5E, 3));

        // Sample parameters
        mLoggerMemoryMap.put(MemoryMapAddressType.sampleRate, new MemoryMapEntry(0x61, 4));
        mLoggerMemoryMap.put(MemoryMapAddressType.sampleMode, new MemoryMapEntry(0x65, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.channelSel, new MemoryMapEntry(0x66, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.bufferMode, new MemoryMapEntry(0x67, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.logStartAddr, new MemoryMapEntry(0x68, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.logEndAddr, new MemoryMapEntry(0x6B, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.numLog, new MemoryMapEntry(0x6E, 4));
        mLoggerMemoryMap.put(MemoryMapAddressType.startTime, new MemoryMapEntry(0x72, 4));
        mLoggerMemoryMap.put(MemoryMapAddressType.stopTime, new MemoryMapEntry(0x76, 4));
        mLoggerMemoryMap.put(MemoryMapAddressType.schRepeatMode, new MemoryMapEntry(0x7A, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.eventCh, new MemoryMapEntry(0x7B, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.eventThreshold, new MemoryMapEntry(0x7C, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.numSchedule, new MemoryMapEntry(0x7F, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.schInterval, new MemoryMapEntry(0x80, 4));
        mLoggerMemoryMap.put(MemoryMapAddressType.schDuration, new MemoryMapEntry(0x84, 4));

        mLoggerMemoryMap.put(MemoryMapAddressType.fixedStartTime, new MemoryMapEntry(0x170, 4));
        mLoggerMemoryMap.put(MemoryMapAddressType.chTempID, new MemoryMapEntry(0x179, 32));
        mLoggerMemoryMap.put(MemoryMapAddressType.chTempUnit, new MemoryMapEntry(0x199, 6));
        mLoggerMemoryMap.put(MemoryMapAddressType.chTempDecimalPlace, new MemoryMapEntry(0x19F, 1));

        // Rain parameters
        mLoggerMemoryMap.put(MemoryMapAddressType.chRainID, new MemoryMapEntry(0x179, 32));
        mLoggerMemoryMap.put(MemoryMapAddressType.chRainUnit, new MemoryMapEntry(0x199, 6));
        mLoggerMemoryMap.put(MemoryMapAddressType.chRainDecimalPlace, new MemoryMapEntry(0x19F, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.rainCalConst, new MemoryMapEntry(0x1A0, 3));

        mLoggerMemoryMap.put(MemoryMapAddressType.chLevelID, new MemoryMapEntry(0x1B1, 32));
        mLoggerMemoryMap.put(MemoryMapAddressType.chLevelUnit, new MemoryMapEntry(0x1D1, 6));
        mLoggerMemoryMap.put(MemoryMapAddressType.chLevelDecimalPlace, new MemoryMapEntry(0x1D7, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.offset, new MemoryMapEntry(0x1D8, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.altitude, new MemoryMapEntry(0x1DB, 3));
        mLoggerMemoryMap.put(MemoryMapAddressType.density, new MemoryMapEntry(0x1DE, 3));

        mLoggerMemoryMap.put(MemoryMapAddressType.chCondID, new MemoryMapEntry(0x1E9, 32));
        mLoggerMemoryMap.put(MemoryMapAddressType.chCondUnit, new MemoryMapEntry(0x209, 6));
        mLoggerMemoryMap.put(MemoryMapAddressType.chCondDecimalPlace, new MemoryMapEntry(0x20F, 1));
        mLoggerMemoryMap.put(MemoryMapAddressType.tempCoefficient, new MemoryMapEntry(0x210, 3));

        //Settings Storage Header
        if (SelsarexApp.dlOldLogs) {
            // When dlOldLogs is set, the settings header is read from 0x400000 instead of 0xFF880.
            // Both cases use a fixed length of 547.
            mLoggerMemoryMap.put(MemoryMapAddressType.settingsHeader,
                    new MemoryMapEntry(0x400000, 547));
        } else {
            mLoggerMemoryMap.put(MemoryMapAddressType.settingsHeader,
                    new MemoryMapEntry(0xFF880, 547));
        }
        //Backup is not available on L5 series
        mLoggerMemoryMap.put(MemoryMapAddressType.backupHeader,
                new MemoryMapEntry(0x0, 0x00));
    }


    /**
     * An address type not registered for this logger's family makes get() return null, and the
     * call then throws NullPointerException. For example, batVoltage and swVersion exist only in
     * the L5 map, and logStartAddr only in the Edge and L5 maps.
     */
    public int addr(MemoryMapAddressType type) {
        return mLoggerMemoryMap.get(type).addr();
    }

    /**
     * This has the same rule as addr(): asking for a type missing from this family's map throws
     * rather than returning 0.
     */
    public int size(MemoryMapAddressType type) {
        return mLoggerMemoryMap.get(type).size();
    }


    //data type conversion functions

    /**
     * Return short value (signed), convert byte[] into short
     * big endian order
     *
     * @param bytes
     * @param startPos
     * @return
     */
    public static short get16bitBinaryToInt(byte[] bytes, int startPos) {
        // A null array or a field running past the end of the array returns 0, which cannot be
        // told apart from a stored zero. A negative startPos is not checked.
        if (bytes == null) {
            return 0;
        } else if (startPos + 1 >= bytes.length) {
            return 0;
        }

        // Masking with 0xFF keeps a negative byte from sign-extending into the high bits. The
        // final short cast makes the result signed: FF FE gives -2.
        int intHold = (bytes[startPos] & 0xFF) << 8;
        return (short) (intHold | (bytes[startPos + 1] & 0xFF));
    }

    /**
     * Return a standard signed integer (unsigned int)
     *
     * @param chars
     * @param startPos
     * @return
     */
    public static int get24bitBinaryToInt(char[] chars, int startPos) {
        if (chars == null) {
            return 0;
        } else if (startPos + 2 >= chars.length) {
            return 0;
        }

        // Each char is expected to hold one byte, 0 to 255. The bits are ORed unmasked, so a char
        // above 0xFF corrupts the higher bytes of the result.
        int intHold = chars[startPos] << 16;
        intHold = intHold | chars[startPos + 1] << 8;
        intHold = intHold | chars[startPos + 2];
        return intHold;
    }

    /**
     * Convert 24bit binary into an integer
     *
     * @param bytes
     * @param startPos
     * @return
     */
    public static int get24bitBinaryToInt(byte[] bytes, int startPos) {
        if (bytes == null) {
            return 0;
        } else if (startPos + 2 >= bytes.length) {
            return 0;
        }

        // The result is unsigned, from 0 to 0xFFFFFF, with no sign extension. For example, 01 02
        // 03 gives 66051, and FF FF FF gives 16777215, not -1.
        int intHold = (bytes[startPos] & 0xFF) << 16;
        intHold = intHold | ((bytes[startPos + 1] & 0xFF) << 8);
        intHold = intHold | (bytes[startPos + 2] & 0xFF);
        return intHold;
    }

    /**
     * Return the 32-bit big endian integer value as a float.
     *
     * @param chars
     * @param startPos
     * @return
     */
    public static float get32bitBinaryToFloat(char[] chars, int startPos) {
        if (chars == null) {
            return 0;
        } else if (startPos + 3 >= chars.length) {
            return 0;
        }

        // Each char must hold a single byte value from 0 to 255. Nothing is masked, so a larger
        // char value would spill into the neighbouring byte positions.
        int intHold = chars[startPos] << 24;
        intHold = intHold | (chars[startPos + 1] << 16);
        intHold = intHold | (chars[startPos + 2] << 8);
        intHold = intHold | chars[startPos + 3];
        // The assembled integer is converted numerically to float, not reinterpreted as IEEE bits.
        // Values above 2^24 can lose precision: 0x01000001 (16777217) comes back as 16777216.0f.
        return intHold;
    }

    /**
     * Return the 32-bit big endian integer value as a float.
     *
     * @param bytes
     * @param startPos
     * @return
     */
    public static float get32bitBinaryToFloat(byte[] bytes, int startPos) {
        if (bytes == null) {
            return 0;
        } else if (startPos + 3 >= bytes.length) {
            return 0;
        }

        int intHold = (bytes[startPos] & 0xFF) << 24;
        intHold = intHold | ((bytes[startPos + 1] & 0xFF) << 16);
        intHold = intHold | ((bytes[startPos + 2] & 0xFF) << 8);
        intHold = intHold | (bytes[startPos + 3] & 0xFF);
        // This is a numeric int-to-float conversion of a signed big-endian value. FF FF FF FF
        // gives -1.0f, and 0x01000001 rounds to 16777216.0f.
        return intHold;
    }

    /**
     * Return a 32-bit signed integer.
     *
     * @param chars
     * @param startPos
     * @return
     */
    public static int get32bitBinaryToInt(char[] chars, int startPos) {
        if (chars == null) {
            return 0;
        } else if (startPos + 3 >= chars.length) {
            return 0;
        }

        int intHold = chars[startPos] << 24;
        intHold = intHold | (chars[startPos + 1] << 16);
        intHold = intHold | (chars[startPos + 2] << 8);
        intHold = intHold | chars[startPos + 3];
        return intHold;
    }

    /**
     * Return a 32-bit signed integer.
     *
     * @param bytes
     * @param startPos
     * @return
     */
    public static int get32bitBinaryToInt(byte[] bytes, int startPos) {
        if (bytes == null) {
            return 0;
        } else if (startPos + 3 >= bytes.length) {
            return 0;
        }

        // The layout is big-endian and the result is signed. 80 00 00 00 gives Integer.MIN_VALUE,
        // and intTo32bitBinary(byte[]) writes the same layout back.
        int intHold = (bytes[startPos] & 0xFF) << 24;
        intHold = intHold | ((bytes[startPos + 1] & 0xFF) << 16);
        intHold = intHold | ((bytes[startPos + 2] & 0xFF) << 8);
        intHold = intHold | (bytes[startPos + 3] & 0xFF);
        return intHold;
    }

    /**
     * Return 24bit float value
     * Note that this is 24bit floating point data
     *
     * @param chars
     * @param startPos
     * @return
     */
    public static float get24bitFloat(char[] chars, int startPos) {
        if (chars == null) {
            return 0;
        } else if (startPos + 2 >= chars.length) {
            return 0;
        }

        // Casting a char to byte keeps only its low 8 bits.
        byte[] b = new byte[3];
        b[0] = (byte) chars[startPos];
        b[1] = (byte) chars[startPos + 1];
        b[2] = (byte) chars[startPos + 2];

        Float24 converter = new Float24(b);
        return converter.toFloat();
    }

    /**
     * Return 24bit float value
     * Note that this is 24bit floating point data
     *
     * @param bytes
     * @param startPos
     * @return
     */
    public static float get24bitFloat(byte[] bytes, int startPos) {
        if (bytes == null) {
            return 0;
        } else if (startPos + 2 >= bytes.length) {
            return 0;
        }

        byte[] b = new byte[3];
        b[0] = bytes[startPos];
        b[1] = bytes[startPos + 1];
        b[2] = bytes[startPos + 2];

        Float24 converter = new Float24(b);
        return converter.toFloat();
    }


    /************************************************************************
     * These functions convert value to binary data
     * and insert into an array.
     * *********************************************************************/

    /**
     * Convert float value to Binary (reversed byte order), and store in chars[startPos]
     *
     * @param f
     * @param chars
     * @param startPos
     */
    public static void floatTo32bitBinary(char[] chars, int startPos, float f) {
        if (chars == null) {
            return;
        } else if (startPos + 3 >= chars.length) {
            return;
        }

        // This writes the IEEE-754 bits of f least significant byte first. For example, 1.0f has
        // bits 0x3F800000 and is stored as 00 00 80 3F. This is a different format from what
        // get32bitBinaryToFloat reads, which is a big-endian integer.
        byte[] b = ByteBuffer.allocate(4).putFloat(f).array();
        chars[startPos] = (char) (b[3] & 0xFF);
        chars[startPos + 1] = (char) (b[2] & 0xFF);
        chars[startPos + 2] = (char) (b[1] & 0xFF);
        chars[startPos + 3] = (char) (b[0] & 0xFF);
    }

    /**
     * Convert float value to Binary (reversed byte order), and store in bytes[startPos]
     *
     * @param f
     * @param bytes
     * @param startPos
     */
    public static void floatTo32bitBinary(byte[] bytes, int startPos, float f) {
        if (bytes == null) {
            return;
        } else if (startPos + 3 >= bytes.length) {
            return;
        }

        // This has the same layout as the char[] overload: IEEE-754 bits in reversed byte order,
        // so 1.0f becomes 00 00 80 3F.
        byte[] b = ByteBuffer.allocate(4).putFloat(f).array();
        bytes[startPos] = b[3];
        bytes[startPos + 1] = b[2];
        bytes[startPos + 2] = b[1];
        bytes[startPos + 3] = b[0];
    }

    /**
     * Convert int value to Binary, and store in chars[startPos]
     *
     * @param i
     * @param chars
     * @param startPos
     */
    public static void intTo24bitBinary(char[] chars, int startPos, int i) {
        if (chars == null) {
            return;
        } else if (startPos + 2 >= chars.length) {
            return;
        }

        // The low 24 bits are kept, one per char. Masking with 0xFF keeps each char in the range
        // 0 to 255 even when the byte is negative.
        byte[] b = ByteBuffer.allocate(4).putInt(i).array();
        chars[startPos] = (char) (b[1] & 0xFF);
        chars[startPos + 1] = (char) (b[2] & 0xFF);
        chars[startPos + 2] = (char) (b[3] & 0xFF);
    }

    /**
     * Convert int value to Binary, and store in bytes[startPos]
     *
     * @param i
     * @param bytes
     * @param startPos
     */
    public static void intTo24bitBinary(byte[] bytes, int startPos, int i) {
        if (bytes == null) {
            return;
        } else if (startPos + 2 >= bytes.length) {
            return;
        }

        // Only the low 24 bits of i are kept, and the top byte is dropped. 0x01234567 is stored as
        // 23 45 67. -1 is stored as FF FF FF, which get24bitBinaryToInt reads back as 16777215.
        byte[] b = ByteBuffer.allocate(4).putInt(i).array();
        bytes[startPos] = b[1];
        bytes[startPos + 1] = b[2];
        bytes[startPos + 2] = b[3];
    }

    /**
     * Convert int value to Binary, and store in chars[startPos]
     *
     * @param i
     * @param chars
     * @param startPos
     */
    public static void intTo32bitBinary(char[] chars, int startPos, int i) {
        if (chars == null) {
            return;
        } else if (startPos + 3 >= chars.length) {
            return;
        }

        byte[] b = ByteBuffer.allocate(4).putInt(i).array();
        // Masking with 0xFF keeps each char in the range 0 to 255 even when the byte is negative.
        chars[startPos] = (char) (b[0] & 0xFF);
        chars[startPos + 1] = (char) (b[1] & 0xFF);
        chars[startPos + 2] = (char) (b[2] & 0xFF);
        chars[startPos + 3] = (char) (b[3] & 0xFF);
    }


    /**
     * Convert int value to Binary, and store in bytes[startPos]
     *
     * @param i
     * @param bytes
     * @param startPos
     */
    public static void intTo32bitBinary(byte[] bytes, int startPos, int i) {
        if (bytes == null) {
            return;
        } else if (startPos + 3 >= bytes.length) {
            return;
        }

        byte[] b = ByteBuffer.allocate(4).putInt(i).array();
        bytes[startPos] = b[0];
        bytes[startPos + 1] = b[1];
        bytes[startPos + 2] = b[2];
        bytes[startPos + 3] = b[3];
    }

    /**
     * Store 24bit float value into binary format
     *
     * @param chars
     * @param startPos
     * @param value
     */
    public static void set24bitFloat(char[] chars, int startPos, float value) {
        if (chars == null) {
            return;
        } else if (startPos + 2 >= chars.length) {
            return;
        }

        // The three bytes produced by Float24 are copied as they come, one per char, with no
        // reordering.
        Float24 converter = new Float24(value);
        byte[] b = converter.getBytes();
        chars[startPos] = (char) (b[0] & 0xFF);
        chars[startPos + 1] = (char) (b[1] & 0xFF);
        chars[startPos + 2] = (char) (b[2] & 0xFF);
    }


    /**
     * Store 24bit float value into binary format
     *
     * @param bytes
     * @param startPos
     * @param value
     */
    public static void set24bitFloat(byte[] bytes, int startPos, float value) {
        if (bytes == null) {
            return;
        } else if (startPos + 2 >= bytes.length) {
            return;
        }

        Float24 converter = new Float24(value);
        byte[] b = converter.getBytes();
        // The three bytes produced by Float24 are copied into the field as they come, with no
        // reordering.
        System.arraycopy(b, 0, bytes, startPos, 3);
    }


    /**************************************************************************************
     * Below are functions to convert between character strings and binary data.
     * The empty portion of a stored string is filled with zeros.
     * *************************************************************************************/

    /**
     * Return String by startPos and length
     *
     * @param chars
     * @param startPos
     * @param length
     * @return
     */
    public static String getString(char[] chars, int startPos, int length) {
        // No trailing zeros are removed here. A range outside the array makes the String
        // constructor throw.
        return new String(chars, startPos, length);
    }

    /**
     * Return String by startPos and length, trailing zeros removed
     * expect UTF-8 format for encoding
     *
     * @param bytes
     * @param startPos
     * @param length
     * @return
     */
    public static String getString(byte[] bytes, int startPos, int length) {
        // The scan starts at the last byte of the field and walks back over zero bytes, but it
        // never goes past startPos, so at least one byte is always decoded. For example, "AB"
        // followed by two zeros in a 4-byte field gives "AB". An all-zero field decodes one NUL,
        // which trim() then removes, giving "". Zeros inside the text are kept. If the field runs
        // past the array, the loop never runs and the String constructor throws.
        int endPos = (startPos + length) - 1;
        while (endPos < bytes.length) {
            if (bytes[endPos] == 0x00 && endPos > startPos) {
                endPos--;
            } else {
                break;
            }
        }
        return new String(bytes, startPos, (endPos - startPos) + 1, UTF8_CHARSET).trim();
    }

    /**
     * Special encoding string data for unit string.
     * The string is decoded as ISO-8859-1, so the μ symbol is handled by its
     * character code 0xB5, returned as the Greek mu that LoggerUnits uses.
     *
     * @param bytes
     * @param startPos
     * @param length
     * @return
     */
    public static String getUnitString(byte[] bytes, int startPos, int length) {
        // Decoding stops at the first zero byte, at startPos + length, or at the end of the array,
        // whichever comes first. For example, 'f' 't' 00 00 00 00 gives "ft".
        int endPos = startPos; // starting position at least
        while (endPos < bytes.length) {
            //check null character, stop here
            if (bytes[endPos] == 0x00 || endPos >= (length + startPos)) {
                break;
            } else {
                endPos++;
            }
        }

        return new String(bytes, startPos, (endPos - startPos), ISO88591_CHARSET).trim().replace('\u00B5', '\u03BC');
    }

    /**
     * Convert a String into character stored in chars[]
     * Note that space is char 0, instead of char 32
     * return 0 if success
     * return -1 when fail
     * return -2 if size greater than buffer length
     *
     * @param inString
     * @param chars
     * @param startPos
     * @param length
     */
    public static int setString(String inString, char[] chars, int startPos, int length) {
        // The return value is -1 if the string is longer than the field or alone would run past
        // the array, and -2 if the field would.
        int stringLength = inString.length();
        if (startPos + stringLength > chars.length || stringLength > length) {
            return -1;
        }

        int endPos = startPos + length;
        if (endPos > chars.length) {
            return -2;
        }

        for (int i = startPos; i < endPos; i++) {
            chars[i] = (char) 0x00;
        }
        System.arraycopy(inString.toCharArray(), 0, chars, startPos,
                stringLength);
        return 0;
    }

    /**
     * Convert a string into byte[]
     * UTF-8 encoding is used
     * return 0 if success
     * return -1 when fail
     * return -2 if size greater than buffer length
     *
     * @param inString
     * @param bytes
     * @param startPos
     * @param length
     */
    public static int setString(String inString, byte[] bytes, int startPos, int length) {
        // The field length is counted in UTF-8 bytes, not characters, so "é" takes 2 of the
        // field's bytes. A string longer than length returns -1 and nothing is written.
        byte[] srcBytes = inString.getBytes(UTF8_CHARSET);

        int stringLength = srcBytes.length;
        if (startPos + stringLength > bytes.length || stringLength > length) {
            return -1;
        }

        int endPos = startPos + length;
        if (endPos > bytes.length) {
            return -2;
        }

        // The whole field is zeroed before the copy, so a shorter string leaves trailing zeros,
        // which getString(byte[]) strips on read. For example, "Well 1" in a 32-byte field leaves
        // 26 zero bytes.
        Arrays.fill(bytes, startPos, endPos, (byte) 0x00);
        System.arraycopy(srcBytes, 0, bytes, startPos, stringLength);

        return 0;
    }


    /**
     * Represent a unit string into byte[]
     * return 0 means success
     * return -1 if there is size error
     * return -2 if size greater than buffer length
     *
     * @param inString
     * @param bytes
     * @param startPos
     * @param length
     * @return
     */
    public static int setUnitString(String inString, byte[] bytes, int startPos, int length) {
        // stringLength counts characters. ISO-8859-1 produces one byte per character, so it also
        // matches the number of encoded bytes that are copied. A string longer than length returns
        // -1 and nothing is written.
        int stringLength = inString.length();
        if (startPos + stringLength > bytes.length || stringLength > length) {
            return -1;
        }

        int endPos = startPos + length;
        if (endPos > bytes.length) {
            return -2;
        }

        Arrays.fill(bytes, startPos, endPos, (byte) 0x00);
        // Characters with no ISO-8859-1 code are encoded by getBytes as '?' (0x3F). Only a '?' in
        // the first position is turned into 0xB5, the ISO-8859-1 micro sign. This covers a Greek
        // mu typed as the unit's first character.
        byte[] unicodeBytes = inString.getBytes(ISO88591_CHARSET);
        if (unicodeBytes.length != 0 && unicodeBytes[0] == 0x3F) { //0x3F is question mark
            unicodeBytes[0] = (byte) 0xB5;
        }

        System.arraycopy(unicodeBytes, 0, bytes, startPos, stringLength);

        return 0;
    }


    /*****************************************************
     * Date conversion functions
     ****************************************************/


    /**
     * return the date of type value from sourceBuffer[srcPos] to
     * sourceBuffer[srcPos+3]
     */
    public static Date getDate(char[] sourceBuffer, int srcPos) {
        // No time-zone shift is applied here, unlike the byte[] overload. The value is signed, so
        // stored values of 0x80000000 and above give seconds before the epoch.
        long secSinceEpoch = get32bitBinaryToInt(sourceBuffer, srcPos);
        return Convert.localDateFromUTC(secSinceEpoch);
    }


    /**
     * get date data from byte[]
     *
     * @param sourceBuffer
     * @param srcPos
     * @return
     */
    public static Date getDate(byte[] sourceBuffer, int srcPos) {
        // The stored value is read as seconds and then shifted by the device's current default
        // time-zone offset, taken at the present moment rather than at the stored date. For
        // example, an offset of -5 h is -18000000 ms, or -18000 s, so 18000 s are added. The
        // char[] overload below applies no shift.
        long secSinceEpoch = (long) get32bitBinaryToInt(sourceBuffer, srcPos)
                - (TimeZone.getDefault().getOffset((new Date()).getTime()) / 1000);
        return Convert.localDateFromUTC(secSinceEpoch);
    }


}
