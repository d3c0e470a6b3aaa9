/*
 * Binds the shared A4 page size to the 140 square photo and its matching design.
 */
package de.galratix.model

class PhotoBookContentA4SquarePage : PhotoBookContentStyle {
    override val fullSize = PhotoBookConstants.photoBookA4PageSize
    override val imageSize = PhotoBookConstants.photoBookA4SquarePhotoSize
    override val designs = PhotoBookConstants.photoBookA4SquarePageDesigns
}
