/*
 * Describes the four wall calendar products by numeric id. Each entry derives its page size, image
 * container size, orientation and design path prefix from itself alone.
 */
package de.galratix.model

enum class CalendarProductID(val id: Int) {

    CALENDAR_A4_LANDSCAPE(5915),
    CALENDAR_A4_PORTRAIT(5916),
    CALENDAR_A3_LANDSCAPE(5948),
    CALENDAR_A3_PORTRAIT(5947);

    companion object {
        /**
         * Gives null for ids that are not listed.
         */
        fun fromValue(id: Int): CalendarProductID? = values().firstOrNull {
            it.id == id
        }
    }


    val imageContainerSize: Size get() = when (this) {
        CALENDAR_A4_LANDSCAPE -> Size(273, 150)
        CALENDAR_A4_PORTRAIT -> Size(196, 196)

        CALENDAR_A3_LANDSCAPE -> Size(393, 221)
        CALENDAR_A3_PORTRAIT -> Size(279, 279)
    }

    /**
     * Width comes first, and the values match the A4 and A3 sheet sizes in millimetres.
     */
    val pageSize: Size get() = when (this) {
        CALENDAR_A4_LANDSCAPE -> Size(297, 210)
        CALENDAR_A4_PORTRAIT -> Size(210, 297)

        CALENDAR_A3_LANDSCAPE -> Size(420, 297)
        CALENDAR_A3_PORTRAIT -> Size(297, 420)
    }

    fun getOrientation(): String = when (this) {
        CALENDAR_A4_LANDSCAPE, CALENDAR_A3_LANDSCAPE -> "landscape"
        CALENDAR_A4_PORTRAIT, CALENDAR_A3_PORTRAIT -> "portrait"
    }

    /**
     * Built from pageSize, so A3 portrait gives calendar/297x420/ followed by a fixed folder
     * segment.
     */
    val designPrefix: String get() = "calendar/" + pageSize.width + "x" + pageSize.height + "/2021/"


}
