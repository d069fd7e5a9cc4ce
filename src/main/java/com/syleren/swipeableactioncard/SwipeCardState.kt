/*
 * Enumerates three swipe card states, DEFAULT first, then LEFT and RIGHT.
 */
package com.syleren.swipeableactioncard

enum class SwipeCardState {
    DEFAULT,
    LEFT,
    RIGHT,
}
