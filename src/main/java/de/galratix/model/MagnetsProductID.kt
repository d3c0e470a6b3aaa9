/*
 * Maps each magnet product kind to its numeric product id. fromValue searches the constants
 * linearly and returns null when no constant has the id.
 */
package de.galratix.model

enum class MagnetsProductID(val id: Int) {
    SQUARE_50x50(27023),
    SQUARE_75x75(27069),
    SHAPED_HEART(27066),
    SHAPED_CIRCLE(27067),
    SHAPED_HEXAGON(27068),
    PHOTO_BOOTH_SINGLE(27062),
    PHOTO_BOOTH_3(27063),
    PHOTO_BOOTH_5(27064);

    companion object {
        fun fromValue(id: Int): MagnetsProductID? {
            return values().find { it.id == id }
        }
    }
}
