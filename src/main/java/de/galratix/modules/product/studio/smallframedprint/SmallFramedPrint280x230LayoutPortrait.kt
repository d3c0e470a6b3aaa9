/*
 * Portrait 280x230 frame geometry: a 236x287 container with a print area from (18,18) to
 * (201,252), so 183x234.
 */
package de.galratix.modules.product.studio.smallframedprint

import android.graphics.Rect
import de.galratix.model.Size

class SmallFramedPrint280x230LayoutPortrait : SmallFramedPrintLayout {

    override val containerSize: Size
        get() = Size(236, 287)

    override val printArea: Rect
        get() = Rect(18, 18, 201, 252)
}
