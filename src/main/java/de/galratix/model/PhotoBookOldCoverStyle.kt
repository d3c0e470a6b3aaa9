/*
 * A separate cover contract that describes its layout by a grid frame and photo count, not by
 * designs.
 */
package de.galratix.model

interface PhotoBookOldCoverStyle {
    val fullSize: Size
    val imageSize: Size
    val gridFrame: Size
    val numPhotos: Int
}
