package utility;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Class to get UTC time in any device's time zone for Date object.
 */
public class UTCTimeZoneDate extends Date {

    /**
     * Get current UTC time in exact reflection of any time zone.
     *
     * @return UTC time.
     */
    public static Date UTCTimeZoneNow() {
        // A Date's epoch time is already UTC, so no zone offset is added.
        return new Date();
    }

    /**
     * Get UTC time from particular time zone (local) in it's UTC.
     *
     * @param longTime time for which UTC version is needed.
     *
     * @return UTC time in epoch.
     */
    public static Long UTCTimeFromLocal(Long longTime) {
        // Get calendar instance with local time zone time.
        final GregorianCalendar g = new GregorianCalendar();
        final TimeZone tz = g.getTimeZone();
        // Includes DST at the given instant, e.g. UTC+9 adds 32400000 ms.
        final int offset = tz.getOffset(longTime);
        // Result is shifted by the offset, so formatting it in UTC shows the local wall-clock
        // time.
        return (longTime + offset);
    }
}
