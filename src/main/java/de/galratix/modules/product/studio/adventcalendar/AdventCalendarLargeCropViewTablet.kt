/*
 * Large tablet geometry: a 730x567 image with a 703x532 frame, leaving gaps of 27 and 35.
 */
package de.galratix.modules.product.studio.adventcalendar

import android.graphics.Rect
import de.galratix.model.Size

class AdventCalendarLargeCropViewTablet : AdventCalendarCropView {
    override fun getCropFrame(): Rect {
        return Rect(0, 13, 703, 545)
    }

    override fun getImageSize(): Size {
        return Size(730, 567)
    }
}
