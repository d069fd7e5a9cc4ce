/*
 * Lays out a scrollable table as a LazyColumn. Its first item is a bold header row with a divider,
 * and one row follows for each inner list of listOfRowsContents. Header and body cells both go
 * through Cell, which sizes and colours each cell with the TableColumn at the same index.
 */
package com.selsarex.solinstandroidapp.ui.widgets

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * A header row and one row per entry of listOfRowsContents; each cell shows its value's text in the
 * column of the same index, sized by the column's width or weight.
 */
@Composable
fun Table(header: List<TableColumn>, listOfRowsContents: List<List<Any>>) {
    LazyColumn(modifier = Modifier.fillMaxWidth()) {
        item {
            Row(modifier = Modifier.fillMaxWidth()) {
                header.forEach { Cell(it, it.label, FontWeight.Bold) }
            }
            HorizontalDivider()
        }
        items(listOfRowsContents) { row ->
            Row(modifier = Modifier.fillMaxWidth()) {
                // Values past the header's length are dropped, so a row of 5 values under 3
                // columns shows 3 cells; a shorter row simply ends early.
                row.forEachIndexed { i, value -> if (i < header.size) Cell(header[i], value.toString()) }
            }
        }
    }
}

@Composable
private fun RowScope.Cell(column: TableColumn, text: String, weight: FontWeight? = null) {
    // A fixed width wins when both width and weight are set; with neither, the cell is as wide as
    // its text.
    val modifier = when {
        column.width != null -> Modifier.width(column.width)
        column.weight != null -> Modifier.weight(column.weight)
        else -> Modifier
    }
    Text(
        text,
        modifier = modifier.padding(4.dp),
        fontWeight = weight,
        color = column.fontColor ?: MaterialTheme.colorScheme.onBackground
    )
}
