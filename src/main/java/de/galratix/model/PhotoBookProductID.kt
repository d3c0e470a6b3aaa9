/*
 * Maps each photo book product to its numeric id, marks the LMB variants and looks a product up by
 * id.
 */
package de.galratix.model

enum class PhotoBookProductID(val id: Int) {

    PHOTO_BOOK_A4_PORTRAIT_24S(7518),
    PHOTO_BOOK_A4_PORTRAIT_36S(7521),
    PHOTO_BOOK_A4_PORTRAIT_48S(7524),
    PHOTO_BOOK_20CM_24S(7562),
    PHOTO_BOOK_20CM_36S(7565),
    PHOTO_BOOK_20CM_48S(7568),
    LMB_SQUARE_24S(34035),
    LMB_SQUARE_36S(38002),
    LMB_SQUARE_48S(38004),
    LMB_LANDSCAPE_24S(38174),
    LMB_LANDSCAPE_36S(38176),
    LMB_LANDSCAPE_48S(38178);

    /**
     * True only for the six LMB square and landscape entries.
     */
    val isLmb: Boolean get() =
        this == LMB_SQUARE_24S ||
        this == LMB_SQUARE_36S ||
        this == LMB_SQUARE_48S ||
        this == LMB_LANDSCAPE_24S ||
        this == LMB_LANDSCAPE_36S ||
        this == LMB_LANDSCAPE_48S

    companion object {
        /**
         * Scans all entries in order; an id with no match returns null instead of throwing.
         */
        fun fromValue(id: Int): PhotoBookProductID? = values().firstOrNull { it.id == id }
    }
}
