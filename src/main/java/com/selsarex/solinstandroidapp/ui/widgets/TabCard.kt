/*
 * Draws a card with a row of tabs above the content of the selected tab, plus a preview of it. The
 * selected index lives in a MutableLiveData that the caller can supply and share. The card
 * observes that value to mark the selected tab and pick its content. A tab click writes the index
 * first, then runs that tab's onSelected hook, then the caller's onTabChange callback.
 */
package com.selsarex.solinstandroidapp.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.MutableLiveData

@Composable
fun TabbedCard(
    tabs: List<CardTab>,
    selectedIndex: MutableLiveData<Int> = remember { MutableLiveData(0) },
    onTabChange: (CardTab, Int) -> Unit = { _, _ -> }
) {
    // observeAsState starts from the LiveData's current value, so a null there makes the !! below
    // throw; the default holder starts at 0 and, being remembered, keeps its value across
    // recompositions.
    val selectedTab by selectedIndex.observeAsState()

    // Padding is 15dp at start, top and end, with none at the bottom.
    Card(
        modifier = Modifier
            .padding(15.dp, 15.dp, 15.dp, 0.dp)
            .fillMaxWidth()
    ) {
        TabRow(
            selectedTabIndex = selectedTab!!,
            containerColor = MaterialTheme.colorScheme.background,
            // No indicator or divider; the selected tab is marked by its background
            indicator = {},
            divider = {}
        ) {
            // The index counts every entry in tabs, hidden ones included, so a stored index refers
            // to the full list rather than to the position among visible tabs.
            tabs.forEachIndexed { index, item ->
                if (item.visible) {
                    // The selected tab gets a primaryContainer pill clipped to 30dp corners while
                    // the others stay transparent; clicking stores the index before the two
                    // callbacks run.
                    Tab(
                        selected = selectedTab == index,
                        onClick = {
                            selectedIndex.value = index
                            item.onSelected()
                            onTabChange(item, index)
                        },
                        modifier = Modifier
                            .clip(RoundedCornerShape(30.dp))
                            .background(if (selectedTab == index) MaterialTheme.colorScheme.primaryContainer else Color.Transparent),
                        enabled = item.enabled,
                        text = { Text(text = item.title, color = MaterialTheme.colorScheme.onBackground) },
                        selectedContentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                        unselectedContentColor = Color.Gray
                    )
                }
            }
        }
        // Only the selected tab's content is composed; an empty tabs list or an index outside it
        // throws here.
        tabs[selectedTab!!].content()
    }
}

@MultiDevicePreviews
@Composable
private fun TabbedCardPreview() {
    // Starts at the first tab's title to match the card's default index of 0.
    var selectedString by remember { mutableStateOf("日本語") }
    Surface {
        Column {
            val tabs = listOf(
                CardTab(title = "日本語", content = {}),
                CardTab(title = "Deutsch", content = {}),
                CardTab("English", false, content = {})
            )

            // No selectedIndex is passed, so the card uses its own remembered holder and the
            // preview learns of changes only through onTabChange.
            TabbedCard(tabs = tabs,
                onTabChange = { tab, index->
                    selectedString = tab.title
                }
            )
            Spacer(Modifier.height(15.dp))
            Text("You have selected: $selectedString")
        }
    }
}
