/*
 * Draws a square grid of dots on a Compose Canvas and lets a single drag select dots in order,
 * passing the ordered dot indices to the caller when the drag ends. PatternLockView keeps the
 * selected indices and the current finger position as Compose state, the drag callbacks change
 * that state, and the Canvas redraws through drawPattern. The gesture code and drawPattern place
 * dots the same way: spacing is size divided by (patternSize + 1), and the dot at (row, col) sits
 * at spacing * (col + 1), spacing * (row + 1). The selection is cleared when a drag starts, ends
 * or is cancelled, so each gesture starts from an empty pattern.
 */
package com.example.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.example.ui.theme.AppThemeColors
import kotlin.math.sqrt

/**
 * Interactive Pattern Lock view implemented completely using Compose Canvas and Gesture Processing.
 * Dynamic grid (3x3 by default) where user can swipe finger to link dots.
 */
@Composable
fun PatternLockView(
    themeColors: AppThemeColors,
    modifier: Modifier = Modifier,
    patternSize: Int = 3,
    onPatternComplete: (List<Int>) -> Unit
) {
    // Insertion order is the pattern order; because this is a snapshot state list, every add or
    // clear redraws the Canvas.
    val selectedDots = remember { mutableStateListOf<Int>() }
    // Null while no drag is in progress; drawPattern uses it to draw the line that follows the
    // finger.
    var currentTouchPoint by remember { mutableStateOf<Offset?>(null) }
    val density = LocalDensity.current
    val dotRadiusPx = with(density) { 16.dp.toPx() }
    // The hit radius (48dp) is three times the drawn dot radius (16dp), so a touch counts well
    // outside the visible dot; if dots are closer than 96dp, one point can lie within range of two
    // dots.
    val selectionTolerancePx = with(density) { 48.dp.toPx() }

    Canvas(
        modifier = modifier
            .fillMaxSize()
            .pointerInput(patternSize) {
                // Keying pointerInput on patternSize restarts gesture detection when the grid size
                // changes, so the callbacks use the new size.
                detectDragGestures(
                    onDragStart = { offset ->
                        selectedDots.clear()
                        currentTouchPoint = offset

                        // Select initially if on top of a dot
                        val spacingX = size.width / (patternSize + 1)
                        val spacingY = size.height / (patternSize + 1)

                        for (row in 0 until patternSize) {
                            for (col in 0 until patternSize) {
                                // Example: a 300px wide canvas with patternSize 3 gives spacingX
                                // 75, so column centres fall at 75, 150 and 225.
                                val centerX = spacingX * (col + 1)
                                val centerY = spacingY * (row + 1)
                                // Indices run row by row: in a 3x3 grid, row 1, col 2 gives 1 * 3
                                // + 2 = 5.
                                val dotIndex = row * patternSize + col

                                // Euclidean distance from the touch to the dot centre, compared
                                // against the circular hit radius below.
                                val distance = sqrt((offset.x - centerX) * (offset.x - centerX) + (offset.y - centerY) * (offset.y - centerY))
                                if (distance <= selectionTolerancePx) {
                                    selectedDots.add(dotIndex)
                                    break
                                }
                            }
                        }
                    },
                    onDragEnd = {
                        if (selectedDots.isNotEmpty()) {
                            // toList hands the callback its own copy, so the clear on the next
                            // line does not empty what was reported; a drag that never touched a
                            // dot reports nothing.
                            onPatternComplete(selectedDots.toList())
                        }
                        selectedDots.clear()
                        currentTouchPoint = null
                    },
                    onDragCancel = {
                        selectedDots.clear()
                        currentTouchPoint = null
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        currentTouchPoint = change.position

                        val spacingX = size.width / (patternSize + 1)
                        val spacingY = size.height / (patternSize + 1)

                        for (row in 0 until patternSize) {
                            for (col in 0 until patternSize) {
                                val centerX = spacingX * (col + 1)
                                val centerY = spacingY * (row + 1)
                                val dotIndex = row * patternSize + col

                                // The contains check keeps each dot in the pattern at most once;
                                // crossing an already selected dot again adds nothing.
                                if (!selectedDots.contains(dotIndex)) {
                                    // Only dots within range of a reported pointer position are
                                    // added; dots lying between two selected dots are not filled
                                    // in.
                                    val distance = sqrt((change.position.x - centerX) * (change.position.x - centerX) + (change.position.y - centerY) * (change.position.y - centerY))
                                    if (distance <= selectionTolerancePx) {
                                        selectedDots.add(dotIndex)
                                    }
                                }
                            }
                        }
                    }
                )
            }
    ) {
        // The draw block reads selectedDots and currentTouchPoint, so Compose redraws whenever the
        // gesture callbacks change either of them.
        drawPattern(
            patternSize = patternSize,
            selectedDots = selectedDots,
            themeColors = themeColors,
            dotRadiusPx = dotRadiusPx,
            dragOffset = currentTouchPoint
        )
    }
}

/**
 * Draws in three layers, so later layers sit on top: first the lines between selected dots, then
 * the line from the last dot to the finger, then every dot.
 */
private fun DrawScope.drawPattern(
    patternSize: Int,
    selectedDots: List<Int>,
    themeColors: AppThemeColors,
    dotRadiusPx: Float,
    dragOffset: Offset?
) {
    val gridWidth = size.width
    val gridHeight = size.height
    val spacingX = gridWidth / (patternSize + 1)
    val spacingY = gridHeight / (patternSize + 1)

    // Rebuilt on each draw from the current canvas size, so the centres follow any resize.
    val dotCenters = mutableMapOf<Int, Offset>()
    for (row in 0 until patternSize) {
        for (col in 0 until patternSize) {
            val index = row * patternSize + col
            val cx = spacingX * (col + 1)
            val cy = spacingY * (row + 1)
            dotCenters[index] = Offset(cx, cy)
        }
    }

    // 1. Draw active selected paths
    if (selectedDots.size > 1) {
        // For n selected dots this draws n - 1 segments, each with a halo at its starting dot.
        for (i in 0 until selectedDots.size - 1) {
            val fromIndex = selectedDots[i]
            val toIndex = selectedDots[i + 1]
            val fromCenter = dotCenters[fromIndex]
            val toCenter = dotCenters[toIndex]

            if (fromCenter != null && toCenter != null) {
                // Glowing halo under line
                drawCircle(
                    color = themeColors.accentPrimary.copy(alpha = 0.25f),
                    radius = dotRadiusPx * 2.2f,
                    center = fromCenter
                )

                // Solid line
                drawLine(
                    color = themeColors.accentPrimary,
                    start = fromCenter,
                    end = toCenter,
                    strokeWidth = 8.dp.toPx(),
                    cap = StrokeCap.Round
                )
            }
        }
    }

    // 2. Drag dynamic tracking path
    if (selectedDots.isNotEmpty() && dragOffset != null) {
        // The last entry is the most recently selected dot, so the trailing line starts there and
        // ends at the finger.
        val lastSelectedIndex = selectedDots.last()
        val lastCenter = dotCenters[lastSelectedIndex]
        if (lastCenter != null) {
            drawLine(
                color = themeColors.accentPrimary.copy(alpha = 0.7f),
                start = lastCenter,
                end = dragOffset,
                strokeWidth = 5.dp.toPx(),
                cap = StrokeCap.Round
            )
        }
    }

    // 3. Draw the nodes/dots
    for (row in 0 until patternSize) {
        for (col in 0 until patternSize) {
            val index = row * patternSize + col
            // Every index from the loops is in the map, so each dot is drawn.
            val center = dotCenters[index] ?: continue
            val isSelected = selectedDots.contains(index)

            if (isSelected) {
                // Halo, outline ring and solid core point
                drawCircle(
                    color = themeColors.accentPrimary.copy(alpha = 0.35f),
                    radius = dotRadiusPx * 2.0f,
                    center = center
                )
                // With the 16dp radius, the selected ring has a radius of about 14.4dp, inside the
                // 32dp halo drawn before it.
                drawCircle(
                    color = themeColors.accentPrimary,
                    radius = dotRadiusPx * 0.9f,
                    center = center,
                    style = Stroke(width = 3.dp.toPx())
                )
                drawCircle(
                    color = themeColors.accentPrimary,
                    radius = dotRadiusPx * 0.35f,
                    center = center
                )
            } else {
                // Transparent empty dots
                drawCircle(
                    color = themeColors.borderCol.copy(alpha = 0.8f),
                    radius = dotRadiusPx * 0.8f,
                    center = center,
                    style = Stroke(width = 2.dp.toPx())
                )
                // The unselected centre point has a radius of 0.2 * 16dp = 3.2dp, inside a 12.8dp
                // outline ring.
                drawCircle(
                    color = themeColors.secondaryText.copy(alpha = 0.3f),
                    radius = dotRadiusPx * 0.2f,
                    center = center
                )
            }
        }
    }
}
