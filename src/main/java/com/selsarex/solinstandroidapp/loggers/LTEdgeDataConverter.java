/*
 * Turns a logger's raw memory download into 24-bit channel readings and timestamps, stored back on
 * the DataLogger. The constructor reads the memory bounds and record sizes from the logger type.
 * setLogAddresses, setupCompressionTable and SetupDLParam must then run in that order: they map a
 * requested record range to byte addresses that wrap inside the data area, exposed through
 * getDL_St_Addr and getDL_End_Addr. GenTSTable computes a timestamp for each record from the start
 * date and the sample rate or schedule. run converts on its own thread, reading bytes from the
 * pipe and expanding compressed modes first, and reports through the synchronized isRunning and
 * isStatus.
 */
package com.selsarex.solinstandroidapp.loggers;

import android.util.Log;

import com.selsarex.solinstandroidapp.hwlogger.Float24;
import com.selsarex.solinstandroidapp.hwlogger.MemoryMap;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Converts a logger download into per-channel readings and timestamps on its own thread. It reads
 * raw bytes from the pipe handed to setLoggerDataStream, which connects its reading end there, so
 * the download can write into it before this thread runs.
 */
public class LTEdgeDataConverter implements Runnable {

    /**
     * Each conversion loop sleeps 1 ms per empty poll, so about 5 s with no new data ends the wait
     * for a record.
     */
    protected final int runnableTimeout = 5000;// retries of 1 ms each
    /**
     * First and last requested record index, inclusive. convertBinaryData converts exactly this
     * range, and GenTSTable keeps timestamps from Log_St_ID onward.
     */
    protected int Log_St_ID;
    protected int Log_End_ID;
    /**
     * Record indices at the edges of what is actually downloaded. In compressed modes they are
     * widened to whole 256-record blocks, so DL_St_ID can sit below Log_St_ID.
     */
    protected int DL_St_ID;
    protected int DL_End_ID;
    /**
     * Byte addresses of the log in logger memory, set by setLogAddresses and zero until then.
     */
    protected int logStartAddr = 0;
    protected int logStopAddr = 0;
    /**
     * Byte bounds of the download, already wrapped into the data area when they pass
     * eeDataEndAddr.
     */
    protected int DL_St_Addr;
    protected int DL_End_Addr;
    /**
     * Bytes per record in event mode and in linear or schedule mode.
     */
    protected int eventLogByte;
    protected int lin_sch_LogByte;
    /**
     * Last and first usable address of the data area, which the log wraps around.
     */
    protected int eeDataEndAddr;
    protected int eeDataStartAddr;
    /**
     * Number of records in the current range. It starts at the logger's total and is replaced by
     * each accepted SetupDLParam call.
     */
    protected int NumLogDownload;
    protected DataLogger mLogger;
    /**
     * Base time for event records that store time differences. It starts at the logger start date
     * and is replaced by setLastEventTS.
     */
    protected Date lastTS;
    /**
     * status stays false while run is converting and becomes true only on success or a partial
     * timeout.
     */
    protected boolean isRunning = false;
    protected boolean status = true;
    /**
     * The download writes into loggerDataStream, and convertBinaryData reads the same bytes from
     * loggerDataInput.
     */
    protected PipedOutputStream loggerDataStream = null;
    protected PipedInputStream loggerDataInput = null;
    /**
     * Start address and byte size of each compressed block. SetupDLParam indexes them by record
     * index divided by 256.
     */
    protected int[] compressionItemAddr;
    protected int[] compressionItemSize;

    /**
     * The accessors are synchronized so that a thread polling these flags sees the values written
     * by the conversion thread.
     */
    public synchronized boolean isRunning() {
        return isRunning;
    }

    public synchronized void setRunning(boolean running) {
        this.isRunning = running;
    }

    public synchronized boolean isStatus() {
        return status;
    }

    public synchronized void setStatus(boolean status) {
        this.status = status;
    }

    public synchronized PipedOutputStream getLoggerDataStream() {
        return loggerDataStream;
    }

    /**
     * Must be called before run, because convertBinaryData reads loggerDataInput. The
     * PipedInputStream constructor throws IOException if the output is already connected.
     */
    public synchronized void setLoggerDataStream(PipedOutputStream loggerDataStream) throws IOException {
        this.loggerDataStream = loggerDataStream;
        loggerDataInput = new PipedInputStream(loggerDataStream);
    }

    /**
     * logStartAddr and logStopAddr are still zero here, so the DL addresses stay zero until
     * setLogAddresses and SetupDLParam are called.
     */
    public LTEdgeDataConverter(DataLogger mLogger) {
        this.mLogger = mLogger;
        // Subtracting one makes this the last usable address, which is what every wrap check
        // compares against.
        eeDataEndAddr = mLogger.getlType().eempromEndAddress() - 1;
        eeDataStartAddr = mLogger.getlType().eempromStartAddress();
        lin_sch_LogByte = mLogger.getlType().linearLogSize();
        eventLogByte = mLogger.getlType().eventLogSize();
        lastTS = mLogger.getStartDate();

        InitDLParamFromDataHdr();

    }

    /**
     * Places the blocks one after another from logStartAddr, wrapping at eeDataEndAddr. A null or
     * empty table leaves the earlier table in place.
     */
    public void setupCompressionTable(int[] sizeTable) {
        int i;
        int curAddr;
        if (sizeTable == null) {
            return;
        }
        if (sizeTable.length == 0) {
            return;
        }
        compressionItemAddr = new int[sizeTable.length];
        compressionItemSize = new int[sizeTable.length];

        curAddr = logStartAddr;
        for (i = 0; i < compressionItemAddr.length; i++) {
            compressionItemAddr[i] = curAddr;
            compressionItemSize[i] = sizeTable[i];

            // Example: with a data area from 100 to 999, curAddr 990 and size 20, 1010 exceeds
            // 999. The block fills 990..999 and then 100..109, so the next block starts at 100 +
            // 11 - 1 = 110.
            if (curAddr + sizeTable[i] > eeDataEndAddr) {
                curAddr = eeDataStartAddr + (sizeTable[i] + curAddr - eeDataEndAddr) - 1;

            } else {
                curAddr += sizeTable[i];
            }
        }

    }

    /**
     * Defaults to the whole log: records 0 to getNumLog()-1 between the current log addresses.
     */
    protected void InitDLParamFromDataHdr() {
        DL_St_ID = 0;
        DL_End_ID = mLogger.getNumLog() - 1;

        NumLogDownload = mLogger.getNumLog();

        Log_St_ID = 0;
        Log_End_ID = DL_End_ID;
        DL_St_Addr = logStartAddr;
        DL_End_Addr = logStopAddr;

    }

    /**
     * Narrows the download to records startIndex..endIndex. It returns false and changes nothing
     * if the range is reversed or endIndex is not below NumLogDownload. Because NumLogDownload
     * then shrinks to the range length, a later call is bounded by the previous range.
     */
    public boolean SetupDLParam(int startIndex, int endIndex) {
        SampleModeType curMode = mLogger.getSampleMode();
        int num = this.NumLogDownload;
        int s = this.logStartAddr;
        int e = this.logStopAddr;

        if (endIndex < startIndex) {
            return false;
        }

        if (endIndex >= num) {
            return false;
        }

        // Compressed records have no fixed size, so addresses come from the block table and are
        // rounded out to whole 256-record blocks.
        if (curMode == SampleModeType.SCHEDULE_COMPRESSED
                || curMode == SampleModeType.LINEAR_COMPRESSED) {

            // Without a table, the whole log is downloaded from record 0, and convertBinaryData
            // skips the expanded records before Log_St_ID.
            if (compressionItemAddr == null) {
                DL_St_ID = 0;
                DL_End_ID = num - 1;
                Log_St_ID = startIndex;
                Log_End_ID = endIndex;
                NumLogDownload = endIndex - startIndex + 1;
                DL_St_Addr = s;
                DL_End_Addr = e;

                return true;
            }
            if (compressionItemAddr.length == 0) {
                DL_St_ID = 0;
                DL_End_ID = num - 1;
                Log_St_ID = startIndex;
                Log_End_ID = endIndex;
                NumLogDownload = endIndex - startIndex + 1;
                DL_St_Addr = s;
                DL_End_Addr = e;

                return true;
            }

            // Example: startIndex 600 is in block 2, so the download starts at
            // compressionItemAddr[2] with DL_St_ID 512. A start beyond the table begins just after
            // the last block.
            num = startIndex / 256;
            Log_St_ID = startIndex;

            if (num >= compressionItemAddr.length) {
                DL_St_Addr = compressionItemAddr[compressionItemAddr.length - 1]
                        + compressionItemSize[compressionItemAddr.length - 1];
            } else {
                DL_St_Addr = compressionItemAddr[num];
            }
            DL_St_ID = num * 256;

            // Example: endIndex 700 is in block 2, so the download ends at the last byte of that
            // block with DL_End_ID 767.
            num = endIndex / 256;
            if (num >= compressionItemAddr.length) {
                DL_End_Addr = e;
                // NumLogDownload is only updated below, so this is still the last index of the
                // previous range.
                DL_End_ID = NumLogDownload - 1;
            } else {
                DL_End_Addr = compressionItemAddr[num] + compressionItemSize[num] - 1;
                DL_End_ID = num * 256 + 255;
            }
            Log_End_ID = endIndex;
            NumLogDownload = endIndex - startIndex + 1;

        } else if (curMode == SampleModeType.LINEAR || curMode == SampleModeType.SCHEDULE) {

            // Example: s 1000, 9-byte records, data area 100..1999 and startIndex 150 give 2350,
            // which is past 1999. It wraps to 100 + (2350 - 2000) = 450.
            if (startIndex * lin_sch_LogByte + s > eeDataEndAddr) {
                DL_St_Addr = eeDataStartAddr + (startIndex * lin_sch_LogByte + s
                        - (eeDataEndAddr + 1));
            } else {
                DL_St_Addr = startIndex * lin_sch_LogByte + s;
            }

            // The end address is the first byte after record endIndex, unlike the compressed
            // branch, which ends on the block's last byte.
            if ((endIndex + 1) * lin_sch_LogByte + s > eeDataEndAddr) {
                DL_End_Addr = eeDataStartAddr + (s + (endIndex + 1) * lin_sch_LogByte
                        - (eeDataEndAddr + 1));
            } else {
                DL_End_Addr = s + (endIndex + 1) * lin_sch_LogByte;
            }

            DL_St_ID = startIndex;
            DL_End_ID = endIndex;

            Log_St_ID = startIndex;
            Log_End_ID = endIndex;
            NumLogDownload = endIndex - startIndex + 1;

        } else {
            // Same arithmetic as the linear branch, with eventLogByte as the record size.
            if (startIndex * eventLogByte + s > eeDataEndAddr) {
                DL_St_Addr = eeDataStartAddr + (startIndex * eventLogByte + s
                        - (eeDataEndAddr + 1));
            } else {
                DL_St_Addr = startIndex * eventLogByte + s;
            }

            if ((endIndex + 1) * eventLogByte + s > eeDataEndAddr) {
                DL_End_Addr = eeDataStartAddr + (s + (endIndex + 1) * eventLogByte
                        - (eeDataEndAddr + 1));
            } else {
                DL_End_Addr = s + (endIndex + 1) * eventLogByte;
            }

            DL_St_ID = startIndex;
            DL_End_ID = endIndex;

            Log_St_ID = startIndex;
            Log_End_ID = endIndex;
            NumLogDownload = endIndex - startIndex + 1;

        }

        return true;

    }

    /**
     * Event mode clears the list, because event records carry their own times. Linear modes step
     * by the sample rate. Schedule modes step by each item's interval until its duration is used
     * up, then move to the next item and add the time of any paused items.
     */
    public void GenTSTable() {
        int sche_num, time_stamp;
        long totalms;
        long interval;
        long duration;
        LLRate rate;
        Date curDate;
        boolean delayed = false; // indicate if the current schedule has a delay
        // start
        SampleModeType curMode = mLogger.getSampleMode();
        // time_stamp is the number of records to stamp, not a time.
        time_stamp = mLogger.getNumLog();
        sche_num = mLogger.getSchedule().size();
        // Pause-skipping stops once the item index reaches 30.
        int pauseMaxCount = 30;

        if (curMode == SampleModeType.EVENT) {
            mLogger.getDataTimeStamp().clear();
            return;
        }

        ArrayList<Date> dataTimeStamp = new ArrayList<Date>();
        totalms = mLogger.getStartDate().getTime();

        // initialize a timestamp table
        // i is the current schedule item
        int i = 0;
        if (curMode == SampleModeType.SCHEDULE || curMode == SampleModeType.SCHEDULE_COMPRESSED) {
            if (sche_num > 0) {
                rate = mLogger.getSchedule().get(0).getInterval();
                // Raw times are multiplied by 10 and added to millisecond times, so one raw unit
                // is 10 ms.
                interval = rate.getRawTime() * 10L;
                duration = mLogger.getSchedule().get(0).getDuration().getRawTime() * 10L;
                // skip paused schedule items before the first record
                while (rate.isPause() && i < pauseMaxCount) {
                    // A paused item yields no records, so its whole duration only moves the clock
                    // forward.
                    totalms += duration;
                    i++;

                    rate = mLogger.getSchedule().get(i).getInterval();
                    interval = rate.getRawTime() * 10L;
                    duration = mLogger.getSchedule().get(i).getDuration().getRawTime() * 10L;
                }
            } else {
                interval = 0;
                duration = 0;
            }

        } else {
            interval = mLogger.getSampleRate().getRawTime() * 10L;
            // A duration of Long.MAX_VALUE never drops below the interval, so linear modes never
            // enter the schedule branch below.
            duration = Long.MAX_VALUE; // infinity
        }

        int pause = 0;
        for (int rec = 0; rec < time_stamp; rec++) {

            // Every record advances the clock from record 0, but only stamps from Log_St_ID on are
            // kept, so list index 0 is record Log_St_ID.
            if (rec >= Log_St_ID) {
                curDate = new Date(totalms);
                dataTimeStamp.add(curDate);
            }

            // duration is reduced by the interval after each record. Example: an item with
            // interval 60000 and duration 180000 stamps 0, 60000, 120000 and 180000. After that, 0
            // is left, the leftover is added, and the next item takes over.
            if (duration < interval) {
                totalms += duration;
                pause = 0;

                i++;

                // With repeat on, the index wraps to item 0. Without repeat, a record past the
                // last item skips loading an item and also skips the countdown below.
                if (mLogger.getRepeatSchedule()) {
                    if (i >= sche_num) {
                        i = 0;
                    }
                } else {
                    if (i >= sche_num) {
                        continue;
                    }
                }

                rate = mLogger.getSchedule().get(i).getInterval();
                interval = rate.getRawTime() * 10L;
                duration = mLogger.getSchedule().get(i).getDuration().getRawTime() * 10L;

                // Consecutive paused items are skipped, each adding its full duration and
                // increasing pause.
                while (rate.isPause() && i < pauseMaxCount && i < sche_num) {
                    totalms += duration;
                    pause++;

                    i++;
                    if (mLogger.getRepeatSchedule()) {
                        if (i >= sche_num) {
                            i = 0;
                        }
                    }
                    if (i < sche_num) {
                        rate = mLogger.getSchedule().get(i).getInterval();
                        interval = rate.getRawTime() * 10L;
                        duration = mLogger.getSchedule().get(i).getDuration().getRawTime() * 10L;
                    }
                }

                // The next record comes one interval into the new item.
                if (i < sche_num) {
                    totalms += interval;
                }

                // After a pause, the countdown below is skipped once, so the interval just added
                // is not charged to the new item's duration.
                if (pause > 0) { // countdown by rec_interval if no pause record
                    // in between
                    delayed = true;
                }

            } else {

                // Within an item, each record is simply one interval after the previous one.
                totalms += interval;
            }

            if (delayed) {
                delayed = false;
            } else {
                duration -= interval;
            }
        }

        // The new list replaces the logger's timestamps.
        mLogger.setDataTimeStamp(dataTimeStamp);

    }

    /**
     * Appends one value per channel for each record from Log_St_ID to Log_End_ID, plus a timestamp
     * in event mode. Compressed data is expanded through a second pipe first. Channel lists for the
     * first num channels are cleared before this.
     */
    public void convertBinaryData() {
        PipedInputStream istream;
        PipedOutputStream ostream;
        PipedInputStream istream1;
        byte[] buf = new byte[512];
        byte[] buf1 = new byte[512 * 3];
        LLDataCompress cFunc = new LLDataCompress();
        // The expander is initialised with the channel count.
        cFunc.init(mLogger.getChannelList().size());
        Date curDate;
        long totalms;
        int num = mLogger.getChannelList().size();
        int offset;
        int timeDiff;
        int recLen; // bytes per record
        int skipBytes; // expanded bytes to drop before Log_St_ID
        SampleModeType curMode = mLogger.getSampleMode();
        int retry;
        boolean ready;
        boolean failed = false; // an exception stopped the conversion

        // Event records that store differences accumulate them onto this base.
        totalms = lastTS.getTime();

        if (curMode == SampleModeType.EVENT) {
            mLogger.getDataTimeStamp().clear();
        }
        // Only the lists of the first num channels are cleared and refilled.
        if (num >= 1) {
            mLogger.getCh1Data().clear();
        }
        if (num >= 2) {
            mLogger.getCh2Data().clear();
        }
        if (num >= 3) {
            mLogger.getCh3Data().clear();
        }

        try {
            istream = loggerDataInput;
            ostream = new PipedOutputStream();
            // This pipe is written and read by this thread, so it must hold a record's remainder
            // plus one whole expansion (3 bytes out per byte in) without blocking the write.
            istream1 = new PipedInputStream(ostream, buf1.length * 2);

            // Event data is never skipped. For compressed data starting at a block boundary, whole
            // records before Log_St_ID are dropped: Log_St_ID 600 and DL_St_ID 512 with 9-byte
            // records give 792 bytes. In uncompressed modes the two IDs are equal, so the skip is
            // 0.
            if (curMode == SampleModeType.EVENT) {
                recLen = eventLogByte;
                skipBytes = 0;
            } else {
                recLen = lin_sch_LogByte;
                skipBytes = lin_sch_LogByte * (Log_St_ID - DL_St_ID);
            }
        } catch (Exception e) {

            Log.d("ReadBinaryData", "File IO error");
            return;
        }

        try {
            // Each pass waits for one whole record, polling up to runnableTimeout times.
            for (int i = Log_St_ID; i <= Log_End_ID; i++) {
                retry = 0;
                ready = false;
                do {
                    int available = istream.available();

                    if (curMode == SampleModeType.LINEAR_COMPRESSED
                            || curMode == SampleModeType.SCHEDULE_COMPRESSED) {
                        // Each chunk read is expanded and written to ostream, in read order, and
                        // records are then taken from istream1. A whole expanded record is taken
                        // before more is read, so istream1 never holds more than its size.
                        if (istream1.available() >= recLen) {
                            ready = true;
                        } else if (available > 0) {
                            int inCount = istream.read(buf, 0, Math.min(available, buf.length));
                            int procCount = cFunc.Compress_Expand(buf, inCount, buf1);
                            ostream.write(buf1, 0, procCount);

                            // While skipBytes is above 0, expanded output is skipped instead of
                            // marking a record ready, however little each chunk expands to.
                            if (skipBytes > 0) {
                                // The skip is limited to what istream1 currently holds, so it may
                                // take several chunks to finish.
                                skipBytes -= istream1.skip(Math.min(skipBytes, istream1.available()));
                            } else if (procCount >= recLen) {
                                ready = true;
                            }
                        }
                    } else if (available >= recLen) {
                        // Uncompressed data is ready once the pipe holds a full record.
                        ready = true;
                    }

                    if (ready) {
                        break;
                    }
                    Thread.sleep(1);
                    retry++;
                } while (retry < runnableTimeout);

                // If some records were converted, the log is cut to them and counted as a success.
                // Example: Log_St_ID 10 and a timeout at i 25 keep 15 timestamps and set the
                // record count to 25.
                if (!ready) {
                    // timed out waiting for data
                    if (i > Log_St_ID) {
                        setStatus(true);
                        mLogger.setNumLog(i);
                        num = mLogger.getDataTimeStamp().size();
                        // Removes timestamps from the end until only the converted records remain.
                        while (num-- > i - Log_St_ID) {
                            mLogger.getDataTimeStamp().remove(num);
                        }
                    } else {
                        setStatus(false);

                    }
                    // Only now may the download read the status and the trimmed tables.
                    setRunning(false);
                    istream.close();

                    return;
                }

                // Compressed modes read the expanded record from the inner pipe, and the others
                // read straight from the download pipe.
                if (curMode == SampleModeType.LINEAR_COMPRESSED) {
                    istream1.read(buf, 0, recLen);

                } else if (curMode == SampleModeType.SCHEDULE_COMPRESSED) {
                    istream1.read(buf, 0, recLen);
                } else {
                    istream.read(buf, 0, recLen);
                }

                if (curMode == SampleModeType.EVENT) {

                    // L5 event records hold a full date at offset 0. The others hold a 32-bit
                    // count of sample-rate units since the previous event.
                    if (mLogger.getlType().isL5()) {
                        curDate = MemoryMap.getDate(buf, 0);
                        mLogger.getDataTimeStamp().add(curDate);
                    } else {
                        timeDiff = MemoryMap.get32bitBinaryToInt(buf, 0);
                        // Example: timeDiff 3 with raw time 100 adds 3 × 100 × 10 = 3000 ms.
                        totalms += (timeDiff * mLogger.getSampleRate().getRawTime() * 10L);

                        curDate = new Date(totalms);
                        mLogger.getDataTimeStamp().add(curDate);
                    }

                    // Each event channel is a 24-bit value at a fixed byte offset: 7 for channel
                    // 1, 4 for channel 2 and 10 for channel 3.
                    if (num >= 1) {
                        offset = 7;
                        mLogger.getCh1Data()
                                .add(new Float24(MemoryMap.get24bitBinaryToInt(buf, offset)));
                    }

                    if (num >= 2) {
                        offset = 4;
                        mLogger.getCh2Data()
                                .add(new Float24(MemoryMap.get24bitBinaryToInt(buf, offset)));
                    }

                    if (num >= 3) {
                        offset = 10;
                        mLogger.getCh3Data()
                                .add(new Float24(MemoryMap.get24bitBinaryToInt(buf, offset)));
                    }

                } else {

                    // Linear and schedule records hold channel 2 at offset 0, channel 1 at 3 and
                    // channel 3 at 6.
                    if (num >= 1) {
                        offset = 3;
                        mLogger.getCh1Data()
                                .add(new Float24(MemoryMap.get24bitBinaryToInt(buf, offset)));
                    }

                    if (num >= 2) {
                        offset = 0;
                        mLogger.getCh2Data()
                                .add(new Float24(MemoryMap.get24bitBinaryToInt(buf, offset)));
                    }

                    if (num >= 3) {
                        offset = 6;
                        mLogger.getCh3Data()
                                .add(new Float24(MemoryMap.get24bitBinaryToInt(buf, offset)));
                    }
                }
            }
        } catch (Exception e) {

            // An exception stops the loop, and the run is marked failed below.
            Log.d(e.getMessage(), "Data Conversion error");
            failed = true;
        }

        // Status is set before running is cleared, so a poller that sees running false reads the
        // final status.
        setStatus(!failed);
        setRunning(false);
        // All three pipe ends are closed, and a close failure is only logged.
        try {
            istream.close();
            istream1.close();
            ostream.close();
        } catch (Exception e) {

            Log.d("Data Conversion error", e.getMessage());
        }

    }

    /**
     * Marks the job running with status false before converting, so no success is visible until
     * convertBinaryData finishes.
     */
    @Override
    public void run() {
        setRunning(true);
        setStatus(false);

        convertBinaryData();

    }

    /**
     * Download bounds computed by SetupDLParam, which may have wrapped past eeDataEndAddr.
     */
    public int getDL_End_Addr() {
        return DL_End_Addr;
    }

    public int getDL_St_Addr() {
        return DL_St_Addr;
    }

    /**
     * Takes effect at the next conversion of event records that store differences.
     */
    public void setLastEventTS(Date ts) {
        lastTS = ts;
    }

    /**
     * Must come before setupCompressionTable and SetupDLParam, which read these addresses. It does
     * not recompute the DL addresses itself.
     */
    public void setLogAddresses(int startAddress, int endAddress) {
        this.logStartAddr = startAddress;
        this.logStopAddr = endAddress;
    }

}
