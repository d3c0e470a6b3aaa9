/*
 * Square content page whose size and designs are read from PhotoBookConstants on each access.
 */
package de.galratix.model

class LMBSquarePage: PhotoBookContentStyle {
    override val fullSize get() = PhotoBookConstants.lmbSquarePageSize
    override val imageSize get() = Size(0, 0)
    override val designs get() = PhotoBookConstants.lmbSquarePageDesigns
}
