/*
 * Converts between byte arrays, int arrays, hex and decimal text and locale-formatted numbers, and
 * computes a byte-sum check value and a CRC16. Every method that returns AC clears and fills the
 * one shared buffer and returns that same object, so each such call overwrites the previous result
 * and callers must copy what they need first. ParseSample keeps its results in ds instead. The
 * static helpers keep no state.
 */
package utility;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class Convert {
    /**
     * Because of this sharing, a returned AC is valid only until the next AC-returning call on
     * this instance.
     */
    public AC buffer = new AC();
    int timeFlag = 0;
    /**
     * Filled by ParseSample: index 0 holds the count of numbers, or -1 or 0 on failure, and
     * indexes 1 onward hold the numbers.
     */
    public double ds[] = new double[6];

    // バッファサイズこれ以上のデータは格納しない
    public final int BUFSIZE = 1024;

    // バイト列から整数値の配列への変換
    public AC convByteToInt(byte[] msg_byte, int data_len) {
        int i;
        buffer.clear();

        for (i = 0; i < data_len; i++) {
            // Bytes are sign-extended, so 0xFF becomes -1 in ib; len is not set here.
            buffer.ib[i] = (int) msg_byte[i];
        }
        return buffer;
    }

    // 整数値の配列からバイト列への変換
    public AC convIntToByte(int[] msg_int, int data_len) {
        int i;
        buffer.clear();

        for (i = 0; i < data_len; i++) {
            // Only the low 8 bits are kept, so 256 becomes 0 and 255 becomes the byte -1.
            buffer.bb[i] = (byte) msg_int[i];
        }
        return buffer;
    }

    // バイト列をHEX文字列に変換
    public static String convByteToHexStr(byte[] msg_byte, int data_len) {
        StringBuilder sb = new StringBuilder();
        int i;

        for (i = 0; i < data_len; i++) {
            String wk_str = convByteToHex(msg_byte[i]);
            // A space goes before every byte, including the first, so {0x01, 0xFF} gives " 01 ff".
            sb.append(" ").append(wk_str);
        }
        return sb.toString();
    }

    // 文字列からバイト列に変換
    public AC convStrToByte(String msg_str) {
        int i;
        buffer.clear();
        int len = msg_str.length();

        for (i = 0; i < len; i++) {
            // Each char is cut to its low 8 bits; a string longer than BUFSIZE throws
            // ArrayIndexOutOfBoundsException.
            buffer.bb[i] = (byte) msg_str.charAt(i);
        }
        buffer.len = len;
        return buffer;
    }

    // バイト列から文字列に変換
    public String convByteToStr(byte[] msg_byte, int data_len) {
        int i;
        byte[] cs = new byte[data_len];

        for (i = 0; i < data_len; i++) cs[i] = msg_byte[i];
        // Decoded with the platform default charset.
        return new String(cs);
    }

    // バイト列をASCII文字列に変換
    public static String convByteToASCIIStr(byte[] msg_byte, int data_len) {
        int i;
        byte[] cs = new byte[data_len];

        for (i = 0; i < data_len; i++) {
            cs[i] = msg_byte[i];
            // Negative bytes, 0x80 and up, are also below 0x20 as signed values and become spaces.
            if (cs[i] <  0x20 || cs[i] > 0x7e) cs[i] = 0x20;   // 制御文字、ASCII外は空白(0x20)に変換
        }
        return new String(cs);
    }

    // バイトを2桁16進文字列に変換
    public static String convByteToHex(byte msg_byte) {
        String wk_str;
        // A negative byte sign-extends, so 0x80 gives "ffffff80" and only the last two digits are
        // kept; 0x0A gives "a" and is padded to "0a".
        wk_str = Integer.toHexString((int) msg_byte);
        int slen = wk_str.length();
        if (slen < 2) wk_str = "0" + wk_str;
        else if (slen > 2) wk_str = wk_str.substring(slen - 2);
        return wk_str;
    }

    // 16進文字列をバイト列に変換
    public AC convHexToByte(String hex_str) {
        buffer.clear();
        // Tokens are split on single spaces or dots; an empty token, as from a leading or doubled
        // separator, fails to parse, adds a 0 byte and raises err.
        String[] result = hex_str.split("[ .]");
        int i;
        for (i = 0; i < result.length; i++) {
            buffer.bb[i] = (byte) convHexToInt(result[i]);
            buffer.len++;
        }
        return buffer;
    }
    // 16進文字列を整数値に変換
    public int convHexToInt(String str) {
        int i;
        try {
            i = Integer.parseInt(str, 16);
        }
        catch (NumberFormatException err) {
            buffer.err++;
            i = 0;
        }
        return i;
    }

    // バイト列を合計してBCCを計算
    public int calcBCC(byte[] msg_byte,int msg_len) {
        int bcc = 0;
        int value;
        // バイト列を合計
        for (int i = 0; i<msg_len; i++) {
            value = msg_byte[i];
            // Adding 256 turns a signed byte into 0..255; bytes 0xFF and 0x02 sum to 257, which
            // the mask below reduces to 1.
            if (value >= 0) bcc += value;
            else bcc += (value + 256);
        }
        bcc &= 0xff;    // 0x00 - 0xff
        return bcc;
    }

    // バイト列から、CRC16チェックサムを計算
    public int calcCRC16(byte[] msg_byte,int msg_len) {
        int crc = 0;        // CRC16
        int i, j;

        for (i = 0; i < msg_len; i++) {
            if (msg_byte[i] >= 0) crc ^= msg_byte[i];
            else crc ^= (msg_byte[i] + 256);
            for (j = 0; j < 8; j++) {
                // Shifts right once per bit and applies the reflected polynomial 0xA001 when the
                // bit shifted out is 1; starting from 0, the input {0x01} ends as 0xC0C1.
                if ((crc & 0x01) != 0) crc = (crc >> 1) ^ 0xa001;
                else crc >>= 1;
            }
        }
        return crc;     // 0x0000 - 0xffff
    }

    // 文字列から整数値に変換
    public int convStrToInt(String s1) {
        int i;
        try {
            i = Integer.parseInt(s1);
        }
        catch (NumberFormatException e) {
            // The valid text "-1" gives the same result, so the two cannot be told apart.
            return -1;
        }
        return i;
    }

    // 部分バイト列を検索して位置を返す
    // 戻り値 -1の場合は str が見つからない、戻り値はdata配列の位置（offset）
    // str は空白または "." 区切りの16進数文字列で、"[" "]" で囲むことができる
    public int convSubStr(AC data, String str) {
        int byte_cnt;
        buffer.clear();

        String str2 = str.replace('[',' ').replace(']',' ').trim();
        int len2 = str2.length();
        // 16進文字列をバイト列に変換（変換結果は buffer に格納される）
        AC pattern = convHexToByte(str2);
        // dataからバイト列を1バイトずつ検索
        for (int i = 0; i < data.len; i++) {
            int check_cnt = 0;
            for (int j = 0; j < pattern.len; j++) {
                byte_cnt = i+j;
                // A candidate that runs past the end of data means no later start offset fits
                // either, so the search stops.
                if (byte_cnt >= data.len) {
                    // str がみつからない
                    return -1;
                }
                // 対象バイトが一致するかチェック
                if (data.bb[byte_cnt] == pattern.bb[j]) check_cnt++;
                // Reached only when every pattern byte matched at start i; data 10 20 30 with "[20
                // 30]" returns 1.
                if (check_cnt >= pattern.len) {
                    // バイト列の位置を返す
                    return i;
                }
            }
        }
        // str が見つからない
        return -1;
    }

    // 数値をLocaleに応じた文字列に変換
    public static String doubleToStrwithLocale(double value,int decimal_places) {
        NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
        nf.setMaximumFractionDigits(decimal_places);
        // Setting both limits fixes the digit count, so 1234.5 with 2 places gives "1,234.50" in
        // an English locale.
        nf.setMinimumFractionDigits(decimal_places);
        return nf.format(value);
    }

    // 文字列をLocaleに応じた数値に変換
    public static double strToDoublewithLocale(String string) {
        double d = 0.0;
        NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
        try {
            // Parsing stops at the first unusable character, so "12abc" gives 12; text with no
            // leading number leaves 0.0.
            Number number = nf.parse(string);
            d = number.doubleValue();
        } catch(ParseException e) {
        }
        return  d;
    }

    /**
     * Remove the raw time zone offset and, if daylight saving time is currently in effect,
     * one hour from a unix time expressed in seconds.
     *
     * @param localTimeDataInSecUtc Time in seconds.
     *
     * @return Adjusted time in seconds.
     */
    public static long applyGMTOffsetDST(long localTimeDataInSecUtc) {
        final GregorianCalendar g = new GregorianCalendar();
        final TimeZone tz = g.getTimeZone();
        final TimeZone tzd = TimeZone.getDefault();
        // Daylight time is tested for the current moment, not for the given time.
        if(tzd.inDaylightTime(new Date())) {
            localTimeDataInSecUtc -= (1*60*60);
        }
        int offsetMs = tz.getRawOffset();
        // getRawOffset is in milliseconds and excludes DST; a +9 hour zone gives 32400000, so
        // 32400 seconds are subtracted.
        return (offsetMs != 0) ? localTimeDataInSecUtc - (offsetMs/1000) : localTimeDataInSecUtc;
    }

    /**
     * Get a {@link Date} from a unix timestamp in sec.
     *
     * @param unixTimeSec Unix time in sec.
     * @return {@link Date}.
     */
    public static Date localDateFromUTC(long unixTimeSec) {
        return new Date(unixTimeSec * 1000);
    }

    public AC Parse(String st) {
        // Tokens are decimal; "1.2.255" gives bytes 01 02 FF, and a non-numeric token becomes -1,
        // stored as 0xFF.
        String[] result = st.split("[ .]");
        buffer.clear();
        buffer.len = result.length;
        for (int i = 0; i < result.length; i++) {
            buffer.bb[i] = (byte) convStrToInt(result[i]);
        }
        return buffer;
    }

    public int ParseSample(String st) {
        String sample_st;
        String[] result;
        StringBuilder sb = new StringBuilder();
        int s_len = st.length();
        // 0-9 "+" "-" "." のみにする
        for (int i=0; i<s_len; i++) {
            if (((st.charAt(i) >= '0')&&(st.charAt(i) <= '9')) || st.charAt(i)=='+' || st.charAt(i)=='-' || st.charAt(i)=='.') {
                sb.append(st.charAt(i));
            }
        }
        ds[0] = -1;
        sample_st = sb.toString();
        // Text before the first '+' is ignored; "A+1.5+2" filters to "+1.5+2" and splits into "",
        // "1.5", "2".
        result = sample_st.split("\\+");
        if (result.length < 2) return -1;
        int i=1;
        for (i = 1; i < result.length; i++) {
            try {
                ds[i] = Double.parseDouble(result[i]);
            }catch (NumberFormatException e){
                // 数値変換エラー
                ds[0] = 0;
                return -2;
            }
        }
        // For that example ds[1]=1.5, ds[2]=2.0, ds[0]=2, and the return value is 3, one more than
        // the count.
        ds[0] = (double)(i-1);
        return i;
    }

    public byte[] convIntegerToByte(int value_int, int byte_len) {
        // Bytes go big-endian from index 0 and unused slots stay 0, so 0x123456 with byte_len 3
        // gives 12 34 56 00; other byte_len values give four zeros.
        byte[] value_byte = {0,0,0,0};

        if (byte_len == 4) {
            value_byte[0] = (byte)(value_int >> 24 & 0x000000ff);
            value_byte[1] = (byte)(value_int >> 16 & 0x000000ff);
            value_byte[2] = (byte)(value_int >> 8 & 0x000000ff);
            value_byte[3] = (byte)(value_int & 0x000000ff);
        }
        else if (byte_len == 3) {
            value_byte[0] = (byte)(value_int >> 16 & 0x000000ff);
            value_byte[1] = (byte)(value_int >> 8 & 0x000000ff);
            value_byte[2] = (byte)(value_int & 0x000000ff);
        }
        else if (byte_len == 2) {
            value_byte[0] = (byte)(value_int >> 8 & 0x000000ff);
            value_byte[1] = (byte)(value_int & 0x000000ff);
        }
        else if (byte_len == 1) {
            value_byte[0] = (byte)(value_int & 0x000000ff);
        }

        return value_byte;
    }


    public class AC {
        public int len=0;
        public int err=0;
        public int[] ib = new int[BUFSIZE];
        public byte[] bb = new byte[BUFSIZE];

        // バッファ初期化
        public void clear() {
            len = 0;
            err = 0;
            // Zeroes every slot, so stale bytes from earlier calls do not show past a new result.
            for (int i = 0; i < BUFSIZE; i++) {
                ib[i] = 0;
                bb[i] = 0;
            }
        }
    }
}
