/*
 * Cover layout with nine 45x45 images in a 145x145 grid on a 215x215 cover.
 */
package de.galratix.model

class PhotoBook21x21Cover : PhotoBookOldCoverStyle {
    override val numPhotos: Int get() = 9
    override val fullSize: Size get() = Size(215, 215)
    override val gridFrame: Size get() = Size(145,145) // for 9 photos
    override val imageSize: Size get() = Size(45, 45)
}
