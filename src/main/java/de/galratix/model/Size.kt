package de.galratix.model

import java.io.Serializable
import kotlin.math.roundToInt

/**
 * Specifies product size.
 *
 * @property width The width of the product image in mm.
 * @property height The height of the product image in mm.
 */
class Size(val width: Int, val height: Int) : Serializable {
    /**
     * Returns null for zero height. The pair holds raw width and height, not a reduced ratio.
     */
    fun getAspectRatio(): Pair<Float, Float>? {
        if (height == 0) return null

        return Pair(width.toFloat(), height.toFloat())
    }

    val flipped: Size get() {
        return Size(height, width)
    }

    fun scaling(scale: Float): Size {
        return Size((width * scale).roundToInt(), (height * scale).roundToInt())
    }

    /**
     * dpi / 25.4 gives pixels per mm. For example, 100 at 254 dpi becomes 1000.
     */
    fun scalingWithDPI(dpi: Int): Size {
        return scaling(dpi / MM_PER_INCH)
    }

    /**
     * A square target keeps this size. Otherwise the size flips only when its own orientation
     * differs from the target.
     */
    fun rotating(newOrientation: CropOrientation): Size {
        when (newOrientation) {
            CropOrientation.SQUARE -> return this
            else -> {
                return if (CropOrientation.fromSize(this) != newOrientation) {
                    flipped
                } else {
                    this
                }
            }
        }
    }

    companion object {
        const val MM_PER_INCH = 25.4f
    }
}
