/*
 * Maps each puzzle product constant to its numeric catalog id.
 */
package de.galratix.model

enum class PuzzleProductID(val id: Int) {
    PUZZLE_001_493X362(7517),
    PUZZLE_001_699X497(7515),
    PUZZLE_001_984X753(7516);

    companion object {
        /**
         * Scans every constant in declaration order and returns the first one whose id matches. An
         * unknown id gives null.
         */
        fun fromValue(id: Int): PuzzleProductID? {
            for (type in values()) {
                if (type.id == id) {
                    return type
                }
            }
            return null
        }
    }
}
