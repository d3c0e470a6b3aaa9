/*
 * Square cover that mirrors the landscape cover's title metrics, with a narrower 10-unit spine and
 * square size and designs from PhotoBookConstants.
 */
package de.galratix.model

class LMBSquareCover : PhotoBookCoverStyle {
    override val fullSize get() = PhotoBookConstants.lmbSquareCoverSize
    override val imageSize get() = Size(0, 0)
    override val spineWidth get() = 10f
    override val spineTitleMetrics get() = TextMetrics(0f, 0f, 90f, 8f, 13f)
    override val designs get() = PhotoBookConstants.lmbSquareCoverDesigns
}
