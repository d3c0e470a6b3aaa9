/*
 * Small tablet geometry: a 730x729 image with a 702x688 frame, leaving gaps of 28 and 41.
 */
package de.galratix.modules.product.studio.adventcalendar

import android.graphics.Rect
import de.galratix.model.Size

class AdventCalendarSmallCropViewTablet : AdventCalendarCropView {
    override fun getCropFrame(): Rect {
        return Rect(0, 19, 702, 707)
    }

    override fun getImageSize(): Size {
        return Size(730, 729)
    }
}
