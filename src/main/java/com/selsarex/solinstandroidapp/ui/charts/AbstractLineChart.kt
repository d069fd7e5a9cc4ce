/*
 * A screen shows one logger's readings as lines over time: two channels always, and a third when
 * the logger has three. Each channel gets its own y-axis. onCreateView picks a dark or light theme
 * from the night-mode setting and inflates the layout. onViewCreated styles the legend, then runs
 * a coroutine: yVals1..3 are filled off the main thread, the timestamps are formatted into dates,
 * and setGraphData builds and draws the data sets. Subclasses supply the logger through getLogger
 * and may override getDataFromLogger to load it first.
 */
package com.selsarex.solinstandroidapp.ui.charts

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.selsarex.solinstandroidapp.R
import com.selsarex.solinstandroidapp.SelsarexApp
import com.selsarex.solinstandroidapp.loggers.DataLogger
import com.selsarex.solinstandroidapp.loggers.LoggerUnits
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class AbstractLineChart : Fragment() {
    private lateinit var set1: LineDataSet
    private lateinit var set2: LineDataSet
    private lateinit var set3: LineDataSet
    lateinit var chart: LineChart

    /**
     * The fixed US locale keeps the digits and layout of the date labels the same whatever the
     * device language is.
     */
    val formatDate: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
    /**
     * Holds one label per sample, indexed like the x values of yVals1..3; it stays empty when the
     * logger has no timestamps.
     */
    private var dates: MutableList<String> = ArrayList()

    /**
     * Holds one entry per sample for each channel. All three lists stay empty when the logger has
     * no data, and yVals3 is filled only for three-channel loggers.
     */
    var yVals1: MutableList<Entry> = ArrayList()
    var yVals2: MutableList<Entry> = ArrayList()
    var yVals3: MutableList<Entry> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // isNightModeActive exists only from API 30 (R), so older versions test the night bits of
        // uiMode instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (resources.configuration.isNightModeActive) {
                context?.setTheme(R.style.AppThemeDark)
            } else {
                context?.setTheme(R.style.AppThemeLight)
            }
        } else {
            if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                context?.setTheme(R.style.AppThemeDark)
            } else {
                context?.setTheme(R.style.AppThemeLight)
            }
        }
        return inflater.inflate(R.layout.linechart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val typedValue: TypedValue = TypedValue()
        @ColorInt var color: Int
        val theme: Resources.Theme? = context?.theme
        // This resolves the theme's text color into typedValue.data, and the legend text uses it.
        theme?.resolveAttribute(R.attr.theme_text_color, typedValue, true)
        color = typedValue.data
        // The chart is looked up before the early return, so the lateinit field is set even when
        // nothing gets drawn.
        chart = requireView().findViewById<LineChart>(R.id.lineChart)!!
        // Nothing to chart without a connected logger
        if (SelsarexApp.getConnectedLogger() == null) {
            return
        }
        val legend: Legend = chart.legend
        legend.form = Legend.LegendForm.LINE
        legend.textSize = 12f
        legend.textColor = color
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
        // Order matters: setGraphData builds its sets from yVals1..3 and its x labels from dates,
        // so both loads must finish first. The data is loaded off the main thread; the chart is
        // configured and drawn on it.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) { getDataFromLogger() }
            getDates()
            setGraphData()
        }
    }

    /**
     * get data for logger to display
     */
    open fun getDataFromLogger() {
        // If all three channel arrays are empty, yVals1..3 keep whatever they held before: empty
        // lists on first use.
        if (getLogger().getCh1DataArray().isNotEmpty()
            || getLogger().getCh2DataArray().isNotEmpty()
            || getLogger().getCh3DataArray().isNotEmpty()) {
            // create set of value to draw in chart
            yVals1 = getDataFromChannel(getLogger().getCh1DataArray())
            yVals2 = getDataFromChannel(getLogger().getCh2DataArray())
            // Channel 3 is read only when the logger has three channels; otherwise yVals3 keeps
            // its earlier contents.
            if (getLogger().channelList.size == 3) {
                yVals3 = getDataFromChannel(getLogger().getCh3DataArray())
            }
        }
    }

    open fun getDataFromChannel(data: DoubleArray): MutableList<Entry> {
        // The sample index becomes x, so a reading of 3.5 at position 2 gives Entry(2, 3.5);
        // doubles are narrowed to float.
        return data.mapIndexed { i, value -> Entry(i.toFloat(), value.toFloat()) }.toMutableList()
    }

    /**
     * Formats the logger's timestamps as the date labels of the data
     */
    protected fun getDates() {
        // With no timestamps, dates keeps its earlier value, which may have come from setDates.
        if ( getLogger().getDataTimeStampArray().isNotEmpty() ) {
            //convert array of dates to readable strings:
            dates = getLogger().dataTimeStamp.map { e -> formatDate.format(e) }.toMutableList()
        }
        // This redraws the data the chart already holds; the new labels take effect only when
        // setGraphData installs the x-axis formatter.
        chart.notifyDataSetChanged()
        chart.invalidate()
    }

    protected fun setGraphData() {
        val typedValue: TypedValue = TypedValue()
        @ColorInt var chColor1: Int
        @ColorInt var chColor2: Int
        @ColorInt var chColor3: Int
        @ColorInt var color: Int
        val theme: Resources.Theme? = context?.theme
        // One TypedValue is reused, so each color is copied out of data before the next resolve
        // overwrites it.
        theme?.resolveAttribute(R.attr.theme_chart_primary, typedValue, true)
        chColor1= typedValue.data
        theme?.resolveAttribute(R.attr.theme_chart_secondary, typedValue, true)
        chColor2= typedValue.data
        theme?.resolveAttribute(R.attr.theme_chart_tertiary, typedValue, true)
        chColor3= typedValue.data
        theme?.resolveAttribute(R.attr.theme_text_color, typedValue, true)
        color = typedValue.data
        // Channel 0 is labelled as level and channel 1 as temperature, each with the unit the
        // logger reports for that channel.
        set1 = LineDataSet(yVals1, "Level" + " (${getLogger().getChannel(0).unit})")
        set1.color = chColor1
        set1.setCircleColor(chColor1)
        set1.setCircleHoleColor(chColor1)
        set1.valueTextSize = 8f
        set2 = LineDataSet(yVals2, "Temperature" + " (${getLogger().getChannel(1).unit})")
        set2.color = chColor2
        set2.setCircleColor(chColor2)
        set2.setCircleHoleColor(chColor2)
        set2.valueTextSize = 8f

        set1.setDrawCircles(false)
        set2.setDrawCircles(false)
        set1.setDrawValues(false)
        set2.setDrawValues(false)
        set1.axisDependency = YAxis.AxisDependency.LEFT
        // Level and temperature are plotted against separate left and right axes, and each axis
        // text takes the matching line color.
        set2.axisDependency = YAxis.AxisDependency.RIGHT


        // configure the x-axis labels
        val xAxis: XAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textSize = 12f
        xAxis.textColor = color
        // The index formatter maps x value i to dates[i]; this lines up because the entries use
        // the sample index as x.
        xAxis.valueFormatter = IndexAxisValueFormatter(dates)

        // configure the y-axes
        val leftAxis = chart.axisLeft
        leftAxis.setTextColor(chColor1)

        val rightAxis = chart.axisRight
        rightAxis.setTextColor(chColor2)

        if (getLogger().channelList.size == 3) {
            // Any unit other than USPCM or MSPCM is labelled as USPCM.
            val conductivityUnit = if (getLogger().getChannel(2).unit
                    .let {
                        it == LoggerUnits.USPCM || it == LoggerUnits.MSPCM
                    }) {
                getLogger().getChannel(2).unit
            } else LoggerUnits.USPCM

            set3 = LineDataSet(yVals3, "Conductivity" + " (${conductivityUnit})")
            set3.color = chColor3
            set3.setCircleColor(chColor3)
            set3.setCircleHoleColor(chColor3)
            set3.valueTextSize = 8f
            // The third channel is plotted against its own third y-axis, which is colored like its
            // line.
            set3.axisDependency = YAxis.AxisDependency.THIRD
            val thirdAxis = chart.axisThird
            thirdAxis.setTextColor(chColor3)
            set3.setDrawCircles(false)
            set3.setDrawValues(false)
            chart.axisThird.setDrawGridLines(false)
        }
        else {
            // Without a third channel, the third axis is turned off so no empty scale is drawn.
            chart.axisThird.isEnabled = false
        }
        chart.setTouchEnabled(true)
        chart.description.isEnabled = false
        // Two labels are requested for the x-axis, which gives the long date strings room.
        chart.xAxis.labelCount = 2
        // The view-port handler treats a maximum scale of 0 as no upper limit, so zoom is
        // unbounded on both axes.
        chart.viewPortHandler.setMaximumScaleX(0f)
        chart.viewPortHandler.setMaximumScaleY(0f)
        chart.setDrawGridBackground(false)
        chart.axisLeft.setDrawGridLines(false)
        chart.axisRight.setDrawGridLines(false)
        chart.xAxis.setDrawGridLines(false)

        // The number of data sets follows the size of channelList, the same test that decided
        // whether set3 was created.
        val data = if (getLogger().channelList.size == 3) {
            LineData(set1, set2, set3)
        }
        else {
            LineData(set1, set2)
        }

        // set data
        chart.data = data
        chart.notifyDataSetChanged()
        chart.invalidate()

    }

    /**
     * This returns the live list, not a copy, so changes to it also change the labels.
     */
    fun getDatesList(): MutableList<String> {
        return dates
    }

    /**
     * A list set here is what the x-axis shows, unless getDates finds timestamps and replaces it
     * before setGraphData runs.
     */
    fun setDates(dates: MutableList<String>) {
        this.dates = dates
    }

    /**
     * Supplies the logger whose channels, units and timestamps are charted; it is called
     * repeatedly during a single load and draw.
     */
    abstract fun getLogger(): DataLogger
}
