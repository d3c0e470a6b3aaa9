/*
 * Binds the 21 cm cover to its 215 size and nine-slot grid, reusing the 145 page photo size.
 */
package de.galratix.model

class PhotoBookContent21x21Cover : PhotoBookContentStyle {
    override val fullSize = PhotoBookConstants.photoBook21x21cmCoverSize
    override val imageSize = PhotoBookConstants.photoBook21x21cmPhotoSize
    override val designs = PhotoBookConstants.photoBook21x21cmCoverDesigns
}
