/*
 * Classifies a size as portrait, landscape or square, flips the orientation, and gives a lowercase
 * name for it.
 */
package de.galratix.model

enum class CropOrientation {
    PORTRAIT,
    LANDSCAPE,
    SQUARE;

    companion object {
        /**
         * Equal sides are tested first: 300x300 gives SQUARE, 300x200 gives LANDSCAPE and 200x300
         * gives PORTRAIT.
         */
        fun fromSize(size: Size): CropOrientation =
                when {
                    size.width == size.height -> SQUARE
                    size.width > size.height -> LANDSCAPE
                    else -> PORTRAIT
                }
    }

    /**
     * Swaps portrait and landscape, while a square stays square.
     */
    val rotated: CropOrientation get() =
            when(this) {
                PORTRAIT -> LANDSCAPE
                LANDSCAPE -> PORTRAIT
                SQUARE -> SQUARE
            }

    val description: String get() =
            when(this) {
                PORTRAIT -> "portrait"
                LANDSCAPE -> "landscape"
                SQUARE -> "square"
            }
}
