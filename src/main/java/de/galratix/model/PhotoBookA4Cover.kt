/*
 * Cover layout with twelve 45x45 images in a 145x195 grid on a 212x287 cover.
 */
package de.galratix.model

class PhotoBookA4Cover : PhotoBookOldCoverStyle {
    override val numPhotos: Int get() = 12
    override val fullSize: Size get() = Size(212, 287)
    override val gridFrame: Size get() = Size(145,195) // for 12 photos
    override val imageSize: Size get() = Size(45, 45)
}
