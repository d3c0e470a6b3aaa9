/*
 * Lists the advent calendar styles, which are addressed by position.
 */
package de.galratix.model

enum class AdventCalendarStyle {

    FRAME_RED,
    FRAME_GREEN,
    FRAME_WHITE,
    HAPPY_FEAST,
    SNOW,
    SNOW_WHITE,
    TREES_WHITE;

    companion object {
        /**
         * Looks a style up by ordinal, so 0 gives FRAME_RED and 7 gives null; reordering the
         * entries changes this mapping.
         */
        fun fromValue(value: Int) = values().getOrNull(value)
    }
}
