/*
 * Builds two plain-text reports from a DiagnosticViewModel and writes each to a file-system path,
 * overwriting any existing file. createDiagnosticReport writes a dated header, contact and device
 * fields, the current and maximum readings chosen by logger type, the log count and eight
 * diagnostic results mapped through diagResultToString. createCalibrationReport writes the logger
 * serial and then, per calibration record, its date, K constants, references and raw readings.
 * Both build each line from localized string resources via SelsarexApp.getContext(), and both
 * catch only IOException, logging it so the caller gets no failure signal.
 */
package com.selsarex.solinstandroidapp.ui.screens.diagnostic

import android.util.Log
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.LTCCalibrationHistory
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * FileOutputStream takes filePath as a file-system path, so a content URI string cannot be opened
 * here. The file is overwritten, not appended to.
 */
fun createDiagnosticReport(vm: DiagnosticViewModel, filePath: String) {

    try {

        val fo = FileOutputStream(filePath)
        // Uses the platform default charset, since no charset is passed.
        val osw = OutputStreamWriter(fo)

        // trimIndent drops the blank first and last lines of the raw string, so this writes the
        // formatted date followed by one newline.
        osw.write(
            """
            ${DateFormat.getDateTimeInstance().format(Date())}
            
            """.trimIndent()
        )

        // Each field is written as "label: value"; a null value is written as the text null.
        osw.write(SelsarexApp.getContext().getString(R.string.send_report_name) + ": " + vm.name.value.toString() + "\n")
        osw.write(SelsarexApp.getContext().getString(R.string.send_report_company) + ": " + vm.company.value.toString() +"\n")
        osw.write(SelsarexApp.getContext().getString(R.string.send_report_phone) + ": " + vm.phone.value.toString() +"\n")
        osw.write(SelsarexApp.getContext().getString(R.string.email) + ": " + vm.email.value.toString() + "\n")
        osw.write("Selsarex App Version: 3.0.1\n")
        osw.write(SelsarexApp.getContext().getString(R.string.logger_serial_number) + ": " + vm.loggerSerial.value.toString() + "\n")
        osw.write(SelsarexApp.getContext().getString(R.string.bt_serial_number) + ": " + vm.btSerial.value.toString() + "\n")
        osw.write(SelsarexApp.getContext().getString(R.string.model_number) + ": " + vm.modelNumber.value.toString() + "\n")
        osw.write(SelsarexApp.getContext().getString(R.string.firmware_version) + ": " + vm.firmwareVersion.value.toString() + "\n")
        osw.write(SelsarexApp.getContext().getString(R.string.battery_voltage) + ": " + vm.battVoltage.value.toString() + "\n")
        osw.write(SelsarexApp.getContext().getString(R.string.charge_level) + ": " + vm.battEnergy.value.toString() + "\n")

        // Rain loggers report only rainfall, taken from vm.level; other types report temperature
        // and level, and LTC types also report conductivity.
        if (vm.ld.logger.loggerType.isRainlogger()) {

            osw.write(SelsarexApp.getContext().getString(R.string.rainfall) + ": " + vm.level.value.toString() + "\n")

        } else {

            osw.write(SelsarexApp.getContext().getString(R.string.temperature) + ": " + vm.temperature.value.toString() + "\n")
            osw.write(SelsarexApp.getContext().getString(R.string.level) + ": " + vm.level.value.toString() + "\n")

            if (vm.ld.logger.loggerType.isLTC()) {

                osw.write(SelsarexApp.getContext().getString(R.string.conductivity) + ": " + vm.conductivity.value.toString() + "\n")
            }
        }

        // Maximum values follow the same split: none for rain loggers, and max conductivity only
        // for LTC types.
        if (!vm.ld.logger.loggerType.isRainlogger()) {

            osw.write(SelsarexApp.getContext().getString(R.string.max_temperature) + ": " + vm.maxTemp.value.toString() + "\n")
            osw.write(SelsarexApp.getContext().getString(R.string.max_pressure) + ": " + vm.maxPressure.value.toString() + "\n")

            if (vm.ld.logger.loggerType.isLTC()) {

                osw.write(SelsarexApp.getContext().getString(R.string.max_conductivity) + ": " + vm.maxConductivity.value.toString() + "\n")
            }
        }

        osw.write(SelsarexApp.getContext().getString(R.string.logs_recorded) + ": " + vm.logCount.value.toString() + "\n")

        // This battery_voltage label appeared earlier with the measured voltage; here it labels
        // the pass/fail test result.
        osw.write(SelsarexApp.getContext().getString(R.string.battery_voltage) + ": " + diagResultToString(vm.ld.diagBatteryVolt.value) + "\n")
        osw.write(SelsarexApp.getContext().getString(R.string.program_memory) + ": " + diagResultToString(vm.ld.diagProgramMem.value) + "\n")
        osw.write(SelsarexApp.getContext().getString(R.string.calibration_memory) + ": " + diagResultToString(vm.ld.diagCalibrationMem.value) + "\n")
        osw.write(SelsarexApp.getContext().getString(R.string.logging_memory) + ": " + diagResultToString(vm.ld.diagLoggingMem.value) + "\n")
        osw.write(SelsarexApp.getContext().getString(R.string.battery_energy) + ": " + diagResultToString(vm.ld.diagBatteryCharge.value) + "\n")
        osw.write(SelsarexApp.getContext().getString(R.string.temperature_sensor) + ": " + diagResultToString(vm.ld.diagTemperature.value) + "\n")
        osw.write(SelsarexApp.getContext().getString(R.string.pressure_sensor) + ": " + diagResultToString(vm.ld.diagPressure.value) + "\n")
        osw.write(SelsarexApp.getContext().getString(R.string.conductivity_calibration) + ": " + diagResultToString(vm.ld.diagConductivity.value) + "\n")

        // Closing flushes the writer's buffer into the file.
        osw.close()

    } catch (ioe: IOException) {

        Log.e("Exception", "File write failed: $ioe")
    }
}

// A null result means the diagnostic test was never run
private fun diagResultToString(item: Boolean?): String {

    // Exhaustive over the three states of Boolean?, so no else branch is needed.
    return when (item) {
        true -> "Pass"
        false -> "Failed"
        null -> "Test Not Executed"
    }
}



fun createCalibrationReport(vm: DiagnosticViewModel, report: LTCCalibrationHistory, filePath: String) {

    try {

        val fo = FileOutputStream(filePath)
        val osw = OutputStreamWriter(fo)

        // Unlike the diagnostic report, lines here end with CRLF.
        osw.write("********************************************************\r\n")
        osw.write("Logger Serial Number: ")

        // trimIndent leaves the serial number followed by a bare LF, not CRLF.
        osw.write(
            """
                ${vm.ld.logger.getSerialNumber()}
                
                """.trimIndent()
        )

        // Each record opens and closes with a star line, so two star lines appear back to back
        // between consecutive records.
        for (record in report.calibrationRecords) {

            osw.write("********************************************************\r\n")

            // Writes the full month name, two-digit day, four-digit year and 24-hour time, then a
            // bare LF.
            osw.write(
                """
                    ${SimpleDateFormat("MMMM dd, yyyy HH:mm:ss", Locale.CANADA).format(record.calibrationDate)}
                    
                    """.trimIndent()
            )

            // Each of the three loops reads numKConstants entries, so the constant, reference and
            // reading arrays must each hold at least that many. An index error there is not an
            // IOException and is not caught.
            for (i in 0 until record.numKConstants)
            {
                osw.write("K" + (i + 1) + ": ")
                // Eight decimal places in the default locale, so 0.5 becomes 0.50000000, or
                // 0,50000000 where the decimal separator is a comma.
                osw.write(String.format("%.8f", record.getkConstant()[i]))
                osw.write("\r\n")
            }

            for (i in 0 until record.numKConstants)
            {
                osw.write("Reference " + (i + 1) + ": ")
                osw.write(String.format("%d", record.reference[i]))
                osw.write("\r\n")
            }

            for (i in 0 until record.numKConstants)
            {
                osw.write("Reading " + (i + 1) + ": 0x")
                // Zero-padded uppercase hex after the literal 0x prefix, so 255 becomes 0x0000FF.
                osw.write(String.format("%06X", record.readings[i]))
                osw.write("\r\n")
            }

            osw.write("********************************************************\r\n")
        }

        osw.close()

    } catch (ioe: IOException) {

        Log.e("Exception", "File write failed: $ioe")
    }
}
