/*
 * Wraps a LazyColumn in a pull-to-refresh gesture and draws its own linear progress bar in place
 * of a stock indicator. The pull distance lives in a remembered float state: onPull grows it, and
 * onRelease animates it back to zero. The bar's progress is that distance divided by a 160 dp
 * threshold. A release past the threshold calls refresh, which sets the shared LiveData to true
 * and runs the callback. While that LiveData is true, pulls are ignored and the bar is
 * indeterminate; nothing here sets it back to false.
 */
package com.selsarex.solinstandroidapp.ui.widgets

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animate
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SwipeableLazyColumn(
    onRefresh: () -> Unit,
    isRefreshing: MutableLiveData<Boolean>,
    values: PaddingValues = PaddingValues(0.dp),
    content: LazyListScope.() -> Unit
) {

    // Starts as false until the LiveData emits a value, so the header stays hidden on first
    // composition.
    val refreshing = isRefreshing.observeAsState(false)
    val currentDistance = remember {
        mutableFloatStateOf(0f)
    }
    val coroutineScope = rememberCoroutineScope()
    val density = LocalDensity.current
    // The threshold is converted to pixels because pull deltas arrive in pixels; at density 2.0 it
    // is 320 px.
    val threshold = density.run { 160.dp.toPx() }

    // This ratio is not clamped, so a 480 px pull against a 320 px threshold gives 1.5.
    val refreshProgress = currentDistance.floatValue / threshold

    Box(
        modifier = Modifier.pullRefresh(
            onPull = {
                onPull(
                    refreshing = refreshing,
                    currentDistance = currentDistance,
                    delta = it
                )
            },
            onRelease = {
                onRelease(
                    threshold,
                    coroutineScope,
                    refreshing,
                    currentDistance,
                    isRefreshing,
                    onRefresh,
                    it
                )
            }),
        contentAlignment = Alignment.TopStart
    ) {

        LazyColumn(contentPadding = values) {
            item {
                // The header shows during a refresh or while any pull distance remains, including
                // the reset animation after release.
                AnimatedVisibility(
                    visible = refreshing.value || refreshProgress > 0f
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        if (refreshing.value) {
                            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                        } else
                            LinearProgressIndicator(
                                progress = refreshProgress,
                                modifier = Modifier.fillMaxWidth()
                            )
                        // For progress up to 1 this height stays at 13 dp, and at progress 0 the
                        // division yields Infinity, which minOf also caps to 13. It shrinks only
                        // past the threshold: progress 2 gives 6.5 dp.
                        Spacer(
                            modifier = Modifier
                                .height(
                                    minOf(13 / refreshProgress, 13f)
                                        .dp
                                )
                        )
                    }
                }

                // This gap is part of the first item and is always present, even when the header
                // is hidden.
                Spacer(modifier = Modifier.height(10.dp))
            }
            content()

        }

    }
}

private fun onPull(
    refreshing: State<Boolean>,
    currentDistance: MutableFloatState,
    delta: Float
): Float {
    // Returning 0 during a refresh consumes no drag, so the list scrolls as usual.
    return if (refreshing.value) {
        0f
    } else {
        // The distance is clamped at zero. With distance 30 and delta -50, the new offset is 0 and
        // -30 is consumed, leaving -20 for the list to scroll.
        val newOffset = (currentDistance.floatValue + delta).coerceAtLeast(0f)
        val dragConsumed = newOffset - currentDistance.floatValue
        currentDistance.floatValue = newOffset
        dragConsumed
    }
}

private fun onRelease(
    threshold: Float,
    coroutineScope: CoroutineScope,
    refreshing: State<Boolean>,
    currentDistance: MutableFloatState,
    isRefreshing: MutableLiveData<Boolean>,
    onRefreshCallback: () -> Unit,
    velocity: Float
): Float {

    // A release during a refresh neither triggers another refresh nor resets the distance.
    if (refreshing.value) return 0f

    // The comparison is strict, so releasing at exactly the threshold does not refresh.
    if (currentDistance.floatValue > threshold) {
        refresh(coroutineScope, isRefreshing, onRefreshCallback)
    }

    // Always reset the indicator
    coroutineScope.launch {
        // Each animation frame writes to the state, so the bar and spacer recompose as the
        // distance falls to 0.
        animate(currentDistance.floatValue, 0f) { value, _ -> currentDistance.floatValue = value }
    }

    //Consume Velocity if indicator is visible
    return if (velocity > 0f && currentDistance.floatValue > 0f) velocity else 0f

}

private fun refresh(
    coroutineScope: CoroutineScope,
    pullRefreshLiveData: MutableLiveData<Boolean>,
    onRefreshCallback: () -> Unit
): Job {
    // The flag is set before the callback runs, so the callback already sees the refreshing state.
    return coroutineScope.launch {
        pullRefreshLiveData.value = true
        onRefreshCallback()
    }
}
