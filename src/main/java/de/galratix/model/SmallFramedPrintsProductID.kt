/*
 * Maps small framed print constants to numeric ids, covering two sizes in three frame variants
 * each.
 */
package de.galratix.model

enum class SmallFramedPrintsProductID(val id: Int) {
    SMALL_PRINT_WHI_200x150(27054),
    SMALL_PRINT_NAT_200x150(27055),
    SMALL_PRINT_SIL_200x150(27056),
    SMALL_PRINT_WHI_280x230(27057),
    SMALL_PRINT_NAT_280x230(27058),
    SMALL_PRINT_SIL_280x230(27059);

    companion object {
        /**
         * Returns the first constant with a matching id, or null when none matches.
         */
        fun fromValue(id: Int): SmallFramedPrintsProductID? {
            for (type in values()) {
                if (type.id == id) {
                    return type
                }
            }
            return null
        }
    }
}
