/*
 * Fixed crop frame and image size used to size and place the advent mask.
 */
package de.galratix.modules.product.studio.adventcalendar

import android.graphics.Rect
import de.galratix.model.Size

interface AdventCalendarCropView {

    fun getCropFrame() : Rect
    fun getImageSize() : Size
}
