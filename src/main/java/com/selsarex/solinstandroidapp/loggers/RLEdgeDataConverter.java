/*
 * Converter for logs whose records are only 4-byte event times. It replaces convertBinaryData to
 * read each entry from the base pipe as a 32-bit count of seconds and store one date per record,
 * without channel data. Before Convert.localDateFromUTC builds the date, each value is shifted by
 * the phone's current time-zone offset.
 */
package com.selsarex.solinstandroidapp.loggers;

import android.util.Log;

import com.selsarex.solinstandroidapp.hwlogger.MemoryMap;

import java.io.PipedInputStream;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import utility.Convert;

public class RLEdgeDataConverter extends LTEdgeDataConverter {

    public RLEdgeDataConverter(DataLogger mLogger) {
        super(mLogger);
        // Each record is always 4 bytes, whatever the logger type reports.
        eventLogByte = 4;
    }

    @Override
    public void convertBinaryData() {
        PipedInputStream istream;

        byte[] buf = new byte[512];
        Date curDate;
        int i;
        int timeDiff;
        boolean failed = false; // an exception stopped the conversion

        mLogger.getDataTimeStamp().clear();

        istream = loggerDataInput;
        for (i = Log_St_ID; i <= Log_End_ID; i++) {
            int retry = 0;
            try {
                do {
                    if (istream.available() >= eventLogByte) {
                        istream.read(buf, 0, eventLogByte);

                        // The default zone's offset at the moment of conversion, turned from
                        // milliseconds into seconds to match timeDiff.
                        int offset = TimeZone.getDefault().getOffset(new Date().getTime()) / 1000;

                        timeDiff = MemoryMap.get32bitBinaryToInt(buf, 0);
                        curDate = Convert.localDateFromUTC(timeDiff - offset);
                        mLogger.getDataTimeStamp().add(curDate);

                        break;
                    } else {

                        Thread.sleep(1);
                        retry++;
                        // On a timeout, status is false even if earlier records were read, unlike
                        // the base, which keeps a partial log.
                        if (retry >= runnableTimeout) {
                            setRunning(false);
                            setStatus(false);
                            istream.close();

                            return;
                        }
                    }
                } while (retry < runnableTimeout);
            } catch (Exception e) {

                // An exception ends the loop, and the run is marked failed below.
                Log.d(e.getMessage(), "Data Conversion error");
                failed = true;
                break;
            }

        }

        // Status is set before running is cleared, matching the order in the base class.
        setStatus(!failed);
        setRunning(false);
        try {
            istream.close();
        } catch (Exception e) {

            Log.d("Data Conversion error", Objects.toString(e.getMessage()));
        }

    }
}
