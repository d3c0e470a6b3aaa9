/*
 * Maps each tile product to a numeric id and back. It also marks which entries count as hexagonal,
 * for callers that branch on tile shape.
 */
package de.galratix.model

enum class TilesProductID(val id: Int) {
    TILES_SS1_200X200(27029),
    TILES_SS3_200X200(27030),
    TILES_SS6_200X200(27031),
    TILES_SS9_200X200(27032),
    TILES_LS1_267X267(27033),
    TILES_LS3_267X267(27034),
    TILES_LS6_267X267(27035),
    TILES_LS9_267X267(27036),
    TILES_RE1_267X200(27037),
    TILES_RE3_267X200(27038),
    TILES_RE6_267X200(27039),
    TILES_RE9_267X200(27040),
    TILES_HE1_200X173(27041),
    TILES_HE3_200X173(27042),
    TILES_HE6_200X173(27043),
    TILES_HE9_200X173(27044);

    companion object {
        /**
         * Linear search over all entries; returns null for an id no entry carries.
         */
        fun fromValue(id: Int): TilesProductID? {
            return values().firstOrNull { it.id == id }
        }
    }

    /**
     * True only for the four HE entries; every other entry yields false.
     */
    val isHexagonal: Boolean
        get() {
            return when (this) {
                TILES_HE1_200X173,
                TILES_HE3_200X173,
                TILES_HE6_200X173,
                TILES_HE9_200X173 -> true
                else -> false
            }
        }
}
