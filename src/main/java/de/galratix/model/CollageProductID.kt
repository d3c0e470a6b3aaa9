/*
 * Collage products keyed by numeric id, all sharing one image container size.
 */
package de.galratix.model

enum class CollageProductID(val id: Int) {

    COLLAGE_40x40(2576),
    COLLAGE_40x60(2579),
    COLLAGE_60x60(2590),
    COLLAGE_60x80(2593);

    companion object {
        /**
         * Returns null when no constant has the given id.
         */
        fun fromValue(id: Int) = values().find { it.id == id }
    }

    val imageContainerSize: Size
        get() = Size(90, 90)

}
