/*
 * Helpers for a byte-oriented protocol: they pack and unpack big- and little-endian integers held
 * one byte per char, compute additive checksums, parse hex text, convert level, temperature and
 * conductivity units, and turn "D/M/Y H:m:S" text into seconds since 1 Jan 1970 and back. The date
 * helpers share the static pos, day, month and year. GetNum and PutNum advance pos,
 * Clock_ExtractDate and FormatStr reset it first, and ConvToDMY leaves its result in day, month
 * and year for FormatStr, so these calls must not interleave.
 */
package com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public final class Utility {

    static final float MBAR_TO_PSI_FACTOR = 0.014503774f;
    static final float BAR_TO_PSI_FACTOR = 14.503774f;
    static final float PSI_TO_KPA_FACTOR = 6.8947573f;
    static final float KPA_TO_PSI_FACTOR = 0.14503774f;
    static final float DECIBAR_TO_PSI_FACTOR = 1.4503773f;
    static final float FT_TO_METER_FACTOR = 3.28084f;
    static final float CM_TO_METER_FACTOR = 100.0f;
    static final float IN_TO_MM_FACTOR = 25.4f;
    /**
     * Seconds per day (86400) and, below, per hour (3600), as longs so that day counts multiplied
     * by them are computed in long.
     */
    static final long Clock_SECSPERDAY = 24L * 60 * 60;
    static final long Clock_SECSPERHOUR = 60L * 60;
    /**
     * Shared scratch state: pos is the index used by GetNum and PutNum, and day, month and year
     * receive ConvToDMY's output.
     */
    static int year, month, day, pos;
    /**
     * Field letter and separator pairs, ended by the NUL char in the literal: D day, M month, Y
     * four-digit year, H hour, m minute, S second.
     */
    static final String SDATEFORMAT = "D/M/Y H:m:S\0";
    static final long Clock_JD1Jan1970 = 2440588;

    /// <summary>
    /// Copy buffer in big-endian order
    /// </summary>
    /// <param name="dest">
    /// Destination buffer pointer
    /// </param>
    /// <param name="src">
    /// Source buffer pointer
    /// </param>
    /// <param name="len">
    /// Number of bytes to copy
    /// </param>
    static void Big_End_memcpy(char[] dest, char[] src, int len) {
        Big_End_memcpy(dest, 0, src, len);
    }


    /**
     * Writes src reversed into dest from destPos; e.g. len 3, destPos 2, src {a,b,c} gives
     * dest[2..4] = {c,b,a}.
     */
    static void Big_End_memcpy(char[] dest, int destPos, char[] src, int len) {
        for (int i = 0; i < len; i++) {
            dest[len - 1 - i + destPos] = src[i];
        }
    }


    static void memcpy(char[] dest, int destPos, char[] src, int len) {
        System.arraycopy(src, 0, dest, destPos, len);
    }

    static Date LLIITimeTotm(char[] llii_time) {

        // DateFormat.parse uses the default time zone and ignores any text left after the match.
        DateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        Date parsedDate;
        try {
            parsedDate = simpleDateFormat.parse(new String(llii_time));
        } catch (ParseException e) {
            // On a parse failure a fixed fallback Date is returned rather than null.
            parsedDate = new GregorianCalendar(1970, 1, 1, 0, 0).getTime();
        }
        return parsedDate;
    }


    /**
     * Reads the whole array as hex, last char least significant; e.g. {'1','F'} gives 15 + 1*16 =
     * 31. A non-hex char adds nothing but still takes a digit position, because mul grows for it
     * too.
     */
    int HexToInt(char[] tmpbuf) {
        char c;
        int tmp, mul, i, len, ret = 0;

        len = tmpbuf.length;
        mul = 1;
        for (i = len - 1; i >= 0; i--) {
            c = tmpbuf[i];
            if ((c >= 'A') && (c <= 'F'))  /* converts hex to int */
            {
                tmp = ((tmpbuf[i] - 65) + 10) * mul;
                ret = ret + tmp;
            } else if ((c >= 'a') && (c <= 'f')) {
                tmp = ((tmpbuf[i] - 97) + 10) * mul;
                ret = ret + tmp;
            } else if ((c >= '0') && (c <= '9')) {
                tmp = (tmpbuf[i] - 48) * mul;
                ret = ret + tmp;
            }
            mul = mul * 16;
        }

        return (ret);
    }

    //Parse hex chars into an int
    int ConvertHexToINT32(char[] chararray, int size) {
        char c;
        int tmp;
        int ret = 0;
        // Only the first size chars are read, and digit i weighs 16^(size-1-i), so a skipped
        // non-hex char keeps its place: {'1','F'} with size 2 gives 31.
        for (int i = 0; i < size; i++) {
            c = chararray[i];
            if ((c >= 'a') && (c <= 'f'))  /* converts hex to int */
                tmp = chararray[i] - 'a' + 10;
            else if ((c >= '0') && (c <= '9'))
                tmp = chararray[i] - '0';
            else if ((c >= 'A') && (c <= 'F'))
                tmp = chararray[i] - 'A' + 10;
            else
                continue;
            ret += tmp * (1 << ((size - i - 1) * 4));    /* appends to int */
        }
        return (ret);
    }

    /**
     * One's complement of the low byte of the sum; e.g. {0x01,0x02} sums to 3 and returns 0xFC.
     */
    static int GenerateOneCompChksum(char[] buf, int cnt) {
        int Chksum = 0;
        int indx;

        for (indx = 0; indx < cnt; indx++)
            Chksum = Chksum + buf[indx];
        return (~Chksum & 0x000000FF);
    }

    static long Generate32BitChksum(char[] buf, int cnt) {
        long Chksum = 0;
        int indx;

        for (indx = 0; indx < cnt; indx++) {
            Chksum = Chksum + buf[indx];

        }
        return (Chksum);
    }

    static int Generate16BitChksum(char[] buf, int cnt) {
        int Chksum = 0;
        int indx;

        for (indx = 0; indx < cnt; indx++)
            Chksum = Chksum + buf[indx];
        // Keeps the low 16 bits, so a sum of 0x10005 returns 0x0005.
        return (Chksum & 0x0000FFFF);
    }


    int Round(float x) {
        // Halves round toward positive infinity: 2.5 gives 3 and -2.5 gives -2.
        return Math.round(x);
    }

    /**
     * Reads two decimal digits at pos, skipping one separator first if pos is on a non-digit; e.g.
     * on "05/03" one call gives 5, and the next skips '/' and gives 3.
     */
    static int GetNum(char[] text) {
        if (text[pos] < '0' || text[pos] > '9')
            pos++;
        int n1 = text[pos++];
        int n0 = text[pos++];
        n1 = (n1 - 48) * 10 + n0 - 48;
        return n1;
    }

    /**
     * Writes n as two digits plus sep and advances pos by 3; e.g. 7 and '/' give "07/", so n must
     * be 0 to 99.
     */
    static void PutNum(int n, char sep, char[] text) {
        char n1 = (char) (n / 10);
        n1 += 48;
        text[pos++] = n1;
        n1 = (char) (n % 10);
        n1 += 48;
        text[pos++] = n1;
        text[pos++] = sep;
    }

    /**
     * Julian day number formula minus 2440588, giving days since 1 Jan 1970; a makes January and
     * February count as months 13 and 14 of the year before. For 1/1/1970: a = 1, y = 6769, the
     * month term is 306 and n = -307, so the result is 0.
     */
    static int ConvFromDMY(int day, int month, int year) {
        int y, n, a, b, c;
        int res;

        a = (14 - month) / 12;
        y = year + 4800 - a;
        b = y / 4;
        c = y / 100;
        res = day + ((153 * (month + 12 * a - 3) + 2) / 5);
        n = y * 365 + b - c + y / 400 - 32045 - 2440588;
        res += n;
        return res;
    }

    static long Clock_ExtractDate(char[] fmt, char[] text) {
        int n;
        pos = 0;
        // These locals shadow the static fields, which this method leaves untouched; fields
        // missing from fmt keep 1/1/1970 00:00:00.
        int year = 1970;
        int month = 1, day = 1;
        int hour = 0, min = 0, sec = 0;
        long ldiff = 0;
        // Steps through fmt two chars at a time and stops on a NUL field letter or, below, on a
        // NUL separator.
        for (int i = 0; fmt[i] != 0; i += 2) {
            n = GetNum(text);
            switch (fmt[i]) {
                case 'S':
                    sec = n;
                    break;
                case 'M':
                    month = n;
                    break;
                case 'm':
                    min = n;
                    break;
                case 'H':
                    hour = n;
                    break;
                case 'D':
                    day = n;
                    break;
                case 'Y':
                    // A second GetNum reads the last two digits, so "20" then "21" give 2021.
                    n = n * 100 + GetNum(text);
                    year = n;
                    break;
                case 'y':
                    // Two-digit years 70 to 99 become 19xx and 00 to 69 become 20xx.
                    if (n >= 70)
                        n += 1900;
                    else
                        n += 2000;
                    year = n;
                    break;
            }
            if (fmt[i + 1] == 0)
                break;
        }

        // E.g. "05/03/2021 14:30:15" gives the day count of 5 Mar 2021 times 86400, plus 52215.
        n = ConvFromDMY(day, month, year);
        ldiff = Clock_SECSPERDAY * n;
        ldiff += hour * Clock_SECSPERHOUR + min * 60 + sec;
        return ldiff;
    }

    static long Clock_SetDate(char[] buf) {
        return (Clock_ExtractDate(SDATEFORMAT.toCharArray(), buf));
    }


    /**
     * Inverse of ConvFromDMY: it adds the 1970 Julian day to get a Julian day number and applies
     * the integer Julian-to-Gregorian steps, storing results in the statics. Traced for jd 0: l =
     * 2509157, n = 68, i = 69, j = 11, which gives 1/1/1970.
     */
    static void ConvToDMY(long jd) {
        long l, n, i, j;

        l = jd + 68569 + Clock_JD1Jan1970;
        n = 4 * l / 146097;
        l = l - (146097 * n + 3) / 4;
        i = (4000 * (l + 1)) / 1461001;
        l = l - (1461 * i) / 4 + 31;
        j = (80 * l) / 2447;
        day = (int) (l - (2447 * j) / 80);
        l = j / 11;
        month = (int) (j + 2 - (12 * l));
        year = (int) (100 * (n - 49) + i + l);
    }

    static void FormatStr(long ldiff, char[] s, char[] fmt) {
        int n = 0;
        ConvToDMY(ldiff / Clock_SECSPERDAY);
        ldiff = ldiff % Clock_SECSPERDAY;
        int hour = (int) (ldiff / Clock_SECSPERHOUR);
        ldiff = ldiff % Clock_SECSPERHOUR;
        int min = (int) (ldiff / 60);
        int sec = (int) (ldiff % 60);
        // s needs room for all output; for SDATEFORMAT that is 20 chars, ending with the NUL
        // separator written for S.
        pos = 0;
        for (int i = 0; fmt[i] != 0; i += 2) {
            switch (fmt[i]) {
                case 'S':
                    n = sec;
                    break;
                case 'M':
                    n = month;
                    break;
                case 'm':
                    n = min;
                    break;
                case 'H':
                    n = hour;
                    break;
                case 'D':
                    n = day;
                    break;
                case 'Y':
                    n = year / 100;
                    PutNum(n, ' ', s);
                    // Backs over the throwaway separator, so 2021 is written as "20" directly
                    // followed by "21" and the real separator.
                    pos--;
                    n = year % 100;
                    break;
                case 'y':
                    n = year % 100;
                    break;
            }
            PutNum(n, fmt[i + 1], s);
            if (fmt[i + 1] == 0)
                break;
        }
    }

    void Clock_FormatStr(long ldiff, char[] s) {
        Utility.FormatStr(ldiff, s, Utility.SDATEFORMAT.toCharArray());
    }

    /**
     * Reinterprets i's bits as a float, not a numeric cast.
     */
    float LevelUnitConFromM(int i, char[] unit) {
        return LevelUnitConFromM(Float.intBitsToFloat(i), unit);
    }

    float LevelUnitConToM(int i, char[] unit) {
        return LevelUnitConToM(Float.intBitsToFloat(i), unit);
    }

    /**
     * Chooses a unit by its leading chars; "m" is tested first, so "mbar" gets a pressure factor
     * while any other m-unit returns lvl unchanged. Unrecognised units give 0.0; e.g. 1 m to "ft"
     * gives 3.28084.
     */
    float LevelUnitConFromM(float lvl, char[] unit) {
        float retval;

        if (strnicmp(unit, "m", 1) == 0) {
            // Among units starting with 'm' only mbar is converted
            if (strnicmp(unit, "mbar", 4) == 0)
                retval = lvl / 0.7030709f * 0.068947576f * 1000;
            else
                retval = lvl;
        } else if (strnicmp(unit, "ft", 2) == 0)
            retval = lvl * FT_TO_METER_FACTOR;
        else if (strnicmp(unit, "cm", 2) == 0)
            retval = lvl * CM_TO_METER_FACTOR;
        else if (strnicmp(unit, "psi", 3) == 0)
            retval = lvl / 0.7030709f;
        else if (strnicmp(unit, "kPa", 3) == 0)
            retval = lvl / 0.7030709f * PSI_TO_KPA_FACTOR;
        else if (strnicmp(unit, "bar", 3) == 0)
            retval = lvl / 0.7030709f * 0.068947576f;
        else
            retval = 0.0f;
        return retval;
    }

    /**
     * Compares the first iLength chars exactly, case included, and returns 0 on a match; caSrce
     * shorter than iLength throws IndexOutOfBoundsException.
     */
    int strnicmp(char[] caSrce, String caDest, int iLength) {
        String tmp = new String(caSrce, 0, iLength);

        return tmp.compareTo(caDest);
    }

    /**
     * Uses the inverse factors of LevelUnitConFromM in the same prefix order; e.g. 3.28084 ft
     * gives 1 m.
     */
    float LevelUnitConToM(float lvl, char[] unit) {
        float retval;

        if (strnicmp(unit, "m", 1) == 0) {
            // Among units starting with 'm' only mbar is converted
            if (strnicmp(unit, "mbar", 4) == 0)
                retval = lvl * 0.7030709f * BAR_TO_PSI_FACTOR / 1000;
            else
                retval = lvl;
        } else if (strnicmp(unit, "ft", 2) == 0)
            retval = lvl / FT_TO_METER_FACTOR;
        else if (strnicmp(unit, "cm", 2) == 0)
            retval = lvl / CM_TO_METER_FACTOR;
        else if (strnicmp(unit, "psi", 3) == 0)
            retval = lvl * 0.7030709f;
        else if (strnicmp(unit, "kPa", 3) == 0)
            retval = lvl / PSI_TO_KPA_FACTOR * 0.7030709f;
        else if (strnicmp(unit, "bar", 3) == 0)
            retval = lvl * 0.7030709f * BAR_TO_PSI_FACTOR;
        else
            retval = 0.0f;
        return retval;
    }

    float LevelUnitConFrom_mm(float mm, char[] unit) {
        float retval = 0.0f;
        // Converts only when unit begins with "in" (25.4 gives 1); every other unit, "mm"
        // included, yields 0.0.
        if (strnicmp(unit, "mm", 2) != 0 && strnicmp(unit, "in", 2) == 0)
            retval = mm / IN_TO_MM_FACTOR;
        return retval;
    }

    float LevelUnitConTo_mm(float in, char[] unit) {
        float retval = 0.0f;
        if (strnicmp(unit, "mm", 2) != 0 && strnicmp(unit, "in", 2) == 0)
            retval = in * IN_TO_MM_FACTOR;
        return retval;
    }

    static void memset(int[] ptr, int num, int loop) {
        for (int i = 0; i < loop; i++)
            ptr[i] = num;
    }

    static void memset(char[] ptr, int num, int loop) {
        for (int i = 0; i < loop; i++)
            ptr[i] = (char) num;
    }

    /**
     * Compares only the first 4 chars of each array, so both need at least 4.
     */
    static int memcmp(char[] ptr1, char[] ptr2) {
        String str1, str2;

        str1 = new String(ptr1, 0, 4);
        str2 = new String(ptr2, 0, 4);

        return str1.compareTo(str2);
    }

    static int charToInt(char[] buffer, int index, int count) {
        int out;

        // Big-endian; e.g. {0x12,0x34} with count 2 gives 0x1234. Any count other than 3 or 4
        // reads 2 bytes.
        if (count == 4)
            out = (((((buffer[index] << 8) | buffer[index + 1]) << 8) | buffer[index + 2]) << 8) | buffer[index + 3];
        else if (count == 3)
            out = (((buffer[index] << 8) | buffer[index + 1]) << 8) | buffer[index + 2];
        else
            out = (buffer[index] << 8) | buffer[index + 1];

        return (out);
    }

    static int charToIntL(char[] buffer, int index, int count) {
        int out;

        // Little-endian: the byte at index is least significant, so {0x34,0x12} with count 2 gives
        // 0x1234.
        if (count == 4)
            out = ((((buffer[index + 3] << 8) | buffer[index + 2]) << 8) | buffer[index + 1]) << 8 | buffer[index];
        else if (count == 3)
            out = (((buffer[index + 2] << 8) | buffer[index + 1]) << 8) | buffer[index];
        else
            out = (buffer[index + 1] << 8) | buffer[index];

        return (out);
    }

    static float charToFloatL(char[] buffer, int index) {
        return Float.intBitsToFloat(charToIntL(buffer, index, 4));
    }

    /**
     * Goes through metres, so an unknown fromUnit gives 0.
     */
    float LevelUnitCon(float lvl, char[] fromUnit, char[] toUnit) {
        float lvlM = LevelUnitConToM(lvl, fromUnit);
        return LevelUnitConFromM(lvlM, toUnit);
    }

    float TemperatureUnitCon(float temp, char[] fromUnit, char[] toUnit) {
        float retval;

        // Only the second char is compared; a target of 'f' or 'F' means Celsius to Fahrenheit (25
        // gives 77), otherwise Fahrenheit to Celsius.
        if (fromUnit[1] == toUnit[1])
            retval = temp;
        else if ((toUnit[1] == 'f') || (toUnit[1] == 'F'))
            retval = (1.8f * temp) + 32;
        else
            retval = (temp - 32) / 1.8f;
        return retval;
    }

    float CondUnitCon(float cond, char[] fromUnit, char[] toUnit) {
        float retval;

        // Only the first char is compared; an 'm' target divides by 1000 (1500 gives 1.5), any
        // other multiplies.
        if (fromUnit[0] == toUnit[0])
            retval = cond;
        else if (toUnit[0] == 'm')
            retval = cond / 1000;
        else
            retval = cond * 1000;
        return retval;
    }

    public static int charToByte(byte[] dest, char[] source) {
        int iError = 0;

        // If source is shorter than dest, nothing is copied and -1 is returned.
        if (source.length >= dest.length)
            for (int i = 0; i < dest.length; i++)
                dest[i] = (byte) source[i];
        else
            iError = -1;
        return iError;
    }

    public static byte[] charToByte2(char[] source) {
        int lenSrc = source.length;
        byte[] dest = new byte[lenSrc];
        for (int i = 0; i < lenSrc; i++)
            dest[i] = (byte) source[i];
        return dest;
    }

    public static int CharToInt(char[] source, int off) {
        return (source[off] << 8) | source[off + 1];
    }

    public static int byteToInt(byte[] source, int off) {
        // Masking stops sign extension of signed bytes: {0xFF,0x01} gives 65281, not a negative
        // value.
        return ((source[off] & 0x00FF) << 8) | source[off + 1] & 0x00FF;
    }

    public static char CharNum(char source) {
        // '0' to '9' give 0 to 9 and 'A' to 'F' give 10 to 15, e.g. 'B' gives 11.
        if (source <= '9') source = (char) (source - '0');
        else source = (char) ((source - 'A' + 10));
        return source;
    }

    static char[] intToChar(int value, int len) {
        char[] iVal;
        if (len == 4) {
            // Inverse of charToInt: e.g. 0x1234 with len 2 gives {0x12,0x34}. Any len other than 3
            // or 4 gives 2 bytes.
            iVal = new char[]{(char) ((value >> 24) & 0xFF), (char) ((value >> 16) & 0xFF), (char) ((value >> 8) & 0xFF), (char) (value & 0xFF)};
        } else if (len == 3) {
            iVal = new char[]{(char) ((value >> 16) & 0xFF), (char) ((value >> 8) & 0xFF), (char) (value & 0xFF)};
        } else {
            //2 bytes length
            iVal = new char[]{(char) ((value >> 8) & 0xFF), (char) (value & 0xFF)};
        }
        return iVal;
    }

}
