/*
 * Maps each smartphone case constant to its numeric product id.
 */
package de.galratix.model

enum class SmartphoneCaseProductID(val id: Int) {
    SAMSUNG_S9_CASE(8788),
    SAMSUNG_S8_CASE(7946),
    SAMSUNG_S7_CASE(7332),
    SAMSUNG_S6_CASE(7318),
    SAMSUNG_S5_CASE(7258);

    companion object {
        /**
         * Linear scan over all constants, giving null for an unknown id.
         */
        fun fromValue(id: Int): SmartphoneCaseProductID? {
            for (type in values()) {
                if (type.id == id) {
                    return type
                }
            }
            return null
        }
    }
}
