/*
 * Fixed geometry for a landscape cover. Size and designs are read from PhotoBookConstants on each
 * access, with an 18-unit spine and fixed title metrics.
 */
package de.galratix.model

class LMBLandscapeCover : PhotoBookCoverStyle {
    override val fullSize get() = PhotoBookConstants.lmbLandscapeCoverSize
    override val imageSize get() = Size(0, 0)
    override val spineWidth get() = 18f
    override val spineTitleMetrics get() = TextMetrics(0f, 0f, 90f, 8f, 13f)
    override val designs get() = PhotoBookConstants.lmbLandscapeCoverDesigns
}
