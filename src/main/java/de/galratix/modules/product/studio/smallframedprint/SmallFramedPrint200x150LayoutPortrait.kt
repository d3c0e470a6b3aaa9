/*
 * Portrait 200x150 frame geometry: a 160x210 container with a print area from (16,16) to
 * (127,178), so 111x162.
 */
package de.galratix.modules.product.studio.smallframedprint

import android.graphics.Rect
import de.galratix.model.Size

class SmallFramedPrint200x150LayoutPortrait : SmallFramedPrintLayout {
    override val containerSize: Size
        get() = Size(160, 210)

    override val printArea: Rect
        get() = Rect(16, 16, 127, 178)
}
