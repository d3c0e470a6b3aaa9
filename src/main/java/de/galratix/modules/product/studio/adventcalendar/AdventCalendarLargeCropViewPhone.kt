/*
 * Large phone geometry: a 355x276 image with a 335x255 frame, leaving gaps of 20 and 21.
 */
package de.galratix.modules.product.studio.adventcalendar

import android.graphics.Rect
import de.galratix.model.Size

class AdventCalendarLargeCropViewPhone : AdventCalendarCropView {
    override fun getCropFrame(): Rect {
        return Rect(0, 6, 335, 261)
    }

    override fun getImageSize(): Size {
        return Size(355, 276)
    }
}
