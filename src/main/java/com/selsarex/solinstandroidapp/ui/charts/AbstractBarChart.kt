/*
 * A Fragment base class that shows rainfall recorded by a subclass-supplied logger as a bar chart.
 * getDataFromRainlogger sorts tip timestamps into fixed-width time bins, filling rainTips and
 * rainTimeStampsInSecs. loadRainloggerGraph then turns those bins into bar entries, builds the
 * axis labels and configures the chart. onCreateView applies a light or dark theme before
 * inflating the layout, and onViewCreated looks up the chart. The lateinit chart must be assigned
 * there before loadRainloggerGraph runs, and the bins must be filled first or the chart shows
 * stale or empty data.
 */
package com.selsarex.solinstandroidapp.ui.charts

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.DataLogger
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.stream.IntStream
import kotlin.math.roundToInt

abstract class AbstractBarChart : Fragment() {
    protected lateinit var chart: BarChart
    protected lateinit var set: BarDataSet
    protected var entries: MutableList<BarEntry> = ArrayList()
    var dates: MutableList<String> = ArrayList()
    /**
     * Holds the start of each bin in epoch seconds. It is parallel to rainTips, since both arrays
     * are reallocated together with the same length.
     */
    protected var rainTimeStampsInSecs = LongArray(0)
    var rainTips = DoubleArray(0)
    private val CH_RAINFALL = 0 // Rain channel is default to 0
    protected val MS_PER_SECOND = 1000
    val formatDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        //SDK30 Night mode changes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and later the configuration reports night mode directly; older versions
            // test the UI_MODE_NIGHT bits of uiMode instead. The theme is set on the context
            // before inflation so the layout resolves the matching theme attributes.
            val isDarkModeOn = resources.configuration.isNightModeActive
            if (isDarkModeOn) {
                context?.setTheme(R.style.AppThemeDark)
            } else {
                context?.setTheme(R.style.AppThemeLight)
            }
        }
        else {
            val uiMode = resources.configuration.uiMode
            if (uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
                context?.setTheme(R.style.AppThemeDark)
            } else {
                context?.setTheme(R.style.AppThemeLight)
            }
        }
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.barchart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val typedValue = TypedValue()
        context?.theme?.resolveAttribute(R.attr.theme_text_color, typedValue, true)
        val textColor = typedValue.data

        // The chart is assigned before the logger check, so it exists even when no logger is
        // connected. The early return then only skips the legend styling.
        chart = requireView().findViewById<BarChart>(R.id.barChart)!!
        SelsarexApp.getConnectedLogger() ?: return
        val legend = chart.legend
        legend.form = Legend.LegendForm.SQUARE
        legend.textSize = 12f
        legend.textColor = textColor
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
    }

    /**
     * Builds one rainfall data set from entries, coloured by theme_chart_primary. It then styles
     * the axes and hands the data to the chart. The same TypedValue is reused for the text colour
     * after the bar colour has already been copied out.
     */
    protected fun setRainloggerGraphData() {
        val typedValue = TypedValue()
        context?.theme?.resolveAttribute(R.attr.theme_chart_primary, typedValue, true)
        val color = typedValue.data

        set = BarDataSet(entries, context?.getString(R.string.rainfall) ?: "")
        set.setDrawValues(false)
        set.color = color
        set.barBorderColor = color
        set.barShadowColor = color
        set.valueTextSize = 8f
        set.axisDependency = YAxis.AxisDependency.LEFT

        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textSize = 12f
        context?.theme?.resolveAttribute(R.attr.theme_text_color, typedValue, true)
        val textColor = typedValue.data
        xAxis.textColor = textColor
        // Entries use the bin index as their x value, so this formatter labels bar i with
        // dates[i].
        xAxis.valueFormatter = IndexAxisValueFormatter(dates)

        val leftAxis = chart.axisLeft
        leftAxis.textSize = 12f
        // A zero floor keeps every bar anchored at the axis instead of at the smallest total.
        leftAxis.axisMinimum = 0f
        leftAxis.textColor = color

        chart.axisThird.isEnabled = false
        chart.axisRight.isEnabled = false
        chart.setTouchEnabled(true)
        chart.description.isEnabled = false
        chart.xAxis.setLabelCount(2)
        chart.viewPortHandler.setMaximumScaleX(0.0f)
        chart.viewPortHandler.setMaximumScaleY(0.0f)

        chart.setDrawGridBackground(false)
        chart.axisLeft.setDrawGridLines(false)
        chart.xAxis.setDrawGridLines(false)

        chart.legend.isEnabled = false

        val dataSets = ArrayList<IBarDataSet>()
        dataSets.add(set)

        val data = BarData(*dataSets.toTypedArray())
        chart.data = data
        // notifyDataSetChanged recomputes the axis ranges from the new data before invalidate
        // redraws the chart.
        chart.notifyDataSetChanged()
        chart.invalidate()
    }

    abstract val logger: DataLogger

    protected open fun hasNoData(): Boolean {
        return logger.dataTimeStamp.isEmpty()
    }

    /*
	 * Collect the recorded tips into intervals of displayInterval seconds, one total per
	 * interval. This assumes the date array is in ascending order.
	 */
    protected open fun getDataFromRainlogger(
        displayInterval: Long,
        startDate: Date,
        stopDate: Date
    ) {
        if (hasNoData()) {
            return
        }
        var tp: Double // value of last tip
        val dates = logger.getDataTimeStampArray()
        val nTips = dates.size
        var nXaxisValues: Int

        // Find the number of tips included in the interval given by start and stop dates
        // based on RTC (start and stop dates are based on RTC timestamps)
        var lastEntryTime: Long = dates[nTips - 1].time - startDate.time
        // When stopDate is at or after the last tip, the span runs to stopDate; otherwise it ends
        // at the last tip. Tips later than stopDate are still counted and are clamped into the
        // last bin below.
        if (!stopDate.before(dates[dates.size - 1])) {
            lastEntryTime = stopDate.time - startDate.time
        }
        // Example: a span of 7,200,000 ms with a 600 s interval gives 12 bins; a 650 s span gives
        // 1.08, which rounds to 1.
        nXaxisValues = (lastEntryTime.toDouble() / MS_PER_SECOND / displayInterval.toDouble())
            .roundToInt()
        // At least one bin keeps the arrays non-empty and index 0 valid, for instance when
        // startDate lies after the last tip and the span is negative.
        if (nXaxisValues < 1) {
            nXaxisValues = 1
        }
        rainTimeStampsInSecs = LongArray(nXaxisValues)
        rainTips = DoubleArray(nXaxisValues)
        val tipRange = logger.getChannel(CH_RAINFALL).getParam(0)!!.value
        // Each tip adds the channel's parameter 0. A value of zero makes each tip count 1.0, so
        // the totals become tip counts.
        tp = if (tipRange == 0.0) 1.0 else tipRange

        // Collect recorded tips into intervals
        for (i in 0 until nTips) {
            // Tips before the start date lie before the first bin and are left out.
            if (dates[i].before(startDate)) continue
            // Integer division truncates. A tip 1250 s after the start with a 600 s interval lands
            // in bin 2.
            val diffSec: Long = (dates[i].time - startDate.time) / MS_PER_SECOND
            var bin = 0
            if (displayInterval != 0L) {
                bin = (diffSec / displayInterval).toInt()
            }
            // Tips past the final bin, whether from rounding the bin count down or from lying
            // after stopDate, are added to the last bin.
            if (bin >= nXaxisValues) {
                bin = nXaxisValues - 1
            }
            rainTips[bin] = rainTips[bin] + tp
        }
        // Bin starts begin at startDate truncated to whole seconds and step by displayInterval
        // seconds.
        rainTimeStampsInSecs[0] = startDate.time / MS_PER_SECOND
        for (i in 1 until nXaxisValues) {
            rainTimeStampsInSecs[i] = rainTimeStampsInSecs[i - 1] + displayInterval
        }
    }

    /**
     * With no timestamps, the previous labels are kept. A non-rain logger gets one label per raw
     * timestamp, and a rainlogger gets one label per bin start.
     */
    private fun formatDates() {
        if (logger.getDataTimeStampArray().size == 0) {
            return
        }
        if (!logger.loggerType.isRainlogger()) {
            dates = convertToStringArray(logger.getDataTimeStampArray())
            return
        }
        dates = ArrayList()
        for (i in rainTimeStampsInSecs.indices) {
            val date = Date(rainTimeStampsInSecs[i] * MS_PER_SECOND)
            dates.add(formatDate.format(date))
        }
    }

    private fun convertToStringArray(values: Array<Date>): MutableList<String> {
        val dates: MutableList<String> = ArrayList()
        IntStream.range(0, values.size)
            .forEach { i: Int -> dates.add(formatDate.format(values[i])) }
        return dates
    }

    /**
     * Entries and labels must be built before setRainloggerGraphData, which reads both.
     */
    open fun loadRainloggerGraph() {
        setDataEntriesRainlogger()
        formatDates()
        setRainloggerGraphData()
    }

    private fun setDataEntriesRainlogger() {
        entries.clear()
        for (i in rainTips.indices) {
            // The x value is the bin index, which matches the index-based labels on the x axis.
            entries.add(BarEntry(i.toFloat(), rainTips[i].toFloat()))
        }
    }

    /**
     * Exposes the private channel index to subclasses.
     */
    protected fun getCH_RAINFALL(): Int {
        return CH_RAINFALL
    }
}
