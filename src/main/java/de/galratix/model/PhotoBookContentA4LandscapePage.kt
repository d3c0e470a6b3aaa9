/*
 * Binds the shared A4 page size to the 160 by 120 photo and its matching design.
 */
package de.galratix.model

class PhotoBookContentA4LandscapePage : PhotoBookContentStyle {
    override val fullSize = PhotoBookConstants.photoBookA4PageSize
    override val imageSize = PhotoBookConstants.photoBookA4LandscapePhotoSize
    override val designs = PhotoBookConstants.photoBookA4LandscapePageDesigns
}
