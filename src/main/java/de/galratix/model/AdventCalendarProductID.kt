/*
 * Lists advent calendar products by numeric id and finds an entry from a raw id.
 */
package de.galratix.model

enum class AdventCalendarProductID(val id: Int) {
    ADVENT_CALENDAR_LINDT_LINDOR_MINI(7952),
    ADVENT_CALENDAR_LINDT_LINDOR_MINI_GLOSSY(7954),
    ADVENT_CALENDAR_LINDT_LINDOR(7732),
    ADVENT_CALENDAR_LINDT_LINDOR_GLOSSY(7734);

    companion object {
        /**
         * Returns null for any id that is not listed, such as 7953.
         */
        fun fromValue(id: Int): AdventCalendarProductID? = values().firstOrNull { it.id == id }
    }
}
