/*
 * Maps each advent calendar style to a large-format design. Its lowercase key forms both a remote
 * design path under the 401x310 advent folder and a local asset suffix. fromStyle covers every
 * AdventCalendarStyle entry, so the when needs no else branch.
 */
package de.galratix.model

enum class AdventCalendarLargeDesign(val value: String) {
    FRAME_RED("frame_red"),
    FRAME_GREEN("frame_green"),
    FRAME_WHITE("frame_white"),
    HAPPY_FEAST("happy_feast"),
    SNOW("snow"),
    SNOW_WHITE("snow_white"),
    TREES_WHITE("trees_white");

    /**
     * Built on each access, so HAPPY_FEAST gives calendar/401x310/advent/happy_feast.
     */
    val designString: String get() = "calendar/401x310/advent/" + value

    val localAssetSuffix: String get() = value

    companion object {
        fun fromStyle(style: AdventCalendarStyle): AdventCalendarLargeDesign = when (style) {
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
