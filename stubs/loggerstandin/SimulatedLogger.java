/*
 * SimulatedLogger: a simulated water-level data logger for running and testing the app without
 * hardware. It is a plain stand-in written from the app's own protocol code, not a rebuild of any
 * real firmware. It answers the app's binary and text commands over a pair of byte streams (for
 * example the two ends of a Robolectric BluetoothSocket), keeps one sparse memory image (settings
 * header at 0xFF880, log records, diagnostics at 0xFFB00, calibration history, the old-log area at
 * 0x400000) and a clock of its own, and adds log records as its clock runs while it is logging.
 *
 * Wire (as SelsarexProtocol writes it): 00 | cmd | FF | payload | CRC-16/ARC hi lo.
 * Reply: BCC (8-bit sum of every request byte) | data | CRC-16/ARC over BCC+data, hi lo, written
 * at once and sized as Logger.getReplySize expects. Text commands ("...\nEOF") get
 * "<text>\nEOF". Unwritten memory reads 0. Times in memory are local wall-clock seconds.
 */
package loggerstandin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class SimulatedLogger {

    /** Logger kinds; the 2-character id is what the 'k' reply carries after "HW". */
    public enum Profile {
        LT_5("XS", "M10", 2, 0x1EB, 0xDC3A9, 0x3FC00, "0xABDBA8A7"),
        LTC_5("XD", "M10", 3, 0x223, 0xDC3E1, 0xFFC00, "0x8E94F7F7"),
        LT_JR_5("XJ", "M10", 2, 0x1EB, 0xDC3A9, 0x3FC00, "0x19D24985"),
        LEVELVENT_5("XW", "M10", 2, 0x1EB, 0xDC3A9, 0x3FC00, "0x3E8DB87C"),
        AQUAVENT_5("XV", "M10", 2, 0x1EB, 0xDC3A9, 0x3FC00, "0xB41D3112"),
        BAROLOGGER_5("XS", "M1.5", 2, 0x1EB, 0xDC3A9, 0x3FC00, "0xABDBA8A7");

        final String hwId, model, password;
        /** channels; dataStart is also the settings-header length (491 / 547). */
        final int channels, dataStart, dataEnd, calHistory;

        Profile(String hwId, String model, int channels, int dataStart, int dataEnd,
                int calHistory, String password) {
            this.hwId = hwId; this.model = model; this.channels = channels;
            this.dataStart = dataStart; this.dataEnd = dataEnd; this.calHistory = calHistory;
            this.password = password;
        }
        int linearLen() { return channels * 3; }
        int eventLen() { return 4 + channels * 3; }
    }

    // Memory addresses and settings-header offsets (the app's L5 memory map).
    public static final int HEADER = 0xFF880, OLD_LOGS = 0x400000, DIAGNOSTICS = 0xFFB00;
    static final int LOC = 0x04, SN = 0x24, BATT = 0x27, BATV = 0x2A, SWV = 0x2D, NUMCH = 0x31,
            MODEL = 0x33, PROJECT = 0x3B, RATE = 0x61, MODE = 0x65, CHSEL = 0x66, BUFMODE = 0x67,
            LSTART = 0x68, LEND = 0x6B, NUMLOG = 0x6E, TSTART = 0x72, TSTOP = 0x76, EVCH = 0x7B,
            EVTH = 0x7C, T_NAME = 0x179, T_UNIT = 0x199, T_DEC = 0x19F, L_NAME = 0x1B1,
            L_UNIT = 0x1D1, L_DEC = 0x1D7, OFFSET = 0x1D8, ALTITUDE = 0x1DB, DENSITY = 0x1DE,
            C_NAME = 0x1E9, C_UNIT = 0x209, C_DEC = 0x20F, TCOEF = 0x210;
    static final int MODE_EVENT = 1;
    static final double[] P10 = {1, 1e1, 1e2, 1e3, 1e4, 1e5, 1e6, 1e7};
    static final String DATE_FMT = "dd/MM/yyyy HH:mm:ss";

    private final Profile profile;
    private final Map<Integer, byte[]> pages = new HashMap<>();
    private long clockOffsetMs;
    private int status;                       // 0 stopped, 1 logging, 2 waiting for start
    private int pvsStart, logStart, logEnd;   // logEnd is one past the last record
    private int numRecords;
    private long startMs, stopMs, stopAtMs;   // stopAtMs: scheduled stop, 0 for none
    private long samplesTaken;
    private int rateCs = 500, mode;
    private double threshold, lastEventLevel;
    private int failMask, calResult;
    private final List<int[]> setPoints = new ArrayList<>();   // {reference, raw reading} per 'o' set point
    private boolean corruptNext, unlocked;
    private int replyDelayMs;
    private double baseTemp = 12.0, baseLevel = 5.0, baseCond = 1413.0;
    private double minT = 1e9, maxT = -1e9, maxP = -1e9, maxC = -1e9;
    private long minTAt, maxTAt, maxPAt, maxCAt, calDateMs;
    private int totalLogs;
    private final List<long[]> oldFiles = new ArrayList<>();   // {start ms, rate cs, records}
    private final List<String> oldNames = new ArrayList<>();

    private volatile Thread thread;
    private volatile InputStream in;
    private volatile OutputStream out;
    private byte[] rx = new byte[2048];
    private int rxCount;

    public SimulatedLogger(Profile profile) { this(profile, 2000123); }

    public SimulatedLogger(Profile profile, int serialNumber) {
        this.profile = profile;
        long now = System.currentTimeMillis();
        initHeader(serialNumber);
        initCalibrationHistory(now);
        // A previous log (40 records) and the present, stopped log (120 records), 5 s apart.
        logStart = logEnd = profile.dataStart;
        runLog(now - 3600_000L, 40);
        runLog(now - 1800_000L, 120);
        addOldFile("LOG_0001", now - 3 * 86400_000L, 6000, 30);
        addOldFile("LOG_0002", now - 2 * 86400_000L, 1500, 80);
    }

    // ------------------------------------------------------------------ test-facing API

    /** Starts a daemon thread that reads requests from fromApp and writes replies to toApp. */
    public synchronized void attach(InputStream fromApp, OutputStream toApp) {
        stopThread();
        in = fromApp; out = toApp; rxCount = 0;
        thread = new Thread(() -> readLoop(fromApp, toApp), "SimulatedLogger-" + profile);
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops the reader thread and closes both streams (the device goes away). */
    public void close() {
        InputStream i; OutputStream o;
        synchronized (this) { stopThread(); i = in; o = out; in = null; out = null; }
        try { if (i != null) i.close(); } catch (IOException ignored) { }
        try { if (o != null) o.close(); } catch (IOException ignored) { }
    }

    public Profile getProfile() { return profile; }
    public synchronized int getSerialNumber() { return get24(HEADER + SN); }
    public synchronized void setSerialNumber(int sn) { put24(HEADER + SN, sn); }
    /** 0 stopped, 1 logging, 2 waiting for a future start. */
    public synchronized int getStatus() { tick(); return status; }
    /** Records in the present log (what 'm' reports as the line count). */
    public synchronized int getLogCount() { tick(); return numRecords; }
    public synchronized byte[] readMemory(int addr, int n) {
        tick();
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = rd(addr + i);
        return b;
    }
    public synchronized void writeMemory(int addr, byte[] data) {
        for (int i = 0; i < data.length; i++) wr(addr + i, data[i]);
    }
    /** Self-test failure mask ('z'), bits as the app's LoggerTest; 0 = all pass. */
    public synchronized void setSelfTestFailureMask(int mask) { failMask = mask; }
    public synchronized int getSelfTestFailureMask() { return failMask; }
    /** Result byte of the next 'o' replies (CalibrationErrorType ordinal, 0 = success). */
    public synchronized void setCalibrationResult(int ordinal) { calResult = ordinal; }
    /** Makes the CRC of the next reply wrong (one reply only). */
    public synchronized void setCorruptNextReply(boolean corrupt) { corruptNext = corrupt; }
    /** Waits this long before each reply (default 0). */
    public synchronized void setReplyDelayMillis(int ms) { replyDelayMs = Math.max(0, ms); }
    /** Centre values (°C, m, µS/cm) the simulated readings vary around. */
    public synchronized void setSampleBase(double temperatureC, double levelM, double condUsCm) {
        baseTemp = temperatureC; baseLevel = levelM; baseCond = condUsCm;
    }
    /** The logger clock: system time plus an offset that 'f' sets. */
    public synchronized long getClockMillis() { return now(); }
    public synchronized void setClockMillis(long ms) { tick(); clockOffsetMs = ms - System.currentTimeMillis(); }

    /** 'f' carries whole seconds; the running sub-second part is kept, so a synced clock matches. */
    private void setClock(long wholeSecondMs) {
        long sys = System.currentTimeMillis();
        clockOffsetMs = wholeSecondMs - (sys - Math.floorMod(sys, 1000L));
    }

    // ------------------------------------------------------------------ stream handling

    private void stopThread() {
        Thread t = thread;
        thread = null;
        if (t != null && t != Thread.currentThread()) t.interrupt();
    }

    private void readLoop(InputStream src, OutputStream dst) {
        byte[] b = new byte[1024];
        while (thread == Thread.currentThread()) {
            try {
                int n;
                if (src instanceof PipedInputStream) {
                    // Poll: a blocking read on an empty pipe throws once the app thread that
                    // last wrote has ended ("Write end dead").
                    n = src.available();
                    if (n <= 0) { Thread.sleep(1); continue; }
                    n = src.read(b, 0, Math.min(n, b.length));
                } else {
                    n = src.read(b);
                }
                if (n < 0) break;
                if (n > 0) feed(b, n, dst);
            } catch (InterruptedException e) {
                break;
            } catch (IOException e) {
                if (thread != Thread.currentThread()) break;
                try { Thread.sleep(5); } catch (InterruptedException ie) { break; }
            }
        }
    }

    private void feed(byte[] b, int n, OutputStream dst) {
        if (rxCount + n > rx.length) rx = java.util.Arrays.copyOf(rx, Math.max(rx.length * 2, rxCount + n));
        System.arraycopy(b, 0, rx, rxCount, n);
        rxCount += n;
        while (rxCount > 0) {
            byte[] reply;
            synchronized (this) {
                if (rx[0] == 0) {
                    int need = frameLength();
                    if (need == 0 || rxCount < need) return;            // wait for more bytes
                    if (need < 0) { rxCount = 0; return; }               // unknown command: drop
                    if (crc16(rx, 0, need - 2) != (((rx[need - 2] & 0xFF) << 8) | (rx[need - 1] & 0xFF))) {
                        rxCount = 0;                                     // bad request CRC: no reply
                        return;
                    }
                    byte[] frame = java.util.Arrays.copyOf(rx, need);
                    consume(need);
                    reply = handleFrame(frame);
                } else {
                    int e = indexOf(rx, rxCount, "EOF");
                    if (e < 0) { if (rxCount > 4096) rxCount = 0; return; }
                    String cmd = new String(rx, 0, e, StandardCharsets.ISO_8859_1).trim();
                    consume(e + 3);
                    reply = (handleText(cmd) + "\nEOF").getBytes(StandardCharsets.ISO_8859_1);
                }
            }
            if (thread == Thread.currentThread()) send(reply, dst);
        }
    }

    private void send(byte[] reply, OutputStream o) {
        if (reply == null) return;
        try {
            if (replyDelayMs > 0) Thread.sleep(replyDelayMs);
            o.write(reply, 0, reply.length);
            o.flush();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException ignored) {
            // reader gone; the reply is lost as it would be on a dropped link
        }
    }

    private void consume(int n) {
        System.arraycopy(rx, n, rx, 0, rxCount - n);
        rxCount -= n;
    }

    /** Whole request length (00 cmd FF payload crc crc), 0 if more bytes are needed, -1 unknown. */
    private int frameLength() {
        if (rxCount < 2) return 0;
        switch ((char) rx[1]) {
            case 'e': case 'm': return 5;
            case 'a': case 'k': return 6;
            case 'c': return 9;
            case 'z': return 10;
            case 'f': case 'p': case 'r': return 24;
            case 'd': return rxCount < 4 ? 0 : 9 + (rx[3] & 0xFF) + 1;
            case 'o':
                if (rxCount < 4) return 0;
                if (rx[3] != (byte) 0xFF) return 14;
                return rxCount < 5 ? 0 : 5 + 2 + (rx[4] & 0xFF) + 1;
            default: return -1;
        }
    }

    // ------------------------------------------------------------------ binary commands

    private byte[] handleFrame(byte[] f) {
        tick();
        char cmd = (char) f[1];
        byte[] p = java.util.Arrays.copyOfRange(f, 3, f.length - 2);
        int p0 = p.length > 0 ? p[0] & 0xFF : 0;
        byte[] data;
        switch (cmd) {
            case 'k': data = pad(identity(), p.length > 0 ? p0 + 1 : 96); break;
            case 'm': data = statusBlock(); break;
            case 'e': data = ascii(format(now())); break;
            case 'c': {
                int n = p0 + 1, addr = get24(p, 1);
                data = new byte[n];
                for (int i = 0; i < n; i++) data[i] = rd(addr + i);
                break;
            }
            case 'd': {
                int n = p0 + 1, addr = get24(p, 1);
                for (int i = 0; i < n && 4 + i < p.length; i++) wr(addr + i, p[4 + i]);
                data = new byte[0];
                break;
            }
            case 'f': setClock(parse(p, now())); data = new byte[0]; break;
            case 'p': startLogging(parse(p, now())); data = new byte[0]; break;
            case 'r': stopLogging(parse(p, 0)); data = new byte[0]; break;
            case 'a': data = pad(sampleString(p0 == 1), p0 <= 1 ? 128 : p0 + 1); break;
            case 'z':
                data = p0 == 4 ? new byte[]{(byte) (failMask >> 8), (byte) failMask}
                        : p0 == 8 ? new byte[]{(byte) (failMask >> 24), (byte) (failMask >> 16), (byte) (failMask >> 8), (byte) failMask}
                        : new byte[]{(byte) failMask};
                break;
            case 'o': data = new byte[]{(byte) calResult}; if (calResult == 0) calibrate(p); break;
            default: return null;
        }
        int bcc = 0;
        for (byte b : f) bcc += b & 0xFF;
        byte[] r = new byte[data.length + 3];
        r[0] = (byte) bcc;
        System.arraycopy(data, 0, r, 1, data.length);
        int crc = crc16(r, 0, data.length + 1);
        if (corruptNext) { crc ^= 0x5A5A; corruptNext = false; }
        r[r.length - 2] = (byte) (crc >> 8);
        r[r.length - 1] = (byte) crc;
        return r;
    }

    /**
     * 'o' payloads: 00… restores the factory constants; 01, reference x1000 (int32, negative for
     * the first point of a run), 00 + 24-bit raw reading takes a set point; FF, 4n-1, n float
     * constants programs them, which the logger records (date, constants, the run's references
     * and readings) in its calibration history: the first empty 64-byte slot, else the oldest.
     */
    private void calibrate(byte[] p) {
        int kind = p.length > 0 ? p[0] & 0xFF : 0;
        if (kind == 1 && p.length >= 9) {
            int ref = ((p[1] & 0xFF) << 24) | get24(p, 2);
            if (ref < 0) setPoints.clear();
            setPoints.add(new int[]{Math.abs(ref) / 1000, get24(p, 6)});
        } else if (kind == 0xFF && p.length >= 2) {
            int nk = Math.min(4, ((p[1] & 0xFF) + 1) / 4), slot = 0;
            for (int r = 0; r < 16; r++) {
                long d = get32(profile.calHistory + r * 64) & 0xFFFFFFFFL;
                if (d == 0) { slot = r; break; }
                if (d < (get32(profile.calHistory + slot * 64) & 0xFFFFFFFFL)) slot = r;
            }
            int a = profile.calHistory + slot * 64;
            for (int i = 0; i < 64; i++) wr(a + i, 0);
            calDateMs = now() - Math.floorMod(now(), 1000L);
            put32(a, (int) localSec(calDateMs));
            for (int k = 0; k < nk && 2 + 4 * k + 3 < p.length; k++)
                put32(a + 4 + 4 * k, ((p[2 + 4 * k] & 0xFF) << 24) | get24(p, 3 + 4 * k));
            for (int k = 0; k < nk && k < setPoints.size(); k++) {
                put16(a + 4 + 4 * nk + 2 * k, setPoints.get(k)[0]);
                put24(a + 4 + 4 * nk + 8 + 3 * k, setPoints.get(k)[1]);
            }
            setPoints.clear();
        } else {
            setPoints.clear();
        }
    }

    /** "+1050.0mAH +3.60V +23.5C +1.004SW +1.002BL +5HWXS" (+ " dd/MM/yyyy HH:mm:ss" for LTC). */
    private byte[] identity() {
        String s = String.format(Locale.ROOT, "+1050.0mAH +3.60V %+.1fC +1.004SW +1.002BL +5HW%s",
                sample(now())[0], profile.hwId);
        if (profile == Profile.LTC_5) s += " " + format(calDateMs);
        return ascii(s);
    }

    /** 25 bytes: pvs start, header id, start, end, lines, free, status, start s, stop s. */
    private byte[] statusBlock() {
        byte[] d = new byte[25];
        put3(d, 0, pvsStart);
        d[3] = '0';
        put3(d, 4, logStart);
        put3(d, 7, logEnd);
        put3(d, 10, numRecords);
        put3(d, 13, Math.min(0xFFFFFF, profile.dataEnd - logEnd));
        d[16] = (byte) status;
        put4(d, 17, (int) localSec(startMs));
        put4(d, 21, (int) (stopAtMs > 0 ? localSec(stopAtMs) : stopMs > 0 ? localSec(stopMs) : 0));
        return d;
    }

    private void startLogging(long requested) {
        long now = now();
        if (status != 0) stopNow(now);
        rateCs = get32(HEADER + RATE);
        if (rateCs <= 0) rateCs = 100;
        mode = rd(HEADER + MODE) & 0xFF;
        threshold = Math.abs(f24val(get24(HEADER + EVTH)));
        if (logEnd + 4096 > profile.dataEnd) logEnd = profile.dataStart;   // memory nearly full: start over
        pvsStart = logStart;
        logStart = logEnd;
        numRecords = 0; samplesTaken = 0; stopMs = 0; stopAtMs = 0;
        startMs = Math.max(requested, now - Math.floorMod(now, 1000L));
        status = startMs > now ? 2 : 1;
        tick();
        writePointers();
    }

    /** A stop date more than 2 s ahead of the clock is scheduled; anything else stops now. */
    private void stopLogging(long requested) {
        long now = now();
        if (status == 0) return;
        if (requested > now + 2000) stopAtMs = requested; else stopNow(now);
        writePointers();
    }

    private void stopNow(long t) {
        status = 0; stopMs = t; stopAtMs = 0;
        writePointers();
    }

    /** Brings the log up to the clock: one sample per interval from the start (first at start). */
    private void tick() {
        long now = now();
        if (status == 2 && now >= startMs) status = 1;
        if (status != 1) return;
        long until = stopAtMs > 0 && stopAtMs < now ? stopAtMs : now;
        long rate = rateCs * 10L;
        long due = until < startMs ? 0 : (until - startMs) / rate + 1;
        boolean event = mode == MODE_EVENT;
        int len = event ? profile.eventLen() : profile.linearLen();
        while (samplesTaken < due && status == 1) {
            long t = startMs + samplesTaken++ * rate;
            double[] v = sample(t);
            if (event && numRecords > 0 && Math.abs(v[1] - lastEventLevel) < threshold) continue;
            if (logEnd + len > profile.dataEnd) { stopNow(t); break; }        // memory full
            writeRecord(logEnd, t, v, event, true);
            logEnd += len; numRecords++; lastEventLevel = v[1];
        }
        if (status == 1 && stopAtMs > 0 && now >= stopAtMs) stopNow(stopAtMs);
        writePointers();
    }

    /** Records: [uint32 time (event only)] F24 temperature, F24 level, F24 conductivity (LTC). */
    private void writeRecord(int addr, long t, double[] v, boolean event, boolean diag) {
        if (event) { put32(addr, (int) localSec(t)); addr += 4; }
        for (int ch = 0; ch < profile.channels; ch++) put24(addr + 3 * ch, f24(v[ch]));
        if (!diag) return;
        if (v[0] < minT) { minT = v[0]; minTAt = t; }
        if (v[0] > maxT) { maxT = v[0]; maxTAt = t; }
        if (v[1] > maxP) { maxP = v[1]; maxPAt = t; }
        if (profile.channels > 2 && v[2] > maxC) { maxC = v[2]; maxCAt = t; }
        totalLogs++;
        int d = DIAGNOSTICS;
        put24(d, f24(minT)); put24(d + 3, f24(maxT)); put24(d + 6, f24(maxP));
        put24(d + 9, f24(profile.channels > 2 ? maxC : 0));
        put32(d + 12, (int) localSec(minTAt)); put32(d + 16, (int) localSec(maxTAt));
        put32(d + 20, (int) localSec(maxPAt)); put32(d + 24, maxCAt == 0 ? 0 : (int) localSec(maxCAt));
        put24(d + 34, totalLogs);
    }

    private void writePointers() {
        put24(HEADER + LSTART, logStart);
        put24(HEADER + LEND, logEnd);
        put32(HEADER + NUMLOG, numRecords);
        put32(HEADER + TSTART, (int) localSec(startMs));
        long stop = stopAtMs > 0 ? stopAtMs : stopMs;
        put32(HEADER + TSTOP, stop > 0 ? (int) localSec(stop) : 0);
    }

    /** Builds a finished log of n records at the header's rate (used for the initial image). */
    private void runLog(long start, int n) {
        rateCs = get32(HEADER + RATE);
        pvsStart = logStart;
        logStart = logEnd;
        numRecords = 0; samplesTaken = 0; mode = 0;
        startMs = start; stopAtMs = 0; status = 1;
        for (int i = 0; i < n; i++) {
            writeRecord(logEnd, start + i * rateCs * 10L, sample(start + i * rateCs * 10L), false, true);
            logEnd += profile.linearLen(); numRecords++; samplesTaken++;
        }
        stopNow(start + (n - 1) * rateCs * 10L);
    }

    // ------------------------------------------------------------------ readings

    /** Base-unit readings (°C, m, µS/cm) at time t: slow waves around the set centre values. */
    private double[] sampleBase(long t) {
        double s = t / 1000.0;
        return new double[]{
                baseTemp + 0.4 * Math.sin(s * 2 * Math.PI / 3600) + 0.01 * Math.sin(s * 1.7),
                baseLevel + 0.05 * Math.sin(s * 2 * Math.PI / 600) + 0.002 * Math.sin(s * 3.1),
                baseCond * (1 + 0.002 * Math.sin(s * 2 * Math.PI / 900))};
    }

    /** Readings in the units the settings header holds (°F, ft, cm, mS/cm are converted). */
    private double[] sample(long t) {
        double[] v = sampleBase(t);
        String tu = unit(T_UNIT), lu = unit(L_UNIT), cu = profile.channels > 2 ? unit(C_UNIT) : "";
        if (tu.endsWith("F")) v[0] = v[0] * 1.8 + 32;
        if (lu.equals("ft")) v[1] *= 3.2808398950131235;
        else if (lu.equals("cm")) v[1] *= 100;
        if (cu.startsWith("m")) v[2] /= 1000;
        return v;
    }

    /** 'a' data: [raw hex tokens "+0A1B2C CHn"] then "+12.345°C+5.0123m[+1413.2µS/cm]". */
    private byte[] sampleString(boolean raw) {
        double[] v = sample(now());
        StringBuilder sb = new StringBuilder();
        if (raw) {
            double[] b = sampleBase(now());
            int[] counts = {(int) ((b[0] + 50) * 10000), (int) (b[1] * 10000 + 100000), (int) (b[2] * 100)};
            for (int ch = 0; ch < profile.channels; ch++)
                sb.append(String.format(Locale.ROOT, "+%06X CH%d", counts[ch] & 0xFFFFFF, ch + 1));
        }
        int[] units = {T_UNIT, L_UNIT, C_UNIT}, decs = {T_DEC, L_DEC, C_DEC};
        for (int ch = 0; ch < profile.channels; ch++) {
            int dec = Math.min(6, rd(HEADER + decs[ch]) & 0xFF);
            sb.append(String.format(Locale.ROOT, "%+." + dec + "f", v[ch])).append(unit(units[ch]));
        }
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private String unit(int off) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            int c = rd(HEADER + off + i) & 0xFF;
            if (c == 0) break;
            sb.append((char) c);
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ text commands (old logs)

    private String handleText(String cmd) {
        if (cmd.startsWith("File List:")) {
            StringBuilder sb = new StringBuilder("File List:\n");
            for (int i = 0; i < oldNames.size(); i++)
                sb.append('"').append(oldNames.get(i)).append("\" ").append(oldFiles.get(i)[2]).append('\n');
            return sb.append("\"ActiveFile\"").toString();
        }
        if (cmd.startsWith("Filename:")) {
            int a = cmd.indexOf('"'), b = cmd.lastIndexOf('"');
            String name = a >= 0 && b > a ? cmd.substring(a + 1, b) : cmd.substring(9).trim();
            int i = oldNames.indexOf(name);
            if (i < 0) return "Error: no file " + name;
            loadOldFile(oldFiles.get(i));
            return "OK";
        }
        if (cmd.startsWith("Password:")) {
            unlocked = cmd.substring(9).trim().equalsIgnoreCase(profile.password);
            return unlocked ? "OK" : "Locked";
        }
        if (cmd.startsWith("Delete All")) {
            if (!unlocked) return "Error: password";
            oldFiles.clear(); oldNames.clear();
            for (int i = 0; i < profile.dataStart; i++) wr(OLD_LOGS + i, 0);
            return "OK";
        }
        return "Error: unknown command";
    }

    private void addOldFile(String name, long start, int rate, int records) {
        oldNames.add(name);
        oldFiles.add(new long[]{start, rate, records});
    }

    /** Puts an old file where the app reads it: header at 0x400000, records after it. */
    private void loadOldFile(long[] f) {
        int len = profile.linearLen(), n = (int) f[2];
        long rate = f[1] * 10L;
        for (int i = 0; i < profile.dataStart; i++) wr(OLD_LOGS + i, rd(HEADER + i));
        put32(OLD_LOGS + RATE, (int) f[1]);
        wr(OLD_LOGS + MODE, 0);
        put24(OLD_LOGS + LSTART, profile.dataStart);
        put24(OLD_LOGS + LEND, profile.dataStart + n * len);
        put32(OLD_LOGS + NUMLOG, n);
        put32(OLD_LOGS + TSTART, (int) localSec(f[0]));
        put32(OLD_LOGS + TSTOP, (int) localSec(f[0] + (n - 1) * rate));
        for (int i = 0; i < n; i++)
            writeRecord(OLD_LOGS + profile.dataStart + i * len, f[0] + i * rate, sample(f[0] + i * rate), false, false);
    }

    // ------------------------------------------------------------------ initial image

    private void initHeader(int serial) {
        int h = HEADER;
        putStr(h + LOC, 32, "Simulated Well");
        put24(h + SN, serial);
        wr(h + BATT, 95);
        put24(h + BATV, f24(3.6));
        put24(h + SWV, f24(1.004));
        wr(h + NUMCH, profile.channels);
        putStr(h + MODEL, 8, profile.model);
        putStr(h + PROJECT, 32, "Stand-in");
        put32(h + RATE, 500);                    // 5 s, in 1/100 s
        wr(h + MODE, 0);                         // LINEAR
        wr(h + CHSEL, profile.channels == 3 ? 7 : 3);
        wr(h + BUFMODE, 1);                      // slate: stop when full
        wr(h + EVCH, 1);                         // level
        put24(h + EVTH, f24(0.01));
        putStr(h + T_NAME, 32, "Temperature");
        putStr(h + T_UNIT, 6, "\u00B0C");
        wr(h + T_DEC, 3);
        putStr(h + L_NAME, 32, "Level");
        putStr(h + L_UNIT, 6, "m");
        wr(h + L_DEC, 4);
        put24(h + OFFSET, f24(0));
        put24(h + ALTITUDE, f24(0));
        put24(h + DENSITY, f24(1.0));
        if (profile.channels > 2) {
            putStr(h + C_NAME, 32, "Conductivity");
            putStr(h + C_UNIT, 6, "\u00B5S/cm");
            wr(h + C_DEC, 1);
            put24(h + TCOEF, f24(2.0));
        }
    }

    /** 16 slots of 64 bytes; two filled: date, int constants, 16-bit references, 24-bit readings. */
    private void initCalibrationHistory(long now) {
        int nk = profile == Profile.LTC_5 ? 4 : 3;
        int[] refs = {1413, 5000, 12880, 24820};
        long[] dates = {now - 400 * 86400_000L, now - 35 * 86400_000L};
        for (int r = 0; r < dates.length; r++) {
            int a = profile.calHistory + r * 64;
            calDateMs = dates[r] - Math.floorMod(dates[r], 1000L);
            put32(a, (int) localSec(calDateMs));
            for (int k = 0; k < nk; k++) {
                put32(a + 4 + 4 * k, 1000 + 7 * r + k);
                put16(a + 4 + 4 * nk + 2 * k, refs[k]);
                put24(a + 4 + 4 * nk + 8 + 3 * k, refs[k] * 97 + r);
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    private long now() { return System.currentTimeMillis() + clockOffsetMs; }
    private static long tzAt(long ms) { return TimeZone.getDefault().getOffset(ms); }
    /** Wall-clock seconds in the default zone (what the app converts back with its UTC offset). */
    private static long localSec(long ms) { return ms == 0 ? 0 : Math.floorDiv(ms + tzAt(ms), 1000L); }

    private static String format(long ms) { return new SimpleDateFormat(DATE_FMT, Locale.ROOT).format(new Date(ms)); }

    private static long parse(byte[] p, long fallback) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(DATE_FMT, Locale.ROOT);
            f.setLenient(false);
            return f.parse(new String(p, 0, Math.min(19, p.length), StandardCharsets.ISO_8859_1)).getTime();
        } catch (ParseException e) {
            return fallback;
        }
    }

    /** Float24: bit 23 sign, bits 20-22 power-of-ten divisor, 20-bit mantissa <= 999999. */
    public static int f24(double v) {
        if (Double.isNaN(v)) v = 0;
        boolean neg = v < 0;
        double a = Math.abs(v);
        for (int e = 7; e >= 0; e--) {
            long m = Math.round(a * P10[e]);
            if (m <= 999999) return m == 0 ? 0x700000 : (neg ? 0x800000 : 0) | (e << 20) | (int) m;
        }
        return (neg ? 0x800000 : 0) | 999999;
    }

    public static double f24val(int raw) {
        double v = (raw & 0xFFFFF) / P10[(raw >> 20) & 7];
        return (raw & 0x800000) != 0 ? -v : v;
    }

    /** CRC-16/ARC: reflected poly 0xA001, init 0, no final xor. */
    static int crc16(byte[] b, int off, int len) {
        int crc = 0;
        for (int i = off; i < off + len; i++) {
            crc ^= b[i] & 0xFF;
            for (int j = 0; j < 8; j++) crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
        }
        return crc;
    }

    private byte rd(int a) {
        a &= 0xFFFFFF;
        byte[] pg = pages.get(a >>> 12);
        return pg == null ? 0 : pg[a & 0xFFF];
    }

    private void wr(int a, int v) {
        a &= 0xFFFFFF;
        pages.computeIfAbsent(a >>> 12, k -> new byte[4096])[a & 0xFFF] = (byte) v;
    }

    private int get24(int a) { return ((rd(a) & 0xFF) << 16) | ((rd(a + 1) & 0xFF) << 8) | (rd(a + 2) & 0xFF); }
    private int get32(int a) { return ((rd(a) & 0xFF) << 24) | get24(a + 1); }
    private void put16(int a, int v) { wr(a, v >> 8); wr(a + 1, v); }
    private void put24(int a, int v) { wr(a, v >> 16); wr(a + 1, v >> 8); wr(a + 2, v); }
    private void put32(int a, int v) { wr(a, v >> 24); put24(a + 1, v); }
    private void putStr(int a, int size, String s) {
        byte[] b = s.getBytes(s.indexOf('\u00B0') >= 0 || s.indexOf('\u00B5') >= 0
                ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        for (int i = 0; i < size; i++) wr(a + i, i < b.length ? b[i] : 0);
    }

    private static int get24(byte[] b, int o) {
        return o + 2 < b.length ? ((b[o] & 0xFF) << 16) | ((b[o + 1] & 0xFF) << 8) | (b[o + 2] & 0xFF) : 0;
    }
    private static void put3(byte[] b, int o, int v) { b[o] = (byte) (v >> 16); b[o + 1] = (byte) (v >> 8); b[o + 2] = (byte) v; }
    private static void put4(byte[] b, int o, int v) { b[o] = (byte) (v >> 24); put3(b, o + 1, v); }
    private static byte[] ascii(String s) { return s.getBytes(StandardCharsets.ISO_8859_1); }

    /** Pads with spaces (or cuts) to exactly n bytes. */
    private static byte[] pad(byte[] b, int n) {
        byte[] r = new byte[n];
        java.util.Arrays.fill(r, (byte) ' ');
        System.arraycopy(b, 0, r, 0, Math.min(n, b.length));
        return r;
    }

    private static int indexOf(byte[] b, int n, String s) {
        outer:
        for (int i = 0; i + s.length() <= n; i++) {
            for (int j = 0; j < s.length(); j++) if (b[i + j] != s.charAt(j)) continue outer;
            return i;
        }
        return -1;
    }
}
