/*
 * Chart helpers: a fixed ten-colour palette with a random fallback, random six-digit hex colours,
 * and ratios formatted as percentages.
 */
@file:JvmName("ChartUtils")

package com.ralvotra.yzy.datawatch.utils

import android.graphics.Color
import java.text.DecimalFormat
import java.util.Random

private val PALETTE = intArrayOf(Color.parseColor("#FF5656"), Color.parseColor("#FF854B"), Color.parseColor("#FFB240"),
        Color.parseColor("#FFEC3D"), Color.parseColor("#4DD2F9"), Color.parseColor("#52B5FF"), Color.parseColor("#5882FF"),
        Color.parseColor("#5959FF"), Color.parseColor("#8359FF"), Color.parseColor("#AC59FF"))

/**
 * computeRatio supplies the value, so formatPercent(1, 3) gives "33.33%" and a zero denominator
 * gives "0.00%".
 */
fun formatPercent(numerator: Int, denominator: Int): String {
    val decimalFormat = DecimalFormat("0.00%")
    return decimalFormat.format(computeRatio(numerator, denominator))
}

fun randomPaletteColor(): Int {
    val index = Random().nextInt(PALETTE.size)
    return PALETTE[index]
}

/**
 * Indexes 0–9 map to fixed palette entries; index 10 and above get a random palette colour.
 */
fun getPaletteColor(index: Int): Int {
    return if (index < PALETTE.size) {
        PALETTE[index]
    } else {
        randomPaletteColor()
    }
}

fun randomHexColor(): String {
    val random = Random()
    var red = Integer.toHexString(random.nextInt(256)).toUpperCase()
    var green = Integer.toHexString(random.nextInt(256)).toUpperCase()
    var blue = Integer.toHexString(random.nextInt(256)).toUpperCase()

    // Pads single hex digits, e.g. 10 → "A" → "0A", so the result is always six characters and has
    // no '#'.
    red = if (red.length == 1) "0$red" else red
    green = if (green.length == 1) "0$green" else green
    blue = if (blue.length == 1) "0$blue" else blue

    return red + green + blue
}

fun computeRatio(numerator: Int, denominator: Int): Float {
    return if (denominator != 0) numerator.toFloat() / denominator.toFloat() else 0f
}
