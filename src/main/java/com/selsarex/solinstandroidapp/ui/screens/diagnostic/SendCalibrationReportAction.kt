package com.selsarex.solinstandroidapp.ui.screens.diagnostic

/**
 * Sends the logger's calibration report.
 */
class SendCalibrationReportAction(private val vm: DiagnosticViewModel) {
    /**
     * Calling this object runs vm.sendCalibrationReport() with no extra steps.
     */
    operator fun invoke() {
        vm.sendCalibrationReport()
    }
}
