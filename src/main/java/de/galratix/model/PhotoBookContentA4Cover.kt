/*
 * Binds the A4 cover to its twelve-slot grid while using the square 140 photo size.
 */
package de.galratix.model

class PhotoBookContentA4Cover : PhotoBookContentStyle {
    override val fullSize = PhotoBookConstants.photoBookA4CoverSize
    override val imageSize = PhotoBookConstants.photoBookA4SquarePhotoSize
    override val designs = PhotoBookConstants.photoBookA4CoverDesigns
}
