package de.galratix.modules.product.studio.smallframedprint

import android.graphics.Rect
import de.galratix.model.Size

/**
 * printArea is in containerSize units; its width and height serve as scale divisors.
 */
interface SmallFramedPrintLayout {
    val containerSize: Size
    val printArea: Rect
}
