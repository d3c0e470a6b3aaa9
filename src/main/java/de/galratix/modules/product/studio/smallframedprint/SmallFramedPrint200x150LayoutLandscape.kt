/*
 * Landscape 200x150 frame geometry: a 210x160 container with a print area from (16,16) to
 * (178,127), so 162x111.
 */
package de.galratix.modules.product.studio.smallframedprint

import android.graphics.Rect
import de.galratix.model.Size

class SmallFramedPrint200x150LayoutLandscape : SmallFramedPrintLayout {

    override val containerSize: Size
        get() = Size(210, 160)

    override val printArea: Rect
        get() = Rect(16, 16, 178, 127)
}
