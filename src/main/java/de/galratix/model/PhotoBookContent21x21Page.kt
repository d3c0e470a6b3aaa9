/*
 * Binds the 21 cm page to its 205 size, 145 photo and single centred slot.
 */
package de.galratix.model

class PhotoBookContent21x21Page : PhotoBookContentStyle {
    override val fullSize = PhotoBookConstants.photoBook21x21cmPageSize
    override val imageSize = PhotoBookConstants.photoBook21x21cmPhotoSize
    override val designs = PhotoBookConstants.photoBook21x21cmPageDesigns
}
