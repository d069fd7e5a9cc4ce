package com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.selsarex.solinstandroidapp.SelsarexApp;
import com.selsarex.solinstandroidapp.hwlogger.hwLTEdgelogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import utility.Delay2;

/**
 * Manages a single RFCOMM link to a logger, either connecting as client or accepting as server.
 * Replies collect in the static ReceiveBuffer and complete through the blocking delay or
 * btInterface.
 */
public class Bluetooth  {

    public final int BUFSIZE = 1024;

    // Unique UUID for this application
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

    // Name for the SDP record when creating server socket
    private static final String NAME_APP = "T1";

    // Member fields
    private BluetoothAdapter mBluetoothAdapter = null;

    private ConnectThread mConnectThread = null;
    public ConnectedThread mConnectedThread = null;
    private AcceptThread mInsecureAcceptThread = null;

    // Intent request codes
    private static final int REQUEST_ENABLE_BT = 3;

    /**
     * Static and shared by all instances; each constructor call resets it. Holds the lenrb bytes
     * received so far for the current reply.
     */
    public static byte[] ReceiveBuffer;
    public static int lenrb;

    public static String DeviceName = "Logger-BT-000000", DeviceAddress = "00:00:5E:00:53:01";
    public static Handler srHandler = null;
    /**
     * The reading loop sets this to 1 once the stream is open. connectBT and sendReady treat any
     * other value as not connected.
     */
    public static int OKtoSend = 0;
    /**
     * Set to 1 while a sent command awaits its reply. A full-length reply only counts while it is
     * 1.
     */
    public static int InSend = 0;
    private int gotReply = 0;
    public Errors.ERROR error;
    private static int mReplyLength = 0;

    public static class Device {public String name; public String address;}
    public static Device dev = new Device();

    public static ArrayList<String> mPairedDevices;
    public static ArrayList<String> mFoundDevices;


    public synchronized void setGotReply(int value){
        gotReply = value;
    }

    public synchronized int getGotReply(){
        return gotReply;
    }


    /**
     * Records only negative codes, shifted by -1100 (e.g. -3 becomes -1103), into the shared
     * BT_ERROR constant, whose TotalError keeps counting. The message text is not used.
     */
    public  void sm(String s, int er)
    {
        // errors < 0 report back no errors > 0 turns on activity indicator and reports
        if(er < 0){
            er = er - 1100;
            error = Errors.ERROR.BT_ERROR;
            error.ReturnValue = er;
            error.TotalError++;
        }
    }

    public static Delay2 btd = null;

    /**
     * Connects to DeviceAddress, then waits until the reading loop sets OKtoSend or a failure
     * breaks the delay. After the wait, only OKtoSend decides success.
     */
    public Errors.ERROR connectBT() {

        sm("connecting to device "+DeviceName + "  "+ DeviceAddress, 0);
        // Get local Bluetooth adapter

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null) {
            sm("bt adapter not found", -1);
            return Errors.ERROR.BLUE_TOOTH_INVALID_DEVICE ;
        }

        // If BT is not on, report it
        if (!mBluetoothAdapter.isEnabled()) {
            sm("turn on Bluetooth then try again", -2);
            return Errors.ERROR.BLUE_TOOTH_DISABLED ;
        } else {
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(DeviceAddress);
            // Create the thread that opens the connection
            mConnectThread = new ConnectThread(device);
            if (0 != mConnectThread.error) {
                mConnectThread = null;
                return Errors.ERROR.BLUE_TOOTH_CONNECTION_ERROR ;
            }
        }
            btd.clearBreak();
            mConnectThread.start();
            // The connected thread and the failure paths call btd.breakDelay, so the wait ends
            // early instead of running the full 10 s.
            btd.setDelay(10000);    // wait up to 10 seconds for connect
            if (OKtoSend != 1) {
                sm("timeout on connected thread", -3);
                return Errors.ERROR.BLUE_TOOTH_CONNECTION_ERROR ;
            }
        return Errors.ERROR.SUCCESS;

    }
    /**
     * Returns -1 with no adapter, -2 when Bluetooth is disabled, and 0 once the accept thread
     * runs. The connection itself arrives later.
     */
    public int serverBT() {

        sm("bt server start - wait for incoming connection", 0);

        // Get local Bluetooth adapter
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // If the adapter is null, then Bluetooth is not supported
        if (mBluetoothAdapter == null) {
            sm("bt adapter not found", -4);
            return -1;
        }

        // If BT is not on, report it
        if (!mBluetoothAdapter.isEnabled()) {
            sm("turn on Bluetooth then try again", -5);
            return -2;
        }

        // Start the thread that accepts an incoming connection
        mInsecureAcceptThread = new AcceptThread();
        mInsecureAcceptThread.start();
        return 0;
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode != Activity.RESULT_OK) {
                    // User did not enable Bluetooth or an error occurred
                    sm("bt enable failed", -6);
                }
        }
    }

    /**
     * Resets the static buffer and lists, which discards any earlier instance's state. Registers
     * one receiver on the application context for four actions.
     */
    public Bluetooth() {
        btd = new Delay2();
        ReceiveBuffer = new byte[BUFSIZE];
        lenrb = 0;
        srHandler = new Handler();
        mPairedDevices = new ArrayList<String>();
        mFoundDevices = new ArrayList<String>();
        clearError();

        // Register for broadcasts when bluetooth connection structure changes
        IntentFilter filter = new IntentFilter(android.bluetooth.BluetoothDevice.ACTION_ACL_CONNECTED);
        SelsarexApp.getContext().registerReceiver(mReceiver, filter);
        filter = new IntentFilter(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED);
        SelsarexApp.getContext().registerReceiver(mReceiver, filter);
        // Register the BroadcastReceiver for ACTION_FOUND
        filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        SelsarexApp.getContext().registerReceiver(mReceiver, filter);
        // Register the BroadcastReceiver for ACTION_DISCOVERY_FINISHED
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        SelsarexApp.getContext().registerReceiver(mReceiver, filter);
    }

    // Create a BroadcastReceiver for ACTION_FOUND
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // ACL broadcasts come for every device: one naming another device is left alone.
            BluetoothDevice aclDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            boolean otherDevice = aclDevice != null && !DeviceAddress.equals(aclDevice.getAddress());

            if (android.bluetooth.BluetoothDevice.ACTION_ACL_CONNECTED.equals(action) && !otherDevice){
                hwLTEdgelogger.llCallBacks.LoggerDeviceConnected();
                System.out.println("BTbr connected\n");
            }
            if (android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) && !otherDevice){
                // Threads are torn down before callbacks run, so OKtoSend is already 0 when they
                // see the disconnect.
                stop();
                hwLTEdgelogger.llCallBacks.LoggerDeviceDisconnected();
                System.out.println("BTbr disconnected\n");
            }
            // Entries use the same "name\naddress" form as the paired lists.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Add the name and address to an array adapter to show in a ListView
                    mFoundDevices.add(device.getName() + "\n" + device.getAddress());
                System.out.println("BTbr discovered " + device.getName()+"  "+device.getAddress()+"\n");
            }

            // Nothing is done when discovery is finished
            BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action);
        }
    };

    /**
     * Clears OKtoSend and breaks the connect wait first, so a caller waiting in connectBT sees not
     * connected. Closing the sockets then ends the threads.
     */
    public synchronized void stop() {
        OKtoSend = 0;
        btd.breakDelay();

        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }

        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        if (mInsecureAcceptThread != null) {
            mInsecureAcceptThread.cancel();
            mInsecureAcceptThread = null;
        }
    }

    public static int RxDelay = 500;    // 500 ms delay
    public Runnable r = null;

    /**
     * Resets lenrb and the reply flag before writing, so the reader counts from zero. replyLength
     * both ends the reply and caps each read. Returns -1 with no connected thread; the outcome
     * comes from checkReply or the reading loop.
     */
    public int sendwithReplyLength(byte[] txbuff, int sendlen, int replyLength){
        lenrb = 0;
        mReplyLength = replyLength;
        setGotReply(0);
        if (mConnectedThread == null)
            return -1;
        InSend = 1;
        SelsarexProtocol.spd.clearBreak();
        // r is kept so the reading loop can cancel this timeout when the reply completes; it is
        // posted before the write so a quick reply finds it.
        srHandler.postDelayed(r=this::checkReply, RxDelay);
        mConnectedThread.write(txbuff, sendlen);
        return 0;
    }
    public static BluetoothCommInterface btInterface = null;

    public void registerToBlueToothInterface(BluetoothCommInterface interf){
        btInterface = interf;
    }

    /**
     * Runs RxDelay (500 ms) after a send unless cancelled. In blocking mode it wakes the waiting
     * caller. Otherwise it reports to btInterface, which must already be registered.
     */
    public void checkReply(){
        InSend = 0;
        if(getGotReply() == 1){
            sm("got Reply", 1);
            return;
        }
        if(SelsarexProtocol.blocking == 1) {
            sm("got Reply blocking", 1);
            SelsarexProtocol.spd.breakDelay();
        }
        else{
            // Some bytes but fewer than expected means a truncated reply; anything else is a
            // timeout.
            if(lenrb > 0 && lenrb < mReplyLength){
                btInterface.blueToothCommandReply(Errors.ERROR.INVALID_DATA);
            }
            else
                btInterface.blueToothCommandReply(Errors.ERROR.LOGGER_COM_TIME_OUT);
            sm("checkReply error", lenrb);

        }

        sm("checkReply error", -17);
    }


    /**
     * Returns -18 with no adapter, -2 when Bluetooth is disabled, 0 otherwise.
     */
    public int statusBT(){
        final BluetoothAdapter blueToothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (blueToothAdapter == null) {
            sm("no Bluetooth adapter found", -1);
            return -18;
        }

        if (!blueToothAdapter.isEnabled()) {
            sm("turn on Bluetooth and try again", -19);
            return -2;
        }
        return 0;
    }

    // Android bluetooth helper methods

    static public void getPairedSelsarexDevices(List<String> devices) {
        // Leaves the list untouched when it is null or there is no adapter. Otherwise refills it
        // with bonded devices whose name contains the marker, in "name\naddress" form.
        if (devices == null)
            return;
        BluetoothAdapter mbta = BluetoothAdapter.getDefaultAdapter();
        if (mbta == null)
            return;
        devices.clear();
        Set<BluetoothDevice> pairedDevices = mbta.getBondedDevices();
        // If there are paired devices
        if (pairedDevices.size() > 0) {
            // Loop through paired devices
            for (BluetoothDevice device : pairedDevices) {
                // Add the name and address to an array adapter to show in a ListView
                if(device.getName().contains("Selsarex") ){
                    devices.add(device.getName() + "\n" + device.getAddress());
                }
            }
        }
    }


    /**
     * Refills mPairedDevices with every bonded device and returns the count. Requires an adapter.
     */
    public int getPairedDevices()
    {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mPairedDevices.clear();
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        // If there are paired devices
        if (pairedDevices.size() > 0) {
            // Loop through paired devices
            for (BluetoothDevice device : pairedDevices) {
                // Add the name and address to an array adapter to show in a ListView
                mPairedDevices.add(device.getName() + "\n" + device.getAddress());
            }
        }
        return mPairedDevices.size();
    }

    /**
     * Returns -1 when Bluetooth is unavailable or off, -2 when not connected, and 0 when a send
     * may start.
     */
    public int sendReady(){
        if(statusBT() < 0)
            return -1;
        if (OKtoSend != 1) {
            sm("cannot send not connected", -20);
            return -2;
        }
        return 0;
    }


    /**
     * Returns SUCCESS at once if the current socket is connected. Otherwise tears down all threads
     * and connects to the chosen entry of the logger list.
     */
    public Errors.ERROR connectDevice(int selection) {

      if (mConnectThread != null)
      {
          if (mConnectThread.isConnected())
            return Errors.ERROR.SUCCESS;
      }

        stop();

        if(statusBT() < 0)
            return Errors.ERROR.BLUE_TOOTH_CONNECTION_ERROR;


        if (SelsarexApp.getBTLoggerList().size() == 0) {
            return Errors.ERROR.BLUE_TOOTH_NO_PAIRED_DEVICE;
        } else {
            if (selection >= SelsarexApp.getBTLoggerList().size()) {
                return Errors.ERROR.BLUE_TOOTH_INVALID_DEVICE;
            }
        }

        // list entries are "name\naddress"
        String str = SelsarexApp.getBTLoggerList().get(selection);
        // Each entry must contain a newline; name[1] is the address.
        String[] name = str.split("\n");
        DeviceName = name[0];
        DeviceAddress = name[1];
        dev.name = DeviceName;
        dev.address = DeviceAddress;
        return connectBT();

    }

    /**
     * Resets the counters on the shared SUCCESS constant, and every holder of that constant sees
     * the reset.
     */
    public void clearError() {
        // reset error
        error = Errors.ERROR.SUCCESS;
        error.clearError();
    }


    //*****  inner class   connect thread
    private class ConnectThread extends Thread {
        public int error = 0;
        private final BluetoothSocket mmSocket;

        /**
         * Tries an insecure RFCOMM socket to the Serial Port Profile UUID first. Falls back to
         * createRfcommSocket on channel 1 via reflection. error -1 tells connectBT not to start
         * the thread.
         */
        public ConnectThread(BluetoothDevice device) {
            BluetoothSocket tmp = null;
            // get a socket for a connection with the
            // given Bluetooth Device
            try {

                tmp =  device.createInsecureRfcommSocketToServiceRecord(MY_UUID);

            } catch (IOException e) {
                sm("connect catch failed", -7);
                try {
                    Method m = device.getClass().getMethod("createRfcommSocket", new Class[] {int.class});
                    tmp = (BluetoothSocket) m.invoke(device, 1);
                } catch (Exception e1) {
                    error = -1;
                }
            }
            mmSocket = tmp;
        }
        @Override
        public void run() {
            // Always cancel discovery because it will slow down a connection
            mBluetoothAdapter.cancelDiscovery();

            // Make a connection to the BluetoothSocket
            try {
                // This is a blocking call and will only return on a
                // successful connection or an exception
                sm("connecting to socket", 0);
                mmSocket.connect();

            } catch (IOException e) {
                Log.d("Connect Bluetooth", e.getLocalizedMessage());
                try {
                    mmSocket.close();
                } catch (IOException e2) {
                    sm("connect close catch failed", -8);
                    return;
                }
                sm("connect catch failed", -9);
                OKtoSend = 0;
                // Wakes connectBT early so it sees OKtoSend still at 0.
                btd.breakDelay();
                return;
            }

            // Start the connected thread
            mConnectedThread = new ConnectedThread(mmSocket);
            // The connected thread sets OKtoSend, which is what completes connectBT.
            mConnectedThread.start();
        }
        public void cancel() {
            try {
                sm("connect cancel", 0);
                mmSocket.close();
            } catch (IOException e) {
            }
        }
        /**
         * Reports false when no socket was created.
         */
        public boolean isConnected(){
            if(mmSocket != null){
                return mmSocket.isConnected();
            }
            return false;
        }
    }

    //*****  inner class  connected thread
    public class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        /**
         * If the streams cannot be obtained, clears OKtoSend and ends the connect wait.
         */
        public ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            sm("connected try", 0);
            // Get the InputStream and OutputStream
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                sm("connected catch failed", -10);
                OKtoSend = 0;
                btd.breakDelay();
            }
            mmInStream = tmpIn;
            mmOutStream = tmpOut;

        }
        @Override
        public void run() {
            int bytes;
            sm("connected listening try", 0);
            // Without streams the constructor has already reported the failure.
            if (mmInStream == null || mmOutStream == null)
                return;
            // The link is ready: end connectBT's wait.
            OKtoSend = 1;
            btd.breakDelay();
            // Keep listening to the InputStream until it fails
            try {
                while (true) {
                    // Set on every pass, so the link counts as ready as soon as this loop runs.
                    OKtoSend = 1;
                    if (mmInStream.available() > 0) {
                         // Reading at most mReplyLength - lenrb bytes keeps one reply from running
                         // into the next.
                         bytes = mmInStream.read(ReceiveBuffer,
                                lenrb, mReplyLength - lenrb);

                        if (bytes <= 0)
                            continue;
                        lenrb += bytes;
                        // On overflow the count restarts from zero and BUFFER_OVERFLOW is
                        // recorded.
                        if (lenrb > BUFSIZE)
                        {
                            lenrb = 0;
                            error = Errors.ERROR.BUFFER_OVERFLOW;
                            sm("receive buffer overflow", -11 );
                        }

                        String replyText = new String(ReceiveBuffer);

                        // A reply is complete when the expected length arrives during a send, or,
                        // for text commands, when "EOF" appears in the buffer.
                        if (((lenrb >= mReplyLength) && (InSend == 1)) || (replyText.contains("EOF") && SelsarexProtocol.textCmd)) {
                            setGotReply(1);
                            // Cancels the pending checkReply so no timeout follows a success.
                            srHandler.removeCallbacks(r);
                            if(SelsarexProtocol.blocking == 1)
                                SelsarexProtocol.spd.breakDelay();
                            else
                                btInterface.blueToothCommandReply(Errors.ERROR.SUCCESS);
                            sm("got reply length", lenrb);
                            Log.d("Got reply debug", "In Send" + InSend);
                            InSend = 0;
                        }
                    }
                }
            } catch (IOException e) {

                OKtoSend = 0;
                btd.breakDelay();
                sm("connected listening catch failed", -12);
            }
        }
        public void write(byte[] buffer, int length) {
            // Skipping leftover input keeps late bytes from an earlier command out of this reply.
            try {
                // discard any unread input before sending
                mmInStream.skip(mmInStream.available());
                mmOutStream.write(buffer, 0, length);

            } catch (IOException e) {
                sm("connected write catch failed", -13);
            }
        }
        /**
         * Closing the socket makes the stream calls in run throw, which ends its loop.
         */
        public void cancel() {
            try {
                mmSocket.close();
                OKtoSend = 0;
                btd.breakDelay();
            } catch (IOException e) {
                sm("connected close catch failed", 0);
            }
        }
    }

    //*****  inner class   AcceptThread
    private class AcceptThread extends Thread {
        // The local server socket
        private final BluetoothServerSocket mmServerSocket;

        /**
         * If listening cannot start, mmServerSocket stays null.
         */
        public AcceptThread() {
            BluetoothServerSocket tmp = null;

            // Create a new listening server socket
            try {
                    sm("server socket open listening", 0);
                    tmp = mBluetoothAdapter.listenUsingRfcommWithServiceRecord(NAME_APP, MY_UUID);
            } catch (IOException e) {
                sm("server socket catch failed", -14);
            }
            mmServerSocket = tmp;
        }
        @Override
        public void run() {
            BluetoothSocket socket = null;

                try {
                    // accept blocks until a client connects. cancel closes the server socket,
                    // which makes accept throw so the thread returns.
                    do {
                        socket = mmServerSocket.accept();
                        sm("accepted server socket", 0);
                    } while(socket == null);
                } catch (IOException e) {
                        return;
                }

                // If a connection was accepted
                if (socket != null) {
                    // Start the connected thread
                        mConnectedThread = new ConnectedThread(socket);
                        mConnectedThread.start();

                    try {
                        // Only one client is accepted; the server socket closes after the link
                        // passes to a ConnectedThread.
                        mmServerSocket.close();
                    } catch (IOException e) {
                        sm("accept close catch failed", -15);
                    }
                    return;
                }
        }

        public void cancel() {
             try {
                mmServerSocket.close();
            } catch (IOException e) {
            }
        }
    }
}
