package de.galratix.model

/**
 * Indicates the side to place content on.
 */
enum class Side {
    /**
     * The left side.
     */
    LEFT,

    /**
     * The right side.
     */
    RIGHT
}
