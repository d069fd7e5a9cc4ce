/*
 * Converter that reuses the base download setup and conversion, changing only how timestamps are
 * generated. GenTSTable differs from the base in three ways. Only SCHEDULE walks the schedule, so
 * SCHEDULE_COMPRESSED is stamped at the fixed sample rate. Non-schedule logs of 40000 records or
 * more are anchored to the stop date. Paused items are tracked by a flag, and the index does not
 * wrap inside the pause loop.
 */
package com.selsarex.solinstandroidapp.loggers;

import java.util.ArrayList;
import java.util.Date;

public class LTGoldDataConverter extends LTEdgeDataConverter {

    public LTGoldDataConverter(DataLogger mLogger) {
        super(mLogger);
        eeDataEndAddr = mLogger.getlType().eempromEndAddress() - 1;
        eeDataStartAddr = mLogger.getlType().eempromStartAddress();
        lin_sch_LogByte = mLogger.getlType().linearLogSize();
        eventLogByte = mLogger.getlType().eventLogSize();
    }

    /**
     * Event mode clears the list. Other modes stamp every record and keep those from Log_St_ID on.
     */
    @Override
    public void GenTSTable() {
        SampleModeType curMode = mLogger.getSampleMode();
        int time_stamp = mLogger.getNumLog();
        int sche_num = mLogger.getSchedule().size();
        if (curMode == SampleModeType.EVENT) {
            mLogger.getDataTimeStamp().clear();
            return;
        }

        ArrayList<Date> dataTimeStamp = new ArrayList<Date>();

        long totalms = mLogger.getStartDate().getTime();
        long duration;
        Date curDate;
        long interval;
        LLRate rate;
        boolean delayed = false;// indicate if the current schedule has a delay start

        int pauseMaxCount = 30;

        // initialize a timestamp table
        // i is the current schedule item
        int i = 0;
        if (curMode == SampleModeType.SCHEDULE) {
            if (sche_num > 0) {
                rate = mLogger.getSchedule().get(0).getInterval();
                interval = rate.getRawTime() * 10L;
                duration = mLogger.getSchedule().get(0).getDuration().getRawTime() * 10L;
                // skip paused schedule items before the first record
                while (rate.isPause() && i < pauseMaxCount) {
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
            duration = Long.MAX_VALUE; // infinity

            // The first timestamp is back-computed so that the last record falls on the stop date.
            // Example: 40000 records at 1000 ms start 39,999,000 ms before the stop.
            if (time_stamp >= 40000) {
                totalms = mLogger.getStopDate().getTime() - (time_stamp - 1) * interval;
            }
        }
        boolean pause = false;
        for (int rec = 0; rec < time_stamp; rec++) {
            if (rec >= Log_St_ID) {
                curDate = new Date(totalms);
                dataTimeStamp.add(curDate);
            }

            if (duration < interval) {
                totalms += duration;
                pause = false;

                i++;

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

                // A pause at the end of a repeating schedule leaves i at sche_num, because the
                // index is not wrapped here.
                while (rate.isPause() && i < pauseMaxCount && i < sche_num) {
                    totalms += duration;
                    pause = true;

                    i++;
                    if (i < sche_num) {
                        rate = mLogger.getSchedule().get(i).getInterval();
                        interval = rate.getRawTime() * 10L;
                        duration = mLogger.getSchedule().get(i).getDuration().getRawTime() * 10L;
                    }

                }

                // The interval is added only when no pause occurred or the schedule ran out. After
                // a pause, the next record falls exactly where the pause ends.
                if (i >= sche_num || pause == false) {
                    totalms += interval;
                }

                // delayed skips the next countdown, so the new item's duration is not charged for
                // this record.
                if (pause) {
                    delayed = true;
                }
            } else {

                totalms += interval;
            }

            if (delayed) {
                delayed = false;
            } else {
                duration -= interval;
            }
        }

        mLogger.setDataTimeStamp(dataTimeStamp);

    }

}
