/*
 * Builds a row-major 4x5 colour matrix that adds brightness to red, green and blue, leaving alpha
 * untouched.
 */
package de.galratix.common.util

object BitmapExposure {

    fun exposureBitmap(brightness: Float): FloatArray {
        return arrayOf(
            1f, 0f, 0f, 0f, brightness,
            0f, 1f, 0f, 0f, brightness,
            0f, 0f, 1f, 0f, brightness,
            0f, 0f, 0f, 1f, 0f
        ).toFloatArray()
    }
}
