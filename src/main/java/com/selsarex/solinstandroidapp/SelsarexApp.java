/*
 * Sets up process-wide state when the app starts and holds it in static fields for the rest of the
 * app to use. onCreate stores the context, opens the logger database, builds the protocol object
 * for an LT_5 logger, and starts a one-second timer that advances the connected logger's clock.
 * initLoggers builds the logger collection once from the database, and on a first run with an
 * empty database it imports bundled demo .xle files. onCreate must run before any static accessor,
 * because they rely on mContext and dbHelper. getSelectedLogger and disconnectLogger also need
 * initLoggers to have run first.
 */
package com.selsarex.solinstandroidapp;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import androidx.navigation.NavHostController;

import com.selsarex.solinstandroidapp.db.LoggerDB;
import com.selsarex.solinstandroidapp.db.XleFile;
import com.selsarex.solinstandroidapp.loggers.DataLogger;
import com.selsarex.solinstandroidapp.loggers.LoggerCollection;
import com.selsarex.solinstandroidapp.loggers.LoggerType;
import com.selsarex.solinstandroidapp.loggers.RealTimeLogger;
import com.selsarex.solinstandroidapp.model.PermissionsKt;
import com.selsarex.solinstandroidapp.model.VMStore;
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.Bluetooth;
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.Logger;
import com.selsarex.solinstandroidapp.selsarexProtocolwithBluetooth.SelsarexProtocol;
import com.selsarex.solinstandroidapp.ui.NavigationDrawer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The main application class SelsarexApp.
 *
 */
public class SelsarexApp extends Application {

    public static boolean dlOldLogs = false;
    public static IntentLauncherActivity mainActivity;
    public static NavHostController navController;
    public static NavigationDrawer navigationDrawer;
    public static VMStore viewModels;

    /**
     * Both this and the public context field are set to the application object in onCreate, and
     * getContext returns this one.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static LoggerDB db;

    private static LoggerDB dbHelper;

    /**
     * The two device lists are allocated only by initBTLogger, so getBTLoggerList returns null
     * until that has run.
     */
    private static ArrayList<String> mPairedDevicesArray;
    private static ArrayList<String> mNewDevicesArray;
    private static int mSelectedDevice;
    public static LoggerCollection loggers;

    public static RealTimeLogger connectedLogger;

    /**
     * Created on first use by getDownloadLogger and dropped by clearDownloadLogger, so the next
     * call builds a fresh one.
     */
    private static DataLogger downloadLogger;
    private Timer oneSecTimer = null;
    /**
     * Runs on the Timer's own thread once a second, and adds time only while a connected logger
     * exists and reports itself connected.
     */
    TimerTask timer = new TimerTask() {
        @Override
        public void run() {
            if (connectedLogger != null) {
                if (connectedLogger.isConnected())
                    connectedLogger.incrementLoggerTime();
            }
        }
    };

    public static SelsarexProtocol sp;

    @Override
    public void onCreate() {
        super.onCreate();
        // The context is stored before the database is created because the LoggerDB constructor
        // takes it.
        mContext = this;
        context = this;
        dbHelper = new LoggerDB(mContext);
        db = dbHelper;
        Logger mLogger = new Logger();
        mLogger.mLoggerType = LoggerType.LT_5;
        sp = new SelsarexProtocol(mLogger);
        oneSecTimer = new Timer();
        // A delay of 0 makes the first tick run at once, and later ticks follow every 1000 ms.
        oneSecTimer.scheduleAtFixedRate(timer, 0, 1000);
    }

    @Override
    public void onTerminate() {
        dbHelper.close();
        // The null check and reset keep a second call from cancelling a timer that is already
        // gone.
        if (oneSecTimer != null) {
            oneSecTimer.cancel();
            oneSecTimer = null;
        }
        super.onTerminate();
    }

    /**
     * Makes sure the paired list exists before it is handed to the Bluetooth lookup.
     */
    public static void refreshBTLogger() {
        initBTLogger();
        Bluetooth.getPairedSelsarexDevices(mPairedDevicesArray);
    }

    /**
     * Reuses existing lists and keeps their contents, but puts the selected device back to index 0
     * on every call.
     */
    public static void initBTLogger() {
        if (mPairedDevicesArray == null)
            mPairedDevicesArray = new ArrayList<>();
        if (mNewDevicesArray == null)
            mNewDevicesArray = new ArrayList<>();
        mSelectedDevice = 0;
    }

    public static void initLoggers() {
        // Returns early after the first full run, so callers can call this freely without
        // rebuilding the collection or the connected logger.
        if (loggers != null) {
            return;
        }

        // Mode 0 is the private mode, and the flag read below lives in this preference file.
        SharedPreferences pref = mContext.getSharedPreferences("LoadDemoFiles", 0);
        List<DataLogger> dbList = dbHelper.getLoggerList();

        // Import files
        if (dbList.size() == 0) {
            // Demo import is tried only when the database holds no loggers at all.
            List<String> mPermissionArray = List.of("android.permission.WRITE_EXTERNAL_STORAGE");
            PermissionsKt.getPermissions(mPermissionArray);

            // Load Demo Files
            if(pref.getBoolean("pref_load_demo_file", true)) {
                String[] demoLoggers = {"L5_Rainlogger.xle", "L5_Aquavent.xle", "L5_Levelvent.xle", "L5_Levelogger.xle",
                        "L5_Junior.xle", "L5_Barologger.xle", "L5_LTC.xle"};
                for (String logger : demoLoggers) {
                    // Each asset is parsed on its own, so an IO or parse error in one file is
                    // logged and the loop goes on to the next.
                    try {
                        AssetManager assetmanager = SelsarexApp.getContext().getAssets();
                        InputStream is = assetmanager.open(logger);
                        XleFile.parseXmlIntoDb(is, Objects.requireNonNull(dbHelper.getDaoSession()));
                    } catch (IOException e) {
                        Log.d("App Intialization", e.getMessage() + " xle file import IO error");
                    } catch (XmlPullParserException e) {
                        Log.d("App Intialization", e.getMessage() + " xle file import Parser error");
                    }
                }

                // The list is read again so the loggers just imported are in the collection built
                // below.
                dbList = dbHelper.getLoggerList();
                for (DataLogger logger : dbList) {
                    logger.getImportDate();
                    logger.setConnected(false);
                }

                SharedPreferences.Editor edit = pref.edit();
                // The flag is cleared once the demos are imported, so they are not imported again
                // even if every logger is later deleted.
                edit.putBoolean("pref_load_demo_file", false);
                edit.apply();
            }
        }

        loggers = new LoggerCollection();

        // Every stored logger enters the collection marked as disconnected, whatever it was
        // before.
        for (DataLogger logger : dbList) {
            logger.setConnected(false);
            loggers.add(logger);
        }

        if (dbList.size() > 0) {
            // The list is sorted by the collection's current sort type, and the first logger
            // becomes the selected one. Its active file is set to 0 only if it has files; with no
            // files, that index is left unchanged.
            loggers.sortDataLogger(loggers.getSortType());

            DataLogger logger = loggers.get(0);
            if (logger.getFileList().size() > 0)
                logger.setActiveFileIndex(0);
            loggers.setSelectedLogger(logger);
        }

        // The live logger is built last, so getConnectedLogger returns non-null once initLoggers
        // has run.
        connectedLogger = new RealTimeLogger();
        connectedLogger.initHardwareInterface();
    }

    public static LoggerCollection getLoggers() {
        initLoggers();
        return loggers;
    }

    public static RealTimeLogger getConnectedLogger() {
        initLoggers();
        return connectedLogger;
    }

    /**
     * Stops real-time reading before clearing the connected flag, first on the standalone live
     * logger and then on the collection's connected entry, which is then set to null.
     */
    public static void disconnectLogger() {
        if (connectedLogger != null) {
            if (connectedLogger.isRTRunning())
                connectedLogger.stopRealTimeReading();
            connectedLogger.setConnected(false);
        }

        if (loggers.getConnectedLogger() != null) {
            if (loggers.getConnectedLogger().isRTRunning()) {
                loggers.getConnectedLogger().stopRealTimeReading();
            }
            loggers.getConnectedLogger().setConnected(false);
            loggers.setConnectedLogger(null);
        }
    }

    public static DataLogger getSelectedLogger() {
        return loggers.getSelectedLogger();
    }

    public static DataLogger getDownloadLogger() {
        // The logger type is taken from connectedLogger the first time and stays fixed until
        // clearDownloadLogger is called.
        if (downloadLogger == null)
            downloadLogger = new DataLogger(connectedLogger.getLoggerType());
        return downloadLogger;
    }

    public static void clearDownloadLogger() {
        downloadLogger = null;
    }

    public static List<String> getBTLoggerList() {
        return mPairedDevicesArray;
    }

    public static Context getContext() {
        return mContext;
    }

    public static LoggerDB getDB() {
        return dbHelper;
    }

    public static int getSelectedBTLogger() {
        return mSelectedDevice;
    }

    public static void setSelectedBTLogger(int index) {
        mSelectedDevice = index;
    }
}
