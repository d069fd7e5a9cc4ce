/*
 * Some getters build on others. getFileVM takes its logger from getFileListVM,
 * getScheduleLoggingVM uses the logger of getLoggerSettingVM, and getScheduleVM and
 * getEditSettingsVM both take the selected setting from getSettingsVM. Calling one of these
 * getters first can therefore create the view model it depends on. Each dependency is read once,
 * when the view model is first built, so a later change only takes effect through a setter.
 * setLoggerSettingVM also resets the schedule editor's view model, and setFileListVM passes the
 * new list to the main screen's view model.
 */
package com.selsarex.solinstandroidapp.model;

import com.selsarex.solinstandroidapp.SelsarexApp;
import com.selsarex.solinstandroidapp.ui.screens.calibration.CalibrationViewModel;
import com.selsarex.solinstandroidapp.ui.screens.diagnostic.DiagnosticViewModel;
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.LoggerSettingViewModel;
import com.selsarex.solinstandroidapp.ui.screens.loggerSettings.loggingModes.scheduleLogging.ScheduleLoggingViewModel;
import com.selsarex.solinstandroidapp.ui.screens.main.MainScreenViewModel;
import com.selsarex.solinstandroidapp.ui.screens.main.logFileList.LogFileListViewModel;
import com.selsarex.solinstandroidapp.ui.screens.main.logFileList.viewLogFile.LogFileViewModel;
import com.selsarex.solinstandroidapp.ui.screens.main.oldLogs.OldLogsViewModel;
import com.selsarex.solinstandroidapp.ui.screens.realtime.RealtimeTableViewModel;
import com.selsarex.solinstandroidapp.ui.screens.realtime.RealtimeViewModel;
import com.selsarex.solinstandroidapp.ui.screens.savedSettings.SavedSettingViewModel;
import com.selsarex.solinstandroidapp.ui.screens.savedSettings.editSetting.EditSettingViewModel;
import com.selsarex.solinstandroidapp.ui.screens.userSettings.UserSettingViewModel;

/**
 * Holds the view model of each screen for the life of the process (SelsarexApp.viewModels).
 * The store is built before the loggers exist, so each view model is made when it is first read;
 * a screen's caller replaces one by its setter before navigating to it.
 */
public class VMStore {
    private MainScreenViewModel mainScreenVM;
    private OldLogsViewModel oldLogsVM;
    private LogFileListViewModel fileListVM;
    private LogFileViewModel fileVM;
    private LoggerSettingViewModel loggerSettingVM;
    /**
     * The schedule editor under the logger settings screen, bound to that screen's logger.
     */
    private ScheduleLoggingViewModel scheduleLoggingVM;
    /**
     * A schedule editor bound to the saved setting selected when it was built, kept apart from the
     * one above.
     */
    private ScheduleLoggingViewModel scheduleVM;
    private EditSettingViewModel editSettingsVM;
    private SavedSettingViewModel settingsVM;
    private RealtimeViewModel chartVM;
    private RealtimeTableViewModel tableVM;
    private DiagnosticViewModel diagnosticVM;
    private CalibrationViewModel calibrationVM;
    private UserSettingViewModel userSettingVM;

    public MainScreenViewModel getMainScreenVM() {
        if (mainScreenVM == null) mainScreenVM = new MainScreenViewModel();
        return mainScreenVM;
    }

    public OldLogsViewModel getOldLogsVM() {
        // The connected logger is read only on first access. After that, a different logger
        // reaches this screen only through setOldLogsVM.
        if (oldLogsVM == null) oldLogsVM = new OldLogsViewModel(SelsarexApp.getConnectedLogger());
        return oldLogsVM;
    }

    public void setOldLogsVM(OldLogsViewModel vm) {
        oldLogsVM = vm;
    }

    public LogFileListViewModel getFileListVM() {
        // Uses whichever logger is selected at first access.
        if (fileListVM == null) fileListVM = new LogFileListViewModel(SelsarexApp.getSelectedLogger());
        return fileListVM;
    }

    /** The main screen's right pane shows the same file list. */
    public void setFileListVM(LogFileListViewModel vm) {
        fileListVM = vm;
        // If the main screen's view model has not been made yet, there is nothing to update.
        if (mainScreenVM != null) mainScreenVM.recomposeFileList(vm);
    }

    public LogFileViewModel getFileVM() {
        // This uses the file list's logger rather than reading the selected logger again, so the
        // file view and the list agree. It also creates the list's view model if there is none.
        if (fileVM == null) fileVM = new LogFileViewModel(getFileListVM().getLogger());
        return fileVM;
    }

    public void setFileVM(LogFileViewModel vm) {
        fileVM = vm;
    }

    public LoggerSettingViewModel getLoggerSettingVM() {
        if (loggerSettingVM == null)
            loggerSettingVM = new LoggerSettingViewModel(null, !SelsarexApp.getConnectedLogger().isConnected());
        return loggerSettingVM;
    }

    /**
     * The logger settings screen and its schedule editor work on the same logger. The replaced
     * view model stops listening to its logger, or each one ever opened would report again.
     */
    public void setLoggerSettingVM(LoggerSettingViewModel vm) {
        // The old view model must be unregistered before its reference is overwritten, because
        // this store keeps no other reference to it. The first time, there is nothing to
        // unregister.
        if (loggerSettingVM != null) loggerSettingVM.getLogger().unRegisterLoggerCallBack(loggerSettingVM);
        loggerSettingVM = vm;
        // The next getScheduleLoggingVM then rebuilds against the new view model's logger. Without
        // this reset, the schedule editor would keep the old logger.
        scheduleLoggingVM = null;
    }

    public ScheduleLoggingViewModel getScheduleLoggingVM() {
        if (scheduleLoggingVM == null) scheduleLoggingVM = new ScheduleLoggingViewModel(getLoggerSettingVM().getLogger());
        return scheduleLoggingVM;
    }

    public ScheduleLoggingViewModel getScheduleVM() {
        // The selection is read once. Editing a different saved setting needs setScheduleVM.
        if (scheduleVM == null) scheduleVM = new ScheduleLoggingViewModel(getSettingsVM().getSelectedSetting());
        return scheduleVM;
    }

    public void setScheduleVM(ScheduleLoggingViewModel vm) {
        scheduleVM = vm;
    }

    public EditSettingViewModel getEditSettingsVM() {
        // Like getScheduleVM, this is bound to the setting selected at first read.
        if (editSettingsVM == null) editSettingsVM = new EditSettingViewModel(getSettingsVM().getSelectedSetting());
        return editSettingsVM;
    }

    public void setEditSettingsVM(EditSettingViewModel vm) {
        editSettingsVM = vm;
    }

    public SavedSettingViewModel getSettingsVM() {
        if (settingsVM == null) settingsVM = new SavedSettingViewModel();
        return settingsVM;
    }

    public RealtimeViewModel getChartVM() {
        if (chartVM == null) chartVM = new RealtimeViewModel();
        return chartVM;
    }

    public RealtimeTableViewModel getTableVM() {
        if (tableVM == null) tableVM = new RealtimeTableViewModel();
        return tableVM;
    }

    public DiagnosticViewModel getDiagnosticVM() {
        // Starts from a new, empty LoggerData.
        if (diagnosticVM == null) diagnosticVM = new DiagnosticViewModel(new LoggerData());
        return diagnosticVM;
    }

    public CalibrationViewModel getCalibrationVM() {
        if (calibrationVM == null) calibrationVM = new CalibrationViewModel();
        return calibrationVM;
    }

    public void setCalibrationVM(CalibrationViewModel vm) {
        calibrationVM = vm;
    }

    public UserSettingViewModel getUserSettingVM() {
        if (userSettingVM == null) userSettingVM = new UserSettingViewModel();
        return userSettingVM;
    }
}
