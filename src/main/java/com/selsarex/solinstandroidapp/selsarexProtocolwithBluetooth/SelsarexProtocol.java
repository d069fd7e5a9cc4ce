/*
 * Builds command frames for a logger reached over a shared static Bluetooth connection, sends
 * them, checks each reply, and turns the reply into a result for that command. SendCommand lays
 * out the frame in txBuffer: a zero byte, the command character, the parameter, the payload, then
 * a CRC-16 of everything before it. With the static blocking flag non-zero, SendCommand connects,
 * sends with retries and parses the reply on the caller's thread. With blocking at zero,
 * NonBlockingSendThread sends the frame, and blueToothCommandReply later resends, parses and
 * passes the decoded result to spListener according to CurrentCmd. InitParse must run before a
 * reply is parsed, because it sets cmdSize, the reply length that ParseCommand checks against.
 */
package com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selsarex.solinstandroidapp.SelsarexApp;
import com.selsarex.solinstandroidapp.hwlogger.Float24;
import com.selsarex.solinstandroidapp.loggers.CalibrationErrorType;
import com.selsarex.solinstandroidapp.loggers.LoggerType;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import utility.Delay1;
import utility.Delay2;

public class SelsarexProtocol implements Protocols, BluetoothCommInterface {
    /**
     * Static and not used by the methods here; it is shared by every instance.
     */
    public static int speed = 9600;
    /**
     * Static flag that SendCommand resets to false for every frame.
     */
    public static boolean textCmd = false;
    /**
     * Result of a c command: the reply payload and its length as rxSize minus the leading byte and
     * the two CRC bytes.
     */
    public class Cdata { public byte[] data; public int length;}
    /**
     * Holds up to three decoded values with their unit strings (sampleNum counts them) and up to
     * three hex raw readings (numRaw counts them); GetSample fills it.
     */
    public class DataSample { public String[] units = {null, null, null}; public Float24[] values = {new Float24(), new Float24(), new Float24()}; public int sampleNum = 0; public int[] rawReadings = {0,0,0}; public int numRaw = 0;}
    /* Hardware device communication related */
    private int TxDelay = 100; /* Tx delay in mS */
    /**
     * Reply timeout in mS, copied into Bluetooth.RxDelay and spd before each wait; most command
     * methods overwrite it (3000, or 180000 in zCmd) and never restore it, so a command that does
     * not set it inherits the last value.
     */
    private int RxDelay = 1500; /* Rx delay in mS */
    /**
     * Read position in rxBuffer used by GetChar; ParseCommand resets it to zero before each parse.
     */
    private int parseIndex = 0;
    /**
     * Frame under construction; header, payload and the 2 CRC bytes must together fit in 1024
     * bytes or System.arraycopy and AddInteger throw.
     */
    private byte[] txBuffer; /* Txbuffer 1024 bytes */
    /**
     * Copy of the last reply given to ParseCommand; GetData, GetByteData and GetRxBuffer read its
     * first rxSize bytes.
     */
    private byte[] rxBuffer; /* Rxbuffer len = 1024 bytes */
    private int rxSize = 0;
    private int txSize = 0;
    /**
     * First reply byte, which must equal the byte sum of the frame that was sent.
     */
    private byte BCC = 0;
    /**
     * Reply CRC assembled from the two bytes at cmdSize-2 and cmdSize-1, high byte first.
     */
    private int CRC = 0;
    /**
     * Expected reply length set by InitParse from the logger, or from the reply's own length byte
     * for 'v'.
     */
    private int cmdSize = 0;
    /**
     * Static, so every instance shares it; each command method sets it before sending, and zero
     * selects the non-blocking path.
     */
    public static int blocking;
    public Errors.ERROR error;
    public static Delay2 spd;
    /**
     * Static, so the most recently constructed instance's connection is the one every instance
     * uses.
     */
    public static Bluetooth btConnection; /* hardware object */
    /**
     * Attempt limit: blocking sends make up to this many tries, connecting gets txRetries + 2
     * tries, and non-blocking replies are resent until txRetries attempts have been made.
     */
    private int txRetries = 3;
    /**
     * Count of resends already made for the current frame in non-blocking mode; reset to zero
     * before each first send.
     */
    private int txRetriesCounter = 0;
    /**
     * Command of the last frame, which picks the result decoder in blueToothCommandReply.
     */
    private char CurrentCmd = '\0';
    public selsarexProtocolInterface spListener = null;
    /**
     * Supplies the expected reply length for each command and the logger type that GetSample
     * checks.
     */
    private Logger logger;

    /**
     * Allocates both 1024-byte buffers, clears the error, and replaces the static delay and
     * Bluetooth objects shared by all instances.
     */
    public SelsarexProtocol(Logger logger) {
        txBuffer = new byte[1024];
        rxBuffer = new byte[1024];
        clearError();
        spd = new Delay2();
        this.logger = logger;

        btConnection = new Bluetooth(); /* start the object without connecting it */

        // Registers this instance with the new connection as its BluetoothCommInterface.
        btConnection.registerToBlueToothInterface(this);
    }

    /**
     * inner class
     */
    public class NonBlockingSendThread extends Thread {
        /**
         * Runs SendCommandNonBlocking off the caller's thread; a negative result is passed to
         * spListener at once with '\0' as the command, since no reply will follow.
         */
        @Override
        public void run() {
            if (SendCommandNonBlocking() < 0)
                spListener.selsarexProtocolCallBack(error, '\0');
        }
    }

    /**
     * @see Protocols#GetError()
     */
    @Override
    public Errors.ERROR GetError() {
        return error;
    }

    /**
     * @see Protocols#GetProtocolName()
     */
    @Override
    public String GetProtocolName() {
        return "Selsarex";
    }

    /**
     * @see Protocols#GetRetryCount()
     */
    @Override
    public int GetRetryCount() {
        return txRetries;
    }

    /**
     * @see Protocols#GetRxDelay()
     */
    @Override
    public int GetRxDelay() {
        return RxDelay;
    }

    /**
     * @see Protocols#GetTxDelay()
     */
    @Override
    public int GetTxDelay() {
        return TxDelay;
    }

    /**
     * @see Protocols#SetError(Errors.ERROR)
     */
    @Override
    public void SetError(Errors.ERROR error) {
        this.error = error;
    }

    /**
     * @see Protocols#SetRetryCount(int)
     */
    @Override
    public void SetRetryCount(int value) {
        txRetries = value;
    }

    /**
     * @see Protocols#SetRxDelay(int)
     */
    @Override
    public void SetRxDelay(int value) {
        RxDelay = value;
    }

    /**
     * @see Protocols#SetTxDelay(int)
     */
    @Override
    public void SetTxDelay(int value) {
        TxDelay = value;
    }

    /**
     * Stops the shared connection; it is later reconnected by the connectDevice calls in the send
     * paths.
     */
    public void hwDisconnect() {
        if (btConnection != null) btConnection.stop();
    }

    /**
     * @brief Returns the byte as a two character hex string
     */
    public static String ToHex(byte v) {
        // Integer.toHexString sign-extends a negative byte, so -1 gives "ffffffff" and the last
        // two characters "ff" are kept; 5 gives "5", padded to "05".
        String h = Integer.toHexString(v);
        int len = h.length();
        if (len < 2) {
            h = "0" + h;
        } else if (len > 2) {
            h = h.substring(len - 2);
        }
        return h;
    }

    /**
     * @see Protocols#GetData()
     */
    @Override
    public char[] GetData() {
        // Drops the leading check byte and the two trailing CRC bytes, so a 10-byte reply yields 7
        // chars (indexes 1 to 7); on any error, or a reply shorter than 3 bytes, the result is
        // empty.
        if (error == Errors.ERROR.SUCCESS) {
            int skip = 0 + 1; /* skip due to offset and the null character */
            char[] data = new char[Math.max(0, rxSize - skip - 2 /* checksum */)];
            System.arraycopy(GetRxBuffer(), skip, data, 0, data.length);
            return data;
        } else {
            Log.d("Selsarex Protocol", "Blank data");
            return new char[0];
        }
    }

    /**
     * @see Protocols#GetByteData()
     */
    @Override
    public byte[] GetByteData() {
        int skip = 1; /* skip due to offset */
        // Same slice as GetData but as raw bytes and without checking the error state.
        byte[] data = new byte[Math.max(0, rxSize - skip - 2 /* checksum */)];
        System.arraycopy(rxBuffer, skip, data, 0, data.length);
        return data;
    }

    /**
     * @see Protocols#GetDataString()
     */
    @Override
    public String GetDataString() {
        char[] datachar = GetData();
        StringBuilder dataString = new StringBuilder();
        for (char i : datachar) {
            dataString = dataString.append(i);
        }
        return dataString.toString();
    }

    /**
     * @see Protocols#GetRxBuffer()
     */
    @Override
    public char[] GetRxBuffer() {
        // Converts each signed byte to a char in 0 to 255, so 0xFF becomes char 255 rather than a
        // negative value.
        char[] buffer = new char[rxSize];
        for (int i = 0; i < rxSize; i++) {
            int a = rxBuffer[i];
            if (a < 0) a = a + 256;
            buffer[i] = (char) a;
        }
        return buffer;
    }

    /**
     * @see Protocols#GetTxBuffer()
     */
    @Override
    public char[] GetTxBuffer() {
        char buffer[] = new char[txSize];
        for (int i = 0; i < txSize; i++) {
            int a = txBuffer[i];
            if (a < 0) a = a + 256;
            buffer[i] = (char) a;
        }
        return buffer;
    }

    /**
     * @see Protocols#GenerateBCC(byte[], int)
     */
    @Override
    public int GenerateBCC(byte buffer[], int size) {
        // Sums the bytes as unsigned values and keeps the low 8 bits; for example 0x80 + 0x90 =
        // 0x110 gives 0x10.
        int BCC = 0;
        for (int i = 0; i < size; i++) {
            int a = buffer[i];
            if (a < 0) a = a + 256;
            BCC += a;
        }
        return BCC & 0xff;
    }

    /**
     * Resets the error to SUCCESS and calls clearError on that constant before each command.
     */
    public void clearError() {
        error = Errors.ERROR.SUCCESS;
        error.clearError();
    }

    /**
     * @see Protocols#GenerateCRC16(byte[], int)
     */
    @Override
    public int GenerateCRC16(byte buffer[], int size) {
        // CRC-16 with the reflected polynomial 0xA001 and a start value of 0, shifting right one
        // bit at a time; tracing the single byte 0x01 through the eight shifts gives 0xC0C1.
        int crc16 = 0;

        for (int i = 0; i < size; i++) {
            int a = buffer[i];
            if (a < 0) a = a + 256;
            crc16 = crc16 ^ a;
            for (int j = 0; j < 8; j++) {
                if ((crc16 & 0x0001) != 0) {
                    crc16 = crc16 >> 1;
                    crc16 = crc16 ^ 0xa001;
                } else {
                    crc16 = crc16 >> 1;
                }
            }
        }
        return crc16;
    }

    /**
     * @brief Resets the parser and sets the expected reply size
     *
     * @param cmd The command being sent
     * @param payload The data sent with the command
     */
    public void InitParse(char cmd, byte[] payload) {
        // Clears all parse and frame state so that leftovers from the previous command cannot
        // affect the next; SendCommand calls it before it builds the frame.
        parseIndex = 0;
        rxSize = 0;
        txSize = 0;
        BCC = 0;
        CRC = 0;
        // The logger decides how long the reply to this command and payload must be; ParseCommand
        // uses this length to find the CRC bytes.
        cmdSize = logger.getRXSize(cmd, payload);
    }

    /**
     * @brief Returns the next char from the receive buffer
     *
     * @return Next byte received or -1 if nothing was received
     */
    public int GetChar() {
        // Masks negative bytes to 0 to 255 so that -1 can only mean the buffer is exhausted.
        int data = -1;
        if (parseIndex < rxSize) {
            data = rxBuffer[parseIndex++];
            if (data < 0) data = data & 0xff;
        }
        return data;
    }

    /**
     * @brief Parses to get the next received command
     *
     * @return -1 if checksum error, -2 if crc error, -3 if missing command,
     * or the received data size.
     */
    @Override
    public int ParseCommand(byte[] rxData, int rxSize) {
        // Reply layout checked here: byte 0 echoes the byte sum of the sent frame, bytes up to
        // cmdSize-3 are payload, and the last two are a big-endian CRC-16 over every earlier byte.
        // A reply longer than cmdSize hits the final else and returns -3.
        byte checksum = 0;

        parseIndex = 0;
        // A missing, negative or oversized length empties the stored reply so that GetData returns
        // nothing.
        if (rxData == null || rxSize < 0 || rxSize > rxData.length || rxSize > rxBuffer.length) {
            this.rxSize = 0;
            error = Errors.ERROR.LOGGER_COM_ERROR;
            return -3;
        }
        // Copies the reply into the object's own buffer, so later reads do not depend on the
        // caller's array.
        System.arraycopy(rxData, 0, rxBuffer, 0, rxSize);
        this.rxSize = rxSize;
        CRC = 0;
        BCC = 0;
        error = Errors.ERROR.SUCCESS; // Success initial value.
        int i = 0;
        // Walks the reply one byte per index; the checks run only when the index reaches
        // cmdSize-1, the last expected byte.
        while (i < this.rxSize) {
            if (i == 0)
                BCC = (byte) GetChar();
            else if ((i == 1) && (txBuffer[1] == 'v'))
                cmdSize = GetChar() + 5;
            else if (i < cmdSize - 2) GetChar();
            else if (i == (cmdSize - 2))
                CRC = GetChar();
            else if (i == (cmdSize - 1)) {
                // The check byte is compared with the sum of the whole sent frame, CRC bytes
                // included, because txSize already covers them.
                CRC = (CRC << 8) | GetChar();
                checksum = (byte) GenerateBCC(txBuffer, txSize);
                if (BCC != checksum) {
                    error = Errors.ERROR.CHKSUM_ERROR;
                    return -1; /* Checksum error */
                }
                // The CRC covers the received bytes except the last two, starting with the check
                // byte at index 0.
                if (CRC != GenerateCRC16(rxBuffer, this.rxSize - 2)) {
                    error = Errors.ERROR.LOGGER_COM_ERROR;
                    return -2; /* CRC error */
                }
            } else {
                error = Errors.ERROR.LOGGER_COM_ERROR;
                return -3; /* Missing command completion */
            }
            i++;
        }
        return rxSize;
    }

    /**
     * @see Protocols#SendCommand(char, int)
     */
    @Override
    public int SendCommand(char command, int parameter) {
        // Reduces every failure to -1 and every success to 0, so the reply length from a blocking
        // send is discarded; callers then read the reply through GetData or GetByteData.
        if (SendCommand(command, parameter, new byte[0]) < 0)
            return -1;
        return 0;
    }

    /**
     * @see Protocols#SendCommand(char, int, byte[])
     */
    @Override
    public int SendCommand(char command, int parameter, byte[] data) {
        // In blocking mode returns the reply length, error.getValue() when Bluetooth is disabled
        // or has no paired device, -2 when connecting fails, or -3 when no valid reply came back;
        // in non-blocking mode returns 0 at once.
        int sendResult = 0;
        InitParse(command, data);
        // Byte 0 is a zero placeholder; it is counted in the byte sum that the reply echoes back.
        txBuffer[0] = 0; /* offset for chksum */
        txBuffer[1] = (byte) command;
        CurrentCmd = command;
        txSize = 2;
        textCmd = false;
        clearError();
        btConnection.clearError();

        // Lowercase commands and '[' or ']' take a 1-byte parameter, all others 3 bytes
        // big-endian; 0xff gives FF or 00 00 FF.
        if (Character.isLowerCase(command) || command == '[' || command == ']')
            AddInteger(parameter, 1);
        else AddInteger(parameter, 3);
        /* Add the data to the txBuffer */
        System.arraycopy(data, 0, txBuffer, txSize, data.length);
        txSize += data.length;
        // Appends the CRC of everything so far, high byte first, so the frame ends with it.
        AddInteger(GenerateCRC16(txBuffer, txSize), 2);

        // Non-blocking: the frame is already built, so the thread only needs to connect and send;
        // the result arrives later through blueToothCommandReply.
        if (blocking == 0) {
            /*
             * create a new thread to take care of the handShaking which includes
			 * reply
			 */
            NonBlockingSendThread sendThread = new NonBlockingSendThread();
            sendThread.start();
            return 0;
        } else {
            /*
             * make sure the Bluetooth connection is still valid, if not CONNECT
			 */
            int retval = 0;
            int n;

            // Makes up to txRetries + 2 connection attempts (5 with the default 3); a disabled
            // adapter or no paired device ends the loop at once, since retrying cannot help.
            for (n = 0; n < (txRetries + 2); n++) {
                Errors.ERROR error = btConnection.connectDevice(SelsarexApp.getSelectedBTLogger());
                Log.d("BT Error", error.toString());
                if (error == Errors.ERROR.SUCCESS) {
                    break;
                } else if (error == Errors.ERROR.BLUE_TOOTH_DISABLED || error == Errors.ERROR.BLUE_TOOTH_NO_PAIRED_DEVICE) {
                    this.error = error;
                    return error.getValue();
                } else if (n >= (txRetries + 1)) {
                    this.error = Errors.ERROR.SEND_CONNECT;
                    return -2;
                }
            }

            /* below is for reply */
            Bluetooth.RxDelay = RxDelay; /* load RxDelay into the BTcom object */

            /* below is for reply for non-blocking mode */
            if (blocking == 0) {
                txRetriesCounter = 0;
                btConnection.sendwithReplyLength(txBuffer, txSize, cmdSize);
                return 0;
            }

            /* If we didn't return, then blocking is 1 and we are blocking */
            for (n = 0; n < txRetries; n++) {
                // The first send goes out at once; each retry first waits TxDelay mS.
                if (n > 0) {
                    /* if first try, send immediately */
                    new Delay1(TxDelay);
                }
                // A negative result means the frame was not sent, so the loop moves on to the next
                // attempt.
                sendResult = btConnection.sendwithReplyLength(txBuffer, txSize, cmdSize);
                if (sendResult < 0) {
                    continue; /* Try again */
                }
                // Starts the reply timeout counter before the reply flag is checked.
                spd.setDelay(RxDelay); /* RxDelay in mS, starts time out counter */
                if (btConnection.getGotReply() == 1) {
                    // A reply of length 0 or a failed check leaves retval below 1, so the loop
                    // tries again.
                    retval = ParseCommand(Bluetooth.ReceiveBuffer, Bluetooth.lenrb);
                    if (retval > 0) {
                        break; /* Yea!!! We got reply */
                    }
                }
            }
            // n is below txRetries only when the loop broke on a good reply; using up every
            // attempt gives -3.
            if ((retval >= 1) && (n < txRetries)) {
                return retval;
            }
            this.error = Errors.ERROR.SEND_FAILED;
            return -3;
        }
    }

    /***********************************************************************************/
    public int SendCommandNonBlocking() {
        // Makes up to txRetries passes; if sendReady() returns 0 it sends without connecting,
        // otherwise it connects and gives up with -1 after the last failed pass.
        int n;
        /* make sure the Bluetooth connection is still valid, if not CONNECT */
        for (n = 0; n < txRetries; n++) {
            if (btConnection.sendReady() == 0)
                break;
            Errors.ERROR error = btConnection.connectDevice(SelsarexApp.getSelectedBTLogger());
            if (error == Errors.ERROR.SUCCESS)
                break;
            if (n >= (txRetries - 1)) { /* post connection failure */
                this.error = Errors.ERROR.SEND_CONNECT;
                return -1;
            }
        }

        // Resetting the counter lets blueToothCommandReply make a full set of resends for this
        // frame.
        Bluetooth.RxDelay = RxDelay;
        txRetriesCounter = 0;

        // A send that fails here is reported as -2 and no reply callback is expected.
        if (btConnection.sendwithReplyLength(txBuffer, txSize, cmdSize) < 0) {
            this.error = Errors.ERROR.SEND_CONNECT;
            return -2;
        }

        return 0;
    }

    /**************************************************************************************************/
    @Override
    public void blueToothCommandReply(Errors.ERROR error) {
        // Reply callback for non-blocking sends. A negative error triggers a resend of the
        // unchanged txBuffer after TxDelay until txRetries - 1 resends have been made; with the
        // default 3, the third failure is passed on.
        this.error = error;
        /* only for non blocking */
        if (error.getValue() < 0) {
            if (txRetriesCounter < txRetries - 1) {
                txRetriesCounter++;
                new Delay1(TxDelay);
                btConnection.sendwithReplyLength(txBuffer, txSize, cmdSize);
                return;
            }
        }
        // Without a listener there is no one to report to, so only the error field is set.
        if (spListener == null) {
            this.error = Errors.ERROR.SW_ERROR;
            return;
        }
        if (error == Errors.ERROR.SUCCESS) {
            // A failed check or an empty reply passes the error set by ParseCommand, not the
            // Bluetooth error.
            if (ParseCommand(Bluetooth.ReceiveBuffer, Bluetooth.lenrb) < 1)
                spListener.selsarexProtocolCallBack(this.error, CurrentCmd);
            else {
                // Each listed command decodes its reply with the same routine its blocking method
                // uses; commands not listed get no callback on success.
                switch (CurrentCmd) {
                    case 'a':
                        spListener.selsarexProtocolCallBack_aCmd(aCmdProcess());
                        break;
                    case 'k':
                        spListener.selsarexProtocolCallBack_kCmd(kCmdProcess());
                        break;
                    case 'm':
                        spListener.selsarexProtocolCallBack_mCmd(mCmdProcess());
                        break;
                    case 'r':
                        spListener.selsarexProtocolCallBack_rCmd(rCmdProcess());
                        break;
                    case 'z':
                        // z and o also receive the error, which is SUCCESS on this path.
                        spListener.selsarexProtocolCallBack_zCmd(error, zCmdProcess());
                        break;
                    case 'o':
                        spListener.selsarexProtocolCallBack_oCmd(error, oCmdProcess());
                        break;
                    case 'p':
                        spListener.selsarexProtocolCallBack_pCmd(pCmdProcess());
                        break;
                    case 'f':
                        spListener.selsarexProtocolCallBack_fCmd(fCmdProcess());
                        break;
                    case 'd':
                        spListener.selsarexProtocolCallBack_dCmd(dCmdProcess());
                        break;
                    case 'c':
                        spListener.selsarexProtocolCallBack_cCmd(cCmdProcess());
                        break;
                    case 'e':
                        spListener.selsarexProtocolCallBack_eCmd(eCmdProcess());
                        break;
                    default:
                        break;
                }

            }
            return;
        } else
            spListener.selsarexProtocolCallBack(error, CurrentCmd);
    }

    /**
     * Writes the low size bytes of data big-endian at txSize and advances txSize; any size other
     * than 1 to 4 writes nothing.
     */
    private void AddInteger(int data, int size) {
        if (size == 4) {
            txBuffer[txSize + 0] = (byte) ((data >> 24) & 0xff);
            txBuffer[txSize + 1] = (byte) ((data >> 16) & 0xff);
            txBuffer[txSize + 2] = (byte) ((data >> 8) & 0xff);
            txBuffer[txSize + 3] = (byte) (data & 0xff);
            txSize += 4;
        } else if (size == 3) {
            txBuffer[txSize + 0] = (byte) ((data >> 16) & 0xff);
            txBuffer[txSize + 1] = (byte) ((data >> 8) & 0xff);
            txBuffer[txSize + 2] = (byte) (data & 0xff);
            txSize += 3;
        } else if (size == 2) {
            txBuffer[txSize + 0] = (byte) ((data >> 8) & 0xff);
            txBuffer[txSize + 1] = (byte) (data & 0xff);
            txSize += 2;
        } else if (size == 1) {
            txBuffer[txSize++] = (byte) (data & 0xff);
        }
    }

    /**
     * @see Protocols#IntToByte(int, int)
     */
    @Override
    public byte[] IntToByte(int data, int size) {
        // Same big-endian layout as AddInteger but into a new array; a size other than 1 to 4
        // returns that many zero bytes.
        byte[] buffer = new byte[size];
        if (size == 4) {
            buffer[0] = (byte) ((data >> 24) & 0xff);
            buffer[1] = (byte) ((data >> 16) & 0xff);
            buffer[2] = (byte) ((data >> 8) & 0xff);
            buffer[3] = (byte) (data & 0xff);
        } else if (size == 3) {
            buffer[0] = (byte) ((data >> 16) & 0xff);
            buffer[1] = (byte) ((data >> 8) & 0xff);
            buffer[2] = (byte) (data & 0xff);
        } else if (size == 2) {
            buffer[0] = (byte) ((data >> 8) & 0xff);
            buffer[1] = (byte) (data & 0xff);
        } else if (size == 1) {
            buffer[0] = (byte) (data & 0xff);
        }
        return buffer;
    }

    /**************************************************************************************************/
    /*
    SelsarexProtocol Communication command methods
    */
    // Read the logger date and time
    public Object eCmd(int Blocking) {
        // Returns -1 on failure, 0 in non-blocking mode, or the decoded Date when blocking.
        blocking = Blocking;
        RxDelay = 3000;
        if (SendCommand('e', 0xff) < 0) {
            return -1;
        } else {
            if (blocking == 0) {
                return 0;
            } else {
                return eCmdProcess();
            }
        }
    }

    /**
     * Reads a date string from the reply and parses it as dd/MM/yyyy HH:mm:ss; text that will not
     * parse gives the current time instead.
     */
    Object eCmdProcess() {
        Date d;
        ByteStreamReader reader = new ByteStreamReader(GetData());
        String dStr = reader.GetDateString();
        try {
            d = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(dStr);
        } catch (ParseException e) {
            d = new Date();
        }
        return d;
    }

    /**
     * Does not set RxDelay, so it waits as long as the previous command's timeout.
     */
    public Object fCmd(Date date, int Blocking) {
        blocking = Blocking;
        Integer ret = -1;
        if (date == null) return ret;
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String dStr = f.format(date);
        char[] datachar = dStr.toCharArray();
        // dd/MM/yyyy HH:mm:ss formats to 19 characters, the fixed payload length.
        byte[] data = new byte[19];
        Utility.charToByte(data, datachar);
        if (SendCommand('f', 0xff, data) < 0) {
            return ret;
        } else {
            if (blocking == 0) {
                return 0;
            } else {
                return fCmdProcess();
            }
        }
    }

    /**
     * @brief f CMD Processing
     *
     * @return Command Result of Type Error Code
     */
    Object fCmdProcess() {
        // Reaching here means the reply passed both checks, so success is all that is reported.
        return Errors.ERROR.SUCCESS;
    }

    public Object kCmd(int Blocking) {
        blocking = Blocking;
        RxDelay = 3000;
        // Sends a single '_' byte as the payload.
        if (SendCommand('k', 0xff, new byte[] {'_'}) < 0) {
            return -1;
        } else {
            if (blocking == 0) {
                return 0;
            } else {
                return kCmdProcess();
            }
        }
    }

    /**
     * @brief Process k Command
     *
     * @return K_cmd_param built from the reply data
     */
    public Object kCmdProcess() {
        // The reply payload is handed to the K_cmd_param constructor through a ByteStreamReader.
        return new K_cmd_param(new ByteStreamReader(GetData()));
    }

    public Object mCmd(int Blocking) {
        blocking = Blocking;
        RxDelay = 3000;
        if (SendCommand('m', 0xff) < 0) {
            return -1;
        } else {
            if (blocking == 0) {
                return 0;
            } else {
                return mCmdProcess();
            }
        }
    }

    /**
     * @brief Process m Command
     *
     * @return M_cmd_param built from the reply data
     */
    public Object mCmdProcess() {
        // Built like kCmdProcess, but as an M_cmd_param.
        return new M_cmd_param(new ByteStreamReader(GetData()));
    }

    // Set real time clock to the given time
    public Object pCmd(Date date, int Blocking) {
        // Same 19-character date payload as fCmd, but with a 3000 mS reply timeout.
        blocking = Blocking;
        Integer ret = -1;
        if (date == null)
            return ret;
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String dStr = f.format(date);
        char[] datachar = dStr.toCharArray();
        byte[] data = new byte[19];
        Utility.charToByte(data, datachar);

        RxDelay = 3000;
        if (SendCommand('p', 0xff, data) < 0) {
            return ret;
        } else {
            if (blocking == 0) {
                return 0;
            } else {
                return pCmdProcess();
            }
        }
    }

    /**
     * @brief p CMD Processing
     *
     * @return Command Result of Type Error Code
     */
    Object pCmdProcess() {
        // As with fCmdProcess, a reply that got this far counts as success.
        return Errors.ERROR.SUCCESS;
    }

    // Restore factory calibration constants
    public void restoreCalibrationCommand() {
        // All 9 bytes are zero; the first byte (0 here, 1 in calibrationCommand, 0xff in
        // programCalibrationConstantCommand) is the only difference between the three
        // USER_CALIBRATION payloads.
        byte[] data = new byte[9];
        Arrays.fill(data, (byte) 0);
        SendService(SelsarexProtocolOperation.USER_CALIBRATION, 0, 0, data);
    }

    // User calibration command
    public void calibrationCommand(boolean s, int value, byte[] key) {
        byte[] data = new byte[9];
        // Scales by 1000; the int product overflows once the magnitude of value exceeds 2147483.
        int value2 = value * 1000;
        data[0] = 1;
        // Bytes 1 to 4 hold the scaled value big-endian, negated when s is true; value 25 with s
        // true gives -25000, FF FF 9E 58.
        System.arraycopy(IntToByte(s ? -value2 : value2, 4), 0, data, 1, 4);
        // Bytes 5 to 8 take the first four bytes of key, which must hold at least four.
        System.arraycopy(key, 0, data, 5, 4);
        SendService(SelsarexProtocolOperation.USER_CALIBRATION, 0, 0, data);
    }

    // Program calibration constants command
    public void programCalibrationConstantCommand(float[] constants) {
        // Two header bytes, then each constant as a 4-byte big-endian IEEE float; 3 constants give
        // 14 bytes.
        byte[] data = new byte[constants.length * 4 + 2];
        data[0] = -1;
        // Byte length less one, so 3 constants give 11; beyond 64 constants the value no longer
        // fits one byte and wraps modulo 256.
        data[1] = (byte) ((constants.length * 4) - 1);
        for (int i = 0; i < constants.length; i++) {
            System.arraycopy(ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putFloat(constants[i]).array(), 0, data, i*4+2, 4);
        }
        SendService(SelsarexProtocolOperation.USER_CALIBRATION, 0, 0, data);
    }

    // Start Calibration
    public Object oCmd(byte[] order) {
        // Always blocks and sets the static flag for later calls; returns -1 on failure or the
        // decoded status.
        blocking = 1;
        RxDelay = 3000;
        if (SendCommand('o', 0xff, order) < 0) {
            return -1;
        } else {
            return oCmdProcess();
        }
    }

    /**
     * @brief Process o CMD
     *
     * @return CalibrationErrorType with information on the status of the
     *             calibration
     */
    CalibrationErrorType oCmdProcess() {
        // The first payload byte indexes CalibrationErrorType; an empty reply, a byte of 0x80 or
        // above, or an index past the last constant gives null.
        byte data[] = GetByteData();
        CalibrationErrorType[] types = CalibrationErrorType.values();
        if (data.length < 1 || data[0] < 0 || data[0] >= types.length) {
            return null;
        }
        return types[data[0]];
    }

    /**
     * Forces blocking and sends a fixed 5-byte payload; the loop below only prints the indexes 0
     * to 4.
     */
    public Object zCmd() {
        blocking = 1;
        byte order[] = { 0x04, 0x07, (byte) 0xff, 0x00, 0x00 };
        // This 180000 mS timeout stays in place for any later command that does not set its own.
        RxDelay = 180000; // three minute delay
        for (int i = 0; i < order.length; i++)
            System.out.println(" Z COMMAND: " + i);
        if (SendCommand('z', 0xff, order) < 0) {
            return -1;
        } else {
            return zCmdProcess();
        }
    }

    /**
     * @brief Process z CMD
     *
     * @return the reply data bytes
     */

    byte[] zCmdProcess() {
        // The raw payload is returned as is, with only the check byte and CRC removed.
        return GetByteData();
    }

    /**
     * Same date payload and timeout as pCmd, sent as 'r'.
     */
    public Object rCmd(Date date, int Blocking) {
        blocking = Blocking;
        Integer ret = -1;
        if (date == null)
            return ret;
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String dStr = f.format(date);
        char[] datachar = dStr.toCharArray();
        byte[] data = new byte[19];
        Utility.charToByte(data, datachar);

        RxDelay = 3000;
        if (SendCommand('r', 0xff, data) < 0) {
            return ret;
        } else {
            if (blocking == 0) {
                return 0;
            } else {
                return rCmdProcess();
            }
        }
    }

    /**
     * @brief r CMD Processing
     *
     * @return Command Result of Type Error Code
     */
    Object rCmdProcess() {
        // As with the other write commands, a checked reply is reported as success.
        return Errors.ERROR.SUCCESS;
    }

    // Read Calibration table and return data
    public Object cCmd(int count, int address, int Blocking) {
        // Returns -1 for a count outside 1 to 256, -2 when the send fails, 0 when not blocking, or
        // a Cdata when blocking.
        blocking = Blocking;
        System.out.println(" C COMMAND: " + address);
        if ((count > 256) || (count < 1))
            return -1;

        // The top byte of the 4-byte address is replaced by the count less one, so the address
        // must fit in 3 bytes. E.g. count 5, address 100 gives 04 00 00 64.
        byte data[] = IntToByte(address, 4);
        data[0] = (byte) (count - 1);

        RxDelay = 3000;
        if (SendCommand('c', 0xff, data) < 0) {
            return -2;
        } else {
            if (blocking == 0) {
                return 0;
            } else {
                return cCmdProcess();
            }
        }
    }

    /**
     * @brief Process c CMD
     *
     * @return Cdata - result data of c CMD of type byte in an array and
     *             the array length
     */
    Object cCmdProcess() {
        // The payload and its length are taken from the same reply, so for replies of 3 or more
        // bytes cal.length equals cal.data.length.
        Cdata cal = new Cdata();
        cal.data = GetByteData();
        cal.length = rxSize - 1 - 2;
        return cal;
    }

    // Write Calibration table entries
    public Object dCmd(int count, int address, byte[] data, int Blocking) {
        // Returns -1 for bad arguments, -2 when the send fails, 0 when not blocking, or SUCCESS
        // when blocking.
        blocking = Blocking;
        // count is the byte count, 1 to 256, so it fits one byte once reduced by one. data must be
        // exactly count bytes.
        if ((count > 256) || (count < 1) || (data.length != count))
            return -1;
        // The header uses the same layout as cCmd: the count less one, then the address in 3
        // bytes, followed by the entries.
        byte[] header = IntToByte(address, 4);
        header[0] = (byte) (count - 1);
        // For example, count 2, address 0x10 and entries AA BB give 01 00 00 10 AA BB.
        byte[] caldata = new byte[data.length + 4];
        System.arraycopy(header, 0, caldata, 0, 4);
        System.arraycopy(data, 0, caldata, 4, data.length);
        RxDelay = 3000;
        if (SendCommand('d', 0xff, caldata) < 0) {
            return -2;
        } else {
            if (blocking == 0) {
                return 0;
            } else {
                return dCmdProcess();
            }
        }
    }

    /**
     * @brief Process d CMD
     *
     * @return Command Result of Type Error Code
     */
    Object dCmdProcess() {
        // A reply that passed its checks is reported as success.
        return Errors.ERROR.SUCCESS;
    }

    // Read sample
    public Object aCmd(boolean measure, int Blocking) {
        blocking = Blocking;
        // A payload of 1 is sent when measure is true, otherwise the character '?'.
        byte order[] = measure ? new byte[] { 1 } : new byte[] { '?' };
        RxDelay = 3000;
        if (SendCommand('a', 0xff, order) < 0) {
            return -1;
        } else {
            if (blocking == 0) {
                return 0;
            } else {
                return aCmdProcess();
            }
        }
    }

    /**
     * @brief Process a CMD
     *
     * @return a DataSample sample
     */
    Object aCmdProcess() {
        // Decodes the reply text into a DataSample.
        return GetSample();
    }

    /**************************************************************************************************/
    /*
     Other public methods
     */

    public DataSample GetSample() {
        // Splits the reply text into signed tokens, reads up to three hex raw readings from tokens
        // containing "CH", and takes up to three number-and-unit pairs from the rest.
        int i;

        DataSample sample = new DataSample();

        // split the String before every '+' or '-' sign
        String data = String.valueOf(GetData());
        data = data.trim();
        String[] tokens = null;
        // The zero-width lookahead keeps each sign with its number, so "+12.5°C-3.1mV" splits into
        // "+12.5°C" and "-3.1mV".
        tokens = data.split("(?=[+-])");
        int tokensLength = tokens.length;
        if (tokensLength < 1) return sample;
        sample.numRaw = 0;
        Float24 value;
        String strValue, units;
        int tokensID = 0;

        for (i = 0; i < tokensLength; i++) {
            String token = tokens[i].trim();
            strValue = token;
            if (strValue.trim().isEmpty())
                continue;

            // Drops the character just before the last 'C' and everything after it, then parses
            // the rest as hex; "+1A3F CH" gives "+1A3F", which is 6719. Once three raw readings
            // are stored, further CH tokens are parsed as values.
            if (strValue.contains("CH") && (sample.numRaw < 3)) {
                strValue = strValue.trim();
                strValue = strValue.substring(0, strValue.lastIndexOf('C') - 1);
                sample.rawReadings[sample.numRaw++] = Integer.parseInt(strValue, 16);
                continue;
            }

            // Splits at each unit letter, so the first piece is the number text; "+12.5°C" gives
            // "+12.5".
            String[] unitstemp1 = token.split("(?=[°µmfkc])");
            int stringLength = unitstemp1[0].length();
            if (stringLength < 1)
                continue;
            strValue = unitstemp1[0];
            if (stringLength <= token.length()) {
                // The units are the whole rest of the token, so "°C" for the example above.
                units = token.substring(stringLength);
            } else {
                units = "";
            }

            value = new Float24(strValue);

            // A fourth value token ends the loop, because only three slots exist.
            if (tokensID > 2) break;
            sample.values[tokensID] = value;
            sample.units[tokensID] = units;
            sample.sampleNum++;
            tokensID++;
        }

        // For a rain logger the third token, untrimmed, becomes the second unit (empty when the
        // reply has fewer), and the second value is forced to zero.
        if((logger.mLoggerType == LoggerType.EDGE_RAINLOGGER) || (logger.mLoggerType == LoggerType.GOLD_RAINLOGGER) || (logger.mLoggerType == LoggerType.RAINLOGGER_5)){
            sample.values[1] = Float24.Zero;
            sample.units[1] = tokensLength > 2 ? tokens[2] : "";
        }
        return sample;
    }

	/*
	* Parameters passed to SPService under the "spclass" extra
	*/
    public static class SendParam implements Serializable {
        /**
         * Serializable so that the whole object can travel as an Intent extra.
         */
        private static final long serialVersionUID = 1L;
        public boolean aCommandWithRaw = false;//for a commands with RawReading
        /* Common class element for all commands */
        public SelsarexProtocolOperation cmd;
        public int len;
        public int flag;
        public int addr;

        /* class specific type */
        public Date date;

        public byte[] data;

    }

    /**
     * Each shorter overload passes 0 or null for the fields it does not take.
     */
    public void SendService(SelsarexProtocolOperation cmd) {
        SendService(cmd, 0, 0, 0, null, null);
    }

    public void SendService(SelsarexProtocolOperation cmd, int len, int addr, byte[] data) {
        SendService(cmd, len, addr, 0, null, data);
    }

    public void SendService(SelsarexProtocolOperation cmd, Date date) {
        SendService(cmd, 0, 0, 0, date, null);
    }

    public void SendService(SelsarexProtocolOperation cmd, int len, int addr) {
        SendService(cmd, len, addr, 0, null, null);
    }

    public void SendService(SelsarexProtocolOperation cmd, int len, int addr, int flag) {
        SendService(cmd, len, addr, flag, null, null);
    }

    public void SendService(SelsarexProtocolOperation cmd, int flag) {
        SendService(cmd, 0, 0, flag, null, null);
    }

    /**
     * Packs the arguments into a SendParam and starts SPService with it, so the command is carried
     * out by the service rather than by this object.
     */
    public void SendService(SelsarexProtocolOperation cmd, int len, int addr, int flag, Date date, byte[] data) {
        SendParam spClass = new SendParam();
        spClass.cmd = cmd;
        spClass.len = len;
        spClass.addr = addr;
        spClass.flag = flag;
        spClass.date = date;
        spClass.data = data;

        Context context = SelsarexApp.getContext();
        Intent spService = new Intent(context, SPService.class);
        // The service reads its parameters back from this "spclass" key.
        spService.putExtra("spclass", spClass);
        context.startService(spService);

    }

    /**
     * Passes straight through to the shared connection's serverBT result.
     */
    public int startBTServer() {
        return btConnection.serverBT();
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null makes later replies set
     * SW_ERROR.
     */
    public void registerSelsarexProtocolInterface(selsarexProtocolInterface spListener) {
        this.spListener = spListener;
    }

    /**
     * The logger replaced here supplies the reply lengths from the next InitParse and the type
     * checked in GetSample.
     */
    @Override
    public void setLogger(Logger logger) {
        this.logger = logger;
    }
}
