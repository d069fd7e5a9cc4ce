package com.syleren.swipeableactioncard

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * A card that can be dragged sideways. Dragging it past a threshold and letting go runs the action
 * of that direction (onRightSwipe when moved to the right, onLeftSwipe when moved to the left);
 * either way the card then returns to its place. While it is moved, the icon of that direction
 * shows in the space it uncovers.
 */
@Composable
fun SwipeableActionCard(
    modifier: Modifier = Modifier,
    leftActionIcon: (@Composable () -> Unit)? = null,
    rightActionIcon: (@Composable () -> Unit)? = null,
    onLeftSwipe: () -> Unit = {},
    onRightSwipe: () -> Unit = {},
    content: @Composable () -> Unit,
) {
    var offsetX by remember { mutableFloatStateOf(0f) }
    val threshold = with(LocalDensity.current) { 96.dp.toPx() }
    val state = when {
        offsetX > 0f -> SwipeCardState.RIGHT
        offsetX < 0f -> SwipeCardState.LEFT
        else -> SwipeCardState.DEFAULT
    }
    Box(modifier = modifier) {
        Row(
            modifier = Modifier.matchParentSize().padding(horizontal = 20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (state == SwipeCardState.RIGHT) rightActionIcon?.invoke()
            Spacer(modifier = Modifier.weight(1f))
            if (state == SwipeCardState.LEFT) leftActionIcon?.invoke()
        }
        Box(
            modifier = Modifier
                .offset { IntOffset(offsetX.roundToInt(), 0) }
                .draggable(
                    orientation = Orientation.Horizontal,
                    state = rememberDraggableState { delta -> offsetX += delta },
                    onDragStopped = {
                        if (offsetX >= threshold) onRightSwipe()
                        else if (offsetX <= -threshold) onLeftSwipe()
                        offsetX = 0f
                    }
                )
        ) {
            content()
        }
    }
}

/**
 * A card whose content is actions; a swipe either way past the threshold runs onSwipe, with
 * background shown in the space the card uncovers.
 */
@Composable
fun SwipeableActionCard(
    actions: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    background: @Composable () -> Unit = {},
    onSwipe: () -> Unit,
) = SwipeableActionCard(modifier, background, background, onSwipe, onSwipe, actions)
