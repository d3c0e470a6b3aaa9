/*
 * Adds text size, line count and optional background color to container geometry; radius defaults
 * to zero.
 */
package de.galratix.model

class TextMetrics(
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        val textSize: Float,
        radius: Float = 0f,
        val lines: Int = 1,
        val backgroundColor: Int? = null
) : ContainerMetrics(x, y, width, height, radius)
