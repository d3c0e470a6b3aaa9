/*
 * Pairs the A4 page size with one-to-four-slot designs and the square 140 photo size.
 */
package de.galratix.model

class PhotoBookContentA4Page : PhotoBookContentStyle {
    override val fullSize = PhotoBookConstants.photoBookA4PageSize
    override val imageSize = PhotoBookConstants.photoBookA4SquarePhotoSize
    override val designs = PhotoBookConstants.photoBookA4PageDesigns
}
