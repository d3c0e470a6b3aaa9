/*
 * Small phone geometry: a 355x354 image with a 335x331 frame, leaving gaps of 20 and 23.
 */
package de.galratix.modules.product.studio.adventcalendar

import android.graphics.Rect
import de.galratix.model.Size

class AdventCalendarSmallCropViewPhone : AdventCalendarCropView {
    override fun getCropFrame(): Rect {
        return Rect(0, 9, 335, 340)
    }

    override fun getImageSize(): Size {
        return Size(355, 354)
    }
}
