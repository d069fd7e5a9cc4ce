package utility

import kotlin.math.pow

// Rounds to the given number of decimal places, ties going to the even neighbour.
fun round(num: Double, places: Int): Double =
    10.0.pow(places).let { p -> Math.rint(num * p) / p }
