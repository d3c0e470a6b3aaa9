package de.galratix.common

import android.content.Context
import de.galratix.model.Size

object Constants {

    /**
     * Tablets are the devices whose smaller screen side has at least 600 dp.
     */
    fun isTablet(context: Context): Boolean {
        return context.resources.configuration.smallestScreenWidthDp >= 600
    }

    object UI {
        /**
         * Front size, in mm, against which a photo block's side faces are drawn: that of the
         * smallest block (120 x 120 mm), so bigger blocks get proportionally thinner sides.
         */
        val photoBlockBaseSize = Size(120, 120)
    }
}
