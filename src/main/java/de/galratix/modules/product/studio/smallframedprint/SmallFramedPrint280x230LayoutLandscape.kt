/*
 * Landscape 280x230 frame geometry: a 287x236 container with a print area from (18,18) to
 * (252,201), so 234x183.
 */
package de.galratix.modules.product.studio.smallframedprint

import android.graphics.Rect
import de.galratix.model.Size

class SmallFramedPrint280x230LayoutLandscape : SmallFramedPrintLayout {

    override val containerSize: Size
        get() = Size(287, 236)

    override val printArea: Rect
        get() = Rect(18, 18, 252, 201)
}
