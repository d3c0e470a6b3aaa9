/*
 * Binds the shared A4 page size to the 135 by 180 photo and its matching design.
 */
package de.galratix.model

class PhotoBookContentA4PortraitPage : PhotoBookContentStyle {
    override val fullSize = PhotoBookConstants.photoBookA4PageSize
    override val imageSize = PhotoBookConstants.photoBookA4PortraitPhotoSize
    override val designs = PhotoBookConstants.photoBookA4PortraitPageDesigns
}
