/*
 * Maps each advent calendar style to a small square design. Its lowercase key forms both a remote
 * path under the 299x299 advent folder and a local asset suffix. The when in fromStyle is
 * exhaustive over AdventCalendarStyle.
 */
package de.galratix.model

enum class AdventCalendarSmallDesign(val value: String) {
    FRAME_RED("frame_red"),
    FRAME_GREEN("frame_green"),
    FRAME_WHITE("frame_white"),
    HAPPY_FEAST("happy_feast"),
    SNOW("snow"),
    SNOW_WHITE("snow_white"),
    TREES_WHITE("trees_white");

    /**
     * For example, TREES_WHITE yields calendar/299x299/advent/trees_white.
     */
    val designString: String get() = "calendar/299x299/advent/" + value

    val localAssetSuffix: String get() = value

    companion object {
        fun fromStyle(style: AdventCalendarStyle): AdventCalendarSmallDesign = when (style) {
            AdventCalendarStyle.FRAME_RED -> FRAME_RED
            AdventCalendarStyle.FRAME_GREEN -> FRAME_GREEN
            AdventCalendarStyle.FRAME_WHITE -> FRAME_WHITE
            AdventCalendarStyle.HAPPY_FEAST -> HAPPY_FEAST
            AdventCalendarStyle.SNOW -> SNOW
            AdventCalendarStyle.SNOW_WHITE -> SNOW_WHITE
            AdventCalendarStyle.TREES_WHITE -> TREES_WHITE
        }
    }
}
