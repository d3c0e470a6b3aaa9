/*
 * Landscape content page whose size and designs are read from PhotoBookConstants on each access.
 */
package de.galratix.model

class LMBLandscapePage: PhotoBookContentStyle {
    override val fullSize get() = PhotoBookConstants.lmbLandscapePageSize
    override val imageSize get() = Size(0, 0)
    override val designs get() = PhotoBookConstants.lmbLandscapePageDesigns
}
