package de.galratix.model

import java.io.Serializable

/**
 * The print's bleed in millimetres, sent with each upload page.
 */
class Bleed(val radiusAbs: Int) : Serializable {
    companion object {
        val zero: Bleed
            get() = Bleed(0)
    }
}
